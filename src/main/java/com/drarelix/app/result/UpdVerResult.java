/*
 * Parses the reply of a version check into a Result that also carries an update flag, a new
 * version code and an update URL. The static parse hides Result.parse and hands off to parse_2.
 * parse_2 follows the base parser's once-through structure but reads fields through JSONUtil. Only
 * when errCode is "0" does it read the nested member_updateVersion object. Blank input and JSON
 * errors end as ERR_FORMAT, as in the base class.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：版本检测结果实体
 */
public class UpdVerResult extends Result{

	/**
	 * 是否更新 Y有新版本N无新版本
	 */
	private String isUpdate;

	/**
	 * 升级新版本号
	 */
	private String newVersionCode;
	
	/**
	 * 跳转URL
	 */
	private String updateUrl;
	
	/**
     * @see Result#parse(java.lang.String)
     */
    public static Result parse(String resultStr) throws IOException,
                                                        AppException {
        // This is a static method, so it hides rather than overrides; the version fields are
        // parsed only when the call goes through UpdVerResult.
        return parse_2(resultStr);
    }    
	
	
	
	
	/**
	 * @return the isUpdate
	 */
	public String getIsUpdate() {
		return isUpdate;
	}




	/**
	 * @param isUpdate the isUpdate to set
	 */
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}




	/**
	 * @return the newVersionCode
	 */
	public String getNewVersionCode() {
		return newVersionCode;
	}




	/**
	 * @param newVersionCode the newVersionCode to set
	 */
	public void setNewVersionCode(String newVersionCode) {
		this.newVersionCode = newVersionCode;
	}




	/**
	 * @return the updateUrl
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}




	/**
	 * @param updateUrl the updateUrl to set
	 */
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}


    
    /**
     * 
     * @功能描述：解析返回报文
     * @param resultStr 返回的JSON报文
     * @return   UpdVerResult  
     */
	public static UpdVerResult parse_2(String resultStr) throws IOException,
															 AppException {
		UpdVerResult result = new UpdVerResult();
		
		boolean isFmtErr = false;
		do {
		    if (null == resultStr || resultStr.trim().equals("")) {
                isFmtErr = true;
                break;
            }			
			if (resultStr.startsWith("{")&&
					resultStr.endsWith("}")) {
				try {
					JSONObject json = new JSONObject(resultStr);					
					// errCode must be set before isSuccessful is tested below, because that check
					// decides whether the nested object is read.
					result.setErrCode(JSONUtil.getString(json,"errCode"));
	                result.setMsg(JSONUtil.getString(json,"msg"));
	                // 请求成功时，获取data
    				if (result.isSuccessful()){
	                    // getJSONObject throws JSONException when the object is missing, and the
	                    // catch then replaces even a "0" errCode with ERR_FORMAT.
	                    JSONObject datajson = json.getJSONObject("member_updateVersion");
	                    result.setIsUpdate(JSONUtil.getString(datajson,"isUpdate"));
	                    result.setNewVersionCode(JSONUtil.getString(datajson,"newVersionCode"));
	                    result.setUpdateUrl(JSONUtil.getString(datajson,"updateUrl"));
	                }	                
					break;
				} catch (JSONException e) {
					result.setErrCode(Result.ERR_FORMAT);
					result.setMsg(PubUtil.getExceptionMsg(e));
					break;
				}				
			} // end json if
		} while(false);
		
		if (isFmtErr){
			result.setErrCode(Result.ERR_FORMAT);
			result.setMsg("后台数据格式错误");
		}
		return result;
	}	
}
