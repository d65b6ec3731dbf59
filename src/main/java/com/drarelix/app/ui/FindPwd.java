/*
 * Password recovery screen. The header's submit button runs findPwd, which checks the entered
 * address with StringUtils.isEmail and sends a "mailpwd" request. inflateContentViews shows the
 * reply's message as a toast and returns home on success, or shows it in a titled alert on
 * failure.
 */
package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.drarelix.app.R;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.Result;

/**
 * 找回密码界面
 * 
 */
public class FindPwd extends BaseActivity {

	private EditText emailedt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		this.initView();
		this.setFooterfocus(FOOTER_MENU_MORE);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "找回密码", "提交", findpwdClick);
		emailedt = (EditText) findViewById(R.id.email_txt);
	}

	/**
	 * Created at field initialization, so it already exists when initView hands it to initHeader.
	 */
	private View.OnClickListener findpwdClick = new View.OnClickListener() {
		public void onClick(View v) {
			findPwd();
		}
	};

	public void findPwd() {
		String email = emailedt.getText().toString().trim();
		// An invalid address stops here with an alert and focus on the field, so no request is
		// sent.
		if (!StringUtils.isEmail(email)) {
			showAlertDialog("请正确输入您注册时使用的邮箱!");
			emailedt.requestFocus();
			return;
		}
		new DataRequestTask(this, "mailpwd").execute(email);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.find_pwd, menu);
		return true;
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		if ("mailpwd".equals(act) && rspData instanceof Result) {
			Result result = (Result) rspData;
			if (result.isSuccessful()) {
				showShortToast(result.getMsg());
				UIHelper.showHome(this);
			} else {
				showAlertDialog("提示", result.getMsg());
			}
		}
	}
}
