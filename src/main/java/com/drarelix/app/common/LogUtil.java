/*
 * Writes debug logs; String.valueOf turns a null message into the text "null".
 */
package com.drarelix.app.common;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
