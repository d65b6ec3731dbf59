/*
 * Stand-in for the Baidu map/location SDK, which can't be had here (it needs a map renderer
 * and a location device). Only the members the app calls, plus a few getters/setters a test
 * run uses to read the markers and popup and to set the reported position.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain FrameLayout that keeps the map state: overlays, controller (zoom, center) and the
 * popup shown by a {@link PopupOverlay} (its view is added as a child). Draws no map.
 */
public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean builtInZoomControls;
	private PopupOverlay popupOverlay;
	private View popupView;
	private GeoPoint popupPoint;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	/** The live overlay list; the app adds to and clears it. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Empty here; the SDK's MapView pauses and resumes map drawing in these.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		hidePopupView(popupOverlay);
		overlays.clear();
	}

	/** Test-facing: the view of the popup now shown, or null. */
	public View getPopupView() {
		return popupView;
	}

	/** Test-facing: the point of the popup now shown, or null. */
	public GeoPoint getPopupPoint() {
		return popupPoint;
	}

	void showPopupView(PopupOverlay owner, View view, GeoPoint point) {
		if (popupView != null && popupView != view) {
			removeView(popupView);
		}
		if (view != null && view.getParent() != this) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view);
		}
		popupOverlay = owner;
		popupView = view;
		popupPoint = point;
	}

	void hidePopupView(PopupOverlay owner) {
		if (owner == null || owner != popupOverlay) {
			return;
		}
		if (popupView != null) {
			removeView(popupView);
		}
		popupOverlay = null;
		popupView = null;
		popupPoint = null;
	}
}
