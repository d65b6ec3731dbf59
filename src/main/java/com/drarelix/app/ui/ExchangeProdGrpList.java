/*
 * Lists the product groups found in an ExchangeProdGrpLstResult passed as the "data" extra.
 * Tapping a row sends an "exchangeProdLst" request with memberId and the tapped row's group id,
 * order id and memc code, all read from the row's holder tag. On success, inflateContentViews
 * opens the exchange product list through UIHelper; otherwise it shows the server message. The
 * adapter reuses row views but rebinds every field on each getView call, so a tag always holds the
 * ids of the row currently displayed.
 */
package com.drarelix.app.ui;

import android.content.Context;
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
import com.drarelix.app.bean.ProductGroup;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.ExchangeProdGrpLstResult;
import com.drarelix.app.result.ExchangeProdLstResult;

import java.util.List;

public class ExchangeProdGrpList extends BaseActivity {
	
	private ExchangeProdGrpLstResult result =null;
	/**
	 * Stays an empty string when there is no "data" extra.
	 */
	private String memberId ="";
	private ListView listview = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangeprodgrp_list);
		initView();
		this.setFooterfocus(FOOTER_MENU_HOME);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "商品调换");
		
		if(this.hasExtra("data"))
		{
			result =(ExchangeProdGrpLstResult)getIntent().getSerializableExtra("data");
			memberId =result.getMemberId(); 
		}
		
		listview = (ListView)findViewById(R.id.exchange_prod_lv);
		
		// Each row is bound from one ProductGroup of the result's product list.
		ListViewAdapter prodlistAdapter = new ListViewAdapter(this,result.getProdList(),R.layout.exchangeprodgrp_list_group);
		listview.setAdapter(prodlistAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) 
			{
				// getItem returns null and getItemId returns 0, so the row's ids are read from the
				// view tag instead. getView rewrote that tag for this position.
				ListItemView item = (ListItemView) view.getTag();	
				
				// Arguments are memberId, group id, order id and memc code, in that order.
				new DataRequestTask(ExchangeProdGrpList.this,"exchangeProdLst").execute(memberId,item.productGroupId,item.order_id,item.memc_code);
			}
		});
		
	}
	
	@Override
	public void inflateContentViews(Object rspData, String act) {
		// Replies to other actions, or of other types, are ignored.
		if ("exchangeProdLst".equals(act)) {
			if(rspData instanceof ExchangeProdLstResult)
			{
				ExchangeProdLstResult rspVal = (ExchangeProdLstResult)rspData;
				
				if(rspVal.isSuccessful())
					UIHelper.showExchangeList(this, rspVal);
				else
					showAlertDialog(rspVal.getMsg());
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exchange_prod_grp_list, menu);
		return true;
	}
	
	/**
	 * Holds the row's two text views plus the ids that the click handler needs for the request.
	 */
	private class ListItemView{					
		public TextView memctv;
	    public TextView grpnamtv;
	    public String productGroupId;
	    public String memc_code ;
	    public String order_id ;
	}
	private class ListViewAdapter extends BaseAdapter { 	
		private int itemViewResource;
		private List<ProductGroup> listItems;
		private LayoutInflater mInflater; 
		private Context context;
		
		public ListViewAdapter(Context context, List<ProductGroup> data,int resource) {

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
		public long getItemId(int index) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;  
	        // A new view gets a fresh holder stored as its tag; a reused view supplies its
	        // existing holder.
	        if (convertView == null) {  
	            convertView = mInflater.inflate(itemViewResource,null);  
	            listItemView = new ListItemView();  
	            listItemView.memctv = (TextView)convertView.findViewById(R.id.lefttxt);	
	            listItemView.grpnamtv = (TextView)convertView.findViewById(R.id.infotxt);	
	            convertView.setTag(listItemView);
	        } else { 
	            listItemView = (ListItemView) convertView.getTag();  
	        }
	        // Text and ids are written on every call, new or reused view, so a recycled row never
	        // keeps an earlier group's data.
	        ProductGroup rowdata= listItems.get(position);
        	listItemView.memctv.setText(rowdata.memcCode);
        	listItemView.grpnamtv.setText(rowdata.groupName);
    		listItemView.memc_code = rowdata.memcCode;
    		listItemView.order_id = rowdata.orderId;
    		listItemView.productGroupId = rowdata.groupId;
    		
			return convertView;
		}
		
	}
}
