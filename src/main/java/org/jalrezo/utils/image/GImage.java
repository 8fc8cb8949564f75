/*
 * Writes a QR code of text as a JPEG file of the given pixel size, with the text encoded as UTF-8;
 * encoding and write failures are thrown to the caller.
 */
package org.jalrezo.utils.image;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Collections;

public class GImage {

	public static void QRCode(File file, String text, int width, int height) throws Exception {
		MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")), "jpg", file.toPath());
	}
}
