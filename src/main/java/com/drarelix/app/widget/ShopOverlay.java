/*
 * Puts a marker on the map for each shop and opens a shared popup when one is tapped. initItems
 * turns each Shop's coordinate strings into a marker and stores its list index as the item title.
 * showPop uses that index to fill the popup with the shop's name, phone and address, and tapping
 * the phone number calls UIHelper.callMe.
 */
package com.drarelix.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drarelix.app.R;
import com.drarelix.app.bean.Shop;
import com.drarelix.app.common.UIHelper;

import java.util.List;

public class ShopOverlay extends ItemizedOverlay<OverlayItem> {
	private Context ctx;
	private PopupOverlay pop;
	private View popview;
	private List<Shop> list;
	private MapView mapView;

	public ShopOverlay(Context ctx, Drawable marker, MapView mapView,
			PopupOverlay pop, View popview) {
		super(marker, mapView);
		this.ctx = ctx;
		this.pop = pop;
		this.popview = popview;
		this.mapView = mapView;
	}

	/**
	 * 
	 * @param datas
	 *            {storeName,storeAddr,latitude,longitude,phoneNo}
	 */
	public void initItems(List<Shop> datas) {
		// Drops the markers from the previous search before the new list replaces the stored one.
		removeAll();
		list = datas;
		for (int i = 0; datas != null && i < datas.size(); i++) {
			Shop shop = datas.get(i);
			// A coordinate that is null or not a number throws here and ends the loop, leaving
			// only the markers added before it.
			double lat = Double.parseDouble(shop.storLatitude);
			double lon = Double.parseDouble(shop.storLongitude);
			GeoPoint p = new GeoPoint((int) (lat * 1E6),
					(int) (lon * 1E6));
			// The title holds the list index as text and the snippet holds the shop name.
			OverlayItem item = new OverlayItem(p, "" + i, shop.storeName);
			addItem(item);
		}
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView view) {
		super.onTap(geoPoint, view);
		// Returning false leaves taps on empty map areas unconsumed.
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		String msg = getItem(index).getTitle() + ":"
				+ getItem(index).getSnippet();
		showPop(getItem(index));
		// Returning true marks a marker tap as handled.
		return true;
	}

	private void showPop(OverlayItem item) {
		if (item != null) {
			mapView.getController().animateTo(item.getPoint());
			// the item title holds the shop's index in the list
			int index = Integer.parseInt(item.getTitle());
			final Shop shop = list.get(index);
			TextView namtv = (TextView) popview.findViewById(R.id.nam_txt);
			TextView mobtv = (TextView) popview.findViewById(R.id.mob_txt);
			TextView addrtv = (TextView) popview.findViewById(R.id.addr_txt);
			namtv.setText(shop.storeName);
			mobtv.setText("电话:" + shop.storePhone);
			// The tag carries the number to the click listener, which does nothing if the tag is
			// null.
			mobtv.setTag(shop.storePhone);
			addrtv.setText("地址:" + shop.storeAddress);
			mobtv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						String phone = (String) v.getTag();
						UIHelper.callMe(ctx, phone);
					}
				}
			});
			pop.showPopup(popview, item.getPoint(), 32);
		}
	}

}
