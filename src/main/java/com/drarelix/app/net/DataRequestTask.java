/*
 * Runs one server request per task off the UI thread, chosen by the action string given to the
 * constructor, and hands the result back to the activity that started it. onPreExecute resets the
 * error state and shows or hides the loading dialog. doInBackground matches mAction against a
 * fixed set of names, casts the positional params for that action and returns whatever the
 * ApiClient call returns. onPostExecute either passes that result with the action to
 * inflateContentViews or shows an alert with the error message. The error fields are written in
 * the background step and read in onPostExecute.
 */
package com.drarelix.app.net;

import android.os.AsyncTask;

import com.drarelix.app.AppContext;
import com.drarelix.app.AppException;
import com.drarelix.app.R;
import com.drarelix.app.api.ApiClient;
import com.drarelix.app.bean.CfmProd;
import com.drarelix.app.bean.DntProd;
import com.drarelix.app.bean.ExchgProdParam;
import com.drarelix.app.bean.Order;
import com.drarelix.app.common.LogUtil;
import com.drarelix.app.result.Result;
import com.drarelix.app.ui.BaseActivity;

import java.util.List;

/**
 * <p>Title: 数据查询异步请求</p>
 */
public class DataRequestTask extends AsyncTask<Object, Void, Object> {
	
	/**
	 * Log tag used when an AppException is caught in doInBackground.
	 */
	private static String TAG = DataRequestTask.class.getSimpleName();
	
	public static final int NO_ERROR = 0;//no error
	public static final int ERROR_CODE_IO = 1;//IO错误
	public static final int ERROR_CODE_JSON = 2;//解析JSON错误
	public static final int ERROR_CODE_NET = 3;//网络错误
	public static final int ERROR_CODE_COMMAND	= 4;//命令错误
	public static final int ERROR_CODE_OTHER	= 5;//其它错误
	public static final int ERROR_CODE_PROTOCOL = 6;//协议错误
	public static final int ERROR_CODE_SERVER	= 7;//服务端错误
	public static final int ERROR_CODE_NOMESSAGE= 8;//消息为空
	
	private static final String KEY_ERROR = "error";
	private static final String KEY_TEXT = "text";
	private static final String KEY_RESPONSE = "response";
	
	private static final String VALUE_ERROR = "error";
	
	/**
	 * Shows the dialogs and receives the result; onPostExecute sets it to null on the alert branch
	 * only.
	 */
	protected BaseActivity mActivity = null;
	/**
	 * Selects the branch in doInBackground and is passed back to inflateContentViews, so the
	 * activity can tell which request finished.
	 */
	protected String mAction = null;
	/**
	 * true shows the loading dialog before the request; false dismisses any dialog already open
	 * instead.
	 */
	protected boolean mShowing = true;//loading
	
	/**
	 * "0" means success; onPostExecute compares against this literal, and a caught AppException
	 * replaces it with Result.ERR_EXCEPTION.
	 */
	protected String mErrorCod = "0";
	protected String mErrorMsg = "";
	
	/**
	 * isShowLoading becomes mShowing; the two-argument constructor below fixes it to true.
	 */
	public DataRequestTask(BaseActivity activity,String act,boolean isShowLoading){
		this.mActivity=activity;
		this.mAction=act;
		this.mShowing=isShowLoading;
	}
	
	public DataRequestTask(BaseActivity activity,String act){
		this.mActivity=activity;
		this.mAction=act;
		this.mShowing=true;
	}
	
