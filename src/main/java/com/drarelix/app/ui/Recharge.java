/*
 * Collects a mobile number and a card number, checks them, and sends a "recharge" request from the
 * header's confirm button. The response, if it is a RechargeResult, either shows a failure dialog
 * or opens the finish screen with the result and the entered mobile number.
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
import com.drarelix.app.result.RechargeResult;

public class Recharge extends BaseActivity {

	private EditText mobedt;
	private EditText cardnumedt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		initView();
		setFooterfocus(FOOTER_MENU_HOME);
	}

	@Override
	public void initView() {
		super.initView();
		initHeader(this, "充值", "确认", submitClick);

		mobedt = (EditText) findViewById(R.id.mobile_edt);
		cardnumedt = (EditText) findViewById(R.id.cardnum_edt);
	}

	/**
	 * Passed to initHeader as the handler for the header's confirm button; it only forwards to
	 * doSubmit.
	 */
	private View.OnClickListener submitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doSubmit(v);
		}
	};

	public void doSubmit(View v) {
		hideSoftInputMethod(mobedt);
		String mobile = mobedt.getText().toString().trim();
		String cardnum = cardnumedt.getText().toString().trim();

		// The mobile number is checked first; a bad number stops the submit and moves focus there
		// before the card number is checked.
		if (!StringUtils.isMobileNO(mobile)) {
			showAlertDialog("请正确输入充值手机号码!");
			mobedt.requestFocus();
			return;
		}
		if (StringUtils.isEmpty(cardnum)) {
			// An empty card number shows the field's own hint text as the alert message.
			showAlertDialog(cardnumedt.getHint().toString());
			cardnumedt.requestFocus();
			return;
		}
		new DataRequestTask(Recharge.this, "recharge").execute(mobile, cardnum);
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		// Any non-RechargeResult response is ignored, and the action key is not checked.
		if (rspData instanceof RechargeResult) {
			RechargeResult result = (RechargeResult) rspData;
			// A response counts as failed only when it is unsuccessful and also has an empty
			// product list. An unsuccessful response that still carries products goes down the
			// success path.
			if (!result.isSuccessful() && (result.getProdLst().size() <= 0)) {
				showAlertDialog("充值失败", result.getMsg());
			} else {
				showShortToast("充值成功！ ");
				// The mobile number is read again from the field when the response arrives, so the
				// finish screen shows whatever is in the field at that moment.
				result.mobile = mobedt.getText().toString().trim();
				UIHelper.showRechargeFinish(Recharge.this, result);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recharge, menu);
		return true;
	}

}
