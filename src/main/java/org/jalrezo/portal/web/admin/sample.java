/*
 * Admin pages for samples; both routes only render a fixed template and need a login with
 * access.config.admin.
 */
package org.jalrezo.portal.web.admin;

import org.jalrezo.framework.web.Model;
import org.jalrezo.framework.web.Path;

public class sample extends Model {

	@Path(login = true, access = "access.config.admin")
	public void onGet() {
		show("/admin/sample.index.html");
	}

	@Path(path = "tag", login = true, access = "access.config.admin")
	public void tag() {
		show("/admin/sample.tag.html");
	}
}
