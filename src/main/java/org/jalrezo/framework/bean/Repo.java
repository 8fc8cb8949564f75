/*
 * Resolves URIs to existing regular files under root, which Controller sets from the repo
 * parameter, and opens them for reading.
 */
package org.jalrezo.framework.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Repo {

	public static File root;

	public static Entity loadByUri(String uri) {
		Entity e = uri == null ? null : new Entity(uri);
		// Returns null when uri is null or names a directory or nothing.
		return e != null && e.isFile() ? e : null;
	}

	public static class Entity extends File {

		private static final long serialVersionUID = 1L;

		Entity(String uri) {
			super(root, uri);
		}

		public InputStream getInputStream() throws IOException {
			return new FileInputStream(this);
		}
	}
}
