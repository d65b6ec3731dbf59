/*
 * Turns one order JSON object into a serializable record of the order's amounts and status, its
 * receiver, its network point and a bill code. parse is the only code in the class that fills the
 * fields, and after copying them it shortens createTime to its date part. All values stay strings,
 * including the amount.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class Order  implements Serializable{

	private static String TAG = Order.class.getSimpleName();
	/*
		"jsonData": [{
       "status": "1",
       "orderCode": "系统订单号",
       "orderAmt": "12.00",
       "orderStatus": "1",
       "createTime"  :"2016-08-01"
       "orderId":"100",
       "receiverName": "测试",
       "recerverPhone": "...",
       "receiveAddress": "省份-城市-乡镇-",
       "net_id": "...",
       "net_code": "223",
       "net_namec": "...",
       "cusbill_code": "..."
      }]*/
	
	public String orderCode;
	public String orderAmt;
	public String orderStatus;
	public String createTime;
	public String orderId;
	
	public String receiverName;
	public String recerverPhone;
	public String receiveAddress;
	
	public String net_id;
	public String net_code;
	/**
	 * Filled from the key net_namec, not net_name.
	 */
	public String net_name;
	
	public String cusbill_code;

	

	
	/**
	 * Returns null for null input. After every key has been copied, createTime is cut to its first
	 * 10 characters only when it is non-empty and longer than 10. A 19-character date and time
	 * value keeps just its leading 10-character date, while a value of 10 characters or fewer is
	 * left as it is. The emptiness check runs first, so length() is never reached for an empty
	 * value.
	 */
	public static Order parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final Order dto = new Order();
		dto.orderCode = JSONUtil.getString(json, "orderCode");
		dto.orderAmt = JSONUtil.getString(json, "orderAmt");
		dto.orderStatus = JSONUtil.getString(json, "orderStatus");
		dto.createTime = JSONUtil.getString(json, "createTime");
		dto.orderStatus = JSONUtil.getString(json, "orderStatus");	
		dto.orderId = JSONUtil.getString(json, "orderId");
		
		dto.receiverName = JSONUtil.getString(json, "receiverName");
		dto.recerverPhone = JSONUtil.getString(json, "recerverPhone");
		dto.receiveAddress= JSONUtil.getString(json, "receiveAddress");
		
		dto.net_id= JSONUtil.getString(json, "net_id");
		dto.net_code= JSONUtil.getString(json, "net_code");
		dto.net_name= JSONUtil.getString(json, "net_namec");
		
		dto.cusbill_code= JSONUtil.getString(json, "cusbill_code");
		// keep only the date part of the timestamp
		if(!StringUtils.isEmpty(dto.createTime) && dto.createTime.length()>10)
			dto.createTime = dto.createTime.substring(0, 10);
		
		return dto;
	}
}
