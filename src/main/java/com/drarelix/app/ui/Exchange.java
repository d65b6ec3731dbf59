/*
 * Collects a mobile number and an SMS verification code and sends requests through
 * DataRequestTask, each tagged with an action string. The results come back through
 * inflateContentViews, which matches on that same string. "exchangeValiCode" asks for a code for
 * the number. "exchangeProdGrpLst" sends the number and code, and on success opens the product
 * group list via UIHelper. The header button leads to doSubmit through submitClick.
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
import com.drarelix.app.result.ExchangeProdGrpLstResult;
import com.drarelix.app.result.Result;

public class Exchange extends BaseActivity {

	private EditText mobedt;
	private EditText smscodedt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange);
		initView();
		this.setFooterfocus(FOOTER_MENU_HOME);
	}

	@Override
	public void initView() {
		super.initView(); 
		// The header's right-hand button is wired to submitClick, so tapping it runs doSubmit with
		// the button as the view.
		initHeader(this, "商品调换","去调换",submitClick);
		mobedt = (EditText)findViewById(R.id.mobile_txt); 
		smscodedt = (EditText)findViewById(R.id.smscode_txt); 
	}
	private View.OnClickListener submitClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			doSubmit(v);
		}
		
	};
	/**
	 * Both fields are trimmed. The mobile format is checked before the code, so only the first
	 * failing field gets the alert and the focus. The request goes out only when both checks pass.
	 */
	public void doSubmit(View v)
	{
		String mobile=mobedt.getText().toString().trim();
		String smscod = smscodedt.getText().toString().trim();
		if(!StringUtils.isMobileNO(mobile))
		{
			showAlertDialog("请正确输入手机号码！");
			mobedt.requestFocus();
		}
		else if(StringUtils.isEmpty(smscod))
		{
			showAlertDialog("请输入验证码！");
			smscodedt.requestFocus();
		}
		else
		{
			// 收回软键盘  
			hideSoftInputMethod(v);
			
			// The action "exchangeProdGrpLst" must match the branch in inflateContentViews that
			// handles the reply.
			new DataRequestTask(this,"exchangeProdGrpLst").execute(mobile,smscod);
		}
	}
	
	/**
	 * Only the mobile number is validated here. The reply arrives under "exchangeValiCode", and
	 * its message is shown whether or not the server accepted the request.
	 */
	public void sendSMSCod(View v)
	{
		String mobile=mobedt.getText().toString().trim();
		if(!StringUtils.isMobileNO(mobile))
		{
			showAlertDialog("请正确输入手机号码！");
			mobedt.requestFocus();
		}
		else
		{
			// 收回软键盘  
			hideSoftInputMethod(v);
			new DataRequestTask(this,"exchangeValiCode").execute(mobile);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exchange, menu);
		return true;
	}	
	
	@Override
	public void inflateContentViews(Object rspData, String act) {
		// A reply whose action or type matches neither branch is dropped without any message.
		if("exchangeValiCode".equals(act))
		{
			if(rspData instanceof Result)
			{
				Result rspVal = (Result)rspData;
				
				showAlertDialog(rspVal.getMsg());
			}
		}
		else if ("exchangeProdGrpLst".equals(act)) {
			if(rspData instanceof ExchangeProdGrpLstResult)
			{
				ExchangeProdGrpLstResult rspVal = (ExchangeProdGrpLstResult)rspData;
				
				if(rspVal.isSuccessful())
					UIHelper.showExchangeGrpList(this, rspVal);
				else
					showAlertDialog(rspVal.getMsg());
			}
		}
	}
	
}
