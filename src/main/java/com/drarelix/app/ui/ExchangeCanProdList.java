/*
 * Shows the products that may be exchanged, taken from a CanExchgProdLstResult passed as the
 * "data" extra. The user sets a quantity per row with the plus and minus icons or a count dialog.
 * Every change is checked against maxExtAmt in whole cents: the new row amount plus the other
 * rows' amounts from getOtherAmt. An accepted change updates the row texts and goes to
 * saveDeliData. That method updates or adds the row's entry in exchglis and refreshes the summary
 * line. The confirm button re-sums exchglis, checks the total again, and sends an "exchange"
 * request; a successful reply opens the finish screen through UIHelper.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.CanExchProd;
import com.drarelix.app.bean.ExchgProdParam;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.CanExchgProdLstResult;
import com.drarelix.app.result.ExchgCfmResult;
import com.drarelix.app.widget.EditableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExchangeCanProdList extends BaseActivity {

	private TextView exchgmsg_tv;
	
	private CanExchgProdLstResult result;
	private TextView tmsg_tv;
	private EditableListView listview = null;
	/**
	 * Set from canExchAmt. It stays 0.0 when there is no "data" extra, so any positive selection
	 * then counts as over the limit.
	 */
	private double maxExtAmt=0.0;//最大调换金额
	/**
	 * Holds one entry per record_id, created on the first accepted change for that row and updated
	 * afterwards. A row brought back to zero keeps an entry with "0" and 0.0.
	 */
	private List<ExchgProdParam> exchglis = new ArrayList<ExchgProdParam>();
	
	/**
	 * The pattern always gives two decimals; for example, 12.5 is shown as "12.50" and 3 as
	 * "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");//格式化小数   
	private String formatAmt(double amt)
	{
		return df.format(amt);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangecanprod_list);
		initView();
		this.setFooterfocus(FOOTER_MENU_HOME);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "商品调换", "确认", submitClick);
		
		tmsg_tv = (TextView)findViewById(R.id.total_amt_tv);
		exchgmsg_tv = (TextView)findViewById(R.id.exchgmsg_tv);
		
		if(this.hasExtra("data"))
		{
			result =(CanExchgProdLstResult)getIntent().getSerializableExtra("data");
			
			maxExtAmt = result.canExchAmt;
		}
		tmsg_tv.setText("本次可换金额"+formatAmt(maxExtAmt)+"元");
		
		initListView();
	}
	
	private void initListView() {
		try
		{
			listview = (EditableListView)findViewById(R.id.canchg_lv);
			
			// An exception here is only printed to standard output, and the list is then left
			// without an adapter.
			ListViewAdapter lvAdapter = new ListViewAdapter(this,result.getProdLst(),R.layout.exchangecanprod_list_item);
			listview.setAdapter(lvAdapter);
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Sums the amounts and quantities of every entry in exchglis. exchNum is always produced by
	 * String.valueOf of an int in the handlers, so parseInt gets a plain integer. When all rows
	 * are back at zero, the prompt "请选择" is shown again.
	 */
	private void refreshtipMsg()
	{
		String msg="";
		double amt=0.0;
		int qty=0;
		
		for(ExchgProdParam prod:exchglis)
		{
			amt += prod.exchAmt;
			
			int v = Integer.parseInt(prod.exchNum);
			
			qty += v;
		}
		
		if(amt==0.0 && qty==0)
			exchgmsg_tv.setText("请选择");
		else
		{
			msg +="你选择换取"+qty+"件产品共"+this.formatAmt(amt)+"元";
			exchgmsg_tv.setText(msg);
		}
	}
	
	/**
	 * Leaves out the row being edited, so its new amount replaces its old one instead of adding to
	 * it. For example, with A at 20.00 and B at 15.00, setting A to 30.00 checks 15.00 + 30.00 =
	 * 45.00 against the limit.
	 */
	public double getOtherAmt(String cur_recordid)
	{
		double amt=0.0;
		for(ExchgProdParam prod:exchglis)
		{
			if(!prod.record_id.equals(cur_recordid))
				amt += prod.exchAmt;
		}
		
		return amt;
	}
	
	/**
	 * Whether amt passes maxExtAmt, compared in whole cents so that sums of decimal prices that
	 * reach the limit exactly are not refused by rounding.
	 */
	private boolean isOverLimit(double amt)
	{
		// For example, 0.1 + 0.2 gives 0.30000000000000004, which rounds to 30 cents, the same as
		// a limit of 0.3, so it is not over.
		return Math.round(amt*100) > Math.round(maxExtAmt*100);
	}
	
	private View.OnClickListener submitClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			doSubmit(v);
		}
		
	};
	/**
	 * Works from exchglis only, not from the row texts. Entries left at zero still count in the
	 * sum and are still sent with the request.
	 */
	public void doSubmit(View v)
	{
		double amt =0.0;
		for(ExchgProdParam prod:exchglis)
		{
			amt += prod.exchAmt;
		}
		
		// A row set back to zero stores 0 times its price, which is 0.0 for a finite price, so an
		// exact comparison catches an empty selection.
		if(amt==0.0)
			showAlertDialog("请输入要调换的数量！");	
		else if(isOverLimit(amt))
		{
			showAlertDialog("已选商品金额不能大于可调换商品金额"+this.formatAmt(maxExtAmt)+"元,请重新输入要调换的数量！");	
		}
		else
		{
			// Sends seven arguments in this order, taken from the passed-in result, with the live
			// exchglis list last.
			new DataRequestTask(this,"exchange").execute(result.memberId,result.storeId,result.order_id,result.productId,result.productNum,result.memc_code,exchglis);
		}
	}
	
	@Override
	public void inflateContentViews(Object rspData, String act) {
		if("exchange".equals(act))
		{
			if(rspData instanceof ExchgCfmResult)
			{
				ExchgCfmResult rspVal = (ExchgCfmResult)rspData;
				
				if(rspVal.isSuccessful())
					UIHelper.showExchangeFinish(this, rspVal);
				else
					showAlertDialog(rspVal.getMsg());
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exchange_prod_list, menu);
		return true;
	}
	
	/**
	 * Row holder stored as the view tag. It also carries the row's canExchNum, record_id and price
	 * strings, so the click and touch handlers can work from the holder alone.
	 */
	private class ListItemView{				
		public TextView prodnamtv;
	    public TextView prodqtytv;
	    public TextView prodpritv;
	    public TextView exchqtytv;
	    public TextView prodamttv;
	    public String canExchNum;
	    public String record_id;
	    public String price;
	    //增加、减少
	    public ImageView incimg;
		public ImageView decimg;
		
	}
	private class ListViewAdapter extends BaseAdapter { 	
		private int itemViewResource;
		private List<CanExchProd> listItems;
		private LayoutInflater listContainer; 
		private Context context;
		
		public ListViewAdapter(Context context, List<CanExchProd> data,int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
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
			// Views, text and listeners are set up only when a new row view is inflated; a
			// passed-in convertView is returned without rebinding.
			if (convertView == null) {
			
				convertView = listContainer.inflate(itemViewResource, null);
				ListItemView listItemView = new ListItemView();
				listItemView.prodnamtv = (TextView)convertView.findViewById(R.id.prodnam_txt);	
				listItemView.prodqtytv = (TextView)convertView.findViewById(R.id.prodqty_txt);
				listItemView.prodpritv = (TextView)convertView.findViewById(R.id.prodpri_txt);
				listItemView.exchqtytv = (TextView)convertView.findViewById(R.id.chgqty_txt);
				listItemView.incimg = (ImageView) convertView.findViewById(R.id.cart_single_product_num_add);
				listItemView.decimg = (ImageView) convertView.findViewById(R.id.cart_single_product_num_reduce);
				listItemView.prodamttv = (TextView)convertView.findViewById(R.id.prodamt_txt);
				
				CanExchProd rowdata = listItems.get(position);
				listItemView.prodnamtv.setText(rowdata.productName);
	    		listItemView.prodqtytv.setText(rowdata.canExchNum);
	    		listItemView.prodpritv.setText(rowdata.price+"元");
	    		listItemView.canExchNum = rowdata.canExchNum;
	    		listItemView.record_id = rowdata.record_id;
	    		listItemView.price = rowdata.price ;
	    		listItemView.prodamttv.setText("0.00元");
	    		
	    		// Both icons share the same handler body, which tells add from subtract by the
	    		// clicked view's id.
	    		setDeliNumListener(listItemView,true);
	    		setDeliNumListener(listItemView,false);
	    		
				// Touching the quantity text opens the count dialog instead of editing in place.
				listItemView.exchqtytv.setOnTouchListener(new EditProdQtyOnTouchListener(listItemView));
				
				convertView.setTag(listItemView);
			}
			return convertView;
		}
		
		//点击增加、减少图标触发
		private void setDeliNumListener(final ListItemView item,boolean isAdd) 
		{
			ImageView incimg;
			if(isAdd)
				incimg = item.incimg;
			else
				incimg = item.decimg;
			
			incimg.setTag(item);
			incimg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					ListItemView listItemView = (ListItemView)v.getTag();
	        		int curNum = 0;
	        		// When the quantity text is empty, curNum stays 0 and no step is applied, so
	        		// the first click on an empty field sets it to 0 for either icon.
	        		if(!StringUtils.isEmpty(listItemView.exchqtytv.getText().toString()))
	        		{
	        			curNum = Integer.parseInt(listItemView.exchqtytv.getText().toString());
	        			
	        			if (v.getId()== R.id.cart_single_product_num_add)
	        	            if (curNum >= Integer.parseInt(listItemView.canExchNum)) {
	        	            	curNum = Integer.parseInt(listItemView.canExchNum);
	        	            } else {
	        	                curNum = curNum + 1;
	        	            }
	        	        else
	        	            if (curNum <= 0) {
	        	                curNum = 0;
	        	            } else {
	        	                curNum = curNum - 1;
	        	            }
	        		}
	        		
	        		String sCurNum = String.valueOf(curNum);
	        		// For example, price "12.50" and curNum 2 give an amount of 25.0.
	        		double amt = curNum * StringUtils.toDouble(listItemView.price);
	    			// On rejection, the quantity text, the row amount and exchglis are all left
	    			// unchanged.
	    			if(isOverLimit(ExchangeCanProdList.this.getOtherAmt(listItemView.record_id)+amt))
	    			{
	    				showAlertDialog("已选商品金额不能大于可调换商品金额"+ExchangeCanProdList.this.formatAmt(maxExtAmt)+"元,请重新输入要调换的数量！");	
	    			}
	    			else
	    			{
	    				listItemView.exchqtytv.setText(sCurNum);
	    				listItemView.prodamttv.setText(ExchangeCanProdList.this.formatAmt(amt)+"元");
	    				saveDeliData(listItemView.record_id,sCurNum,amt);
	    			}
	        	}
			});
		}
		
		//点击数量修改触发
		private class EditProdQtyOnTouchListener implements View.OnTouchListener {
			
			private ListItemView item;
			
			public EditProdQtyOnTouchListener(ListItemView item) {
				this.item = item;
			}

			private EditProductCountDialog.EditTextNumChangeListener listener = new EditProductCountDialog.EditTextNumChangeListener(){

				// Applies the same limit check and update as the icons, but with the number
				// returned by the dialog.
				public void onCallBack(int num) {
					
					String sCurNum = String.valueOf(num);
					double amt = num * StringUtils.toDouble(item.price);
					if(isOverLimit(ExchangeCanProdList.this.getOtherAmt(item.record_id)+amt))
					{
						showAlertDialog("已选商品金额不能大于可调换商品金额"+ExchangeCanProdList.this.formatAmt(maxExtAmt)+"元,请重新输入要调换的数量！");	
					}
					else
					{
						item.exchqtytv.setText(sCurNum);
						item.prodamttv.setText(ExchangeCanProdList.this.formatAmt(amt)+"元");
						saveDeliData(item.record_id,sCurNum,amt);
					}
				}

				public void onError() {
					
				}
			};
			
			/**
			 * The dialog opens with the current quantity (0 when the text is empty) and canExchNum
			 * as bounds. Returning false leaves the touch event unconsumed.
			 */
			public boolean onTouch(View v, MotionEvent msg) {
				int curNum = 0;
        		if(!StringUtils.isEmpty(item.exchqtytv.getText().toString()))
        		{
        			curNum = Integer.parseInt(item.exchqtytv.getText().toString());
        		}
        		
        		//弹出输入框界面
				EditProductCountDialog dialog = new EditProductCountDialog(ExchangeCanProdList.this,curNum,0.0,Integer.parseInt(item.canExchNum),listener);
	    		dialog.show();
				return false;
			}
		}
		
	}
	
	/**
	 * Updates the first non-null entry with a matching record_id, or adds a new one. The summary
	 * line is then recomputed from the whole list.
	 */
	private void saveDeliData(String record_id,String num ,double exchAmt)
	{
		boolean saved = false;
        for (ExchgProdParam data : exchglis){
            if (data != null && data.record_id.equals(record_id)){
                data.exchNum = num;
                data.exchAmt = exchAmt;
                saved = true;
                break;
            }
        }
        if (!saved){
            ExchgProdParam data = new ExchgProdParam();
            data.record_id= record_id;
            data.exchNum = num;
            data.exchAmt = exchAmt;
            exchglis.add(data);
        }
        
        refreshtipMsg();
	}
}
