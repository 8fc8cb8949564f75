package org.jalrezo.portal.bean;

import com.mongodb.BasicDBObject;

import java.util.List;

import org.jalrezo.core.bean.Bean;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.DBMapping;
import org.jalrezo.core.bean.UID;

@DBMapping(collection = "gi_download")
public class Download extends Bean {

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
	 * The repo uri is stored in the "zipfile" field; the public download handler streams the file
	 * it names.
	 */
	public String getRepo() {
		return getString("zipfile");
	}

	/**
	 * Release notes are stored under "rn".
	 */
	public String getReleasenotes() {
		return getString("rn");
	}

	public String getVersion() {
		return getString("version");
	}

	public long getCreated() {
		return getLong("created");
	}

	/**
	 * Creates the.
	 * 
	 * @param v the v
	 * @return the long
	 */
	public static long create(V v) {
		// Ids are drawn from the "download.id" sequence until one is not already used in this
		// collection, then the record is inserted under that id.
		long id = UID.next("download.id");
		while (exists(new BasicDBObject("_id", id), Download.class)) {
			id = UID.next("download.id");
		}
		insertCollection(v.set("_id", id), Download.class);
		return id;
	}

	/**
	 * Update.
	 * 
	 * @param id the id
	 * @param v  the v
	 */
	public static void update(long id, V v) {
		updateCollection(id, v, Download.class);
	}

	/**
	 * Load.
	 * 
	 * @param id the id
	 * @return the download
	 */
	public static Download load(long id) {
		return load(new BasicDBObject("_id", id), Download.class);
	}

	/**
	 * Delete.
	 * 
	 * @param id the id
	 */
	public static void remove(long id) {
		delete(new BasicDBObject("_id", id), Download.class);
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
	public static Beans<Download> load(BasicDBObject q, BasicDBObject order, int s, int n) {
		return load(q, order, s, n, Download.class);
	}

	/**
	 * Versions.
	 * 
	 * @param module the module
	 * @return the list
	 */
	public static List<Object> versions(String module) {
		// Returns the distinct "version" values across downloads of the given module.
		return distinct("version", new BasicDBObject("module", module), Download.class);
	}

	/**
	 * Load.
	 * 
	 * @param q     the q
	 * @param order the order
	 * @return the download
	 */
	public static Download load(BasicDBObject q, BasicDBObject order) {
		// Loads a single record; when several match, the order decides which one is returned.
		return load(q, order, Download.class);
	}

}
