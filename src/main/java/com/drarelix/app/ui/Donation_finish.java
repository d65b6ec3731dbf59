/*
 * Shows the result of a finished donation. The header tip names the sending account from the
 * DonationResult extra's fromMobile, and the list below shows the reply's products with name,
 * count plus unit, weight plus unit and a picture. BitmapManager loads the pictures, using the
 * bundled loading image as its placeholder. Empty addresses and the default image name use the
 * bundled default instead.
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
import com.drarelix.app.result.DonationResult;

import java.util.List;

/***幸福转赠完成页
 * 
 * */

public class Donation_finish extends BaseActivity {

	private ListView listview;
	private DonationResult result;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donation_finish);
		initView();
		setFooterfocus(FOOTER_MENU_HOME);
	}
	
	@Override
	public void initView() {
		super.initView();
		initHeader(this, "幸福转赠", true);
		// Used only when no "data" extra arrives; otherwise it is replaced by a tip naming
		// fromMobile.
		String tip = "您的账户里面的商品信息如下";
		if (hasExtra("data")) {
			result = (DonationResult) getIntent().getSerializableExtra("data");
			tip = result.fromMobile+"账户里面的商品信息如下";
		}
		
		listview = (ListView) findViewById(R.id.dnt_lv);
		listview.setAdapter(new ListViewAdapter(this, result.getProdLst(), R.layout.donation_finish_item));
		
		TextView tiptv = (TextView) findViewById(R.id.tip_txt);
		tiptv.setText(tip);
	}

	/**
	 * Adapter over the reply's product list; getView reads rows by position from listItems itself,
	 * since getItem returns null and every id is 0.
	 */
	private class ListViewAdapter extends BaseAdapter {
		
		private Context context;
		private List<Product> listItems;
		private LayoutInflater mInflater;
		private int itemViewResource;
		private BitmapManager bmpManager;
		
		public ListViewAdapter(Context context, List<Product> data, int resource) 
		{
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.itemViewResource = resource;
			
			this.listItems = data;
			bmpManager = new BitmapManager(
				 BitmapFactory.decodeResource(
						context.getResources(), R.drawable.img_loading
				   )
			);
		}

		@Override
		public int getCount() 
		{
			return listItems.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Views are recycled through the holder stored as the row's tag, and every call
			// rebinds the texts and image, so a reused row shows the product at its new position.
			ListItemView listItemView = null;
			
			if(convertView == null)
			{
				// 获取列表项视图
				convertView = mInflater.inflate(itemViewResource, null);
				
				//初始化元素
				listItemView = new ListItemView();
				listItemView.prodimg = (ImageView)convertView.findViewById(R.id.prod_img);
				listItemView.prodnamtv = (TextView) convertView.findViewById(R.id.prodnam_txt);
				listItemView.prodqtytv = (TextView) convertView.findViewById(R.id.prodqty_txt);
				listItemView.prodwgttv = (TextView) convertView.findViewById(R.id.prodpri_txt);
				
				//填充元素
				convertView.setTag(listItemView);
			}
			else
			{
				listItemView = (ListItemView)convertView.getTag();
			}
			
			//填充元素里面的数据
			Product rowdata = listItems.get(position);
			
			listItemView.prodnamtv.setText(rowdata.productName);
	        listItemView.prodqtytv.setText(rowdata.productNum + rowdata.itemUnitName);
	        listItemView.prodwgttv.setText(rowdata.weight + rowdata.pakUnitName);
	        
	        //加载图片
	        String picurl = rowdata.productPic;
	        // An empty address, or one naming the default image, shows the bundled placeholder.
	        if (StringUtils.isEmpty(picurl) || picurl.endsWith("img_default.png")) {
	        	listItemView.prodimg.setImageResource(R.drawable.img_default);
			} else {
				bmpManager.loadBitmap(picurl, listItemView.prodimg);
			}
	        
			return convertView;
		}
		
	}
	
	/**
	 * Holder for one row's views, created once per inflated row and kept as the row view's tag.
	 */
	private class ListItemView {
		public ImageView prodimg; //商品图标
		public TextView prodnamtv; //商品名
		public TextView prodqtytv; //商品数量
		public TextView prodwgttv;  //商品重量
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.donation_finish, menu);
		// Returning true makes the inflated donation_finish menu show.
		return true;
	}
}
