/*
 * Parses the recharge-center response into a RechargeResult with error code, message, member id
 * and a list of Product recharge options. parse delegates to parse_2, which rejects blank input,
 * reads errCode, msg and member_id, and, when isSuccessful() then reports true, builds Product
 * entries from the top-level productList array. A JSONException is logged under TAG, then turned
 * into a format error carrying the exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.Product;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.LogUtil;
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
 * 充值中心中的充值项返回结果
 * 
 */
public class RechargeResult extends Result{
	
     /**
      * Log tag passed to LogUtil.d in the JSON error handler.
      */
     private static String TAG = "RechargeResult";

     /**
      * Copied from the response's member_id key, before the success check.
      */
     private String memberId;// 会员id
     
     /**
      * Not assigned by parse_2.
      */
     public String mobile;// 会员手机号
	/**
	 * Starts empty; filled only on a successful response whose productList array exists.
	 */
	private List<Product> prodLst = new ArrayList<Product>();
	/**
	 * @return the memberId
	 */
	public String getMemberId() {
		return memberId;
	}
	/**
	 * @param memberId the memberId to set
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	/**
	 * @return the prodLst
	 */
	public List<Product> getProdLst() {
		return prodLst;
	}
	
     public static Result parse(String resultStr) throws IOException,AppException {
		   return parse_2(resultStr);
		}
     
     public static RechargeResult parse_2(String resultStr) throws IOException,AppException {
        RechargeResult result = new RechargeResult();
        Product dto = null;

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
                    
                    result.setMemberId(JSONUtil.getString(json, "member_id"));
                                        
                    if(result.isSuccessful()) {
                        // Read through JSONUtil rather than json.getJSONArray, and the result is
                        // null-checked next, so the list is filled only when the helper returns an
                        // array.
                        JSONArray prodArray = JSONUtil.getJSONArray(json, "productList");
                        if(prodArray != null) {
                            for(int i=0; i < prodArray.length(); i++)
                            {
                                // getJSONObject(i) throws JSONException for a non-object element;
                                // options that Product.parse maps to null are skipped.
                                dto = Product.parse(prodArray.getJSONObject(i));
                                if(dto != null) {
                                    result.getProdLst().add(dto);
                                }
                            }
                        }      
                    }    
                 } catch (JSONException e) {
                     // The exception text is logged before the error codes overwrite anything read
                     // from the response.
                     LogUtil.d(TAG, e.toString());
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
