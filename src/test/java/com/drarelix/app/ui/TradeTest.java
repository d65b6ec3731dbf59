package com.drarelix.app.ui;

import static com.drarelix.app.TestSupport.awaitAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Donation, exchange and recharge against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	private static final String ZHANG = "13800000001", LI = "13800000002";

	@Test
	public void donationMovesTheStockToTheRecipient() throws Exception {
		Donation dnt = open(1, Donation.class);
		code(dnt, ZHANG);
		TestSupport.type(dnt, R.id.tomobile_txt, LI);
		DonationList list = submit(dnt, DonationList.class);

		click(list, R.id.textNext);
		assertEquals("请输入你的幸福转赠商品数量！", awaitAlert());
		ViewGroup grp = (ViewGroup) row(list, R.id.dnt_lv, 0), items = (ViewGroup) grp.getChildAt(1);
		assertEquals("18092452", text(grp, R.id.lefttxt));
		grp.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, items.getVisibility());
		View row = items.getChildAt(0);
		row.findViewById(R.id.cart_single_product_num_add).performClick();
		row.findViewById(R.id.cart_single_product_num_add).performClick();
		assertEquals("2", text(row, R.id.chgqty_txt));
		Donation_finish fin = submit(list, Donation_finish.class);

		assertEquals(ZHANG + "账户里面的商品信息如下", text(fin, R.id.tip_txt));
		ListView lv = (ListView) fin.findViewById(R.id.dnt_lv);
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("6箱", text(lv.getAdapter().getView(0, null, lv), R.id.prodqty_txt));
		assertEquals(6, held(10001, 1, "18092452"));
		assertEquals(2, held(10002, 1, "18092452"));
	}

	@Test
	public void exchangeSwapsTheStockForWhatItCanBecome() throws Exception {
		ExchangeCanProdList can = canExchange(groups(), 0);
		assertEquals("本次可换金额62.00元", text(can, R.id.total_amt_tv));
		View row = row(can, R.id.canchg_lv, 1);
		assertEquals("冠益乳草莓味酸奶450g", text(row, R.id.prodnam_txt));
		for (int i = 0; i < 3; i++) {
			row.findViewById(R.id.cart_single_product_num_add).performClick();
		}
		assertEquals("你选择换取3件产品共54.00元", text(can, R.id.exchgmsg_tv));
		Exchange_finish fin = submit(can, Exchange_finish.class);

		ListView lv = (ListView) fin.findViewById(R.id.exchange_lv);
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals(7, held(10001, 1, "18092452"));
		assertEquals(3, held(10001, 4, "18092452"));
	}

	@Test
	public void rechargeListsTheProductsAndRefusesTheSameCardAgain() throws Exception {
		Recharge rc = open(3, Recharge.class);
		TestSupport.type(rc, R.id.mobile_edt, LI);
		TestSupport.type(rc, R.id.cardnum_edt, "8800000001");
		RechargeFinish fin = submit(rc, RechargeFinish.class);

		assertEquals(LI + "账户里面的商品信息如下", text(fin, R.id.tip_txt));
		ListView lv = (ListView) fin.findViewById(R.id.prod_list);
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals(5, held(10002, 1, null));
		assertEquals(2, held(10002, 3, "8800000001"));

		click(rc, R.id.textNext);
		assertEquals("该充值卡已使用", awaitAlert());
		assertEquals(5, held(10002, 1, null));
	}

	@Test
	public void productsWithoutAPictureShowTheirRows() throws Exception {
		backend.server.state().getJSONObject("products").getJSONObject("1").put("productPic", JSONObject.NULL);
		Donation dnt = open(1, Donation.class);
		code(dnt, ZHANG);
		TestSupport.type(dnt, R.id.tomobile_txt, LI);
		DonationList list = submit(dnt, DonationList.class);
		View row = ((ViewGroup) ((ViewGroup) row(list, R.id.dnt_lv, 0)).getChildAt(1)).getChildAt(0);
		assertEquals("特仑苏纯牛奶250ml×12盒", text(row, R.id.prodnam_txt));
		row.findViewById(R.id.cart_single_product_num_add).performClick();
		ListView dl = (ListView) submit(list, Donation_finish.class).findViewById(R.id.dnt_lv);
		assertEquals("特仑苏纯牛奶250ml×12盒", text(dl.getAdapter().getView(0, null, dl), R.id.prodnam_txt));

		Recharge rc = open(3, Recharge.class);
		TestSupport.type(rc, R.id.mobile_edt, LI);
		TestSupport.type(rc, R.id.cardnum_edt, "8800000001");
		ListView rl = (ListView) submit(rc, RechargeFinish.class).findViewById(R.id.prod_list);
		assertEquals("特仑苏纯牛奶250ml×12盒", text(rl.getAdapter().getView(0, null, rl), R.id.prodnam_txt));
	}

	@Test
	public void formsCheckTheirFieldsInOrder() {
		Donation dnt = Robolectric.buildActivity(Donation.class).setup().get();
		click(dnt, R.id.smscodbtn);
		assertEquals("请正确输入手机号码！", awaitAlert());
		click(dnt, R.id.textNext);
		assertEquals("请正确输入手机号码！", awaitAlert());
		TestSupport.type(dnt, R.id.mobile_txt, ZHANG);
		click(dnt, R.id.textNext);
		assertEquals("请输入验证码！", awaitAlert());
		TestSupport.type(dnt, R.id.smscode_txt, "123456");
		TestSupport.type(dnt, R.id.tomobile_txt, "1380000");
		click(dnt, R.id.textNext);
		assertEquals("请正确输入转赠到的手机号码！", awaitAlert());

		Exchange ex = Robolectric.buildActivity(Exchange.class).setup().get();
		click(ex, R.id.smscodbtn);
		assertEquals("请正确输入手机号码！", awaitAlert());
		TestSupport.type(ex, R.id.mobile_txt, ZHANG);
		click(ex, R.id.textNext);
		assertEquals("请输入验证码！", awaitAlert());

		Recharge rc = Robolectric.buildActivity(Recharge.class).setup().get();
		click(rc, R.id.textNext);
		assertEquals("请正确输入充值手机号码!", awaitAlert());
		TestSupport.type(rc, R.id.mobile_edt, LI);
		click(rc, R.id.textNext);
		assertEquals("请输入充值卡号", awaitAlert());

		assertNull(shadowOf(dnt).getNextStartedActivity());
		assertNull(shadowOf(ex).getNextStartedActivity());
		assertNull(shadowOf(rc).getNextStartedActivity());
		assertNull(backend.server.lastCode(ZHANG));
	}

	@Test
	public void exchangeKeepsToTheAmountAndSaysWhenNothingCanBeHad() throws Exception {
		ExchangeProdGrpList grps = groups();
		// 冠益乳 (card 15404613) has nothing it can become
		ExchangeProdList prods = pick(grps, 3);
		View row = row(prods, R.id.exchange_prod_lv, 0);
		row.findViewById(R.id.exchg_btn).performClick();
		assertEquals("请先选择要换取的产品数量！", awaitAlert());
		row.findViewById(R.id.cart_single_product_num_add).performClick();
		assertEquals("￥18.00元", text(row, R.id.prodamt_txt));
		row.findViewById(R.id.exchg_btn).performClick();
		assertEquals("非常抱歉，没有产品可调换，请选择别的商品试一下", awaitAlert());
		assertNull(shadowOf(prods).getNextStartedActivity());

		ExchangeCanProdList can = canExchange(grps, 0);
		View a = row(can, R.id.canchg_lv, 0), c = row(can, R.id.canchg_lv, 2);
		a.findViewById(R.id.cart_single_product_num_add).performClick();
		c.findViewById(R.id.cart_single_product_num_add).performClick();
		assertEquals("你选择换取2件产品共57.00元", text(can, R.id.exchgmsg_tv));
		c.findViewById(R.id.cart_single_product_num_add).performClick();
		assertEquals("已选商品金额不能大于可调换商品金额62.00元,请重新输入要调换的数量！", awaitAlert());
		assertEquals("1", text(c, R.id.chgqty_txt));

		// entries set back to 0 stay in the list; the submit sums them again
		a.findViewById(R.id.cart_single_product_num_reduce).performClick();
		c.findViewById(R.id.cart_single_product_num_reduce).performClick();
		click(can, R.id.textNext);
		assertEquals("请输入要调换的数量！", awaitAlert());
		assertNull(shadowOf(can).getNextStartedActivity());
		assertEquals(8, held(10001, 1, "18092452"));
	}

	// ---- steps

	private <T extends Activity> T open(int item, Class<T> cls) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		awaitAlert(); // the update offer
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, 0);
		return TestSupport.next(main, cls);
	}

	/** Asks for an SMS code for the mobile and types it in. */
	private void code(Activity a, String mobile) {
		TestSupport.type(a, R.id.mobile_txt, mobile);
		click(a, R.id.smscodbtn);
		assertEquals("验证码已发送到" + mobile, awaitAlert());
		TestSupport.type(a, R.id.smscode_txt, backend.server.lastCode(mobile));
	}

	private ExchangeProdGrpList groups() {
		Exchange ex = open(2, Exchange.class);
		code(ex, ZHANG);
		ExchangeProdGrpList grps = submit(ex, ExchangeProdGrpList.class);
		ListView lv = (ListView) grps.findViewById(R.id.exchange_prod_lv);
		assertEquals(4, lv.getAdapter().getCount());
		return grps;
	}

	private ExchangeProdList pick(ExchangeProdGrpList grps, int pos) {
		ListView lv = (ListView) grps.findViewById(R.id.exchange_prod_lv);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		return TestSupport.awaitNext(grps, ExchangeProdList.class);
	}

	/** 特仑苏纯牛奶 (group 0), one of it, asked what it can become. */
	private ExchangeCanProdList canExchange(ExchangeProdGrpList grps, int pos) {
		ExchangeProdList prods = pick(grps, pos);
		View row = row(prods, R.id.exchange_prod_lv, 0);
		assertEquals("特仑苏纯牛奶250ml×12盒", text(row, R.id.prodnam_txt));
		row.findViewById(R.id.cart_single_product_num_add).performClick();
		row.findViewById(R.id.exchg_btn).performClick();
		return TestSupport.awaitNext(prods, ExchangeCanProdList.class);
	}

	private <T extends Activity> T submit(Activity a, Class<T> cls) {
		click(a, R.id.textNext);
		return TestSupport.awaitNext(a, cls);
	}

	/** Waits for an alert (not the loading dialog), closes it and returns its message. */
	private static View row(Activity a, int listId, int pos) {
		return ((ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0)).getChildAt(pos);
	}

	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** What a member holds of a product (on one card, or on all when memc is null). */
	private int held(int memberId, int productId, String memc) {
		JSONArray members = backend.server.state().optJSONArray("members");
		int n = 0;
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.optJSONObject(i);
			JSONArray rows = m.optJSONArray("products");
			for (int j = 0; m.optInt("member_id") == memberId && j < rows.length(); j++) {
				JSONObject r = rows.optJSONObject(j);
				if (r.optInt("productId") == productId && (memc == null || memc.equals(r.optString("memc_code")))) {
					n += r.optInt("productNum");
				}
			}
		}
		return n;
	}
}
