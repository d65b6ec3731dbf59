/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.location;

/** One position fix: degrees, accuracy radius in metres, direction in degrees. */
public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private float direction;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return direction;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setDerect(float direction) {
		this.direction = direction;
	}
}
