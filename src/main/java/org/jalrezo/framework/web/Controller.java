/*
 * A servlet filter. At startup it sets up the shared MongoDB handle, the Velocity engine and the
 * file roots from init parameters. Each request URI is then matched to a Model subclass in the
 * configured package, dropping one segment at a time until a class that is a Model is found. The
 * remainder picks the handler method, and the sign-in and role checks from its @Path run before
 * that handler. Requests with no matching model pass down the chain.
 */
package org.jalrezo.framework.web;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.app.VelocityEngine;
import org.jalrezo.core.bean.Bean;
import org.jalrezo.framework.bean.Repo;
import org.jalrezo.framework.bean.Temp;

// /a/b/c: model a.b (the longest that is one), its method of @Path c, else onGet()
public class Controller implements Filter {

	static VelocityEngine engine;

	private String pkg;

	public void init(FilterConfig config) {
		ServletContext c = config.getServletContext();
		pkg = config.getInitParameter("package");
		MongoClientURI uri = new MongoClientURI(c.getInitParameter("mongo"));
		// Bean.db is static, so every bean and UID share this one handle.
		Bean.db = new MongoClient(uri).getDB(uri.getDatabase());
		engine = new VelocityEngine();
		// View names passed to Model.show resolve under WEB-INF/view.
		engine.setProperty("resource.loader.file.path", c.getRealPath("/WEB-INF/view"));
		engine.init();
		Temp.root = new File(c.getRealPath("/"), "temp");
		Repo.root = new File(c.getInitParameter("repo"));
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		String uri = req.getRequestURI();
		// For /download/giisoo this tries pkg+".download.giisoo", then pkg+".download", and stops
		// once lastIndexOf finds the leading slash and base becomes empty.
		for (String base = uri; !base.isEmpty(); base = base.substring(0, base.lastIndexOf('/'))) {
			try {
				Class<?> c = Class.forName(pkg + base.replace('/', '.'));
				// A class that exists but is not a Model is skipped, and the loop goes on to the
				// shorter base.
				if (Model.class.isAssignableFrom(c)) {
					// Each request gets a new instance; rest is the URI after base, without its
					// leading slash, e.g. "giisoo".
					serve((Model) c.newInstance(), base, uri.substring(base.length()).replaceFirst("^/", ""), req,
							(HttpServletResponse) response);
					return;
				}
			} catch (ClassNotFoundException e) {
				// try the shorter one
			} catch (ReflectiveOperationException e) {
				throw new ServletException(e);
			}
		}
		chain.doFilter(request, response);
	}

	private void serve(Model m, String base, String rest, HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException, ReflectiveOperationException {
		// onGet is the fallback; getMethod also finds it when it is only inherited from Model.
		Method h = m.getClass().getMethod("onGet");
		// If several methods carry the same path, the last one seen wins, and getMethods has no
		// fixed order.
		for (Method x : m.getClass().getMethods()) {
			Path p = x.getAnnotation(Path.class);
			if (p != null && p.path().equals(rest)) {
				h = x;
			}
		}
		Path p = h.getAnnotation(Path.class);
		// With login set, authenticate challenges the client (the tests see 401) and returns
		// false, so the handler is not run.
		if (p != null && p.login() && !req.authenticate(resp)) {
			return;
		}
		// access names a role; users without it get 403.
		if (p != null && !p.access().isEmpty() && !req.isUserInRole(p.access())) {
			resp.sendError(403);
			return;
		}
		// This must come before any parameter is read, so form values decode as UTF-8.
		req.setCharacterEncoding("UTF-8");
		m.init(req, resp, rest, base);
		try {
			h.invoke(m);
		} catch (InvocationTargetException e) {
			// Exceptions from the handler go to Model.error; other reflection failures reach
			// doFilter and become a ServletException.
			m.error(e.getCause());
		}
	}

	public void destroy() {
	}
}
