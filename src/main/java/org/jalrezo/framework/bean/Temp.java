/*
 * Builds the file for name inside folder id under root.
 */
package org.jalrezo.framework.bean;

import java.io.File;

// served as /temp/<id>/<name>
public class Temp {

	public static File root;

	public static File get(String id, String name) {
		return new File(new File(root, id), name);
	}
}
