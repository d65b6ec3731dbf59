/*
 * Checks a registration form of email, mobile number and a password typed twice, and sends the
 * values as a "register" request through DataRequestTask. The header button, via regClick, starts
 * doRegister. The answer arrives later in inflateContentViews, which goes to the home screen on
 * success and otherwise shows the server's message.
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

public class Register extends BaseActivity {
	private EditText emailedt;
	private EditText mobileedt;
	private EditText pwdedt;
	private EditText repwdedt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		setFooterfocus(FOOTER_MENU_HOME);
	}
	
	@Override
	public void initView() {
		super.initView();
		// The header's action button is wired to regClick, so pressing it hides the keyboard and
		// runs doRegister.
		initHeader(this, "注册", "注册",regClick, true);
		emailedt=(EditText) findViewById(R.id.email_txt);
		mobileedt=(EditText) findViewById(R.id.mobile_txt);
		pwdedt=(EditText) findViewById(R.id.password_txt);
		repwdedt=(EditText) findViewById(R.id.repassword_txt);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}
	
	private View.OnClickListener regClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			hideSoftInputMethod(v);
			doRegister();
		} 
	};
	
	/**
	 * Checks run in order and stop at the first failure, which shows an alert and focuses that
	 * field; the request is sent only when all pass.
	 */
	public void doRegister(){
		String email=emailedt.getText().toString().trim();
		String mobile=mobileedt.getText().toString().trim();
		String pwd=pwdedt.getText().toString().trim();
		String repwd=repwdedt.getText().toString().trim();
		if(!StringUtils.isEmail(email)){
			showAlertDialog("请输入邮箱！");
			emailedt.requestFocus();
		}else if(!StringUtils.isMobileNO(mobile)){
			showAlertDialog("请输入手机号码！");
			mobileedt.requestFocus();
		}else if(StringUtils.isEmpty(pwd)){
			showAlertDialog("请输入密码！");
			pwdedt.requestFocus();
		}else if(StringUtils.isEmpty(repwd)){
			showAlertDialog("请再次输入密码！");
			repwdedt.requestFocus();
		}else if(!pwd.equals(repwd)){
			showAlertDialog("两次密码输入不一致，请重新输入密码！");
			pwdedt.requestFocus();
		}else{
			// Values are passed as email, mobile, pwd, and the "register" tag comes back as act in
			// inflateContentViews.
			new DataRequestTask(this, "register").execute(email,mobile,pwd);
		}
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		// Responses that are not a Result are ignored, so nothing is shown for them.
		if(rspData instanceof Result){
			Result result=(Result)rspData;
			if(result.isSuccessful()){
				showShortToast("注册成功，请登录！");
				UIHelper.showHome(this);
			}else{
				showAlertDialog("注册失败", result.getMsg());
			}
		}
	}
	
}
