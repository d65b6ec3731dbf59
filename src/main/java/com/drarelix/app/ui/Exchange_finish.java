/*
 * Shows, as a read-only list, the products of an ExchgCfmResult passed in the "data" extra. Each
 * row shows the name, the quantity with its item unit, the weight with its package unit, and a
 * picture. Pictures load through a BitmapManager shared by the adapter, or come from a bundled
 * default when no usable URL is given.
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
import com.drarelix.app.result.ExchgCfmResult;

import java.util.List;

public class Exchange_finish extends BaseActivity {

	private ListView listview;
	/**
	 * Set from the "data" extra; its product list feeds the adapter.
	 */
	private ExchgCfmResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_finish);
		this.initView();
		this.setFooterfocus(FOOTER_MENU_HOME);
	};

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "商品调换", true);
		if (hasExtra("data")) {
			result = (ExchgCfmResult) getIntent().getSerializableExtra("data");
		}
		listview = (ListView) findViewById(R.id.exchange_lv);
		listview.setAdapter(new ListViewAdapter(this, result.getProdLst(), R.layout.exchange_finish_item));
	}

	private class ListItemView { // 自定义控件集合
		public ImageView prodimg;
		public TextView prodnamtv;
		public TextView prodqtytv;
		public TextView prodwgttv;
	}

	private class ListViewAdapter extends BaseAdapter { // ListViewAdapter
														// 视图适配器，将控件加入视图列表
		private Context context;
		private LayoutInflater mInflater;
		private int itemViewResource;
		private List<Product> listItems;
		/**
		 * One manager serves all rows; it is built with the decoded loading drawable.
		 */
		private BitmapManager bmpManager;

		public ListViewAdapter(Context context, List<Product> data, int resource) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
			this.bmpManager = new BitmapManager(
					BitmapFactory.decodeResource(context.getResources(), R.drawable.img_loading));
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
			// Views are looked up once per inflated row and kept as the tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(itemViewResource, null);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.prodimg = (ImageView) convertView.findViewById(R.id.prod_img);
				listItemView.prodnamtv = (TextView) convertView.findViewById(R.id.prodnam_txt);
				listItemView.prodqtytv = (TextView) convertView.findViewById(R.id.prodqty_txt);
				// The view with the price id is used here to show weight plus package unit.
				listItemView.prodwgttv = (TextView) convertView.findViewById(R.id.prodpri_txt);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 设置文字和图片
			Product rowdata = listItems.get(position);
			listItemView.prodnamtv.setText(rowdata.productName);
			listItemView.prodqtytv.setText(rowdata.productNum + rowdata.itemUnitName);
			listItemView.prodwgttv.setText(rowdata.weight + rowdata.pakUnitName);
			String picurl = rowdata.productPic;
			// Rows with no picture URL, or one ending in img_default.png, use the bundled default
			// drawable without a load; e.g. an empty productPic shows img_default, while any other
			// URL goes through the bitmap manager.
			if (StringUtils.isEmpty(picurl) || picurl.endsWith("img_default.png")) {
				listItemView.prodimg.setImageResource(R.drawable.img_default);
			} else {
				this.bmpManager.loadBitmap(picurl, listItemView.prodimg);
			}
			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exchange_finish, menu);
		return true;
	}
}
