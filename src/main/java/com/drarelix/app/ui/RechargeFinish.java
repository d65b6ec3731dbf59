/*
 * Lists the products in an account after a recharge, from a RechargeResult passed as the "data"
 * extra. The tip line includes the result's mobile number when it has one. The adapter binds name,
 * quantity with item unit and weight with package unit. The image comes from BitmapManager, or
 * from the bundled default image when there is no usable picture.
 */
package com.drarelix.app.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.Product;
import com.drarelix.app.common.BitmapManager;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.result.RechargeResult;

import java.util.List;

public class RechargeFinish extends BaseActivity {

	private RechargeResult result;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_finish);
		initView();
		setFooterfocus(FOOTER_MENU_MORE);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "充值", true);

		if (hasExtra("data")) {
			result = (RechargeResult) getIntent().getSerializableExtra("data");
			TextView tv = (TextView) findViewById(R.id.tip_txt);
			// An empty mobile number gets the generic tip text; otherwise the number is put in
			// front of the same phrase.
			if (StringUtils.isEmpty(result.mobile)) {
				tv.setText("您的账户里面的商品信息如下");
			} else {
				tv.setText(result.mobile + "账户里面的商品信息如下");
			}
		}

		listview = (ListView) findViewById(R.id.prod_list);
		// 绑定数据
		listview.setAdapter(new ListViewAdapter(this, result.getProdLst(),
				R.layout.recharge_finish_item));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recharge_finish, menu);
		return true;
	}

	/** 商品列表管理 BEG */
	private class ListViewAdapter extends BaseAdapter {

		private Context context;

		private int itemViewResource;

		private LayoutInflater mInflater;

		private List<Product> listItems;

		/**
		 * One manager per adapter. It is built once in the constructor with the decoded
		 * img_loading bitmap, and every row shares it.
		 */
		private BitmapManager bmpManager;

		@SuppressWarnings("deprecation")
		public ListViewAdapter(Context context, List<Product> data, int resource) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.img_loading));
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
			ListItemView listItemView = null;
			// The holder is created and tagged only when a row is first inflated. Recycled rows
			// reuse the holder from their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(itemViewResource, null);
				listItemView = new ListItemView();
				listItemView.prodimg = (ImageView) convertView.findViewById(R.id.prod_img);
				listItemView.prodnamtv = (TextView) convertView.findViewById(R.id.prodnam_txt);
				listItemView.prodqtytv = (TextView) convertView.findViewById(R.id.prodqty_txt);
				listItemView.prodwgttv = (TextView) convertView.findViewById(R.id.prodpri_txt);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			Product rowdata = listItems.get(position);

			listItemView.prodnamtv.setText(rowdata.productName);
			listItemView.prodqtytv.setText(rowdata.productNum + rowdata.itemUnitName);
			listItemView.prodwgttv.setText(rowdata.weight + rowdata.pakUnitName);

			String picurl = rowdata.productPic;
			// Both a placeholder filename and an empty URL show the bundled default image.
			if (StringUtils.isEmpty(picurl) || picurl.endsWith("img_default.png")) {
				listItemView.prodimg.setImageResource(R.drawable.img_default);
			} else {
				// A real picture URL is handed to the shared manager along with this row's
				// ImageView. A recycled row passes the same view again with its new URL.
				bmpManager.loadBitmap(rowdata.productPic, listItemView.prodimg);
			}
			return convertView;
		}

	}

	/**
	 * Row holder: caches the image and three text views of one product row.
	 */
	private class ListItemView {
		public ImageView prodimg;
		public TextView prodnamtv;
		public TextView prodwgttv;
		public TextView prodqtytv;
	}

	/** 商品列表管理 END */
}
