/*
 * Shows one order's details from an OrderDetailResult passed as a serializable "data" extra: code,
 * status, amount, creation time, receiver and one row per product. Tapping the tracking area sends
 * a "getLogistics" request with net_code and cusbill_code, but only when cusbill_code is not
 * empty. A successful logistics response gets the order's net_name in comnam and is passed to
 * UIHelper.showLogistics.
 */
package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.Product;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.LogisticsResult;
import com.drarelix.app.result.OrderDetailResult;

import java.util.List;

public class MyOrdersDetail extends BaseActivity {

	private OrderDetailResult result;
	private TextView ordcodtv;
	private TextView ordstatv;
	private TextView ordamttv;
	private TextView orddattv;
	private TextView revnamtv;
	private TextView revmobtv;
	private TextView revaddrtv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorders_detail);
		initView();
		setFooterfocus(FOOTER_MENU_ORDER);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "订单详情");
		// Without the extra, result stays null, so no fields are filled, no tracking listener is
		// set, and an error toast is shown.
		if (hasExtra("data"))
			result = (OrderDetailResult) getIntent().getSerializableExtra("data");
		ordcodtv = (TextView) findViewById(R.id.ordcod_txt);
		ordstatv = (TextView) findViewById(R.id.ordsta_txt);
		ordamttv = (TextView) findViewById(R.id.ordamt_txt);
		orddattv = (TextView) findViewById(R.id.orddat_txt);
		revnamtv = (TextView) findViewById(R.id.revnam_txt);
		revmobtv = (TextView) findViewById(R.id.revmob_txt);
		revaddrtv = (TextView) findViewById(R.id.revaddr_txt);
		if (result != null) {
			ordcodtv.setText(result.orderCode);
			ordstatv.setText(result.orderStatus);
			ordamttv.setText(result.orderAmt + "元");
			orddattv.setText(result.createTime);
			revnamtv.setText(result.receiverName);
			revmobtv.setText(result.recerverPhone);
			revaddrtv.setText(result.receiveAddress);
			showProdLst(result.getProdlst());

			// 订单跟踪
			LinearLayout genzhonglayout = (LinearLayout) findViewById(R.id.dingdangenzhong_layout);
			// The listener reads result when it is clicked, so it uses the same detail object that
			// filled the screen.
			genzhonglayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty bill code means there is nothing to track yet, so an alert is shown
					// instead of a request.
					if (StringUtils.isEmpty(result.cusbill_code)) {
						showAlertDialog("货物还没有出库！");
					} else {
						new DataRequestTask(MyOrdersDetail.this, "getLogistics").execute(
								result.net_code, result.cusbill_code);
					}
				}
			});
		} else {
			showLongToast("系统异常，请重试！");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_orders_detail, menu);
		return true;
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		if ("getLogistics".equals(act)) {
			if (rspData instanceof LogisticsResult) {
				LogisticsResult logresult = (LogisticsResult) rspData;
				if (logresult.isSuccessful()) {
					// The carrier name comes from the order detail and is copied into the
					// logistics result before it is handed on, so the tracking screen can show it
					// as comnam.
					logresult.comnam = result.net_name;
					UIHelper.showLogistics(MyOrdersDetail.this, logresult);
				} else {
					showAlertDialog(logresult.getMsg());
				}
			}
		}

	}

	/**
	 * 生成订单商品列表
	 */
	public void showProdLst(List<Product> data) {
		LinearLayout prodlst = (LinearLayout) findViewById(R.id.listprod);
		// Old rows are removed first, so calling this again replaces the product list instead of
		// appending a duplicate.
		prodlst.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Product rowdata : data) {
			// Rows are added straight to a LinearLayout rather than a ListView, so every product
			// is inflated at once with no recycling.
			View convertView = inflater.inflate(R.layout.myorders_detail_item, null);
			TextView prodnamtv = (TextView) convertView.findViewById(R.id.prodnam_txt);
			TextView prodqtytv = (TextView) convertView.findViewById(R.id.prodqty_txt);
			TextView prodwgttv = (TextView) convertView.findViewById(R.id.prodpri_txt);

			prodnamtv.setText(rowdata.productName);
			// Quantity and item unit are joined with no separator; the next line does the same
			// with weight and package unit.
			prodqtytv.setText(rowdata.productNum + rowdata.itemUnitName);
			prodwgttv.setText(rowdata.weight + rowdata.pakUnitName);

			prodlst.addView(convertView);
		}
	}
}
