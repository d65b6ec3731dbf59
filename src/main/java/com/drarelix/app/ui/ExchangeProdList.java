/*
 * Lets the user pick how many units of each product in an order to exchange. initView reads the
 * product list from the incoming result and hands it to ListViewAdapter. Each row has step buttons
 * and a count dialog that keep the quantity and amount in step, capped at the row's product count.
 * The row's exchange button sends the quantity and amount in a "canExchangeProdLst" request.
 * inflateContentViews gets the reply, stamps it with the member, order and memc_code values saved
 * in initView, and passes it to UIHelper.showCanExchangeList when it holds products.
 */
package com.drarelix.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.Product;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.CanExchgProdLstResult;
import com.drarelix.app.result.ExchangeProdLstResult;
import com.drarelix.app.widget.EditableListView;

import java.text.DecimalFormat;
import java.util.List;

public class ExchangeProdList extends BaseActivity {

	private EditableListView listview;
	private ExchangeProdLstResult result;
	/**
	 * Two fixed decimals, used both for the amount text and for the amount sent with the exchange
	 * request; e.g. 2 × 12.5 gives "25.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * memberId, orderId and memc_code are copied from the incoming result and later written onto
	 * each successful exchange reply.
	 */
	private String memberId;
	private String orderId;
	private String memc_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangeprod_list);
		this.initView();
		this.setFooterfocus(FOOTER_MENU_HOME);
	};

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "商品调换");
		// The intent is expected to carry an ExchangeProdLstResult under "data"; the adapter below
		// reads its product list.
		if (hasExtra("data")) {
			result = (ExchangeProdLstResult) getIntent().getSerializableExtra("data");
			memberId = result.memberId;
			orderId = result.orderId;
			memc_code = result.memc_code;
		}
		listview = (EditableListView) findViewById(R.id.exchange_prod_lv);
		listview.setAdapter(new ListViewAdapter(this, result.getProdList(), R.layout.exchangeprod_list_item));
	}

	/**
	 * Holds one row's views plus the product fields of the position it shows now; click and touch
	 * listeners read these through view tags, so they follow the row after it is recycled.
	 */
	private class ListItemView { // 自定义控件集合
		public TextView prodnamtv;
		public TextView prodqtytv;
		public TextView prodpritv;
		public TextView exchqtytv;
		public TextView prodamttv;
		public ImageView decimg;
		public ImageView incimg;
		public String store_id;
		public String productId;
		public String price;
		public String canExchNum;
		/**
		 * Quantity times price for the row; the exchange button refuses to send while this is zero
		 * or below.
		 */
		public double canExchAmt = 0;
	}

	/**
	 * Attaches a click listener to the increase or the decrease image; isAdd only picks the view,
	 * while the step direction inside is decided by comparing the clicked view's id with the
	 * increase id.
	 */
	private void setDeliNumListener(final ListItemView item, final boolean isAdd) {
		ImageView incimg = isAdd ? item.incimg : item.decimg;
		incimg.setTag(item);
		incimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListItemView listItemView = (ListItemView) v.getTag();
				int curNum = 0;
				// With an empty quantity field neither step runs and the field is written as 0.
				if (!StringUtils.isEmpty(listItemView.exchqtytv.getText().toString())) {
					curNum = Integer.parseInt(listItemView.exchqtytv.getText().toString());
					if (v.getId() == com.drarelix.app.R.id.cart_single_product_num_add) {
						// Increase stops at canExchNum: with canExchNum "3", 1 becomes 2 and 3
						// stays 3. Decrease stops at 0.
						curNum = curNum >= Integer.parseInt(listItemView.canExchNum) ? Integer
								.parseInt(listItemView.canExchNum) : curNum + 1;
					} else {
						curNum = curNum <= 0 ? 0 : curNum - 1;
					}
				}
				String sCurNum = String.valueOf(curNum);
				listItemView.exchqtytv.setText(sCurNum);
				// The amount is recomputed from the new count, e.g. 2 × "12.5" gives 25.0, shown
				// as ￥25.00元.
				double amt = curNum * StringUtils.toDouble(listItemView.price);
				listItemView.canExchAmt = amt;
				listItemView.prodamttv.setText("￥" + formatAmt(amt) + "元");
			}
		});
	}

	/**
	 * Opens the count dialog when the quantity field is touched, bounded by 0 and canExchNum, and
	 * applies the chosen count the same way the step buttons do.
	 */
	private class EditProdQtyOnTouchListener implements View.OnTouchListener {
		private ListItemView item;
		private EditProductCountDialog.EditTextNumChangeListener listener = new EditProductCountDialog.EditTextNumChangeListener() {

			@Override
			public void onError() {

			}

			@Override
			public void onCallBack(int num) {
				String sCurNum = String.valueOf(num);
				item.exchqtytv.setText(sCurNum);
				double amt = num * StringUtils.toDouble(item.price);
				item.canExchAmt = amt;
				item.prodamttv.setText("￥" + formatAmt(amt) + "元");
			}
		};

		public EditProdQtyOnTouchListener(ListItemView item) {
			this.item = item;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int curNum = 0;
			if (!StringUtils.isEmpty(item.exchqtytv.getText().toString())) {
				curNum = Integer.parseInt(item.exchqtytv.getText().toString());
			}
			EditProductCountDialog dialog = new EditProductCountDialog(ExchangeProdList.this, curNum, 0.0, Integer
					.parseInt(item.canExchNum), listener);
			dialog.show();

			// Returning false leaves the touch event unconsumed, so the field's own handling still
			// runs.
			return false;
		}
	}

	private class ListViewAdapter extends BaseAdapter { // ListViewAdapter
														// 视图适配器，将控件加入视图列表
		private Context context;
		private LayoutInflater mInflater;
		private int itemViewResource;
		private List<Product> listItems;

		public ListViewAdapter(Context context, List<Product> data, int resource) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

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
			// 自定义视图
			ListItemView listItemView = null;
			// Views and listeners are bound only when a row is first inflated; recycled rows reuse
			// the ListItemView stored as the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(itemViewResource, null);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.prodnamtv = (TextView) convertView.findViewById(R.id.prodnam_txt);
				listItemView.prodqtytv = (TextView) convertView.findViewById(R.id.prodqty_txt);
				listItemView.prodpritv = (TextView) convertView.findViewById(R.id.prodpri_txt);
				listItemView.exchqtytv = (TextView) convertView.findViewById(R.id.chgqty_txt);
				listItemView.prodamttv = (TextView) convertView.findViewById(R.id.prodamt_txt);
				listItemView.incimg = (ImageView) convertView.findViewById(R.id.cart_single_product_num_add);
				listItemView.decimg = (ImageView) convertView.findViewById(R.id.cart_single_product_num_reduce);
				Button btn = (Button) convertView.findViewById(R.id.exchg_btn);
				btn.setTag(listItemView);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListItemView itm = (ListItemView) v.getTag();
						if (itm.canExchAmt <= 0) {
							showAlertDialog("请先选择要换取的产品数量！");
							return;
						} else {
							String productNum = itm.exchqtytv.getText().toString();
							// Sends store id, product id, the quantity text and the amount at two
							// decimals; the reply comes back to inflateContentViews under the same
							// action name.
							new DataRequestTask(ExchangeProdList.this, "canExchangeProdLst").execute(itm.store_id,
									itm.productId, productNum, df.format(itm.canExchAmt));
						}
					}
				});
				setDeliNumListener(listItemView, true);
				setDeliNumListener(listItemView, false);
				listItemView.exchqtytv.setOnTouchListener(new EditProdQtyOnTouchListener(listItemView));
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 设置文字
			Product rowdata = listItems.get(position);
			// Per-position fields are refreshed on every bind, and the amount is reset to zero so
			// a recycled row does not keep the previous product's total.
			listItemView.prodnamtv.setText(rowdata.productName);
			listItemView.prodqtytv.setText(rowdata.productNum + rowdata.itemUnitName);
			listItemView.prodpritv.setText(rowdata.price + "元");
			listItemView.store_id = rowdata.store_id;
			listItemView.productId = rowdata.productId;
			listItemView.price = rowdata.price;
			listItemView.prodamttv.setText("￥0元");
			listItemView.canExchNum = rowdata.productNum;
			listItemView.canExchAmt = 0;
			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.exchange_list, menu);
		return true;
	}

	private String formatAmt(double amt) {
		return df.format(amt);
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		// Only replies to this exchange request are handled. A failed reply shows its message, and
		// an empty product list gives an alert instead of opening the next screen.
		if ("canExchangeProdLst".equals(act) && rspData instanceof CanExchgProdLstResult) {
			CanExchgProdLstResult result = (CanExchgProdLstResult) rspData;
			if (result.isSuccessful()) {
				result.memberId = this.memberId;
				result.memc_code = this.memc_code;
				result.order_id = this.orderId;
				if (result.getProdLst().size() == 0) {
					showAlertDialog("非常抱歉，没有产品可调换，请选择别的商品试一下");
				} else {
					UIHelper.showCanExchangeList(this, result);
				}
			} else {
				showAlertDialog(result.getMsg());
			}
		}
	}
}
