/*
 * Inflates a complete zlib stream held in memory into a new byte array, and throws IOException on
 * corrupt or truncated data.
 */
package com.drarelix.app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 解压zlib格式的服务端响应
 */
public class ZipUtil {

	public static byte[] inflate(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buffer = new byte[1024];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// Zero output while more input or a dictionary is needed means the data ended
				// early; without this check the loop would spin forever.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("zlib数据不完整");
				}
				out.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			// end frees the inflater's native memory even when inflating fails.
			inflater.end();
		}
		return out.toByteArray();
	}
}
