/*
 * Wraps each server operation the app uses in a static method that builds a JSON body, posts it
 * through ApacheHttpClient to one of the ApiConst URLs, and turns the reply text into a typed
 * result with that type's parse or parse_2. The network methods other than getNetBitmap catch
 * every exception raised while building, sending or parsing, including NumberFormatException from
 * Integer.parseInt on an id or count string. They return a result carrying Result.ERR_EXCEPTION
 * and e.toString(), so callers check the result's code instead of catching. Some methods copy
 * request values onto the parsed result so it carries them forward. getNetBitmap retries downloads
 * and throws AppException instead, and getProvCityTownList reads a bundled JSON resource rather
 * than the network.
 */
package com.drarelix.app.api;

import android.graphics.Bitmap;

import com.drarelix.app.AppContext;
import com.drarelix.app.AppException;
import com.drarelix.app.bean.CfmProd;
import com.drarelix.app.bean.DntProd;
import com.drarelix.app.bean.ExchgProdParam;
import com.drarelix.app.bean.Order;
import com.drarelix.app.cfg.ApiConst;
import com.drarelix.app.common.FileUtils;
import com.drarelix.app.common.LogUtil;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.http.ApacheHttpClient;
import com.drarelix.app.http.HttpClientException;
import com.drarelix.app.result.AddrResult;
import com.drarelix.app.result.CanExchgProdLstResult;
import com.drarelix.app.result.DeliveryProdLstResult;
import com.drarelix.app.result.DntProdLstResult;
import com.drarelix.app.result.DonationResult;
import com.drarelix.app.result.ExchangeProdGrpLstResult;
import com.drarelix.app.result.ExchangeProdLstResult;
import com.drarelix.app.result.ExchgCfmResult;
import com.drarelix.app.result.FreightResult;
import com.drarelix.app.result.LoginResult;
import com.drarelix.app.result.LogisticsResult;
import com.drarelix.app.result.NearShopResult;
import com.drarelix.app.result.OrderDetailResult;
import com.drarelix.app.result.OrderResult;
import com.drarelix.app.result.PCTResult;
import com.drarelix.app.result.RechargeResult;
import com.drarelix.app.result.Result;
import com.drarelix.app.result.UpdVerResult;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient 
{
	/**
	 * Log tag passed to LogUtil.d whenever a request fails.
	 */
	private static String TAG="ApiClient";
	/**
	 * Counts total attempts, not extra retries: with 3, getNetBitmap tries at most three downloads
	 * with two one-second pauses between them.
	 */
	private static final int RETRY_TIME = 3; //重试次数

	/**
	 * Sends an already serialized JSON string as the body and returns the raw reply text;
	 * HttpClientException is left for the calling method's catch.
	 */
	private static String post(String url,String params) throws HttpClientException
    {
		return ApacheHttpClient.doPostByJson(url, params);
    }

	/**
	 * Serializes params with JSONObject.toString before sending, so every request body is built
	 * through this overload.
	 */
	private static String post(String url,JSONObject params) throws HttpClientException
	{
		return ApacheHttpClient.doPostByJson(url, params.toString());
	}



	/**
	 * Posts to LOGIN_URL rather than WRITE_URL; account, pwd and logintype are sent as the strings
	 * given, with no local checks.
	 */
	public static LoginResult login(AppContext appContext, String account, String pwd,String logintype) throws AppException {
		LoginResult result=null;
		try{
			// objId tells the server which operation to run; every request built in this class
			// carries one.
			JSONObject params=new JSONObject();
			params.put("objId", "member_login");
			params.put("login_name", account);
			params.put("password", pwd);
			params.put("login_type", logintype);
			String json=post(ApiConst.LOGIN_URL,params);
			result=LoginResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new LoginResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	/**
	 * The reply is read as a plain Result; the fallback built in the catch is a LoginResult
	 * instance, which callers see only through the Result type.
	 */
	public static Result register(AppContext appContext, String email, String mobile,String pwd) throws AppException {
		Result result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_register");
			params.put("member_email", email);
			params.put("member_mobile", mobile);
			params.put("member_pwd", pwd);
			String json=post(ApiConst.WRITE_URL,params);
			result=Result.parse(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new LoginResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	/**
	 * Sends only the email under member_getPwdByEmail and returns the parsed Result unchanged.
	 */
	public static Result getPwdByEmail(AppContext appContext, String email) throws AppException {
		Result result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_getPwdByEmail");
			params.put("member_email", email);
			String json=post(ApiConst.WRITE_URL,params);
			result=Result.parse(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new LoginResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//获取我要送验证码	
	public static Result getDeliveryValiCode(AppContext appContext, String mobile) throws AppException {
		Result result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("objId", "member_getValiCode");
			params.put("member_mobile", mobile);
			String json=post(ApiConst.WRITE_URL,params);
			result = Result.parse(json);
		} catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            result = new LoginResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//查找我要送商品
	public static DeliveryProdLstResult getDeliveryProdLst(AppContext appContext, String mobile,String valiCode) throws AppException {
		DeliveryProdLstResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_deliveryProduct_getProductList");
			params.put("member_mobile", mobile);
			params.put("valiCode", valiCode);
			String json=post(ApiConst.READ_URL,params);
			result=DeliveryProdLstResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new DeliveryProdLstResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//我要送
	public static Result delivery(AppContext appContext, String memberId, List<CfmProd> prodlst,
								  String contactName,String contactMobile,String proviceId,String cityId,String townName,String contactAddress,String is_default) throws AppException {
		// memberId, proviceId, cityId and each product's storeId and deliveryNum must be integer
		// strings: Integer.parseInt on something like "12a" or null throws, and the call returns
		// ERR_EXCEPTION without posting anything.
		Result result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "delivery_confirm");
			params.put("member_id", Integer.parseInt(memberId));
			params.put("contactName", contactName);
			params.put("contactMobile", contactMobile);
			// The country id is sent as the number 37 here but as the string "37" in
			// getDeliveryFreight; the two requests must be kept in step by hand.
			params.put("countryId", 37);
			params.put("provinceId",Integer.parseInt( proviceId));
			params.put("cityId", Integer.parseInt(cityId));
			params.put("townName", townName);
			params.put("contactAddress", contactAddress);
			params.put("is_default", is_default);
			JSONArray jsonarray=new JSONArray();
			// A null prodlst still sends deliveryProductList, as an empty array, rather than
			// leaving the key out.
			if(prodlst!=null){
				for(CfmProd prod : prodlst){
					JSONObject prodjson=new JSONObject();
					prodjson.put("memc_code", prod.memcCode);
					// storeId and deliveryNum are sent as ints here, while memc_code stays a
					// string.
					prodjson.put("store_id", Integer.parseInt(prod.storeId));
					prodjson.put("deliveryNum", Integer.parseInt(prod.deliveryNum));
					jsonarray.put(prodjson);
				}
			}
			params.put("deliveryProductList", jsonarray);
			String json=post(ApiConst.WRITE_URL,params);
			result=Result.parse(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new LoginResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//获取换货验证码	
	public static Result getExchangeValiCode(AppContext appContext, String mobile) throws AppException {
		Result result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("objId", "member_getValiCode");
			params.put("member_mobile", mobile);
			String json=post(ApiConst.WRITE_URL,params);
			result = Result.parse(json);
		} catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            result = new LoginResult(); 
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//获取可换货商品分组
	public static ExchangeProdGrpLstResult getExchangeProdGrpLst(AppContext appContext, String mobile,String valiCode) throws AppException {
		// Sends mobile and valiCode as given to READ_URL and returns the parsed group list.
		ExchangeProdGrpLstResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_exchangeProduct_getProductGroupList");
			params.put("member_mobile", mobile);
			params.put("valiCode", valiCode);
			String json=post(ApiConst.READ_URL,params);
			result=ExchangeProdGrpLstResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new ExchangeProdGrpLstResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//获取可换货商品列表
	public static ExchangeProdLstResult getExchangeProdLst(AppContext appContext, String memberId,
														   String productGroupId,String orderId,String memc_code) throws AppException {
		// memberId, productGroupId and orderId are parsed to int before sending; memc_code stays a
		// string.
		ExchangeProdLstResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_exchangeProduct_getProductList");
			params.put("member_id", Integer.parseInt(memberId));
			params.put("productGroupId", Integer.parseInt(productGroupId));
			params.put("order_id", Integer.parseInt(orderId));
			params.put("memc_code",memc_code);
			String json=post(ApiConst.READ_URL,params);
			result=ExchangeProdLstResult.parse_2(json);
			// Copies the request identifiers onto the parsed result so it holds the same memberId,
			// memc_code and orderId that exchange takes. If parse_2 returned null, this line
			// throws and the catch replaces the result with an error result.
			result.memberId=memberId;
			result.memc_code=memc_code;
			result.orderId=orderId;
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new ExchangeProdLstResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//获取可兑换商品列表
	public static CanExchgProdLstResult getCanExchangeProdLst(AppContext appContext, String storeId,
															  String productId,String productNum,String canExchAmt) throws AppException {
		// Only store_id and productNum go to the server; productId and canExchAmt are not sent and
		// are attached to the result after parsing.
		CanExchgProdLstResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_exchangeProduct_getCanExchProductList");
			params.put("store_id", Integer.parseInt(storeId));
			params.put("productNum", Integer.parseInt(productNum));
			String json=post(ApiConst.READ_URL,params);
			result=CanExchgProdLstResult.parse_2(json);
			result.storeId=storeId;
			result.productId=productId;
			result.productNum=productNum;
			result.canExchAmt= StringUtils.toDouble(canExchAmt);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new CanExchgProdLstResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//换货
	public static ExchgCfmResult exchange(AppContext appContext, String memberId, String storeId,
										  String orderId,String productId,String productNum,String memc_code,List<ExchgProdParam>  prodlst) throws AppException {
		// memberId, storeId, orderId, productId and productNum are all parsed to int, so any
		// non-numeric one aborts the exchange before posting; memc_code is sent as a string.
		ExchgCfmResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_exchangeProduct_confirmExch");
			params.put("member_id", Integer.parseInt(memberId));
			params.put("store_id", Integer.parseInt(storeId));
			params.put("order_id", Integer.parseInt(orderId));
			params.put("productId",Integer.parseInt(productId));
			params.put("productNum", Integer.parseInt(productNum));
			params.put("memc_code",memc_code);

			JSONArray jsonarray=new JSONArray();
			// Each ExchgProdParam becomes an object of record_id and exchNum, both ints; a null
			// prodlst sends an empty exchProductList.
			if(prodlst!=null){
				for(ExchgProdParam prod : prodlst){
					JSONObject prodjson=new JSONObject();
					prodjson.put("record_id", Integer.parseInt(prod.record_id));
					prodjson.put("exchNum",Integer.parseInt( prod.exchNum));
					jsonarray.put(prodjson);
				}
			}
			params.put("exchProductList", jsonarray);
			String json=post(ApiConst.WRITE_URL,params);
			result=ExchgCfmResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new ExchgCfmResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}
	
	//获取赠送验证码	
	public static Result getDonationValiCode(AppContext appContext, String mobile) throws AppException {
		Result result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("objId", "member_getValiCode");
			params.put("member_mobile", mobile);
			String json=post(ApiConst.WRITE_URL,params);
			result = Result.parse(json);
		} catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            result = new LoginResult(); 
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	//查找赠送商品
	public static DntProdLstResult getDonationProdLst(AppContext appContext, String form_mobile, String to_mobile,String valiCode) throws AppException {
		// form_mobile is sent as member_mobile and to_mobile as gaveMobile, together with
		// valiCode; the request goes to WRITE_URL.
		DntProdLstResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_gaveProduct_getProductList");
			params.put("member_mobile", form_mobile);
			params.put("gaveMobile", to_mobile);
			params.put("valiCode", valiCode);
			String json=post(ApiConst.WRITE_URL,params);
			result=DntProdLstResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new DntProdLstResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	/**
	 * 进行赠送的接口
	 * @param memberId 赠送人id
	 * @return DonationResult
	 */
	public static DonationResult donation(AppContext appContext, String memberId, String gaveMemberId, List<DntProd> prodLst) throws AppException {
		// gaveMemberId is sent as gave_member_id; both member ids and each product's store_id and
		// gaveNum are parsed to int. A non-numeric count aborts the whole donation with
		// ERR_EXCEPTION before anything is posted.
		DonationResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_gaveProduct_confirm");
			params.put("member_id", Integer.parseInt(memberId));
			params.put("gave_member_id", Integer.parseInt(gaveMemberId));
			JSONArray jsonarray=new JSONArray();
			if(prodLst!=null){
				for(DntProd prod : prodLst){
					JSONObject prodjson=new JSONObject();
					prodjson.put("store_id", Integer.parseInt(prod.store_id));
					prodjson.put("gaveNum", Integer.parseInt(prod.gaveNum));
					jsonarray.put(prodjson);
				}
			}
			params.put("gaveProductList", jsonarray);
			String json=post(ApiConst.WRITE_URL,params);
			result=DonationResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new DonationResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}


	//充值	
	public static RechargeResult recharge(AppContext appContext, String mobile,String couponCode) throws AppException {
		// Sends the mobile and couponCode as strings and returns the parsed RechargeResult as is.
		RechargeResult result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("objId", "member_recharge");
			params.put("member_mobile", mobile);
			params.put("couponCode", couponCode);
			String json=post(ApiConst.WRITE_URL,params);
			result = RechargeResult.parse_2(json);
		} catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            result = new RechargeResult(); 
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}
	
	public static NearShopResult getNearShops(AppContext appContext, String memberId, String longitude,String latitude,String radius) throws AppException {
		// member_id, longitude, latitude and radius are all sent as the strings given, with no
		// parsing or range check, so a blank coordinate reaches the server unchanged.
		NearShopResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_getNearStoreList");
			params.put("member_id", memberId);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("radius",radius);
			String json=post(ApiConst.WRITE_URL,params);
			result=NearShopResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new NearShopResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

    /**
     * 获得我的订单
     * 接口
     * @param orderType 订单类型
     */
	public static OrderResult getMyOrders(AppContext appContext, String memberId,int orderType) throws AppException {
		// member_id stays a string while type is the int orderType exactly as passed.
		OrderResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_getMyOrderList");
			params.put("member_id", memberId);
			params.put("type", orderType);
			String json=post(ApiConst.READ_URL,params);
			result=OrderResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new OrderResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}
	
	public static OrderDetailResult getMyOrderDetail(AppContext appContext, String memberId,Order order) throws AppException {
		// order must be non-null: order.orderId is read while building the request, and a null
		// order ends in the catch as ERR_EXCEPTION.
		OrderDetailResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_getMyOrderItemList");
			params.put("member_id", memberId);
			params.put("order_id", order.orderId);
			String json=post(ApiConst.READ_URL,params);
			result=OrderDetailResult.parse_2(json);
			// These header fields are copied from the passed Order, not from the reply, so the
			// result shows the values the caller already held next to what parse_2 read.
			result.orderCode=order.orderCode;
			result.createTime=order.createTime;
			result.orderAmt=order.orderAmt;
			result.orderStatus=order.orderStatus;
			result.receiveAddress=order.receiveAddress;
			result.receiverName=order.receiverName;
			result.recerverPhone=order.recerverPhone;
            result.cusbill_code=order.cusbill_code;
            result.net_code=order.net_code;
            result.net_name=order.net_name;
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new OrderDetailResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}
	
	/**
	 * 检查更新接口
	 */
	public static UpdVerResult checkVersion(AppContext appContext,String currVersionCode) throws AppException {
		// Sends currVersionCode with os fixed to "android" to CHCKVER_URL; whether a newer version
		// exists is read from the reply by UpdVerResult.parse_2.
		UpdVerResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_updateVersion");
			params.put("currVersionCode", currVersionCode);
			params.put("os", "android");
			String json=post(ApiConst.CHCKVER_URL,params);
			result=UpdVerResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new UpdVerResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

 	/**
	 * 获取网络图片
	 */
	public static Bitmap getNetBitmap(String url) throws AppException 
	{
		Bitmap bitmap = null;
		int time = 0;
		// Trace with RETRY_TIME 3: a failure makes time 1, then a sleep and a retry; a failure
		// makes time 2, then a sleep and a retry; a failure makes time 3, and it throws with no
		// sleep. A download that returns, even with null, breaks out at once.
		do {
			try {
				bitmap = ApacheHttpClient.downloadBitmap(url);
				break;
			} catch (HttpClientException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						// An interrupt while waiting ends the retries with the failure so far.
						Thread.currentThread().interrupt();
						throw AppException.http(e);
					}
					// continue in a do-while jumps to the loop condition, which still holds
					// because time < RETRY_TIME was just checked.
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				// Reached only on the final failure; only the last HttpClientException is wrapped,
				// and earlier ones are dropped.
				throw AppException.http(e);
			} 
		} while (time < RETRY_TIME);
		// Reached only through break, because every other way out of the loop throws.
		return bitmap;
	}



    /**
     * Builds a success result locally and sends no request, so memberId and appContext are unused.
     */
    public static Result loginout(AppContext appContext, String memberId) throws AppException {
        Result result=new Result();
		result.setErrCode(Result.ERRORCODE_SUCCESS);
		result.setMsg("暂时没有实现该接口");
		return result;
    }

    public static AddrResult getAddressList(AppContext appContext, String memberId) throws AppException {
		// member_id is sent as a string to READ_URL; the parsed AddrResult is returned unchanged.
		AddrResult result=null;
		try{
			JSONObject params=new JSONObject();
			params.put("objId", "member_addressAndProvinceCityList");
			params.put("member_id", memberId);
			String json=post(ApiConst.READ_URL,params);
			result=AddrResult.parse_2(json);
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
			result=new AddrResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
    }


	public static PCTResult getProvCityTownList(AppContext appContext) throws AppException {
		// Reads a JSON file bundled on the classpath instead of calling the server, so the result
		// does not depend on the network.
		String pctaddrlst_path="/assets/pctaddrlst.json";
		InputStream inStream=ApiClient.class.getResourceAsStream(pctaddrlst_path);
		// This read sits outside the try, so anything it throws escapes to the caller instead of
		// becoming an ERR_EXCEPTION result.
		String jsonStr= FileUtils.readInStream(inStream);
		PCTResult result=null;
		try {
			if(jsonStr!=null){
				// Trimming drops leading and trailing whitespace, such as a trailing newline,
				// before parsing; a null string is passed to parse_2 untrimmed.
				jsonStr=jsonStr.trim();
			}
			result=PCTResult.parse_2(jsonStr);
		} catch (Exception e) {
			LogUtil.d(TAG, e.toString());
			result = new PCTResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	/**
	 * Takes the same arguments as delivery and builds nearly the same body under
	 * getdelivery_wmsprice. Here cityId and each product's storeId and deliveryNum are sent as raw
	 * strings, so only memberId and proviceId can fail with NumberFormatException.
	 */
	public static FreightResult getDeliveryFreight(AppContext appContext, String memberId, List<CfmProd> prodlst,
													String contactName,String contactMobile,String proviceId,String cityId,String townName,String contactAddress,String is_default) throws AppException {
		FreightResult result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("objId", "getdelivery_wmsprice");
			params.put("member_id", Integer.parseInt(memberId));
			params.put("contactName", contactName);
			params.put("contactMobile", contactMobile);
			params.put("countryId", "37");
			params.put("provinceId",Integer.parseInt( proviceId));
			params.put("cityId", cityId);
			params.put("townName", townName);
			params.put("contactAddress", contactAddress);
			params.put("is_default", is_default);
			JSONArray jsonarray=new JSONArray();
			if(prodlst!=null){
				for(CfmProd prod : prodlst){
					JSONObject prodjson=new JSONObject();
					prodjson.put("memc_code", prod.memcCode);
					prodjson.put("store_id", prod.storeId);
					prodjson.put("deliveryNum", prod.deliveryNum);
					jsonarray.put(prodjson);
				}
			}
			params.put("deliveryProductList", jsonarray);
			String json=post(ApiConst.WRITE_URL,params);
			result=FreightResult.parse_2(json);
		} catch (Exception e) {
			LogUtil.d(TAG, e.toString());
			result = new FreightResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}


	//登录获取验证码
	public static Result getLoginMobileValiCode(AppContext appContext, String mobile) throws AppException {
		// Uses objId member_getServicePwd rather than member_getValiCode, the objId the other code
		// requests use.
		Result result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("objId", "member_getServicePwd");
			params.put("member_mobile", mobile);
			String json=post(ApiConst.WRITE_URL,params);
			result = Result.parse(json);
			// On success the server's message is replaced by a fixed notice; a failed reply keeps
			// the server's own message.
			if(result.isSuccessful()){
				result.setMsg("验证码已发送");
			}
		} catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            result = new LoginResult(); 
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

	public static LogisticsResult getLogisticsInfo(AppContext appContext, String comcod,String ordnum) throws AppException {
		// comcod and ordnum are sent to READ_URL as the strings given; an empty value is not
		// rejected locally.
		LogisticsResult result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("objId", "member_myorder_expressQuery");
			params.put("net_id", comcod);//公司code
			params.put("cusbill_code", ordnum);//订单编号
			String json=post(ApiConst.READ_URL,params);
			result = LogisticsResult.parse_2(json);
		} catch (Exception e) {
			LogUtil.d(TAG, e.toString());
			result = new LogisticsResult();
			result.setErrCode(Result.ERR_EXCEPTION);
			result.setMsg(e.toString());
		}
		return result;
	}

}
