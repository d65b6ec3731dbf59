/*
 * Lets a supplier choose quantities to collect from the product groups returned by the previous
 * screen. The DeliveryProdLstResult arrives as the intent extra "data" and feeds an expandable
 * list adapter whose rows offer plus, minus, take-all and a tap-to-edit dialog. Each change goes
 * through saveDeliData, which keeps one CfmProd per store id and memcCode pair in delidata.
 * Submitting needs at least one positive quantity and then requests the member's addresses with
 * the action addrlst. A successful reply opens the submit screen with delidata, the address list
 * and the member id.
 */
package com.drarelix.app.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.CfmProd;
import com.drarelix.app.bean.Product;
import com.drarelix.app.bean.ProductGroup;
import com.drarelix.app.common.BitmapManager;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.AddrResult;
import com.drarelix.app.result.DeliveryProdLstResult;
import com.drarelix.app.widget.EditableExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：供应商负责人进行提货列表
 */
public class DeliverList extends BaseActivity {
	
	private EditableExpandListView listview;
	/**
	 * initListView and inflateContentViews dereference this, so the screen needs the data extra
	 * from the intent.
	 */
	private DeliveryProdLstResult result;
	private ListViewAdapter lvAdapter;
	/**
	 * Quantities chosen so far, one entry per store id and memcCode pair; an entry set back to 0
	 * stays in the list.
	 */
	private List<CfmProd> delidata = new ArrayList<CfmProd>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliery_list);
        initView();
        setFooterfocus(BaseActivity.FOOTER_MENU_HOME);
    }
    
    @Override
    public void initView() {
   	
    	if (getIntent().getSerializableExtra("data")!=null)
			result = (DeliveryProdLstResult) getIntent().getSerializableExtra("data");
    	
    	super.initView();
    	// The list is built after super.initView and before the header is set up.
    	initListView();
        initHeader(this,"网上提货", "提交", submitClick);
    	
    }
    
    public void initListView() {
        listview = (EditableExpandListView) findViewById(R.id.deliverylist);
        lvAdapter = new ListViewAdapter(this,result.getProdgrplist(),R.layout.delivery_list_group,R.layout.
        		delivery_list_item);
        listview.setAdapter(lvAdapter);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.deliver_list, menu);
        return true;
    }
    
	public void doSubmit(View v){
		// Only a positive quantity counts; values are read with toInt and a default of 0, so an
		// entry holding "" adds nothing toward allowing the submit.
		boolean flg = false;
		for (CfmProd data : delidata){
			int d = StringUtils.toInt(data.deliveryNum, 0);
			if (d>0){
				flg = true;
				break;
			}
		}
		if (flg){
			hideSoftInputMethod(v);
			// The member id from the product list is sent, so the address reply belongs to that
			// member.
			new DataRequestTask(this,"addrlst").execute(result.getMemberId());
		}else{
			showAlertDialog("请输入你的提货商品数量！");
		}
	}
	
    @Override
	public void inflateContentViews(Object rspData, String act) {
    	// The member id is read from the field before the local AddrResult named result shadows it
    	// inside the branch.
    	String memberId = result.getMemberId();
    	if ("addrlst".equals(act)){
    		if (rspData instanceof AddrResult){
    			AddrResult result = (AddrResult) rspData;
    			if (result.isSuccessful()){
    				UIHelper.showDeliverSubmit(this, delidata,result.getRevaddrlst(),memberId);
    			}else
    				showAlertDialog(result.getMsg());
    		}
    	}
	}
	
	/**
	 * @功能描述:保存提货商品
	 * @param memcCode
	 * @param store_id
	 * @param qty
	 * void  
	 */
	private void saveDeliData(String memcCode, String store_id, String qty){
		// Searches linearly for an entry whose storeId and memcCode both equal the arguments,
		// skipping null entries and entries with null keys. A match has only deliveryNum replaced;
		// otherwise a new CfmProd is appended. For example, tapping plus three times on one row
		// leaves a single entry with quantity "3".
		boolean saved = false;
		for (CfmProd data : delidata){
		    if (null == data)
                continue;
		    if (null == data.storeId || !data.storeId.equals(store_id))
		        continue;
		    if (null == data.memcCode || ! data.memcCode.equals(memcCode))
                continue;
			data.deliveryNum = qty;
			saved = true;
			break;
		}
		if (!saved){
			CfmProd data = new CfmProd();
			data.memcCode = memcCode;
			data.storeId = store_id;
			data.deliveryNum = qty;
			delidata.add(data);
		}
	}
	
	/**
	 * @类描述: 商品分类项视图
	 */
	private class ListItemView {
        
	    public ImageView prodimg;
        public TextView prodqty;
        public TextView prodnam;
        public TextView prodwgt;
        public TextView deliqty;
        public Button getallbtn;
        public ImageView incimg;
        public ImageView decimg;
        
        public String qty;
        public String memcCode;
        public String store_id;
        
    }
	
	/**
	 * @类描述: 商品分类项视图 Adapter
	 */
	private class ListViewAdapter extends BaseExpandableListAdapter {

		private Context context;// 运行上下文
		/**
		 * Two inflaters come from the same context: listContainer builds child rows and mInflater
		 * builds group rows.
		 */
		private LayoutInflater listContainer;// 视图容器
		private List<ProductGroup> list;// 数据集合
		private BitmapManager bmpManager;
		private LayoutInflater mInflater;
		private int grpResId;
		private int childResId;

		public ListViewAdapter(Context context,List<ProductGroup> data,int grpResId,
		        int childResId) {
		    this.context = context;                                     // 设置上下文
            listContainer = LayoutInflater.from(context);               // 创建视图容器并设置上下文
			this.grpResId = grpResId;
			this.childResId = childResId;
			list = data; 
			// The BitmapManager is built with the img_loading drawable and loads remote product
			// pictures into row images.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.img_loading));
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getGroupCount() {
			return list.size();
		}

		public int getChildrenCount(int groupPosition) {
			return groupPosition>list.size()?0:list.get(groupPosition).getProdlst().size();
		}

		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getProdlst().get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			// All ids are 0 and hasStableIds returns false, so the list cannot tell rows apart by
			// id.
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Group rows show the group's memcCode and name; a recycled convertView is filled again on
		 * each call.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = mInflater.inflate(grpResId, null);
			TextView codtv = (TextView) convertView.findViewById(R.id.lefttxt);
			TextView infotv = (TextView) convertView.findViewById(R.id.infotxt);
		    Object obj = getGroup(groupPosition);
		    if (obj != null){
		        ProductGroup data = (ProductGroup) obj;
		        codtv.setText(data.memcCode);
		        infotv.setText(data.groupName);
		    }
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {	
		    // Widgets, text and listeners are set only when a fresh row is inflated; a recycled
		    // convertView is returned as it is.
		    if (convertView == null) {
                convertView = listContainer.inflate(childResId, null);   // 创建视图
                ListItemView listItemView = new ListItemView();
                listItemView.prodimg = (ImageView) convertView.findViewById(R.id.prod_img);
                listItemView.prodnam = (TextView) convertView.findViewById(R.id.prodnam_txt);
                listItemView.prodqty = (TextView) convertView.findViewById(R.id.prodqty_txt);
                listItemView.prodwgt = (TextView) convertView.findViewById(R.id.prodpri_txt);
                listItemView.deliqty = (TextView) convertView.findViewById(R.id.chgqty_txt);
                listItemView.getallbtn = (Button) convertView.findViewById(R.id.exchg_btn);
                
                listItemView.incimg = (ImageView)convertView.findViewById(R.id.cart_single_product_num_add);
                listItemView.decimg = (ImageView)convertView.findViewById(R.id.cart_single_product_num_reduce);
                
                // The holder stores qty, store_id and the group's memcCode, so the handlers can
                // call saveDeliData without going back to the adapter.
                Product rowdata = (Product) getChild(groupPosition,childPosition);
                ProductGroup grp = (ProductGroup) getGroup(groupPosition);
                listItemView.prodnam.setText(rowdata.productName);
                listItemView.qty = rowdata.productNum;
                listItemView.store_id = rowdata.store_id;
                listItemView.memcCode = grp.memcCode;
                listItemView.prodqty.setText(rowdata.productNum+rowdata.itemUnitName);
                listItemView.prodwgt.setText(rowdata.weight+rowdata.pakUnitName);
                
                listItemView.getallbtn.setTag(listItemView);
                listItemView.getallbtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                    	
                        ListItemView item = (ListItemView)v.getTag();
                        // Take-all copies the full available quantity into the field and delidata;
                        // with 12 available, the field becomes 12.
                        item.deliqty.setText(item.qty);
                        saveDeliData(item.memcCode,item.store_id,item.qty);
                        
                    }
                    
                });
                
                // 显示图片
                String picurl = rowdata.productPic;
                // Blank URLs and URLs ending in img_default.png use the bundled default image
                // instead of a network load.
                if (StringUtils.isEmpty(picurl) || picurl.endsWith("img_default.png"))
                	listItemView.prodimg.setImageResource(R.drawable.img_default);
                else 
                	bmpManager.loadBitmap(picurl, listItemView.prodimg);
                
                // 加号事件
                setDeliNumListener(listItemView,true);
                // 减号事件
                setDeliNumListener(listItemView,false);
                
                // 调用编辑商品功能
                listItemView.deliqty.setOnTouchListener(new EditProdQtyOnTouchListener(listItemView));
                convertView.setTag(listItemView);
		    }
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		/**
		 * 加减按钮点击事件
		 */
        private void setDeliNumListener(ListItemView item,boolean isAdd) {
            // Both buttons get the same listener, and the click branches on the view id to decide
            // whether to increment or decrement.
            ImageView incimg = null; 
            if (isAdd)
                incimg = item.incimg;
            else
            	incimg = item.decimg;
            
            incimg.setTag(item);
            incimg.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {                    
                    int curNum = 0;
                    ListItemView listItemView = (ListItemView)v.getTag();
                    // An empty field leaves curNum at 0 and skips both branches, so either button
                    // writes 0.
                    if (!StringUtils.isEmpty(listItemView.deliqty.getText().toString())){
                    	curNum =Integer.parseInt(listItemView.deliqty.getText().toString());
	                    if (v.getId() == R.id.cart_single_product_num_add) {
	                        // Plus stops at the available quantity: with qty "5" a field holding 5
	                        // stays at 5, while a field holding 3 becomes 4. Minus stops at 0.
	                        if (curNum >= Integer.parseInt(listItemView.qty)) {
	                            curNum = Integer.parseInt(listItemView.qty);
	                        }else{	                            
	                            curNum = curNum + 1;
	                        }
	                    }else{
	                    	if (curNum <=0 ){
	                    		curNum = 0;
	                    	}else{
	                    		curNum = curNum - 1;
	                    	}
	                    }
                    }
                    
                    String sCurNum = String.valueOf(curNum);
                    listItemView.deliqty.setText(sCurNum);
                    // Every click records the new value in delidata, even when the clamp left it
                    // unchanged.
                    saveDeliData(listItemView.memcCode,listItemView.store_id,sCurNum);
                }
            });
        }
        
        /**
		 * @类描述:编辑默认订货数量事件监听实现
		 */
		private class EditProdQtyOnTouchListener implements
				View.OnTouchListener {
			private ListItemView item;
			public EditProdQtyOnTouchListener(ListItemView item) {
				this.item = item;
			}
			
			/**
			 * The dialog calls onCallBack with the chosen number, which updates the field and
			 * delidata the same way the buttons do.
			 */
			private EditProductCountDialog.EditTextNumChangeListener listener = new EditProductCountDialog.EditTextNumChangeListener() {

                @Override
                public void onError() {
                    // 输入内容出错接口                    
                }

                @Override
                public void onCallBack(int num) {
                    
                    String sCurNum = String.valueOf(num);
                    item.deliqty.setText(sCurNum);
                    saveDeliData(item.memcCode,item.store_id,sCurNum);                    
                }
			    
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int curNum = 0;
				if (!StringUtils.isEmpty(item.deliqty.getText().toString()))
				    curNum =Integer.parseInt(item.deliqty.getText().toString());
				// The dialog opens with the current field value, 0.0 and the available quantity
				// parsed from qty.
				EditProductCountDialog dialog = new EditProductCountDialog(
				        DeliverList.this,
                        curNum,
                        0.0,
                        Integer.parseInt(item.qty),
                        listener);
				dialog.show();
				// Returning false leaves the touch event unconsumed, so the view still receives
				// it.
				return false;
			}
		}

	}
    
    /**
     * Header submit button, wired in initView and routed to doSubmit.
     */
    private View.OnClickListener submitClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doSubmit(v);
        }
        
    };    
}
