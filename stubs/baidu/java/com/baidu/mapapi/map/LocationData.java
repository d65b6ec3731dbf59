/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.mapapi.map;

/** The data shown by {@link MyLocationOverlay}. */
public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
