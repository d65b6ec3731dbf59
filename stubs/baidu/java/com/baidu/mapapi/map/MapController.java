/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Zoom and center of a {@link MapView}. animateTo moves at once. */
public class MapController {
	private int zoom = 12;
	private GeoPoint center;

	MapController() {
	}

	public int setZoom(int zoom) {
		this.zoom = zoom;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		this.center = point;
	}

	public void setCenter(GeoPoint point) {
		this.center = point;
	}

	/** Test-facing: the zoom level last set. */
	public int getZoom() {
		return zoom;
	}

	/** Test-facing: the point last given to setCenter or animateTo, or null. */
	public GeoPoint getCenter() {
		return center;
	}
}
