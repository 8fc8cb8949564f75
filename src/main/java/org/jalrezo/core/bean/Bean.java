/*
 * Stores and loads MongoDB records. The static helpers find the collection named by a subclass's
 * DBMapping annotation on the shared db handle. They set that subclass as the collection's object
 * class, so queries return instances of it, and then count, insert, update, delete, page or list
 * distinct values. Writes go through V, a field map whose "updated" time is replaced on each
 * insert and update. db must be set, as Controller.init does, before any helper runs.
 */
package org.jalrezo.core.bean;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import java.util.List;

import net.sf.json.JSONObject;

public class Bean extends BasicDBObject {

	private static final long serialVersionUID = 1L;

	public static DB db;

	public JSONObject getJSON() {
		return JSONObject.fromObject(this);
	}

	private static DBCollection collection(Class<? extends Bean> c) {
		// A subclass without @DBMapping gets null from getAnnotation, so this throws a
		// NullPointerException.
		DBCollection collection = db.getCollection(c.getAnnotation(DBMapping.class).collection());
		// Documents then come back as c, which lets the casts in load succeed.
		collection.setObjectClass(c);
		return collection;
	}

	protected static boolean exists(BasicDBObject q, Class<? extends Bean> c) {
		return collection(c).count(q) > 0;
	}

	protected static void insertCollection(V v, Class<? extends Bean> c) {
		// force is true, so any "updated" the caller put in v is replaced with the current time in
		// milliseconds.
		collection(c).insert(v.set("updated", System.currentTimeMillis(), true));
	}

	protected static int updateCollection(Object id, V v, Class<? extends Bean> c) {
		// $set changes only the fields in v, and getN is 0 when no document has that id.
		return collection(c).update(new BasicDBObject("_id", id),
				new BasicDBObject("$set", v.set("updated", System.currentTimeMillis(), true))).getN();
	}

	protected static void delete(BasicDBObject q, Class<? extends Bean> c) {
		collection(c).remove(q);
	}

	protected static <T extends Bean> Beans<T> load(BasicDBObject q, BasicDBObject order, int s, int n, Class<T> c) {
		Beans<T> bs = new Beans<T>();
		// total counts every match and ignores s and n: with 25 matches, s=10 and n=10, the list
		// holds 10 and total is 25.
		bs.total = collection(c).count(q);
		for (DBObject o : collection(c).find(q).sort(order).skip(s).limit(n)) {
			bs.add(c.cast(o));
		}
		return bs;
	}

	protected static <T extends Bean> T load(BasicDBObject q, Class<T> c) {
		return load(q, null, c);
	}

	protected static <T extends Bean> T load(BasicDBObject q, BasicDBObject order, Class<T> c) {
		// The null field selector returns whole documents; with no match findOne gives null, and
		// casting null returns null.
		return c.cast(collection(c).findOne(q, null, order));
	}

	protected static List<Object> distinct(String name, BasicDBObject q, Class<? extends Bean> c) {
		return collection(c).distinct(name, q);
	}

	public static class V extends BasicDBObject {

		private static final long serialVersionUID = 1L;

		public static V create() {
			return new V();
		}

		/**
		 * Only names present in jo are copied; the rest of this map is left as it was.
		 */
		public V copy(JSONObject jo, String... names) {
			for (String name : names) {
				if (jo.containsKey(name)) {
					put(name, jo.get(name));
				}
			}
			return this;
		}

		public V set(String name, Object value) {
			return set(name, value, false);
		}

		// force replaces a value that is set already
		public V set(String name, Object value, boolean force) {
			// set("a",1) then set("a",2) keeps 1, while set("a",2,true) makes it 2.
			if (force || !containsField(name)) {
				put(name, value);
			}
			return this;
		}
	}
}
