/*
 * Parses an order list response into an OrderResult with error code, message and a list of Order
 * entries. parse delegates to parse_2, which rejects blank input, reads errCode and msg, then
 * finds orderList inside the member_getMyOrderList object and turns each element into an Order.
 * Unlike most sibling results it does not check isSuccessful() before reading the list. JSON
 * errors become a format error with the exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.Order;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 订单列表返回结果
 * 
 */
public class OrderResult extends Result{
     
	/**
	 * Starts empty; filled from orderList whenever the JSON can be read, whatever errCode says.
	 */
	private List<Order> orders = new ArrayList<Order>();
	/**
	 * @return the orders
	 */
	public List<Order> getOrders() {
		return orders;
	}
	
     public static Result parse(String resultStr) throws IOException,AppException {
		   return parse_2(resultStr);
		}
     
     /**
      * Returns the concrete type so callers can reach getOrders without a cast.
      */
     public static OrderResult parse_2(String resultStr) throws IOException,AppException {
        OrderResult result = new OrderResult();
        Order dto = null;
        boolean isFmtErr = false;
        
        // Null, empty and whitespace-only input are all treated as malformed.
        if(resultStr == null || resultStr.trim().equals(""))
        {   
        	isFmtErr = true;
        }
        
        if(!isFmtErr) {
        
            if(resultStr.startsWith("{") && resultStr.endsWith("}"))
            { // 判断是否为JSON格式 
             
                 try {
                    //开始解析
                    JSONObject json = new JSONObject(resultStr);
                    
                    //首先返回错误码
                    result.setErrCode(JSONUtil.getString(json, "errCode"));
                    result.setMsg(JSONUtil.getString(json, "msg"));
                                        
                    // Both levels are read through JSONUtil, and the outer result is passed
                    // straight into the inner lookup; only the final array is null-checked.
                    JSONArray array = JSONUtil.getJSONArray(
                                         JSONUtil.getJSONObject(json, "member_getMyOrderList")
                                         , "orderList");
                                         
                    if(array != null) {
                        for(int i=0; i < array.length(); i++)
                        {
                            // getJSONObject(i) throws JSONException for a non-object element;
                            // orders that Order.parse maps to null are skipped.
                            dto = Order.parse(array.getJSONObject(i));
                            if(dto != null) {
                                result.getOrders().add(dto);
                            }
                        }
                    }                    
                 } catch (JSONException e) {
                    result.setErrCode(Result.ERR_FORMAT);
                    result.setMsg(PubUtil.getExceptionMsg(e));
                 }
            } 
        }
        
        
        // Only blank input reaches here.
        if(isFmtErr) {
              result.setErrCode(Result.ERR_FORMAT);
              result.setMsg("后台数据格式错误"); 
        }

        return result;
     }

}
