/*
 * Screen behind the more tab; the footer highlights that tab. goChangePwd and goFindPwd open the
 * password screens and take a View, the signature that layout onClick attributes require.
 */
package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.View;

import com.drarelix.app.R;
import com.drarelix.app.common.UIHelper;

/**
 * 更多：修改密码与找回密码的入口
 */
public class More extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		initView();
		setFooterfocus(FOOTER_MENU_MORE);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "更多");
	}

	public void goChangePwd(View v) {
		UIHelper.showChangePwd(v.getContext());
	}

	public void goFindPwd(View v) {
		UIHelper.showFindPwd(v.getContext());
	}
}
