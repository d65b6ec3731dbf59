/*
 * Posts a JSON body to a URL through ApacheHttpClient.doPostByJson on one shared instance. An
 * HttpClientException is logged and turned into a null result.
 */
package com.drarelix.app.http;

import com.drarelix.app.common.LogUtil;

/**
 * 以JSON方式提交请求的简单入口
 */
public class HttpWebAction {

	private static final String TAG = HttpWebAction.class.getSimpleName();
	private static final HttpWebAction instance = new HttpWebAction();

	public static HttpWebAction getInstance() {
		return instance;
	}

	public String getStringByPost(String url, String json) {
		try {
			return ApacheHttpClient.doPostByJson(url, json);
		} catch (HttpClientException e) {
			LogUtil.d(TAG, e.toString());
			return null;
		}
	}
}
