/*
 * Shows the user's position and nearby shops on a Baidu map. onCreate initializes BMapManager with
 * the app key before inflating the layout that holds the MapView, and initView builds the location
 * client, the shared popup and the two overlays. Each onResume calls execLocation, which clears
 * the overlays, re-adds the own-location overlay and asks for one fix. The listener stores the
 * coordinates, stops the client, moves the map and sends a "nearShops" request. The answer arrives
 * in inflateContentViews, which hands the shops to ShopOverlay.
 */
package com.drarelix.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drarelix.app.AppException;
import com.drarelix.app.R;
import com.drarelix.app.cfg.ApiConst;
import com.drarelix.app.common.LogUtil;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.NearShopResult;
import com.drarelix.app.widget.ShopOverlay;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 附近的驿站列表
 * 
 * 
 */
public class Shop extends BaseActivity {
	private MapController mMapController;
	private BMapManager mBMapMan = null;
	private MapView mMapView = null;
	/**
	 * Formats to six decimals, e.g. 110.3351324 becomes "110.335132".
	 */
	private DecimalFormat df = new DecimalFormat("0.000000");
	private LocationClient mLocationClient;
	/**
	 * Stays 0 until the first fix arrives; initView resets both coordinates.
	 */
	private double mLongitude;
	private double mLatitude;
	private MyLocationOverlay myLocationOverlay;
	private TextView msgtv;
	private PopupOverlay pop;
	private View popview;
	private static String TAG = "Shop";
	private ShopOverlay mItemOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mBMapMan = new BMapManager(getApplication());
			mBMapMan.init(ApiConst.BAIDUMAP_APPKEY, null);
			setContentView(R.layout.shop);
			initView();
			setFooterfocus(FOOTER_MENU_SHOP);
		} catch (Exception e) {
			System.out.println(e);
			// Without its map the screen can't run: it closes instead of failing on resume.
			finish();
		}
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "幸福驿站");
		msgtv = (TextView) findViewById(R.id.msgtv);
		mLongitude = 0;
		mLatitude = 0;
		mLocationClient = new LocationClient(getApplication());
		mLocationClient.setAK(ApiConst.BAIDUMAP_APPKEY);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		// 设置启用内置的缩放控件
		mMapController = mMapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.setZoom(12);
		// 设置地图zoom级别

		// 注册定位事件
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLongitude = location.getLongitude();
				mLatitude = location.getLatitude();
				LogUtil.d(TAG, "经度:" + mLongitude + ",纬度:" + mLatitude);
				// The client is stopped after one fix so it does not keep delivering; execLocation
				// starts it again on the next resume or tap.
				mLocationClient.stop();

				// -------搜索附近的驿站------
				msgtv.setText("定位成功,正在搜索驿站...");
				String memberId = mAppctx.getLoginUid();
				String radius = ApiConst.MAP_SEARCH_RADIUS;
				LocationData locData = new LocationData();
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				mMapView.refresh();
				// GeoPoint takes whole microdegrees: 19.98795 becomes 19987950, and the cast drops
				// any remaining fraction.
				GeoPoint point = new GeoPoint(
						(int) (mLatitude * 1E6),
						(int) (mLongitude * 1E6));
				mMapController.animateTo(point);
				// Arguments go as member id, longitude, latitude, radius, with both coordinates as
				// six-decimal strings.
				new DataRequestTask(Shop.this, "nearShops").execute(
						memberId, formatLatitude(mLongitude),
						formatLatitude(mLatitude), radius);
			}

			@Override
			public void onReceivePoi(BDLocation location) {

			}
		});

		// One popup view is reused for every shop; ShopOverlay fills it on each tap, and both the
		// close button and a tap on the popup hide it.
		popview = LayoutInflater.from(this).inflate(R.layout.map_popview, null);
		ImageButton imgbtn = (ImageButton) popview
				.findViewById(R.id.close_button);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.hidePop();
			}
		});
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				pop.hidePop();
			}
		};
		pop = new PopupOverlay(mMapView, popListener);

		Drawable marker = getResources().getDrawable(R.drawable.icon_gcoding);
		// The own-location overlay is added before the shop overlay, so shop markers are drawn
		// over it.
		mMapView.getOverlays().clear();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.enableCompass();
		mMapView.getOverlays().add(myLocationOverlay);
		mItemOverlay = new ShopOverlay(this, marker, mMapView, pop, popview);
		mMapView.getOverlays().add(mItemOverlay);

		TextView loctv = (TextView) findViewById(R.id.loc_txt);
		loctv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLocation(v);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shop, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// A fix still on its way is dropped once the client stops. The map view is destroyed before
		// its manager. mBMapMan is set to null so later pause and resume calls skip it.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		// mBMapMan is null after onDestroy, so the manager is stopped only while it exists.
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Clears the status text, then starts a fresh fix each time the screen comes back to the
		// front.
		msgtv.setText("");
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		execLocation();
		super.onResume();
	}

	public void execLocation() {
		msgtv.setText("正在定位中...");
		if (mLocationClient != null) {
			// The listener stops the client after each fix, so it may need starting again here.
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			// ----:清除掉以前的覆盖物--
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(myLocationOverlay);
			// 请求一次定位
			mLocationClient.requestLocation();
		}

	}

	public void doLocation(View v) {
		execLocation();
	}
	
	/*
	 * 格式化经度和维度
	 * 
	 * @param lat
	 * 
	 * @return
	 */
	private String formatLatitude(double lat) { 
		return df.format(lat); 
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		// Other act values are ignored, but the status text is cleared in every case.
		if( "nearShops".equals(act) ){
			if(rspData instanceof NearShopResult){
				NearShopResult result=(NearShopResult)rspData;
				if(result.isSuccessful()){
					showShopsInMap(result.getShops());
				}else{
				  showAlertDialog(result.getMsg());
				}
			}
		}
		msgtv.setText("");
	}
	
	public void showShopsInMap(List<com.drarelix.app.bean.Shop> list) {
		// initItems replaces the old markers, and the overlay is re-added because execLocation
		// removed it from the map.
		mItemOverlay.initItems(list);
		mMapView.getOverlays().add(mItemOverlay);
		mMapView.refresh();
	}
	
	/**
	 * Parses a fixed JSON sample with parse_2 in place of a network answer, centers the map on a
	 * fixed point and draws the parsed shops.
	 */
	public void testMap2(){
		try {
			String json = "{\"x\":1,\"member_getNearStoreList\":{\"member_getNearStoreList\":[{\"storeAddress\":\"\",\"storLatitude\":\"19.987950\",\"storLongitude\":\"110.335132\",\"storeName\":\"hk001\",\"storePhone\":\"\",\"storeCode\":\"hk001\"},{\"storeAddress\":\"\",\"storLatitude\":\"19.988247\",\"storLongitude\":\"110.334431\",\"storeName\":\"hk002\",\"storePhone\":\"\",\"storeCode\":\"hk002\"},{\"storeAddress\":\"\",\"storLatitude\":\"19.987305\",\"storLongitude\":\"110.333964\",\"storeName\":\"hk003\",\"storePhone\":\"\",\"storeCode\":\"hk003\"}]},\"msg\":\"操作成功\",\"errCode\":0}";
			NearShopResult result=NearShopResult.parse_2(json);
			double lat = 19.983;
			double lon = 110.328;
			GeoPoint point = new GeoPoint(
					(int) (lat * 1E6), 
					(int) (lon * 1E6));
			mMapController.setCenter(point);
			showShopsInMap(result.getShops());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

}
