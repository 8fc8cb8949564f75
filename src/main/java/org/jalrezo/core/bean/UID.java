package org.jalrezo.core.bean;

import com.mongodb.BasicDBObject;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

public class UID {

	// a counter kept in MongoDB
	public static long next(String key) {
		// Upserts and returns the new value, so the first call for a key gives 1.
		return ((Number) Bean.db.getCollection("gi_uid").findAndModify(new BasicDBObject("_id", key), null, null, false,
				new BasicDBObject("$inc", new BasicDBObject("v", 1L)), true, true).get("v")).longValue();
	}

	public static String random() {
		return Long.toHexString(ThreadLocalRandom.current().nextLong());
	}

	// an id of the parts, fit for a folder name
	public static String id(Object... parts) {
		// ("a-b", 7) gives "ab7".
		return Arrays.toString(parts).replaceAll("\\W", "");
	}
}
