/*
 * Checked exception for failed HTTP requests; it carries a message, a cause or both.
 */
package com.drarelix.app.http;

/**
 * HTTP请求发生错误时抛出
 */
public class HttpClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpClientException(String message) {
		super(message);
	}

	public HttpClientException(Throwable cause) {
		super(cause);
	}

	public HttpClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
