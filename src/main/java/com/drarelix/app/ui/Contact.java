/*
 * Shows the fixed contact layout under its header title, wires the footer and inflates the contact
 * options menu.
 */
package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.Menu;

import com.drarelix.app.R;

/**
 * Static contact screen with a fixed layout and header only.
 */
public class Contact extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		initView();
		// There is no contact tab among the four footer menus, so the home tab is highlighted.
		setFooterfocus(FOOTER_MENU_HOME);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "联系我们");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contact, menu);
		return true;
	}

}
