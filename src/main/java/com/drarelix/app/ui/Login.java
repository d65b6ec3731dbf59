/*
 * Signs the user in either by mobile number with an SMS code or by email with a password; the two
 * forms sit in a ViewSwitcher toggled by viewSwitcherClick. The header login button validates the
 * visible form and sends a "login" request, while sendSMSCod asks for a code with "loginValiCode".
 * inflateContentViews handles both replies. A successful login is saved through
 * mAppctx.saveLoginInfo, together with a remember-me flag read from that mode's on/off Gallery,
 * and then the home screen opens. isMobLogin is the shared state that decides which form,
 * validator and switch are used.
 */
package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drarelix.app.R;
import com.drarelix.app.bean.User;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.LoginResult;
import com.drarelix.app.result.Result;

public class Login extends BaseActivity {

	/**
	 * Switch images. Position 0 is the on image, and a switch at position 0 is read as remember-me
	 * checked.
	 */
	public static int[] checkimgs = { R.drawable.btn_login_on, R.drawable.btn_login_off };
	private EditText usredt, pwdedt;
	private EditText mobedt, smscodedt;
	private ViewSwitcher mViewSwitcher;
	/**
	 * True means the mobile/SMS form (switcher child 0) is shown; false means the email/password
	 * form (child 1).
	 */
	private boolean isMobLogin = true;
	private Gallery mSwitch;
	private Gallery mobSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		this.initView();
		this.setFooterfocus(FOOTER_MENU_HOME);
	}

	@Override
	public void initView() {
		mSwitch = (Gallery) findViewById(R.id.gallery_on_off);
		mSwitch.setAdapter(new OnOffAdapter());
		mobSwitch = (Gallery) findViewById(R.id.gallery_on_off_mobile);
		mobSwitch.setAdapter(new OnOffAdapter());
		super.initView();
		initHeader(Login.this, "登录", "登录", loginClick);
		usredt = (EditText) this.findViewById(R.id.username_txt);
		pwdedt = (EditText) this.findViewById(R.id.password_txt);
		mobedt = (EditText) this.findViewById(R.id.mobile_txt);
		smscodedt = (EditText) this.findViewById(R.id.smscode_txt);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.linBody);
		// Fields are prefilled from the saved user only when the stored mobile or email passes the
		// same format checks used at login.
		User curUser = mAppctx.getCurUser();
		if (curUser != null) {
			String mob = curUser.getMember_mobile();
			String email = curUser.getMember_email();
			if (StringUtils.isMobileNO(mob)) {
				this.mobedt.setText(mob);
			}
			if (StringUtils.isEmail(email)) {
				this.usredt.setText(email);
			}
		}
	}

	/**
	 * Position 0 of the email switch means remember-me is on.
	 */
	private boolean isMailChecked() {
		if (mSwitch == null) {
		}
		return mSwitch.getSelectedItemPosition() == 0;
	}

	private boolean isMobChecked() {
		if (mobSwitch == null) {
		}
		return mobSwitch.getSelectedItemPosition() == 0;
	}

	/**
	 * Sends the header login button to the form of the mode currently shown.
	 */
	private View.OnClickListener loginClick = new View.OnClickListener() {
		public void onClick(View v) {
			hideSoftInputMethod(v);
			if (isMobLogin) {
				loginByMobile();
			} else {
				loginByEmail();
			}
		}
	};

	public void loginByEmail() {
		String usr = usredt.getText().toString().trim();
		String pwd = pwdedt.getText().toString().trim();

		if (!StringUtils.isEmail(usr)) {
			showAlertDialog("请正确输入您的登录邮箱");
			usredt.requestFocus();
			return;
		} else if (StringUtils.isEmpty(pwd)) {
			showAlertDialog("请输入密码");
			pwdedt.requestFocus();
			return;
		}
		// Both modes use the action "login", with a third argument naming the kind of credential.
		new DataRequestTask(this, "login").execute(usr, pwd, "email");
	}

	public void loginByMobile() {
		String mobile = mobedt.getText().toString().trim();
		String smscode = smscodedt.getText().toString().trim();

		if (!StringUtils.isMobileNO(mobile)) {
			showAlertDialog("请正确输入您的手机号码");
			mobedt.requestFocus();
			return;
		} else if (StringUtils.isEmpty(smscode)) {
			showAlertDialog("请输入短信验证码");
			smscodedt.requestFocus();
			return;
		}
		new DataRequestTask(this, "login").execute(mobile, smscode, "mobile");
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		// Remember-me is read from the current mode's switch when the reply arrives, and it is
		// saved only on a successful login.
		boolean rememberMe = isMobLogin ? isMobChecked() : isMailChecked();
		if ("login".equals(act)) {
			if (rspData instanceof LoginResult) {
				LoginResult result = (LoginResult) rspData;
				if (result.isSuccessful()) {
					mAppctx.saveLoginInfo(result.getUser(), rememberMe);
					showShortToast("登录成功");
					UIHelper.showHome(this);
				} else {
					showAlertDialog("登录失败", result.getMsg());
				}
			}
		} else if ("loginValiCode".equals(act)) {
			// SMS-code replies only show their message, whether or not the send succeeded.
			if (rspData instanceof Result) {
				Result result = (Result) rspData;
				showAlertDialog(result.getMsg());
			}
		}
	}

	public void goRegister(View v) {
		UIHelper.showRegister(v.getContext());
	}

	public void goFindPwd(View v) {
		UIHelper.showFindPwd(v.getContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * The display changes only when switching to the other mode; isMobLogin is set either way, so
	 * tapping the current mode again shows nothing new.
	 */
	public void viewSwitcherClick(View v) {
		TextView mobbtn = (TextView) findViewById(R.id.moblogin_btn);
		TextView mailbtn = (TextView) findViewById(R.id.maillogin_btn);
		int id = v.getId();
		if (id == R.id.moblogin_btn) {
			if (!isMobLogin) {
				mViewSwitcher.setDisplayedChild(0);
				mobbtn.setBackgroundResource(R.drawable.title_btn_classify_left_selected);
				mailbtn.setBackgroundResource(0);
			}
			isMobLogin = true;
		}
		if (id == R.id.maillogin_btn) {
			if (isMobLogin) {
				mViewSwitcher.setDisplayedChild(1);
				mailbtn.setBackgroundResource(R.drawable.title_btn_classify_right_selected);
				mobbtn.setBackgroundResource(0);
			}
			isMobLogin = false;
		}
	}

	/**
	 * Validates the number as loginByMobile does, then requests a code under "loginValiCode".
	 */
	public void sendSMSCod(View v) {
		String mobile = mobedt.getText().toString().trim();
		if (!StringUtils.isMobileNO(mobile)) {
			showAlertDialog("请正确输入您的手机号码");
			mobedt.requestFocus();
		} else {
			new DataRequestTask(this, "loginValiCode").execute(mobile);
		}
	}

	/**
	 * Two-item adapter for the on/off Gallery; each call builds a new ImageView rather than
	 * reusing convertView.
	 */
	class OnOffAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(Login.this);
			imageView.setImageResource(checkimgs[position]);
			return imageView;
		}

	}

}
