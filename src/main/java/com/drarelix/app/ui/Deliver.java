/*
 * First step of online pickup: the user enters a mobile number and an SMS code, and each request
 * goes through DataRequestTask tagged with an action name. sendSMSCod asks for a code with
 * deliveryValiCode. deliveryClick, also reached from the header's next-step button, requests the
 * product list with deliveryProdLst. inflateContentViews routes each reply by that same action
 * name, and a successful product list opens the pickup list screen.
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
import com.drarelix.app.result.DeliveryProdLstResult;
import com.drarelix.app.result.Result;

/**
 * @description：供应商负责人进行提货，选择商户信息页面
 */
public class Deliver extends BaseActivity {

	private EditText mobedt;
	private EditText vcodedt;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery);
        initView();
        setFooterfocus(BaseActivity.FOOTER_MENU_HOME);
    }

    @Override
    public void initView() {
        super.initView();
        // The EditText lookups below are what sendSMSCod and deliveryClick read, so initView must
        // run first, as onCreate does.
        initHeader(this,"网上提货", "下一步", nextStepClick);
        mobedt = (EditText)findViewById(R.id.mobile_txt);
        vcodedt = (EditText)findViewById(R.id.smscode_txt);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.deliver, menu);
        return true;
    }
    
    /**
	 * @功能描述:发送手机验证码
	 * @param v  void  
	 */
	public void sendSMSCod(View v){
	    hideSoftInputMethod(v);
		String mobile = mobedt.getText().toString().trim();
		if (!StringUtils.isMobileNO(mobile)){
			showAlertDialog("请正确输入手机号码！");
			mobedt.requestFocus();
			return;
		}
		// The action string must match the one tested in inflateContentViews, or the reply is not
		// handled.
		new DataRequestTask(this,"deliveryValiCode").execute(mobile);
	}
	
	
	/**
	 * @描述:提货发送的数据
	 * void  
	 */
	public void deliveryClick(View v){
		String mobile = mobedt.getText().toString().trim();
        String vcod = vcodedt.getText().toString().trim();
        // Both inputs are checked before the keyboard is hidden, so on a bad value the keyboard
        // stays up and focus moves to the field that failed.
        if (!StringUtils.isMobileNO(mobile)){
            showAlertDialog("请正确输入手机号码！");
            mobedt.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(vcod)){
        	showAlertDialog("请先输入验证码！");
        	vcodedt.requestFocus();
        	return;
        }
		hideSoftInputMethod(v);
		new DataRequestTask(this,"deliveryProdLst").execute(mobile,vcod);
	}
    
    @Override
    public void inflateContentViews(Object rspData, String act){
    	if ("deliveryValiCode".equals(act)){
    		// A reply of any other type is dropped without a message.
    		if (rspData instanceof Result){
    			Result result = (Result) rspData;
    			// The server message is shown whether or not the code was sent, so it serves as
    			// both confirmation and error.
    			showAlertDialog(result.getMsg());
    		} 
    	} else if ("deliveryProdLst".equals(act)){
    		if (rspData instanceof DeliveryProdLstResult){
    			DeliveryProdLstResult result = (DeliveryProdLstResult) rspData;
    			// A failed product-list reply stays on this screen and shows the server message.
    			if (result.isSuccessful()){
    				// 跳转提货列表界面
					UIHelper.showDeliverList(this,result);
    			} else {
    				showAlertDialog(result.getMsg());
    			}
    		}
    	}
    }
    
    private View.OnClickListener nextStepClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deliveryClick(v);
        }
        
    };
    
}
