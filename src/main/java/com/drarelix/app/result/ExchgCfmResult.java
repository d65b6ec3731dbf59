/*
 * Parses the response for the exchange confirmation page into an ExchgCfmResult with error code,
 * message, member id and a product list. parse delegates to parse_2, which rejects blank or
 * non-brace text, reads errCode, msg and member_id from the JSON object, and, only if
 * isSuccessful() then reports true, builds Product entries from the productList array. JSON errors
 * are turned into a format error with the exception's message; blank and non-JSON text share one
 * fixed format-error message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.Product;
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
 * 兑换提交页产品信息返回结果
 * 
 */
public class ExchgCfmResult extends Result{

     /**
      * Copied from the response's member_id key by parse_2.
      */
     private String memberId;// 会员id

	/**
	 * Starts empty; stays empty on any failure path except a JSONException raised part way through
	 * the loop, which leaves already added products in place.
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
     
     public static ExchgCfmResult parse_2(String resultStr) throws IOException,AppException {
        ExchgCfmResult result = new ExchgCfmResult();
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
                    
                    // Read before the success check, so the member id is set even when the
                    // response reports a failure.
                    result.setMemberId(JSONUtil.getString(json, "member_id"));
                                        
                    if(result.isSuccessful()) {
                        // A missing or non-array productList makes getJSONArray throw
                        // JSONException, which the catch turns into a format error.
                        JSONArray prodArray = json.getJSONArray("productList");
                        if(prodArray != null) {
                            for(int i=0; i < prodArray.length(); i++)
                            {
                                // getJSONObject(i) throws JSONException if an element is not an
                                // object; elements that Product.parse maps to null are skipped.
                                dto = Product.parse(prodArray.getJSONObject(i));
                                if(dto != null) {
                                    result.getProdLst().add(dto);
                                }
                            }
                        } 
                    }  
                 } catch (JSONException e) {
                    result.setErrCode(Result.ERR_FORMAT);
                    result.setMsg(PubUtil.getExceptionMsg(e));
                 }
            } else {
                // Text that is not JSON, such as an error page, is a format error as well.
                isFmtErr = true;
            }
        }
        
        
        // Reached for blank input and for non-JSON text; the JSON branch was skipped in both
        // cases, so these two calls set the only codes.
        if(isFmtErr) {
              result.setErrCode(Result.ERR_FORMAT);
              result.setMsg("后台数据格式错误"); 
        }
      
       
        return result;
     }

}
