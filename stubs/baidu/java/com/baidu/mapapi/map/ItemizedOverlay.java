/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** A list of markers sharing one marker drawable. */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final MapView mapView;
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void addItem(List<T> list) {
		items.addAll(list);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** Called when marker {@code index} is tapped. Default: not handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called when the map is tapped at {@code point}. Default: not handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** Test-facing: simulates a tap on marker {@code index} (calls {@link #onTap(int)}). */
	public boolean tapItem(int index) {
		return onTap(index);
	}
}
