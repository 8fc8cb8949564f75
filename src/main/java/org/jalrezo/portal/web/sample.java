/*
 * Public sample pages: a paged list that can be filtered by exact name, an upload form that needs
 * a login, and a detail page by id.
 */
package org.jalrezo.portal.web;

import com.mongodb.BasicDBObject;

import net.sf.json.JSONObject;

import org.jalrezo.core.bean.Bean;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.X;
import org.jalrezo.framework.web.Model;
import org.jalrezo.framework.web.Path;
import org.jalrezo.portal.bean.Sample;
import org.jalrezo.utils.base.Html;

public class sample extends Model {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jalrezo.framework.web.Model#onGet()
	 */
	@Override
	public void onGet() {
		String name = getString("name");
		int s = getInt("s");
		int n = getInt("n", 10, "number.per.page");

		BasicDBObject q = new BasicDBObject();
		// An empty name means no filter; otherwise only samples with exactly this name match,
		// sorted by name ascending.
		if (!X.isEmpty(name)) {
			q.append("name", name);
		}

		Beans<Sample> bs = Sample.load(q, new BasicDBObject("name", 1), s, n);

		set(bs, s, n);

		show("/docs/sample.html");
	}

	/**
	 * Upload.
	 */
	@Path(path = "upload", login = true)
	public void upload() {
		if (method.isPost()) {
			JSONObject jo = getJSON();
			String desc = getHtml("desc");
			// Parsing the description lets its plain text and first image be stored next to the
			// raw HTML.
			Html h = new Html(desc);

			Bean.V v = Bean.V.create().copy(jo, "name", "zipfile", "srcfile", "tags").set("desc", desc)
					.set("text", h.text()).set("image", h.getFirstimage());
			// After saving, the browser goes to the new sample's page; for example, id 42 leads to
			// /sample/home?id=42.
			long id = Sample.create(v);
			redirect("/sample/home?id=" + id);
		} else {
			show("/docs/sample.upload.html");
		}
	}

	@Path(path = "home")
	public void home() {
		// The template gets both the requested id and the loaded record.
		long id = getLong("id");
		set("id", id);
		set("sample", Sample.load(id));
		show("/docs/sample.home.html");
	}
}
