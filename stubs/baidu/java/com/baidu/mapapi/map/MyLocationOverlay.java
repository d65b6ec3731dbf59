/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.mapapi.map;

/** The "you are here" marker. Keeps its data; draws nothing. */
public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;
	private boolean compassEnabled;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** Test-facing: the data last given to {@link #setData(LocationData)}, or null. */
	public LocationData getMyLocation() {
		return data;
	}
}
