/*
 * Integration tests that start an in-memory MongoDB and Jetty serving the web app, then drive the
 * site over HTTP with Basic auth. They check page contents, status codes and stored data. Every
 * test shares one database and the static url and code fields, so records written by one test
 * remain for the others.
 */
package org.jalrezo.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Scanner;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import net.sf.json.JSONObject;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jalrezo.portal.bean.Download;
import org.junit.BeforeClass;
import org.junit.Test;

// the site and mongo-java-server on free ports
public class PortalTest {

	/**
	 * Base address; set once Jetty has started.
	 */
	static String url;
	/**
	 * Status of the last response; set by call.
	 */
	static int code;

	@BeforeClass
	public static void start() throws Exception {
		// bind() without an address takes a free port; the database name is portal.
		String mongo = "mongodb://127.0.0.1:" + new MongoServer(new MemoryBackend()).bind().getPort() + "/portal";
		WebAppContext app = new WebAppContext("src/main/webapp", "/") {
			protected void startWebapp() throws Exception {
				// Set before the app starts, so the mongo parameter read by Controller.init points
				// at the in-memory server.
				setInitParameter("mongo", mongo);
				super.startWebapp();
			}
		};
		// Users and roles for authenticate and isUserInRole come from this realm file.
		app.getSecurityHandler().setLoginService(new HashLoginService("portal", "stubs/realm.properties"));
		Server jetty = new Server(0);
		jetty.setHandler(app);
		jetty.start();
		// Port 0 let the OS choose, so the real port is read back here.
		url = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
	}

	// user is also the password
	static String call(String user, String uri, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + uri).openConnection();
		if (user != null) {
			// Credentials go on the first request, so login handlers pass without a 401 round
			// trip.
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes()));
		}
		if (form != null) {
			// Writing a body makes HttpURLConnection send POST, so isPost is true.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes());
		}
		code = c.getResponseCode();
		// For codes of 400 and up, getInputStream throws, so the error stream is read; the \A
		// delimiter reads the whole body as one token.
		return new Scanner(code < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void download() throws Exception {
		call("admin", "/admin/download/add", "module=giisoo&version=1.1");
		call("admin", "/admin/download/add", "module=giisoo&version=1.2&zipfile=new.zip");
		// The file body is "zip", which /download/giisoo is expected to return.
		Files.write(Files.createDirectories(Paths.get("repo")).resolve("new.zip"), "zip".getBytes());
		// With n=1 and two records, only 1.2 shows, and since 0+1<2 the next link ?s=1 appears.
		String s = call(null, "/download?n=1", null);
		assertTrue(s.contains("1.2") && !s.contains("1.1") && s.contains("/download?s=1"));
		assertEquals("zip", call(null, "/download/giisoo", null));
		assertTrue(call(null, "/download/none", null).contains("1.1"));
		// TreeSet sorts the distinct values, so their order in the database does not matter.
		assertEquals("[1.1, 1.2]", new TreeSet<Object>(Download.versions("giisoo")).toString());
	}

	@Test
	public void adminDownload() throws Exception {
		String s = call("admin", "/admin/download/add", null);
		// Without a body the add form is expected to show today's date and 3.3.
		assertTrue(s.contains(LocalDate.now() + "") && s.contains("3.3"));
		s = call("admin", "/admin/download/add", "module=tests&version=9.0&gzfile=a.tgz&rn=<i>x</i>");
		// (?s) lets . span newlines, and the lazy .*? takes the first id= after the row holding
		// a.tgz and the raw <i>x</i>.
		String id = s.replaceAll("(?s).*a\\.tgz</td><td><i>x</i>.*?id=(\\d+).*", "$1");
		assertTrue(call("admin", "/admin/download/edit?id=" + id, null).contains("9.0"));
		s = call("admin", "/admin/download/edit?id=" + id, "version=9.1");
		// After the POST the page shows the saved record with no form.
		assertTrue(s.contains("9.1") && s.contains("a.tgz") && !s.contains("<form"));
		assertFalse(call("admin", "/admin/download/delete?id=" + id, null).contains("9.1"));
	}

	@Test
	public void clients() throws Exception {
		String edit = "/admin/download/client/edit?id=";
		call("admin", edit + "10.0.0.1", "name=office");
		call("admin", edit + "10.0.0.2", "name=home");
		Thread.sleep(10);
		assertFalse(call("admin", edit + "10.0.0.1", "name=desk").contains("<form"));
		String s = call("admin", "/admin/download/client?n=1", null);
		assertTrue(s.contains("desk") && !s.contains("home") && s.contains("/admin/download/client?s=1"));
		assertTrue(call("admin", edit + "10.0.0.1", null).contains("desk"));
		assertFalse(call("admin", "/admin/download/client/delete?id=10.0.0.1", null).contains("desk"));
	}

	@Test
	public void signIn() throws Exception {
		call(null, "/admin/download", null);
		// No credentials on a login handler gives 401 from authenticate.
		assertEquals(401, code);
		call("user", "/admin/sample/tag", null);
		// user signs in but lacks the role, so the access check gives 403.
		assertEquals(403, code);
		assertTrue(call("admin", "/admin/sample", null).contains("/admin/sample/tag"));
	}

	@Test
	public void samples() throws Exception {
		call(null, "/sample/upload", null);
		assertEquals(401, code);
		// desc is raw HTML; each + in the form decodes as a space.
		String s = call("user", "/sample/upload", "name=demo&tags=web&desc=<p>Hi+<b>all</b><img+src=\"/i.png\"></p>");
		assertTrue(s.contains("<b>all</b>") && s.contains("web"));
		call("user", "/sample/upload", "name=other&desc=x");
		s = call(null, "/sample?n=1", null);
		// The list is expected to show the text of desc and its first image src, and only one item
		// because n=1.
		assertTrue(s.contains("Hi all") && s.contains("/i.png") && !s.contains("other") && s.contains("/sample?s=1"));
		assertFalse(call(null, "/sample?name=other", null).contains("demo"));
	}

	@Test
	public void qrcode() throws Exception {
		assertTrue(call(null, "/qrcode", null).contains("/qrcode/create"));
		// The create call returns JSON whose image field is a path on this server.
		BufferedImage img = ImageIO.read(new URL(url + JSONObject.fromObject(call(null, "/qrcode/create?text=hi", null)).getString("image")));
		assertTrue(img.getWidth() == 200 && img.getHeight() == 200);
		assertEquals("hi", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img)))).getText());
		// Empty text is expected to give a JSON state of 201 instead of an image.
		assertEquals(201, JSONObject.fromObject(call(null, "/qrcode/create?text=", null)).getInt("state"));
	}
}
