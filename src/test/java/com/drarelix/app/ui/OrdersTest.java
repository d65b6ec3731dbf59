package com.drarelix.app.ui;

import static com.drarelix.app.TestSupport.awaitAlert;
import static com.drarelix.app.TestSupport.awaitNext;
import static com.drarelix.app.TestSupport.next;
import static com.drarelix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.drarelix.app.AppContext;
import com.drarelix.app.R;
import com.drarelix.app.TestSupport;
import com.drarelix.app.bean.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	@After
	public void resetPosition() {
		LocationClient.setMockLocation(39.9150, 116.4040, 50f);
	}

	/** Logs member 10001 in as the login screen would, then opens the home screen. */
	private Main home(boolean login) {
		if (login) {
			User user = new User();
			user.member_id = "10001";
			user.member_mobile = "13800000001";
			((AppContext) RuntimeEnvironment.getApplication()).saveLoginInfo(user, false);
		}
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private <T extends Activity> T tapGrid(Main main, int i, Class<T> cls) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
		return next(main, cls);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/** Taps a tab (or none) and returns the order codes the list then shows. */
	private static List<String> codes(final MyOrders act, int tab) {
		final ListView lv = (ListView) act.findViewById(R.id.listOrder);
		waitFor(() -> lv.getAdapter() != null); // the screen's first load
		final Object before = lv.getAdapter();
		if (tab != 0) {
			act.findViewById(tab).performClick();
			waitFor(() -> lv.getAdapter() != before);
		}
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			codes.add(text(lv.getAdapter().getView(i, null, lv), R.id.text_order_orderid_value));
		}
		return codes;
	}

	private static MyOrdersDetail openOrder(MyOrders act, String code) {
		ListView lv = (ListView) act.findViewById(R.id.listOrder);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row, R.id.text_order_orderid_value).equals(code)) {
				lv.performItemClick(row, i, 0);
			}
		}
		return awaitNext(act, MyOrdersDetail.class);
	}

	private JSONObject order(int id) {
		JSONArray orders = backend.server.state().optJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.optJSONObject(i).optInt("orderId") == id) {
				return orders.optJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void myOrdersShowsAnOrdersItemsAndTracking() {
		MyOrders orders = tapGrid(home(true), 5, MyOrders.class);
		assertEquals("[PS30001, PS30002, PS30003]", codes(orders, R.id.all_tv).toString());

		MyOrdersDetail detail = openOrder(orders, "PS30002");
		JSONObject order = order(30002);
		JSONObject item = order.optJSONArray("items").optJSONObject(0);
		assertEquals("PS30002", text(detail, R.id.ordcod_txt));
		assertEquals(order.optString("orderStatus"), text(detail, R.id.ordsta_txt));
		assertEquals(order.optString("receiveAddress"), text(detail, R.id.revaddr_txt));
		LinearLayout prods = (LinearLayout) detail.findViewById(R.id.listprod);
		assertEquals(1, prods.getChildCount());
		assertEquals(item.optString("productName"), text(prods.getChildAt(0), R.id.prodnam_txt));
		assertEquals(item.optString("productNum") + item.optString("itemUnitName"),
				text(prods.getChildAt(0), R.id.prodqty_txt));

		detail.findViewById(R.id.dingdangenzhong_layout).performClick();
		MyOrders_Logistics logistics = awaitNext(detail, MyOrders_Logistics.class);
		assertEquals("SF1234567890", text(logistics, R.id.num_tv));
		assertEquals("顺丰速运", text(logistics, R.id.corp_tv));
		JSONArray events = order.optJSONArray("tracking");
		ListView lv = (ListView) logistics.findViewById(R.id.logistics_listview);
		assertEquals(events.length(), lv.getAdapter().getCount());
		JSONObject last = events.optJSONObject(events.length() - 1);
		assertEquals(last.optString("time") + "\n" + last.optString("context"),
				text(lv.getAdapter().getView(0, null, lv), R.id.msg_txt));
	}

	@Test
	public void tabsAskTypesOneTwoThreeAndAnUnshippedOrderHasNoTracking() {
		MyOrders orders = tapGrid(home(true), 5, MyOrders.class);
		// type 1: not delivered; 2: the last month; 3: all of the member's orders
		assertEquals("[PS30001]", codes(orders, 0).toString());
		assertEquals("[PS30001, PS30002]", codes(orders, R.id.onemonth_tv).toString());
		assertEquals(R.drawable.btn_classify_selected,
				shadowOf(orders.findViewById(R.id.onemonth_tv).getBackground()).getCreatedFromResId());
		assertEquals("[PS30001, PS30002, PS30003]", codes(orders, R.id.all_tv).toString());
		assertEquals("[PS30001]", codes(orders, R.id.nonedelivery_tv).toString());

		MyOrdersDetail detail = openOrder(orders, "PS30001");
		detail.findViewById(R.id.dingdangenzhong_layout).performClick();
		assertEquals("货物还没有出库！", awaitAlert());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** Waits for the station search's reply and returns the markers' overlay. */
	private static ItemizedOverlay<?> markers(final MapView map) {
		waitFor(() -> map.getOverlays().size() == 2);
		for (Overlay o : map.getOverlays()) {
			if (o instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) o;
			}
		}
		return null;
	}

	private static List<String> names(ItemizedOverlay<?> overlay) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < overlay.size(); i++) {
			names.add(overlay.getItem(i).getSnippet());
		}
		return names;
	}

	@Test
	public void stationsNearbyBecomeMarkersAndTheirPhoneDials() {
		Shop shop = tapGrid(home(false), 4, Shop.class);
		MapView map = (MapView) shop.findViewById(R.id.bmapsView);
		ItemizedOverlay<?> overlay = markers(map);
		// within 500 m of 39.9150, 116.4040, nearest first; 东直门驿站 (about 3.6 km) is left off
		assertEquals("[天安门东驿站, 南池子驿站, 王府井驿站]", names(overlay).toString());

		overlay.tapItem(0);
		View pop = map.getPopupView();
		assertEquals("天安门东驿站", text(pop, R.id.nam_txt));
		assertEquals("地址:北京市东城区东长安街2号", text(pop, R.id.addr_txt));
		pop.findViewById(R.id.mob_txt).performClick();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65120001", dial.getData().toString());

		pop.findViewById(R.id.close_button).performClick();
		assertNull(map.getPopupView());
	}

	@Test
	public void locatingAgainSearchesAroundTheNewPosition() {
		Shop shop = tapGrid(home(false), 4, Shop.class);
		MapView map = (MapView) shop.findViewById(R.id.bmapsView);
		markers(map);
		LocationClient.setMockLocation(39.9395, 116.4335, 50f);
		shop.findViewById(R.id.loc_txt).performClick();
		assertEquals("[东直门驿站]", names(markers(map)).toString());
	}

	@Test
	public void aMapClosedBeforeItsFixSearchesNoMore() {
		ActivityController<Shop> screen = Robolectric.buildActivity(Shop.class).setup();
		Shop shop = screen.get();
		markers((MapView) shop.findViewById(R.id.bmapsView)); // the first search has its reply
		shop.findViewById(R.id.loc_txt).performClick();
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在定位中...", text(shop, R.id.msgtv));
	}

	@Test
	public void notesAndContactOpenFromTheGrid() {
		Main main = home(false);
		Notes notes = tapGrid(main, 7, Notes.class);
		assertEquals("使用须知", text(notes, R.id.title));
		Contact contact = tapGrid(main, 8, Contact.class);
		assertEquals("联系我们", text(contact, R.id.title));
		assertEquals(contact.getString(R.string.contactphone), text(contact, R.id.contact_edt));
	}
}
