/*
 * Parses a login response into a LoginResult holding error code, message and a User. parse
 * delegates to parse_2, which rejects blank input, reads errCode and msg from the JSON object and
 * then builds the User from that same top-level object. JSON errors become a format error with the
 * exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.User;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 登录数据的返回结果
 * 
 */
public class LoginResult extends Result{
  
      /**
       * Stays null for blank input, non-brace text, or when a JSONException occurs before the user
       * is set.
       */
      private User user = null;
     /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }

    public static Result parse(String resultStr) throws IOException,AppException {
        return parse_2(resultStr);
    }
     
     public static LoginResult parse_2(String resultStr) throws IOException,AppException {
        LoginResult result = new LoginResult();
        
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
                    // There is no success check here, so User.parse runs on failure responses too,
                    // and it receives the whole top-level object rather than a nested one.
                    result.setUser(User.parse(json));
                    
                 } catch (JSONException e) {
                    result.setErrCode(Result.ERR_FORMAT);
                    result.setMsg(PubUtil.getExceptionMsg(e));
                 }
            } 
        }
        
        
        if(isFmtErr) {
              result.setErrCode(Result.ERR_FORMAT);
              result.setMsg("后台数据格式错误"); 
        }
      
       
        return result;
     }
}
