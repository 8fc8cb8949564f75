/*
 * True for a null string or one of length zero.
 */
package org.jalrezo.core.bean;

public class X {

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
