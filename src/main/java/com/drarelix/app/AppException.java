package com.drarelix.app;

/**
 * 应用程序异常：网络等错误在各层之间传递时使用
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final byte TYPE_HTTP = 0x01;

	private final byte type;

	private AppException(byte type, Exception cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP, e);
	}
}
