package org.jalrezo.portal.bean;

import com.mongodb.BasicDBObject;

import org.jalrezo.core.bean.Bean;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.DBMapping;
import org.jalrezo.core.bean.UID;

@DBMapping(collection = "gi_sample")
public class Sample extends Bean {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public long getId() {
		return getLong("_id");
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return getString("name");
	}

	/**
	 * Gets the desc.
	 * 
	 * @return the desc
	 */
	public String getDesc() {
		return getString("desc");
	}

	public String getText() {
		return getString("text");
	}

	public String getImage() {
		return getString("image");
	}

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public String getVersion() {
		return getString("version");
	}

	/**
	 * Creates the.
	 *
	 * @param v the v
	 * @return the long
	 */
	public static long create(V v) {
		// Ids come from the "module.id" sequence, drawn repeatedly until the id is not yet used in
		// gi_sample.
		long id = UID.next("module.id");
		while (exists(new BasicDBObject("_id", id), Sample.class)) {
			id = UID.next("module.id");
		}
		insertCollection(v.set("_id", id, true), Sample.class);
		return id;
	}

	/**
	 * Update.
	 *
	 * @param id the id
	 * @param v  the v
	 * @return the int
	 */
	public static int update(long id, V v) {
		// Returns whatever updateCollection reports for this id.
		return updateCollection(id, v, Sample.class);
	}

	/**
	 * The Class Tag.
	 */
	@DBMapping(collection = "gi_moduletag")
	public static class Tag extends Bean {

		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Load.
	 * 
	 * @param q     the q
	 * @param order the order
	 * @param s     the s
	 * @param n     the n
	 * @return the beans
	 */
	public static Beans<Sample> load(BasicDBObject q, BasicDBObject order, int s, int n) {
		return load(q, order, s, n, Sample.class);
	}

	/**
	 * Load.
	 * 
	 * @param id the id
	 * @return the sample
	 */
	public static Sample load(long id) {
		// Looks up by numeric _id, so the id must be the long returned by create.
		return load(new BasicDBObject("_id", id), Sample.class);
	}

}
