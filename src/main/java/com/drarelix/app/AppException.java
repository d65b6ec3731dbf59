/*
 * Wraps a lower-level exception into one checked type, reusing its message; it is built only
 * through http.
 */
package com.drarelix.app;

/**
 * 应用程序异常：网络等错误在各层之间传递时使用
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(Exception cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public static AppException http(Exception e) {
		return new AppException(e);
	}
}
