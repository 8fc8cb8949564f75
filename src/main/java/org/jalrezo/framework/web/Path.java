/*
 * Marks a handler: the sub-path it serves, whether sign-in is needed, and the required role.
 */
package org.jalrezo.framework.web;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Path {

	String path() default "";

	boolean login() default false;

	String access() default "";
}
