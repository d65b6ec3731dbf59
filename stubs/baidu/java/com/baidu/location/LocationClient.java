/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a position a run sets with {@link #setMockLocation(double, double, float)}
 * (default 39.9150 N, 116.4040 E, radius 50 m). start() and requestLocation() each post one
 * fix to the registered listeners on the main thread; a fix is dropped if the client has been
 * stopped by the time it is delivered.
 */
public class LocationClient {
	/** requestLocation(): a fix was requested. */
	public static final int REQUEST_OK = 0;
	/** requestLocation(): the client is not started. */
	public static final int REQUEST_NOT_STARTED = 1;

	private static volatile double mockLatitude = 39.9150;
	private static volatile double mockLongitude = 116.4040;
	private static volatile float mockRadius = 50f;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String ak;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** Test-facing: sets the position every client reports from now on. */
	public static void setMockLocation(double latitude, double longitude, float radius) {
		mockLatitude = latitude;
		mockLongitude = longitude;
		mockRadius = radius;
	}

	public void setAK(String ak) {
		this.ak = ak;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Posts one more fix; returns {@link #REQUEST_OK}, or {@link #REQUEST_NOT_STARTED}. */
	public int requestLocation() {
		if (!started) {
			return REQUEST_NOT_STARTED;
		}
		postFix();
		return REQUEST_OK;
	}

	private void postFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation();
				location.setLatitude(mockLatitude);
				location.setLongitude(mockLongitude);
				location.setRadius(mockRadius);
				location.setDerect(0f);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
