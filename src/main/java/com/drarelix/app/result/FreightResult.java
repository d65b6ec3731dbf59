/*
 * Reads a freight quote from the server response into a FreightResult: delivery money, order
 * amount and total weight. parse delegates to parse_2, which rejects blank input, reads errCode
 * and msg, and, when isSuccessful() then reports true, copies three numbers from the nested
 * getdelivery_wmsprice object. JSON errors become a format error carrying the exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 物流费返回结果
 * 
 */
public class FreightResult extends Result{

	/**
	 * These three doubles stay at 0.0 unless a successful response supplies the nested object.
	 */
	public double deliveryMoney;//运费
	
	public double orderMoney;//订单金额
	
	public double totalWeight;//总重
	

	
  public static Result parse(String resultStr) throws IOException,AppException {
	   return parse_2(resultStr);
	}
     
     public static FreightResult parse_2(String resultStr) throws IOException,AppException {
        FreightResult result = new FreightResult();
        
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
   
                    if(result.isSuccessful()) {
                        // A missing or non-object getdelivery_wmsprice key makes getJSONObject
                        // throw JSONException, handled below as a format error.
                        JSONObject datajson = json.getJSONObject("getdelivery_wmsprice");
                        
                        if(datajson!= null) {
                            // Each value is read through JSONUtil.getDouble from the nested
                            // object, not from the top level.
                            result.deliveryMoney = JSONUtil.getDouble(datajson,"deliveryMoney");
                            result.orderMoney = JSONUtil.getDouble(datajson,"orderMoney");
                            result.totalWeight = JSONUtil.getDouble(datajson,"totalWeight");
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
