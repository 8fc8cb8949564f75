package org.jalrezo.portal.bean;

import com.mongodb.BasicDBObject;

import org.jalrezo.core.bean.Bean;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.DBMapping;

@DBMapping(collection = "gi_client")
public class Client extends Bean {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return getString("_id");
	}

	/**
	 * Update.
	 * 
	 * @param ip the ip
	 * @param v  the v
	 */
	public static void update(String ip, V v) {

		// The ip serves as the _id, so each address has at most one client record: an existing one
		// is updated, otherwise a new one is created.
		if (exists(new BasicDBObject("_id", ip), Client.class)) {
			updateCollection(ip, v, Client.class);
		} else {
			// The _id is set on v before the insert so the new record is keyed by the ip.
			insertCollection(v.set("_id", ip), Client.class);
		}

	}

	/**
	 * Removes the.
	 * 
	 * @param id the id
	 */
	public static void remove(String id) {
		delete(new BasicDBObject("_id", id), Client.class);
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
	public static Beans<Client> load(BasicDBObject q, BasicDBObject order, int s, int n) {
		return load(q, order, s, n, Client.class);
	}

	/**
	 * Load.
	 * 
	 * @param id the id
	 * @return the client
	 */
	public static Client load(String id) {
		return load(new BasicDBObject("_id", id), Client.class);
	}

}
