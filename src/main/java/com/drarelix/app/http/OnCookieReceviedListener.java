/*
 * Declares onReceived, which takes a cookie string, and getCookie, which returns one.
 */
package com.drarelix.app.http;

/**
 * 收到服务端Cookie时回调
 */
public interface OnCookieReceviedListener {

	void onReceived(String cookies);

	String getCookie();
}
