/*
 * Admin pages for download records and client records. onGet lists downloads by date, newest
 * first, paged by s and n. add and edit show a form on GET and save on POST, then rebuild the list
 * in the same request by calling onGet. The client routes work the same way for Client records
 * through client(). Every route needs a login and the access.config.admin permission.
 */
package org.jalrezo.portal.web.admin;

import com.mongodb.BasicDBObject;

import net.sf.json.JSONObject;

import org.jalrezo.core.bean.Bean;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.X;
import org.jalrezo.framework.web.Model;
import org.jalrezo.framework.web.Path;
import org.jalrezo.portal.bean.Client;
import org.jalrezo.portal.bean.Download;

/**
 * The Class download.
 */
public class download extends Model {

	@Path(login = true, access = "access.config.admin")
	public void onGet() {
		int s = getInt("s");
		// s is the start offset; n defaults to 20 when the request leaves it out.
		int n = getInt("n", 20);
		Beans<Download> bs = Download.load(new BasicDBObject(), new BasicDBObject("date", -1), s, n);
		set(bs, s, n);
		show("/admin/download.index.html");
	}

	/**
	 * Adds the.
	 */
	@Path(path = "add", login = true, access = "access.config.admin")
	public void add() {
		if (method.isPost()) {
			JSONObject jo = getJSON();
			// Only the named fields are taken from the posted JSON, and created is stamped with
			// the current time in milliseconds.
			Bean.V v = Bean.V.create().copy(jo, "date", "version", "gzfile", "zipfile", "module")
					.set("created", System.currentTimeMillis());
			// The release notes come through getHtml rather than from the JSON copy.
			v.set("rn", getHtml("rn"));

			// Download.create draws ids from the download.id sequence and skips any id already
			// stored.
			Download.create(v);
			set("message", "\u521b\u5efa\u6210\u529f\uff01");
			// The list is rendered in this same request, so it uses this request's s and n.
			onGet();
		} else {
			set("date", lang.format(System.currentTimeMillis(), "yyyy-MM-dd"));
			set("version", "3.3");
			set("module", "giisoo");
			show("/admin/download.add.html");
		}
	}

	/**
	 * Edits the.
	 */
	@Path(path = "edit", login = true, access = "access.config.admin")
	public void edit() {

		long id = getLong("id");

		if (method.isPost()) {
			JSONObject jo = getJSON();

			// gzfile and zipfile are left out of this copy so they can be added below only when
			// filled in; created is stamped again on every edit.
			Bean.V v = Bean.V.create().copy(jo, "date", "version", "module").set("created", System.currentTimeMillis());
			v.set("rn", getHtml("rn"));

			String gzfile = getString("gzfile");
			// An empty file field keeps the stored value, and only a non-empty one is written.
			if (!X.isEmpty(gzfile)) {
				v.set("gzfile", gzfile);
			}

			String zipfile = getString("zipfile");
			if (!X.isEmpty(zipfile)) {
				v.set("zipfile", zipfile);
			}

			Download.update(id, v);
			set("message", "\u4fee\u6539\u6210\u529f\uff01");
			onGet();
		} else {
			// On GET, the form is filled from the stored record's JSON, and its id is added.
			Download d = Download.load(id);
			set(d.getJSON());
			set("id", id);
			show("/admin/download.edit.html");
		}
	}

	@Path(path = "delete", login = true, access = "access.config.admin")
	public void delete() {
		long id = getLong("id");
		Download.remove(id);
		onGet();
	}

	@Path(path = "client", login = true, access = "access.config.admin")
	public void client() {

		int s = getInt("s");
		int n = getInt("n", 10, "number.per.page");

		// Clients are listed with the most recently updated first.
		Beans<Client> bs = Client.load(new BasicDBObject(), new BasicDBObject("updated", -1), s, n);
		set(bs, s, n);

		query.path("/admin/download/client");
		show("/admin/client.index.html");
	}

	@Path(path = "client/edit", login = true, access = "access.config.admin")
	public void client_edit() {

		String id = getString("id");

		if (method.isPost()) {
			JSONObject jo = getJSON();

			// Only name is taken; Client.update inserts a new record keyed by this id when none
			// exists yet.
			Bean.V v = Bean.V.create().copy(jo, "name");

			Client.update(id, v);
			set("message", "\u4fee\u6539\u6210\u529f\uff01");

			client();
		} else {
			Client c = Client.load(id);
			set(c.getJSON());
			set("id", id);
			show("/admin/client.edit.html");
		}
	}

	@Path(path = "client/delete", login = true, access = "access.config.admin")
	public void client_delete() {
		String id = getString("id");

		// After the removal, client() renders the updated list in the same request.
		Client.remove(id);

		client();
	}

}
