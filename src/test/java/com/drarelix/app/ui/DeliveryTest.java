/*
 * Walks the delivery flow from the home screen: request an SMS code, open the member's held
 * products grouped into sections, set quantities, choose a province, city and district, get a
 * freight quote, and confirm the order. The helpers navigate down through the nested list views
 * and wait for alerts other than the loading dialog. They also read the JSON request bodies that
 * ApacheHttpClient logs, to check what was actually sent. The tests compare the backend's recorded
 * stock, orders and addresses with the screen, and cover quantity limits, the order of address
 * checks, a province with no freight rate, and a saved address used as the default.
 */
package com.drarelix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.drarelix.app.AppContext;
import com.drarelix.app.R;
import com.drarelix.app.TestSupport;
import com.drarelix.app.api.ApiClient;
import com.drarelix.app.bean.Provice;
import com.drarelix.app.result.PCTResult;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

	/**
	 * The mobile number of member 10001, whose holdings and saved address fill the list and the
	 * form.
	 */
	private static final String MOBILE = "13800000001";

	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	private AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Home (update offer declined) → grid item 0 → code from the stand-in → the member's product list. */
	private DeliverList openList() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The first alert a home screen shows is the update offer, so its negative button declines
		// it.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Deliver deliver = TestSupport.next(main, Deliver.class);
		TestSupport.type(deliver, R.id.mobile_txt, MOBILE);
		deliver.findViewById(R.id.smscodbtn).performClick();
		// The confirmation alert ends with the number the code was sent to.
		assertEquals("验证码已发送到" + MOBILE, alert());
		TestSupport.type(deliver, R.id.smscode_txt, backend.server.lastCode(MOBILE));
		deliver.findViewById(R.id.textNext).performClick();
		return TestSupport.awaitNext(deliver, DeliverList.class);
	}

	/** The list with its first row raised to 2 by +, submitted: the address screen. */
	private DeliverSubmit openSubmit() {
		DeliverList list = openList();
		View add = row(list, 0, 0).findViewById(R.id.cart_single_product_num_add);
		add.performClick();
		add.performClick();
		list.findViewById(R.id.textNext).performClick();
		DeliverSubmit submit = TestSupport.awaitNext(list, DeliverSubmit.class);
		TestSupport.waitFor(() -> "24.00元".equals(text(submit, R.id.feetxt)));
		return submit;
	}

	/** Group g of the list: its title bar (0) and its rows (1). */
	private static ViewGroup group(DeliverList list, int g) {
		// The list view's first child holds one view per group; inside each group, child 0 is the
		// title bar and child 1 holds the product rows.
		ViewGroup groups = (ViewGroup) ((ViewGroup) list.findViewById(R.id.deliverylist)).getChildAt(0);
		return (ViewGroup) groups.getChildAt(g);
	}

	private static View row(DeliverList list, int g, int i) {
		return ((ViewGroup) group(list, g).getChildAt(1)).getChildAt(i);
	}

	/** The showing alert (not the loading one). */
	private static AlertDialog dialog() {
		TestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Closes the showing alert and returns its message. */
	private static String alert() {
		// Dismissed first so it no longer counts as showing; the shadow still holds its message.
		AlertDialog d = dialog();
		d.dismiss();
		return shadowOf(d).getMessage().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the decor view so the same lookup serves both activities and dialog content.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void choose(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Idling runs the selection listener, which reloads the dependent spinners and may start a
		// new quote.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last request of the operation that the app logged. */
	private static JSONObject lastRequest(String objId) throws Exception {
		// The last matching log line wins, so repeated quotes return the most recent body; the
		// quoted operation id keeps other requests out.
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApacheHttpClient")) {
			if (item.msg.startsWith("request json=") && item.msg.contains("\"" + objId + "\"")) {
				last = item.msg.substring("request json=".length());
			}
		}
		assertNotNull(objId + " not sent", last);
		return new JSONObject(last);
	}

	@Test
	public void deliveryFromHomeTakesStockAndPlacesAnOrder() throws Exception {
		DeliverList list = openList();
		ViewGroup grp = group(list, 0);
		assertEquals("18092452", text(grp, R.id.lefttxt));
		// Tapping the title bar expands the group so its rows become visible.
		grp.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, grp.getChildAt(1).getVisibility());
		View row = row(list, 0, 0);
		assertEquals("特仑苏纯牛奶250ml×12盒", text(row, R.id.prodnam_txt));
		row.findViewById(R.id.cart_single_product_num_add).performClick();
		row.findViewById(R.id.cart_single_product_num_add).performClick();
		assertEquals("2", text(row, R.id.chgqty_txt));
		list.findViewById(R.id.textNext).performClick();

		DeliverSubmit submit = TestSupport.awaitNext(list, DeliverSubmit.class);
		// Position 2 is the province whose quote is 43.00元 at this quantity, replacing the default
		// quote of 24.00元.
		choose(submit, R.id.spinner_privince, 2);
		TestSupport.waitFor(() -> "43.00元".equals(text(submit, R.id.feetxt)));
		TestSupport.type(submit, R.id.consignee_txt, "王五");
		TestSupport.type(submit, R.id.mobile_txt, "13900000009");
		TestSupport.type(submit, R.id.addr_txt, "香港中路8号");
		submit.findViewById(R.id.textNext).performClick();
		AlertDialog confirm = dialog();
		assertEquals("本次提货运费为43.00元，确认提货吗？", shadowOf(confirm).getMessage().toString());
		// Counted before confirming, so the new order must sit at that index afterwards.
		int orders = backend.server.state().getJSONArray("orders").length();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The app moves on to Main only after the order reply arrives, so the success alert is
		// read after this wait.
		TestSupport.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		assertEquals(Main.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(alert().startsWith("提货成功"));
		JSONObject stock = backend.server.state().getJSONArray("members").getJSONObject(0)
				.getJSONArray("products").getJSONObject(0);
		// The backend records a stock of 6 for this product after 2 were taken.
		assertEquals(6, stock.getInt("productNum"));
		JSONArray all = backend.server.state().getJSONArray("orders");
		assertEquals(orders + 1, all.length());
		JSONObject order = all.getJSONObject(orders);
		assertEquals(10001, order.getInt("member_id"));
		assertEquals("0", order.getString("status"));
		// The order amount equals the quoted freight fee, and its only item carries the held store
		// id and quantity.
		assertEquals("43.00", order.getString("orderAmt"));
		assertEquals(56701, order.getJSONArray("items").getJSONObject(0).getInt("store_id"));
		assertEquals(2, order.getJSONArray("items").getJSONObject(0).getInt("productNum"));
	}

	@Test
	public void listRowShowsThePictureTheServerSent() throws Exception {
		ImageView img = (ImageView) row(openList(), 0, 0).findViewById(R.id.prod_img);
		Bitmap sent;
		// The same picture is fetched directly so its pixels can be compared with what the row
		// shows.
		try (InputStream in = new URL("http://127.0.0.1:18080/ProPic/60/telunsu-pure-250.jpg").openStream()) {
			sent = BitmapFactory.decodeStream(in);
		}
		// Waits until the row shows a 40-pixel-wide bitmap, then compares the pixel at (20, 20)
		// with the same pixel of the directly fetched picture.
		TestSupport.waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 40);
		Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		assertEquals(sent.getPixel(20, 20), shown.getPixel(20, 20));
	}

	@Test
	public void quantityStaysWithinWhatIsHeldAndSubmitNeedsOne() {
		DeliverList list = openList();
		// Submitting with every quantity at 0 is refused before any request.
		list.findViewById(R.id.textNext).performClick();
		assertEquals("请输入你的提货商品数量！", alert());

		View row = row(list, 1, 1); // 冠益乳, 2 held
		TextView qty = (TextView) row.findViewById(R.id.chgqty_txt);
		// Three presses of + stop at 2, the number held; three presses of - stop at 0.
		for (int i = 0; i < 3; i++) {
			row.findViewById(R.id.cart_single_product_num_add).performClick();
		}
		assertEquals("2", qty.getText().toString());
		for (int i = 0; i < 3; i++) {
			row.findViewById(R.id.cart_single_product_num_reduce).performClick();
		}
		assertEquals("0", qty.getText().toString());
		list.findViewById(R.id.textNext).performClick();
		assertEquals("请输入你的提货商品数量！", alert());
		// The exchange button sets the quantity to everything held, here 2.
		row.findViewById(R.id.exchg_btn).performClick();
		assertEquals("2", qty.getText().toString());

		// Touching the quantity opens an edit dialog prefilled with the current value.
		qty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		EditText count = (EditText) d.findViewById(R.id.edit_product_count);
		assertEquals("2", count.getText().toString());
		// A value above the amount held sets an error on the field and keeps the dialog open,
		// leaving the row unchanged; a valid 1 closes the dialog and is applied.
		count.setText("3");
		d.findViewById(R.id.edit_product_ok).performClick();
		assertTrue(d.isShowing());
		assertNotNull(count.getError());
		assertEquals("2", qty.getText().toString());
		count.setText("1");
		d.findViewById(R.id.edit_product_ok).performClick();
		assertFalse(d.isShowing());
		assertEquals("1", qty.getText().toString());
	}

	@Test
	public void addressChecksComeInOrderAndAFailedQuoteIsCut() throws Exception {
		// A province with no cities is appended to the fetched table, and the table is stored in
		// the app so the submit screen offers it.
		PCTResult table = ApiClient.getProvCityTownList(app());
		Provice none = new Provice();
		none.proviceName = "无城市省份";
		table.getProvlst().add(none);
		app().setAddrlst(table);
		DeliverSubmit submit = openSubmit();

		// Clearing the table and building a second screen from the same intent leaves no province
		// to choose, which triggers the first check.
		app().setAddrlst(null);
		DeliverSubmit bare = Robolectric.buildActivity(DeliverSubmit.class, submit.getIntent()).setup().get();
		bare.findViewById(R.id.textNext).performClick();
		assertEquals("请选择省份！", alert());

		View next = submit.findViewById(R.id.textNext);
		// Position 3 is the appended province with no cities, so the city check fails.
		choose(submit, R.id.spinner_privince, 3);
		next.performClick();
		assertEquals("请选择市县！", alert());
		// Back to a province that has cities, so the next failing check is the consignee.
		choose(submit, R.id.spinner_privince, 0);
		next.performClick();
		assertEquals("请输入收货人！", alert());
		TestSupport.type(submit, R.id.consignee_txt, "王五");
		TestSupport.type(submit, R.id.mobile_txt, "1390000");
		next.performClick();
		assertEquals("请输入正确的收货联系手机号码！", alert());
		TestSupport.type(submit, R.id.mobile_txt, "13900000009");
		next.performClick();
		assertEquals("请输入收货联系联系地址！", alert());
		TestSupport.type(submit, R.id.addr_txt, "中山路1号");

		// Deleting the rate keyed 130000 makes the position-1 province unquotable; the fee field
		// shows the refusal text, and submit repeats it with the id.
		backend.server.state().getJSONObject("freightRates").remove("130000");
		choose(submit, R.id.spinner_privince, 1);
		TestSupport.waitFor(() -> "该省份暂不支持配送:".equals(text(submit, R.id.feetxt)));
		next.performClick();
		assertEquals("该省份暂不支持配送: 130000", alert());
	}

	@Test
	public void aNewProvinceIsQuotedForItsFirstCityAndDistrict() throws Exception {
		DeliverSubmit submit = openSubmit();
		// District index 1 is selected before the province change, so a quote that kept index 1
		// would name the wrong district.
		choose(submit, R.id.spinner_area, 1); // 西城区
		choose(submit, R.id.spinner_privince, 2);
		TestSupport.waitFor(() -> "43.00元".equals(text(submit, R.id.feetxt)));
		// quoted for 济南市 历下区, not for 济南市's district at 西城区's position
		List<String> sent = ShadowLog.getLogsForTag("ApacheHttpClient").stream().map(i -> i.msg).collect(Collectors.toList());
		assertTrue(sent.stream().anyMatch(m -> m.contains("\"370100\"") && m.contains("\"历下区\"")));
		assertTrue(sent.stream().noneMatch(m -> m.contains("\"市中区\"")));
		assertEquals("历下区", ((Spinner) submit.findViewById(R.id.spinner_area)).getSelectedItem().toString());
	}

	@Test
	public void aSavedAddressFillsTheFormAndIsSentAsDefault() throws Exception {
		// A saved address outside the province shown first, in neither the first city nor the first district.
		JSONObject saved0 = backend.server.state().getJSONArray("members").getJSONObject(0)
				.getJSONArray("addresses").getJSONObject(0);
		// The saved address is moved to a province, city and district that are not the first ones
		// shown, so filling the form must move every spinner.
		saved0.put("province_id", "370000").put("city_id", "370200").put("town_name", "市北区");
		DeliverSubmit submit = openSubmit();
		RadioGroup saved = (RadioGroup) submit.findViewById(R.id.addrgroup);
		// One saved address gives one radio button; clicking it fills the consignee, mobile and
		// street from the saved record.
		assertEquals(1, saved.getChildCount());
		saved.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", text(submit, R.id.consignee_txt));
		assertEquals(MOBILE, text(submit, R.id.mobile_txt));
		assertEquals("东长安街1号", text(submit, R.id.addr_txt));
		assertEquals("市北区", ((Spinner) submit.findViewById(R.id.spinner_area)).getSelectedItem().toString());
		// Waits until a quote request names the saved district, which shows the spinners reached
		// it before quoting.
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("ApacheHttpClient").stream()
				.anyMatch(i -> i.msg.contains("getdelivery_wmsprice") && i.msg.contains("\"市北区\"")));

		// Editing the street means the form no longer matches the saved address, so the quote is
		// sent with is_default "0".
		TestSupport.type(submit, R.id.addr_txt, "东长安街2号");
		submit.findViewById(R.id.textNext).performClick();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("0", lastRequest("getdelivery_wmsprice").getString("is_default"));

		// Re-selecting the saved address restores its street, so the confirm request carries
		// is_default "1" with the saved ids and district.
		saved.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		submit.findViewById(R.id.textNext).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		JSONObject sent = lastRequest("delivery_confirm");
		assertEquals("1", sent.getString("is_default"));
		assertEquals("370000/370200/市北区",
				sent.getInt("provinceId") + "/" + sent.getInt("cityId") + "/" + sent.getString("townName"));
		// Confirming with the default address does not add a second saved address.
		assertEquals(1, backend.server.state().getJSONArray("members").getJSONObject(0)
				.getJSONArray("addresses").length());
	}
}
