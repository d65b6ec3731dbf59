/*
 * Shows the products from a DntProdLstResult extra, grouped under ProductGroup headers in an
 * expandable list, and lets the user choose how many of each item to give away. Each child row has
 * add and reduce buttons, a give-all button and a dialog opened by touching its quantity field.
 * All of them write the chosen number to the row and then to nplist through saveDeliData, keyed by
 * store_id. doSubmit sends nplist with the two member ids as a "donation" request once some entry
 * is above zero. inflateContentViews takes the reply under that action name and opens the finish
 * screen, carrying fromMobile along.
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
import com.drarelix.app.bean.DntProd;
import com.drarelix.app.bean.Product;
import com.drarelix.app.bean.ProductGroup;
import com.drarelix.app.common.BitmapManager;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.DntProdLstResult;
import com.drarelix.app.result.DonationResult;
import com.drarelix.app.widget.EditableExpandListView;

import java.util.ArrayList;
import java.util.List;

/**幸福转赠列表
 * 
 * */

public class DonationList extends BaseActivity {

	private EditableExpandListView listview;
	private DntProdLstResult result;
	/**
	 * Holds one entry per store_id the user has changed, with the quantity to give kept as text;
	 * saveDeliData adds or updates entries, and doSubmit sends them all, zeros included.
	 */
	private List<DntProd> nplist = new ArrayList<DntProd>(); 
	/**
	 * Copied from the incoming result so it can be attached to the DonationResult shown on the
	 * finish screen.
	 */
	private String fromMobile = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donation_list);
		initView();
		setFooterfocus(FOOTER_MENU_HOME);
	}
	
	@Override
	public void initView() {
		super.initView();
		initHeader(this,"幸福转赠", "去转赠", submitClick);
		// The group list, both member ids and fromMobile all come from this extra.
		if (hasExtra("data")) {
			result = (DntProdLstResult) getIntent().getSerializableExtra("data");
			fromMobile = result.formMobile;
		}
		
		initListView();
	}
	
	private void initListView(){
		listview = (EditableExpandListView) findViewById(R.id.dnt_lv);
		ListViewAdapter lvAdapter = new ListViewAdapter(this, 
				result.getProdgrplist(), 
				R.layout.donation_list_group, 
				R.layout.donation_list_item
			);
		listview.setAdapter(lvAdapter);
	}
	
	private View.OnClickListener submitClick = new View.OnClickListener() {
        public void onClick(View v) {
            doSubmit(v);
        }
    };

    /**
     * Submits only if some entry has a positive quantity; gaveNum values that are empty or not
     * numbers count as 0 through StringUtils.toInt's default. For example, entries 0 and 2 pass
     * because of the second, while 0 and 0 show the prompt instead. The whole list is sent, not
     * just the positive rows, and the reply comes back to inflateContentViews under the action
     * name "donation".
     */
    public void doSubmit(View v) {
    	boolean hasGave = false;
    	for (DntProd data : nplist) {
    		int num = StringUtils.toInt(data.gaveNum, 0);
    		if (num > 0){
    			hasGave = true;
    			break;
    		}
    	}
    	if (hasGave) {
    		new DataRequestTask(this, "donation").execute(result.getMemberId(), result.getGaveMemberId(), nplist);
    	} else {
    		showAlertDialog("请输入你的幸福转赠商品数量！");
    	}
    }

    
  //根据用户输入的内容自动将内容填充到列表中
	private void saveDeliData(String store_id, String qty) {
		// Updates the first entry with a matching store_id or, if none matches, appends a new one,
		// so each product keeps a single entry however often its quantity changes; a quantity of 0
		// overwrites the old value rather than removing the entry.
		boolean saved = false;
		for (DntProd data : nplist) {
			if (data != null && data.store_id.equals(store_id)) {
				data.gaveNum = qty;
				saved = true;
				break;
			}
		}
		
		if (!saved) {
			DntProd data = new DntProd();
			data.store_id = store_id;
			data.gaveNum = qty;
			nplist.add(data);
		}
	}
    
	@Override
	public void inflateContentViews(Object rspData, String act) {
		// Both the action name and the reply type must match; replies for any other action are
		// ignored here.
		if ("donation".equals(act) && (rspData instanceof DonationResult)) {
			DonationResult result = (DonationResult) rspData;
			if (result.isSuccessful()) {
				// fromMobile is put on the reply before it is passed on, so the finish screen can
				// name the account in its tip.
				result.fromMobile = fromMobile;
				UIHelper.showDonationFinish(this, result);
			} else {
				showAlertDialog(result.getMsg());
			}
		}
	}
	

    
    /**
     * Backs the expandable list with the result's group list: groups are ProductGroup entries and
     * children are each group's product list, so counts and lookups index straight into those
     * lists.
     */
    private class ListViewAdapter extends BaseExpandableListAdapter {
    	
    	private Context context;
    	private int grpResId;
    	private int childResId;
    	private List<ProductGroup> list;
    	private LayoutInflater mInflater;
    	private BitmapManager bmpManager;
    	
    	public ListViewAdapter(Context context, List<ProductGroup> data, int grpResId, int childResId) 
    	{
    		this.context = context;
    		this.grpResId = grpResId;
    		this.childResId = childResId;
    		this.list = data;
    		bmpManager = new BitmapManager(
   				 BitmapFactory.decodeResource(
						context.getResources(), R.drawable.img_loading
   				   )
			);
    		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}

    	@Override
        public int getGroupCount() 
    	{
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) 
        {
        	return list.get(groupPosition).getProdlst().size();
        }
        
        @Override
        public Object getGroup(int groupPosition) 
        {
        	return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) 
        {
        	return list.get(groupPosition).getProdlst().get(childPosition);
        }

        /**
         * Every id is 0 and hasStableIds reports false, so the list cannot tell rows apart by id.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() 
        {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            if(convertView == null)
            {
    			convertView = mInflater.inflate(grpResId, null);
            }
            TextView codtv = (TextView) convertView.findViewById(R.id.lefttxt);
            TextView infotv = (TextView) convertView.findViewById(R.id.infotxt);

            Object obj = getGroup(groupPosition);
            if (obj != null) {
            	ProductGroup data = (ProductGroup) obj;
                codtv.setText(data.memcCode);
                infotv.setText(data.groupName);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // A row's product data and listeners are set up only here, when the view is first
            // inflated; a view handed back for reuse is returned as it is.
            if(convertView == null){
    			// 获取标签内容，封装为View返回
    			convertView = mInflater.inflate(childResId, null);
    			
    			ListItemView listItemView = new ListItemView();
    			listItemView.prodimg = (ImageView)convertView.findViewById(R.id.prod_img);
    			listItemView.prodnam = (TextView) convertView.findViewById(R.id.prodnam_txt);
    			listItemView.prodqty = (TextView) convertView.findViewById(R.id.prodqty_txt);
    			listItemView.prodwgt = (TextView) convertView.findViewById(R.id.prodpri_txt);
    			listItemView.deliqty = (TextView) convertView.findViewById(R.id.chgqty_txt);
    			listItemView.getallbtn = (Button) convertView.findViewById(R.id.exchg_btn);
    			listItemView.incimg = (ImageView)convertView.findViewById(R.id.cart_single_product_num_add);
    			listItemView.decimg = (ImageView)convertView.findViewById(R.id.cart_single_product_num_reduce);
    			
    			Product rowdata = list.get(groupPosition).getProdlst().get(childPosition);
    			
    			listItemView.prodnam.setText(rowdata.productName);
    			// qty keeps the product's full count as text; it caps the add button and the edit
    			// dialog, and give-all copies it.
    			listItemView.qty = rowdata.productNum;
    			listItemView.store_id = rowdata.store_id;
    			listItemView.prodqty.setText(rowdata.productNum+rowdata.itemUnitName);
    			listItemView.prodwgt.setText(rowdata.weight + rowdata.pakUnitName);
    			
    			// The holder is stored as the button's tag, so the listener can reach the row's
    			// field and store_id from the clicked view alone.
    			listItemView.getallbtn.setTag(listItemView);
    			listItemView.getallbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListItemView item = (ListItemView) v.getTag();
						// Give-all sets the row to its whole count; for example, a product with
						// productNum 5 gets 5 in the field and in nplist.
						item.deliqty.setText(item.qty);
						saveDeliData(item.store_id, item.qty);
					}
				});
    			
    			String picurl = rowdata.productPic;
    	        // An empty path, or one ending in img_default.png, uses the bundled image and skips
    	        // the download.
    	        if (StringUtils.isEmpty(picurl) || picurl.endsWith("img_default.png")) {
    	        	listItemView.prodimg.setImageResource(R.drawable.img_default);
    			} else {
    				bmpManager.loadBitmap(picurl, listItemView.prodimg);
    			}
    	        
    	        //配置事件监听
    	        setDeliNumListener(listItemView, true);//配置添加监听
    	        setDeliNumListener(listItemView, false);//配置减少监听
    	        listItemView.deliqty.setOnTouchListener(new EditProdQtyOnTouchListener(listItemView));
    	        
    			// Stored on the row view so the holder can be found again when the view is handed
    			// back.
    			convertView.setTag(listItemView);
    		}
    		else
    		{
    			ListItemView tag = (ListItemView) convertView.getTag();
    		}
    		
    		return convertView;
        }
        
        /**
         * Holder for one child row's views plus its store_id and full count, reached through tags
         * on the row and its buttons.
         */
        private class ListItemView {
        	public ImageView prodimg; //商品图标
        	public TextView prodnam; //商品名
			public TextView prodqty; //商品数量
			public TextView prodwgt;  //商品重量
			public TextView deliqty; //转赠数量
			public Button getallbtn;   //转赠全部
			public ImageView incimg;//操作商品数量加
			public ImageView decimg;//操作商品数量减
			public String store_id;
			public String qty;
		}
        
        //事件监听：针对每一个商品对象
        private class EditProdQtyOnTouchListener implements View.OnTouchListener {
        	private ListItemView item;
        	
        	public EditProdQtyOnTouchListener(ListItemView listItemView) {
				this.item = listItemView;
			}
        	
        	/**
        	 * Each touch builds a dialog seeded with the current field value (0 when empty) and
        	 * capped at the product's full count; returning false leaves the touch unconsumed, so
        	 * the view's own handling still runs.
        	 */
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		int curNum = 0;
        		if (!StringUtils.isEmpty(item.deliqty.getText().toString())) {
        			curNum = Integer.parseInt(item.deliqty.getText().toString());
        		}
        		
        		EditProductCountDialog dialog = 
        				new EditProductCountDialog(DonationList.this, curNum, 0.0, Integer.parseInt(item.qty), listener);
        		dialog.show();
        		return false;
        	}
        	
        	/**
        	 * A number reported by the dialog updates the row field and nplist, the same two steps
        	 * the buttons take; errors are ignored.
        	 */
        	private EditProductCountDialog.EditTextNumChangeListener listener = new EditProductCountDialog.EditTextNumChangeListener() {
        		@Override
        		public void onCallBack(int num) {
        			String sCurNum = String.valueOf(num);
        			
        			item.deliqty.setText(sCurNum);
        			saveDeliData(item.store_id, sCurNum);
        		}
        		
        		@Override
        		public void onError() {
        		}
        	};
        	
		}
        
        //给添加、减少按钮设置监听
        private void setDeliNumListener(ListItemView item, boolean isAdd) {
        	ImageView incimg;
        	
        	if (isAdd) {
        		incimg = item.incimg;
			}
        	else {
        		incimg = item.decimg;
			}
        	
			incimg.setTag(item);
			incimg.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			ListItemView listItemView = (ListItemView) v.getTag();
        			int curNum = 0;
        			if(!StringUtils.isEmpty(listItemView.deliqty.getText().toString())) {
        				curNum = Integer.parseInt(listItemView.deliqty.getText().toString());
        				// The view id, not isAdd, decides the direction, so this works only while
        				// the add image carries the cart_single_product_num_add id.
        				if (v.getId() == R.id.cart_single_product_num_add)
        					if (curNum >= (Integer.parseInt(listItemView.qty))) {
        						curNum = Integer.parseInt(listItemView.qty);
        					} else {
        						curNum++;
        					}
        				else {
							if (curNum <= 0) {
								curNum = 0;
							} else {
								curNum--;
							}
						}
        			}
        			
        			String sCurNum = String.valueOf(curNum);
        			
        			listItemView.deliqty.setText(sCurNum);
        			saveDeliData(listItemView.store_id, sCurNum);
        		}
        	});
		}
        
        /**
         * Rows are not selectable; all input goes through each row's own buttons and quantity
         * field.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.donation_list, menu);
		// Returning true makes the inflated donation_list menu show.
		return true;
	}

}
