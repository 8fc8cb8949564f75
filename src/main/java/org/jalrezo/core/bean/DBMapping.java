/*
 * Names the MongoDB collection that a Bean subclass is stored in; it is kept for runtime.
 */
package org.jalrezo.core.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DBMapping {

	String collection();
}
