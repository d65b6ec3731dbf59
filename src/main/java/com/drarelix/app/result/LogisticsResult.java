/*
 * Parses a parcel tracking response into a LogisticsResult: header fields such as nu, com, status
 * and updatetime plus a list of Logistics tracking entries. parse delegates to parse_2, which
 * reads errCode and msg, copies the header strings from the member_myorder_expressQuery object
 * when it is present, and, if isSuccessful() then reports true, builds entries from that object's
 * data array. Header fields are read before the success check, while the list needs success. JSON
 * errors become a format error with the exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.Logistics;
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
 * 物流详情返回结果
 * 
 */
public class LogisticsResult extends Result{

	/**
	 * This and the following string fields are copied as-is from member_myorder_expressQuery and
	 * stay null when that object is absent.
	 */
	public String nu;
	
	public String message;
	
	public String ischeck;
	
	public String com;
	/** 快递公司名称，取自订单 */
	public String comnam;
	
	public String updatetime;
	
	public String condition;
	
	public String status;
	
	/**
	 * Starts empty; filled only on a successful response whose data array exists.
	 */
	private List<Logistics> infoList = new ArrayList<Logistics>();
	
  public static Result parse(String resultStr) throws IOException,AppException {
	   return parse_2(resultStr);
	}
  
  
	public List<Logistics> getInfoList() {
		return infoList;
	}
     
     public static LogisticsResult parse_2(String resultStr) throws IOException,AppException {
        LogisticsResult result = new LogisticsResult();
        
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
   
                    // The lookup goes through JSONUtil and the result is null-checked next, so the
                    // header strings are copied only when the helper returns an object.
                    JSONObject datajson = JSONUtil.getJSONObject(json,"member_myorder_expressQuery");
                    
                    if(datajson!=null)
                    {
                        result.nu = JSONUtil.getString(datajson, "nu");
                        
                        result.message = JSONUtil.getString(datajson, "message");
                        
                        result.ischeck = JSONUtil.getString(datajson, "ischeck");
                        
                        result.com = JSONUtil.getString(datajson, "com");
                        
                        result.updatetime = JSONUtil.getString(datajson, "updatetime");
                        
                        result.condition = JSONUtil.getString(datajson, "condition");
                        
                        result.status = JSONUtil.getString(datajson, "status");
                         
                    }
            
                    // This block does not depend on the null check above; datajson may still be
                    // null here and is passed to JSONUtil.getJSONArray unchanged.
                    if(result.isSuccessful()) {
                        Logistics dto = null;
                        // The tracking entries sit in a data array inside the tracking object, not
                        // at the top level.
                        JSONArray prodArray = JSONUtil.getJSONArray(datajson, "data");
                        if(prodArray != null) {
                            for(int i=0; i < prodArray.length(); i++)
                            {
                                // getJSONObject(i) throws JSONException for a non-object element;
                                // entries that Logistics.parse maps to null are skipped.
                                dto = Logistics.parse(prodArray.getJSONObject(i));
                                if(dto != null) {
                                    result.getInfoList().add(dto);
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
