/*
 * Parses HTML with jsoup to give its plain text and the src of its first img, or null when there
 * is none.
 */
package org.jalrezo.utils.base;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Html {

	private final Document doc;

	public Html(String html) {
		doc = Jsoup.parse(html);
	}

	public String text() {
		return doc.text();
	}

	public String getFirstimage() {
		Element img = doc.selectFirst("img");
		return img == null ? null : img.attr("src");
	}
}
