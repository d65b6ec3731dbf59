/*
 * Loads the bundled properties resource once, lazily, on the first call to the synchronized
 * getInstance, and then answers lookups from it. If the resource is missing or fails to load, the
 * instance still exists with no properties or only some, so getProperty returns null or the given
 * default.
 */
package com.drarelix.app.cfg;

import com.drarelix.app.common.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取随应用发布的配置文件 /assets/config.properties
 */
public class Config {

	private static final String TAG = Config.class.getSimpleName();
	private static final String CONFIG_PATH = "/assets/config.properties";
	private static Config instance;

	private final Properties props = new Properties();

	private Config() {
		// The leading slash makes getResourceAsStream resolve from the classpath root rather than
		// from this package.
		InputStream in = Config.class.getResourceAsStream(CONFIG_PATH);
		if (in == null) {
			LogUtil.d(TAG, CONFIG_PATH + " not found");
			return;
		}
		try {
			// Reading through a UTF-8 reader keeps non-ASCII values; Properties.load on a bare
			// stream decodes ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			LogUtil.d(TAG, e.toString());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				LogUtil.d(TAG, e.toString());
			}
		}
	}

	public static synchronized Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public String getProperty(String key, String defValue) {
		return props.getProperty(key, defValue);
	}
}
