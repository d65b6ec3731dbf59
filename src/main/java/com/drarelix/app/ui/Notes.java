/*
 * Static usage notes screen: loads the notes layout, sets the header title and marks the home
 * footer tab.
 */
package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.Menu;

import com.drarelix.app.R;

public class Notes extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes);

		initView();
		setFooterfocus(FOOTER_MENU_HOME);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "使用须知");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notes, menu);
		return true;
	}

}
