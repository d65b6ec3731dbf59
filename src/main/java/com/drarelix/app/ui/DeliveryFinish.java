package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.Menu;

import com.drarelix.app.R;

/**
 * Static completion screen. It has a header and the home footer tab, and no data or requests.
 */
public class DeliveryFinish extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.delivery_finish);
		
		initView();
		
		setFooterfocus(FOOTER_MENU_HOME);
	}
	
	/**
	 * 初始化布局
	 */
	@Override
	public void initView() {
		super.initView();
		initHeader(this, "网上提货");
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.delivery_finish, menu);
		return true;
	}
	
	
	
}
