/*
 * The base for request handlers. Controller hands it the request, response and remaining path
 * through init before calling a handler. The handler reads parameters through the get methods,
 * collects values in a map, and writes a response as a Velocity page, JSON or a redirect. The
 * nested Query puts the model's base path into that map as "query" during init, for page links.
 * Each instance serves one request, so its fields hold per-request state.
 */
package org.jalrezo.framework.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.X;

public class Model {

	/**
	 * These are inner-class instances, so they read the request and map of this model.
	 */
	protected Method method = new Method();
	protected String path;
	protected Language lang = new Language();
	protected Query query = new Query();
	protected Log log = LogFactory.getLog(getClass());

	private HttpServletRequest req;
	private HttpServletResponse resp;
	/**
	 * Template context: filled by the set methods and merged by show.
	 */
	private final Map<String, Object> data = new HashMap<String, Object>();

	void init(HttpServletRequest req, HttpServletResponse resp, String path, String base) {
		this.req = req;
		this.resp = resp;
		this.path = path;
		query.path(base);
	}

	public void onGet() {
	}

	public int getInt(String name) {
		return getInt(name, 0);
	}

	public int getInt(String name, int value) {
		String s = req.getParameter(name);
		// An absent or empty value gives the default; non-numeric text throws
		// NumberFormatException.
		return X.isEmpty(s) ? value : Integer.parseInt(s);
	}

	// a context parameter replaces the default
	public int getInt(String name, int value, String setting) {
		String s = req.getServletContext().getInitParameter(setting);
		// With the setting at "20" and no parameter the result is 20; a parameter "5" still gives
		// 5.
		return getInt(name, s == null ? value : Integer.parseInt(s));
	}

	public long getLong(String name) {
		String s = req.getParameter(name);
		return X.isEmpty(s) ? 0 : Long.parseLong(s);
	}

	public String getString(String name) {
		return req.getParameter(name);
	}

	public String getHtml(String name) {
		return req.getParameter(name);
	}

	public JSONObject getJSON() {
		JSONObject jo = new JSONObject();
		// For a name with several values, only the first is kept.
		for (String name : req.getParameterMap().keySet()) {
			jo.put(name, req.getParameter(name));
		}
		return jo;
	}

	public void set(String name, Object value) {
		data.put(name, value);
	}

	public void set(JSONObject jo) {
		data.putAll(jo);
	}

	public void set(Beans<?> bs, int s, int n) {
		set("list", bs);
		// With s=0, n=1 and total=2, next becomes 1, which the tests see as ?s=1; on the last page
		// no next is set.
		if (s + n < bs.total) {
			set("next", s + n);
		}
	}

	public void show(String view) {
		StringWriter w = new StringWriter();
		// Templates are looked up under the path set in Controller.init.
		Controller.engine.getTemplate(view, "UTF-8").merge(new VelocityContext(data), w);
		print("text/html", w.toString());
	}

	public void response(JSONObject jo) {
		print("application/json", jo.toString());
	}

	private void print(String type, String s) {
		// The charset must be set before getWriter is called, or the writer ignores it.
		resp.setContentType(type + ";charset=UTF-8");
		try {
			resp.getWriter().write(s);
		} catch (IOException e) {
			error(e);
		}
	}

	public void redirect(String url) {
		try {
			resp.sendRedirect(url);
		} catch (IOException e) {
			error(e);
		}
	}

	public void error(Throwable e) {
		log.error(e.getMessage(), e);
		// Only the status is set; any body already written stays in place.
		resp.setStatus(500);
	}

	public void setContentType(String type) {
		resp.setContentType(type);
	}

	public void addHeader(String name, String value) {
		resp.addHeader(name, value);
	}

	public OutputStream getOutputStream() throws IOException {
		return resp.getOutputStream();
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		// Stops when read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		// Only in is closed; out stays open for the caller.
		in.close();
	}

	public class Method {

		public boolean isPost() {
			return "POST".equals(req.getMethod());
		}
	}

	public static class Language {

		public String format(long time, String pattern) {
			// A new formatter each call, using the default time zone and locale.
			return new SimpleDateFormat(pattern).format(new Date(time));
		}
	}

	// the base of the page links of a list
	public class Query {

		/**
		 * Goes into the template map as "query".
		 */
		public void path(String path) {
			set("query", path);
		}
	}
}
