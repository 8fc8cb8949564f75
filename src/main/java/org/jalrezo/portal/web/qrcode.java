/*
 * Shows the QR code page and makes QR code images on request. create reads text, width and height,
 * writes a JPEG into a temp folder named by a fresh id, and answers JSON. The JSON holds state 200
 * and the image URL, or state 201 and the error message.
 */
package org.jalrezo.portal.web;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import net.sf.json.JSONObject;

import org.jalrezo.core.bean.UID;
import org.jalrezo.framework.bean.Temp;
import org.jalrezo.framework.web.Model;
import org.jalrezo.framework.web.Path;
import org.jalrezo.utils.image.GImage;

/**
 * The Class qrcode.
 */
public class qrcode extends Model {

	public void onGet() {
		show("/docs/qrcode.html");
	}

	/**
	 * Creates the.
	 */
	@Path(path = "create")
	public void create() {
		JSONObject jo = new JSONObject();
		String text = getHtml("text");
		// Width and height default to 200 pixels when not given.
		int width = getInt("w", 200);
		int height = getInt("h", 200);

		// Combining the current time with a random value gives each request its own temp folder.
		String id = UID.id(System.currentTimeMillis(), UID.random());
		File t = Temp.get(id, "code.jpg");

		// An existing file is deleted; otherwise the parent folders are created so GImage can
		// write the file.
		if (t.exists()) {
			t.delete();
		} else {
			t.getParentFile().mkdirs();
		}

		try {
			GImage.QRCode(t, text, width, height);
			jo.put("state", 200);
			jo.put("image", "/temp/" + id + "/code.jpg");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			jo.put("state", 201);
			jo.put("message", e.getMessage());
		}
		response(jo);
	}

	private static AtomicLong seq = new AtomicLong(0);

}
