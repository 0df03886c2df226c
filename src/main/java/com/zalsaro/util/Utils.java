/*
 * Helpers that read a stream or a file into text; HttpHelper uses readStream for response bodies.
 */
package com.zalsaro.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/** The file's text (UTF-8), or null when it can't be read. */
	public static String readFile(String path) {
		try {
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			MyLog.error("Utils", path + ": " + e);
			return null;
		}
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Loops until read signals the end of the stream, reusing the same 8 KB buffer on each
			// pass.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
