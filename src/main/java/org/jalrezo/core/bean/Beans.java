/*
 * One page of loaded beans; total counts all matches, not just this page.
 */
package org.jalrezo.core.bean;

import java.util.ArrayList;

public class Beans<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public long total;
}
