/*
 * Shows the tracking history for a shipment from a LogisticsResult passed as the "data" extra. It
 * shows the tracking number nu, the carrier name comnam, the update time, and one list row per
 * Logistics entry. onCreate wraps the whole setup in a try/catch that prints any exception to
 * standard output, so a failure leaves the screen partly built instead of ending the activity.
 */
package com.drarelix.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.Logistics;
import com.drarelix.app.result.LogisticsResult;

import java.util.List;

public class MyOrders_Logistics extends BaseActivity {

	private TextView num_tv;
	private TextView corp_tv;
	private TextView updat_tv;
	private ListView listview;

	private LogisticsResult result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.myorders_logistics);

			initView();
			setFooterfocus(FOOTER_MENU_ORDER);
		} catch (Exception e) {
			// The exception is only printed, and setFooterfocus is skipped if an earlier step
			// threw.
			System.out.println(e);
		}
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "物流查询");

		num_tv = (TextView) findViewById(R.id.num_tv);
		corp_tv = (TextView) findViewById(R.id.corp_tv);
		updat_tv = (TextView) findViewById(R.id.updat_tv);
		listview = (ListView) findViewById(R.id.logistics_listview);
		// The header fields are filled only when the extra is present; the list below is bound in
		// either case.
		if (hasExtra("data")) {
			result = (LogisticsResult) getIntent().getSerializableExtra("data");
			num_tv.setText(result.nu);
			corp_tv.setText(result.comnam);
			updat_tv.setText(result.updatetime);
		}
		// 绑定数据
		listview.setAdapter(new ListViewAdapter(this, result.getInfoList(),
				R.layout.myorders_logistics_item));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_orders__logistics, menu);
		return true;
	}

	/** 物流列表定义 BEG */
	private class ListViewAdapter extends BaseAdapter {

		private Context context;

		private int itemViewResource;

		private LayoutInflater mInflater;

		private List<Logistics> listItems;

		public ListViewAdapter(Context context, List<Logistics> data, int resource) {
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
			// A recycled row is reused as it is. With no holder, the text view is looked up again
			// on every bind.
			if (convertView == null) {
				convertView = mInflater.inflate(itemViewResource, null);
			}
			TextView infotv = (TextView) convertView.findViewById(R.id.msg_txt);

			Logistics rowdata = listItems.get(position);
			// Each entry shows its time and its context on two lines, so an entry with time
			// "10:00" and context "Shipped" gives "10:00", then "Shipped" on the next line.
			infotv.setText(rowdata.time + "\n" + rowdata.context);
			return convertView;
		}

	}
	/** 物流列表定义 END */

}
