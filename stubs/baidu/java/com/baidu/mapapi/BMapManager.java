/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.mapapi;

import android.app.Application;

/** Map engine manager. Here it only records its state; there is no engine. */
public class BMapManager {
	private final Application application;
	private String key;
	private boolean initialized;
	private boolean started;

	public BMapManager(Application application) {
		this.application = application;
	}

	/** Accepts any key; the listener may be null. Returns true. */
	public boolean init(String key, MKGeneralListener listener) {
		// Unlike the SDK, this checks no key and calls no listener.
		this.key = key;
		this.initialized = true;
		return true;
	}

	public boolean start() {
		started = initialized;
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		initialized = false;
	}
}
