/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** One popup over the map. Showing it adds the view to the MapView; hiding removes it. */
public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Shows {@code view} at {@code point}, {@code yOffset} pixels above it. */
	public void showPopup(View view, GeoPoint point, int yOffset) {
		// yOffset is ignored here; the SDK draws the popup that far above.
		mapView.showPopupView(this, view, point);
	}

	public void hidePop() {
		mapView.hidePopupView(this);
	}

	/** Test-facing: the listener given to the constructor. */
	public PopupClickListener getPopupClickListener() {
		return listener;
	}
}
