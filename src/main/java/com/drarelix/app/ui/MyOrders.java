/*
 * Shows the logged-in user's orders in a list filtered by one of three tabs, and opens an order's
 * detail when a row is tapped. A tab click sets status and orderType together, restyles the three
 * tabs and sends a "myorders" request with the user id and the type. onResume sends the first such
 * request once per activity instance. Responses come back through inflateContentViews, keyed by
 * the action string: a list result builds a new adapter, and a detail result is passed to
 * UIHelper.showMyorderDetail. A row click reads the Order that getView stored in that row's tag.
 */
package com.drarelix.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.Order;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.OrderDetailResult;
import com.drarelix.app.result.OrderResult;

import java.util.List;

public class MyOrders extends BaseActivity {

	private ListView listview;
	private TextView nonedelivery_tv = null;
	private TextView onemonth_tv = null;
	private TextView all_tv = null;

	/**
	 * Starts as "nonedelivery", which matches the starting orderType of 1; the click listener
	 * always sets both at once so they stay in step.
	 */
	private String status = "nonedelivery";

	/**
	 * Type code sent with every list request: 1 for "nonedelivery", 2 for "onemonth", 3 for "all".
	 */
	private int orderType = 1;

	/**
	 * Lets onResume load the list only the first time it runs while logged in, so coming back to
	 * this screen keeps the current tab and rows. While logged out the flag stays true, so a later
	 * resume after login still loads.
	 */
	private boolean isFirsh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorders);

		initView();
		setFooterfocus(FOOTER_MENU_ORDER);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "我的订单");
		initBtnView();
		initListView();
	}

	private void initBtnView() {
		nonedelivery_tv = (TextView) findViewById(R.id.nonedelivery_tv);
		nonedelivery_tv.setOnClickListener(btnOnClickListener);
		onemonth_tv = (TextView) findViewById(R.id.onemonth_tv);
		onemonth_tv.setOnClickListener(btnOnClickListener);
		all_tv = (TextView) findViewById(R.id.all_tv);
		all_tv.setOnClickListener(btnOnClickListener);
	}

	private void initListView() {
		listview = (ListView) findViewById(R.id.listOrder);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the holder set in getView, and its order field is the Order bound to
				// this row, so the detail request carries the exact order the user tapped.
				ListItemView listitem = (ListItemView) view.getTag();
				new DataRequestTask(MyOrders.this, "myorders_detail").execute(mAppctx
						.getLoginUid(), listitem.order);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_orders, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAppctx.isLogin()) {
			if (isFirsh) {
				// The flag is cleared before the request is sent, so a resume that happens while
				// the request is still running does not start a second load.
				isFirsh = false;
				new DataRequestTask(this, "myorders").execute(mAppctx.getLoginUid(), new Integer(
						orderType));
			}
		} else {
			showLongToast("请先登录!");
		}
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		if ("myorders".equals(act)) {
			if (rspData instanceof OrderResult) {
				OrderResult result = (OrderResult) rspData;
				if (result.isSuccessful()) {
					// Each successful response gets a new adapter, so switching tabs drops the old
					// rows entirely instead of merging them.
					ListViewAdapter adapter = new ListViewAdapter(this, result.getOrders(),
							R.layout.myorders_item);
					listview.setAdapter(adapter);
				} else {
					// A failed list or detail response shows the server message and leaves the
					// current list as it is.
					showAlertDialog(result.getMsg());
				}
			}
		} else if ("myorders_detail".equals(act)) {
			if (rspData instanceof OrderDetailResult) {
				OrderDetailResult result = (OrderDetailResult) rspData;
				if (result.isSuccessful()) {
					UIHelper.showMyorderDetail(this, result);
				} else {
					showAlertDialog(result.getMsg());
				}
			}
		}

	}

	/**
	 * 切换订单
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			// The clicked view's id picks the status, and any id that is not one of the first two
			// falls through to "all".
			status = id == R.id.nonedelivery_tv ? "nonedelivery"
					: (id == R.id.onemonth_tv ? "onemonth" : "all");
			// Each tab gets the selected background only when it is the clicked view, so exactly
			// one tab looks selected; the text colours below follow the same test, white for
			// selected and #4B4B4B otherwise.
			nonedelivery_tv
					.setBackgroundResource(id == R.id.nonedelivery_tv ? R.drawable.btn_classify_selected
							: R.drawable.btn_classify_normal);
			onemonth_tv
					.setBackgroundResource(id == R.id.onemonth_tv ? R.drawable.btn_classify_selected
							: R.drawable.btn_classify_normal);
			all_tv.setBackgroundResource(id == R.id.all_tv ? R.drawable.btn_classify_selected
					: R.drawable.btn_classify_normal);
			onemonth_tv.setTextColor(id == R.id.onemonth_tv ? Color.parseColor("#FFFFFF") : Color
					.parseColor("#4B4B4B"));
			nonedelivery_tv.setTextColor(id == R.id.nonedelivery_tv ? Color.parseColor("#FFFFFF")
					: Color.parseColor("#4B4B4B"));
			all_tv.setTextColor(id == R.id.all_tv ? Color.parseColor("#FFFFFF") : Color
					.parseColor("#4B4B4B"));
			// For example, tapping onemonth_tv gives status "onemonth", then orderType 2, and
			// sends a request with Integer 2. Tapping the tab that is already selected still
			// reloads.
			orderType = status.equals("onemonth") ? 2 : (status.equals("all") ? 3 : 1);
			new DataRequestTask(MyOrders.this, "myorders").execute(mAppctx.getLoginUid(),
					new Integer(orderType));
		}
	};

	/** 订单列表定义 BEG */
	private class ListViewAdapter extends BaseAdapter {

		private Context context;

		private int itemViewResource;

		private LayoutInflater mInflater;

		/**
		 * Holds the list from the response as given; getCount and getView read it directly.
		 */
		private List<Order> listItems;

		public ListViewAdapter(Context context, List<Order> data, int resource) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns null, and getItemId returns 0, because rows are never looked up by position; the
		 * click listener reads the row's tag instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Inflates and looks up the child views only when there is no recycled row. The holder
			// is kept in the tag so a reused row skips findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(itemViewResource, null);
				listItemView = new ListItemView();
				listItemView.ordcodtv = (TextView) convertView
						.findViewById(R.id.text_order_orderid_value);
				listItemView.amttv = (TextView) convertView.findViewById(R.id.text_order_amt_value);
				listItemView.statv = (TextView) convertView
						.findViewById(R.id.text_order_status_value);
				listItemView.credattv = (TextView) convertView
						.findViewById(R.id.text_order_time_value);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			Order rowdata = listItems.get(position);
			listItemView.ordcodtv.setText(rowdata.orderCode);
			// The amount is shown with the currency suffix 元 appended.
			listItemView.amttv.setText(rowdata.orderAmt + "元");
			listItemView.statv.setText(rowdata.orderStatus);
			listItemView.credattv.setText(rowdata.createTime);
			// Set on every bind, so a recycled row always reports the Order it currently shows,
			// not the one it showed before.
			listItemView.order = rowdata;
			return convertView;
		}

	}

	/**
	 * Row holder: caches the four text views and the bound Order for one list row.
	 */
	private class ListItemView {
		public TextView ordcodtv;
		public TextView credattv;
		public TextView amttv;
		public TextView statv;
		public Order order;
	}
	/** 订单列表定义 END */
}
