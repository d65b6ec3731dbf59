/*
 * Parses a nearby-store response into a NearShopResult with error code, message, member id and a
 * list of at most MAX_SHOPS Shop entries. parse delegates to parse_2, which rejects blank input,
 * reads errCode, msg and member_id, and, when isSuccessful() then reports true, reads the store
 * array from a doubly nested key. JSON errors become a format error with the exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.Shop;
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
 * 附近店铺返回结果
 * 
 */
public class NearShopResult extends Result{
	
	/**
	 * Caps how many array elements are examined. With 15 stores in the array the loop stops at i =
	 * 10; if 2 of those first 10 parse to null, the list holds 8, because null results still use
	 * up a slot.
	 */
	public final static int MAX_SHOPS = 10;	

     /**
      * Copied from the response's member_id key, before the success check.
      */
     private String memberId;// 会员id

	/**
	 * Starts empty; never holds more than MAX_SHOPS entries.
	 */
	private List<Shop> shops = new ArrayList<Shop>();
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
	 * @return the shops
	 */
	public List<Shop> getShops() {
		return shops;
	}
	
     public static Result parse(String resultStr) throws IOException,AppException {
		   return parse_2(resultStr);
		}
     
     public static NearShopResult parse_2(String resultStr) throws IOException,AppException {
        NearShopResult result = new NearShopResult();
        Shop dto = null;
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
                        // The array sits inside an object of the same name, as in
                        // {"member_getNearStoreList":{"member_getNearStoreList":[...]}}; if either
                        // level is missing, org.json throws JSONException and the catch records a
                        // format error.
                        JSONArray array = json
                                .getJSONObject("member_getNearStoreList")
                                .getJSONArray("member_getNearStoreList");
                        if(array != null) {
                            for(int i=0; i < MAX_SHOPS && i<array.length(); i++)
                            {
                                // Elements that Shop.parse maps to null are skipped.
                                dto = Shop.parse(array.getJSONObject(i));
                                if(dto != null) {
                                    result.getShops().add(dto);
                                }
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
