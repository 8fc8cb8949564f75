/*
 * Public download endpoint. When the request has a path, it streams the file of that module's
 * top-sorted version. If there is no path, no record, no repository entry, or a copy failure, it
 * falls through to a paged list of giisoo downloads.
 */
package org.jalrezo.portal.web;

import com.mongodb.BasicDBObject;

import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.X;
import org.jalrezo.framework.bean.Repo;
import org.jalrezo.framework.web.Model;
import org.jalrezo.framework.web.Path;
import org.jalrezo.portal.bean.Download;

public class download extends Model {

	@Path
	public void onGet() {

		if (!X.isEmpty(path)) {
			// path is used as the module name; sorting version descending and loading one record
			// picks the first version in that order.
			Download d = Download.load(new BasicDBObject("module", path), new BasicDBObject("version", -1));

			if (d != null) {

				Repo.Entity e = Repo.loadByUri(d.getRepo());
				if (e != null) {
					setContentType("application/octet-stream");
					addHeader("Content-Disposition", "attachment; filename=\"" + e.getName() + "\"");
					try {
						// The method returns only after a full copy; on an exception, error is
						// called and the method goes on to render the list.
						Model.copy(e.getInputStream(), getOutputStream());
						return;
					} catch (Exception e1) {
						error(e1);
					}
				}
			}
		}

		int s = getInt("s");
		int n = getInt("n", 20);
		BasicDBObject q = new BasicDBObject("module", "giisoo");
		Beans<Download> bs = Download.load(q, new BasicDBObject("version", -1), s, n);

		set(bs, s, n);
		show("/docs/download.html");
	}

}