	@Override
	protected void onPreExecute() {
		// Reset before the request so onPostExecute sees success unless doInBackground records an
		// AppException.
		mErrorCod="0";
		mErrorMsg="处理成功";
		if (mShowing) {
			mActivity.showLoadingDialog(mActivity.getString(R.string.loading_prompt));
		}else{
			mActivity.dismissLoadingDialog();
		}
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		// Taken from the activity on the background thread and passed as the first argument of
		// each ApiClient call.
		AppContext ctx = mActivity.getContext();
		try {
			// Each branch reads params by position, so callers must pass them in exactly this
			// order and type; for login that is account, password, type. A wrong cast or too few
			// params throws a runtime exception, which the AppException catch does not handle.
			if("login".equals(mAction)){
				//登录
				final String account = (String)params[0];
				final String pwd = (String) params[1];
				final String type = (String) params[2];
				return ApiClient.login(ctx, account, pwd, type);
			}else if("register".equals(mAction)){
				//注册
				final String email = (String) params[0];
				final String mobile = (String) params[1];
				final String pwd = (String) params[2];
				return ApiClient.register(ctx, email, mobile, pwd);
			}else if("recharge".equals(mAction)){
				//充值
				final String mobile = (String) params[0];
				final String couponCode = (String) params[1];
				return ApiClient.recharge(ctx, mobile, couponCode);
			}else if("deliveryValiCode".equals(mAction)){
				//派送验证码
				final String mobile = (String) params[0];
				return ApiClient.getDeliveryValiCode(ctx, mobile);
			}else if("deliveryProdLst".equals(mAction)){
				//派送产品列表
				final String mobile = (String) params[0];
				final String valiCode = (String) params[1];
				return ApiClient.getDeliveryProdLst(ctx,mobile,valiCode);
			}else if("delivery".equals(mAction)){
				//派送
				final String memberId = (String) params[0];
				// The list cast is unchecked, so a list holding other element types fails only
				// later, where its elements are read.
				final List<CfmProd> prodlst = (List<CfmProd>) params[1];
				final String contactName = (String) params[2];
				final String contactMobile = (String) params[3];
				final String proviceId = (String) params[4];
				final String cityId = (String) params[5];
				final String townName = (String) params[6];
				final String contactAddress = (String) params[7];
				final String is_default = (String) params[8];
				return ApiClient.delivery(ctx, memberId,
						prodlst, contactName, contactMobile, proviceId,
						cityId, townName, contactAddress, is_default);
			}else if("donationValiCode".equals(mAction)){
				//捐赠验证码
				final String mobile = (String) params[0];
				return ApiClient.getDonationValiCode(ctx, mobile);
			}else if("donationProdLst".equals(mAction)){
				//捐赠产品列表
				final String form_mobile = (String) params[0];
				final String to_mobile = (String) params[1];
				final String valiCode = (String) params[2];
				return ApiClient.getDonationProdLst(ctx, form_mobile,to_mobile,valiCode);
			}else if("donation".equals(mAction)){
				//捐赠
				final String memberId = (String) params[0];
				final String gavememberId = (String) params[1];
				final List<DntProd> prodLst = (List<DntProd>) params[2];
				return ApiClient.donation(ctx, memberId, gavememberId,prodLst); 
			}else if("exchange".equals(mAction)){
				//兑换
				final String memberId = (String) params[0];
				final String storeId = (String) params[1];
				final String orderId = (String) params[2];
				final String productId = (String) params[3];
				final String productNum = (String) params[4];
				final String memc_code = (String) params[5];
				final List<ExchgProdParam> chgparams = (List<ExchgProdParam>) params[6];
				return ApiClient.exchange(ctx, memberId, storeId, orderId,productId,productNum,memc_code,chgparams);
			}else if("exchangeProdLst".equals(mAction)){
				//兑换产品列表
				final String memberId = (String) params[0];
				final String productGroupId = (String) params[1];
				final String orderId = (String) params[2];
				final String memc_code = (String) params[3];
				return ApiClient.getExchangeProdLst(ctx, memberId, productGroupId, orderId,memc_code);
			}else if("canExchangeProdLst".equals(mAction)){
				//能够兑换产品列表
				final String storeId = (String) params[0];
				final String productId = (String) params[1];
				final String productNum = (String) params[2];
				final String canExtamt = (String) params[3];
				return ApiClient.getCanExchangeProdLst(ctx, storeId, productId, productNum, canExtamt);
			}else if("exchangeValiCode".equals(mAction)){
				//兑换验证码
				final String mobile = (String) params[0];
				return ApiClient.getExchangeValiCode(ctx, mobile);
			}else if("myorders".equals(mAction)){
				//我的订单列表
				final String memberId = (String) params[0];
				// The order type must be passed as an Integer; unboxing a null here throws
				// NullPointerException.
				final int orderType = (Integer) params[1];
				return ApiClient.getMyOrders(ctx, memberId,orderType);
			}else if("nearShops".equals(mAction)){
				//附近的店
				final String memberId = (String) params[0];
				final String longitude = (String) params[1];
				final String latitude = (String) params[2];
				final String radius = (String) params[3];
				return ApiClient.getNearShops(ctx, memberId, longitude, latitude, radius);
			}else if("mailpwd".equals(mAction)){
				//根据邮箱取回密码
				final String email = (String) params[0];
				return ApiClient.getPwdByEmail(ctx, email);
			}else if("myorders_detail".equals(mAction)){
				//我的订单信息
				final String memberId = (String) params[0];
				final Order order = (Order) params[1];
				return ApiClient.getMyOrderDetail(ctx, memberId, order);
			}else if("logout".equals(mAction)){
				//退出登录
				final String memberId = (String) params[0];
				return ApiClient.loginout(ctx, memberId);
			}else if("addrlst".equals(mAction)){
				//获取收货地址列表
				final String memberId = (String) params[0];
				return ApiClient.getAddressList(ctx, memberId);
			}else if("pctaddrlst".equals(mAction)){
				//省市区地址
				return ApiClient.getProvCityTownList(ctx);
			}else if("getFreight".equals(mAction)){
				//获取运费
				final String memberId = (String) params[0];
				final List<CfmProd> prodlst = (List<CfmProd>) params[1];
				final String contactName = (String) params[2];
				final String contactMobile = (String) params[3];
				final String proviceId = (String) params[4];
				final String cityId = (String) params[5];
				final String townName = (String) params[6];
				final String contactAddress = (String) params[7];
				final String is_default = (String) params[8];
				return ApiClient.getDeliveryFreight(ctx, memberId, prodlst, contactName,
						contactMobile, proviceId, cityId, townName, contactAddress, is_default);
			}else if("loginValiCode".equals(mAction)){
				//登录验证码
				final String mobile = (String) params[0];
				return ApiClient.getLoginMobileValiCode(ctx, mobile);
			}else if("exchangeProdGrpLst".equals(mAction)){
				//兑换产品组列表
				final String mobile = (String) params[0];
				final String valiCode = (String) params[1];
				return ApiClient.getExchangeProdGrpLst(ctx, mobile, valiCode);
			}else if("getLogistics".equals(mAction)){
				//物流信息查询
				final String comcod = (String) params[0];
				final String ordnum = (String) params[1];
				return ApiClient.getLogisticsInfo(ctx, comcod, ordnum);
			}
		} catch (AppException e) {
			LogUtil.d(TAG, e.toString());
			mErrorMsg=e.toString();
			mErrorCod=Result.ERR_EXCEPTION;
		}
		// Reached after a caught AppException or when mAction matches none of the names above;
		// both lead onPostExecute to the alert branch.
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// Dismissed before either branch, so the dialog closes whether the request worked or not.
		mActivity.dismissLoadingDialog();
		// Content is inflated only when no exception was recorded, the call returned something and
		// the task was not cancelled. For an action that matched nothing the result is null while
		// mErrorCod is still "0", so the alert shows the message set in onPreExecute.
		if ("0".equals(mErrorCod)&& result!=null&& !isCancelled()) {
			mActivity.inflateContentViews(result, mAction);
		}else{
			mActivity.showAlertDialog("提示", mErrorMsg);
			// After this the task holds no reference to the activity.
			mActivity=null;
		}
	}
	
}
