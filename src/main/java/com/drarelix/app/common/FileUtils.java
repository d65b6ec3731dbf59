/*
 * Reads a whole input stream as UTF-8 text and closes the stream in every case. It returns null
 * when the stream is null or a read fails.
 */
package com.drarelix.app.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作工具
 */
public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * 读取输入流中的全部文本(UTF-8)，流为空或读取失败时返回null
	 */
	public static String readInStream(InputStream inStream) {
		if (inStream == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding once at the end keeps multi-byte characters that span two 4096-byte reads
			// intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.d(TAG, e.toString());
			return null;
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				LogUtil.d(TAG, e.toString());
			}
		}
	}
}
