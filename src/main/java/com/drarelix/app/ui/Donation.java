/*
 * Transfers products from one mobile number to another. sendSMSCod requests a verification code
 * for the sender's number, and doSubmit sends sender, receiver and code; inflateContentViews
 * handles both answers by action name. A successful submit opens the donation list with the
 * returned result, and failures are shown as message dialogs.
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
import com.drarelix.app.result.DntProdLstResult;
import com.drarelix.app.result.Result;

public class Donation extends BaseActivity {

	private EditText frommobedt, smscodedt, tomobedt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donation);
		initView();
		setFooterfocus(FOOTER_MENU_HOME);
	}

	/**
	 * 初始化布局
	 */
	@Override
	public void initView() {
		super.initView();
		initHeader(this, "幸福转赠", "去转赠", submitClick);
		frommobedt = (EditText) findViewById(R.id.mobile_txt);
		smscodedt = (EditText) findViewById(R.id.smscode_txt);
		tomobedt = (EditText) findViewById(R.id.tomobile_txt);

	}

	/**
	 * Checks run in the order sender number, code, receiver number; the first failure shows its
	 * message, focuses that field and sends nothing.
	 */
	public void doSubmit(View v) {
		String frommobile = frommobedt.getText().toString().trim();
		String smscod = smscodedt.getText().toString().trim();
		String tomobile = tomobedt.getText().toString().trim();
		if (!StringUtils.isMobileNO(frommobile)) {
			showAlertDialog("请正确输入手机号码！");
			frommobedt.requestFocus();
		} else if (StringUtils.isEmpty(smscod)) {
			showAlertDialog("请输入验证码！");
			smscodedt.requestFocus();
		} else if (!StringUtils.isMobileNO(tomobile)) {
			showAlertDialog("请正确输入转赠到的手机号码！");
			tomobedt.requestFocus();
		} else {
			hideSoftInputMethod(v);

			// The arguments go sender, receiver, code, which differs from the order of the fields
			// on screen.
			new DataRequestTask(this, "donationProdLst").execute(frommobile, tomobile, smscod);
		}
	}

	private View.OnClickListener submitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doSubmit(v);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.donation, menu);
		return true;
	}

	/**
	 * Only the sender number is validated before the code is requested.
	 */
	public void sendSMSCod(View v) {
		String mobile = frommobedt.getText().toString().trim();
		if (!StringUtils.isMobileNO(mobile)) {
			showAlertDialog("请正确输入手机号码！");
			frommobedt.requestFocus();
		} else {
			hideSoftInputMethod(v);
			new DataRequestTask(this, "donationValiCode").execute(mobile);
		}

	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		if ("donationProdLst".equals(act)) {
			if (rspData instanceof DntProdLstResult) {
				DntProdLstResult result = (DntProdLstResult) rspData;
				if (result.isSuccessful()) {
					// The sender number is read from the field again when the response arrives and
					// stored on the result before it goes to the list screen.
					result.formMobile = frommobedt.getText().toString().trim();
					UIHelper.showDonationList(this, result);
				} else {
					showAlertDialog(result.getMsg());
				}
			}
		} else if ("donationValiCode".equals(act)) {
			if (rspData instanceof Result) {
				Result result = (Result) rspData;
				// The server's message is shown whether or not the code request succeeded.
				showAlertDialog(result.getMsg());
			}
		}

	}
}
