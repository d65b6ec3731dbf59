/*
 * Turns the server's address-list JSON into an AddrResult holding errCode, msg and a list of
 * RcvAddr. parse only delegates to parse_2 and returns the same object typed as Result. parse_2
 * reads the status fields, and only when isSuccessful() accepts them walks addressList inside
 * member_addressAndProvinceCityList, keeping each entry RcvAddr.parse returns as non-null.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.RcvAddr;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: 地址列表返回对象</p>
 */
public class AddrResult extends Result {
 
	/**
	 * Filled only by parse_2; it stays empty on any failure or when the array is null.
	 */
	private List<RcvAddr> revaddrlst = new ArrayList<RcvAddr>();

	public static Result parse(String resultStr) throws
			IOException,
			AppException {
		return parse_2(resultStr);
	}
	
	public List<RcvAddr> getRevaddrlst() {
		return revaddrlst;
	}
	
	public static AddrResult parse_2(final String resultStr)
			throws
			IOException,
			AppException {
		AddrResult result = new AddrResult();
		boolean isFmtErr = false;
		// Null or whitespace-only input is a format error; its message is set at the end.
		if (resultStr == null
				|| resultStr.trim().equals("")) {
			isFmtErr = true;
		}
		// A non-blank string that does not both start with { and end with } is neither parsed nor
		// flagged, so no errCode or msg is set; leading spaces count too, since only the blank
		// test trims.
		if (!isFmtErr && resultStr.startsWith("{") && resultStr.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(resultStr);
				result.setErrCode(JSONUtil.getString(json, "errCode"));
				result.setMsg(JSONUtil.getString(json, "msg"));
				if (result.isSuccessful()) {
					JSONObject tmpjson = JSONUtil.getJSONObject(json, "member_addressAndProvinceCityList");
					JSONArray jsonArray = JSONUtil.getJSONArray(tmpjson, "addressList");
					if (jsonArray != null) {
						for (int i = 0;i<jsonArray.length();i++) {
							RcvAddr dto = RcvAddr.parse(jsonArray.getJSONObject(i));
							if (dto!=null) {
								result.getRevaddrlst().add(dto);
							}
						}
					}
				}
			}catch(JSONException e){
					// errCode and msg are overwritten, but addresses added before the failing
					// element stay in the list.
					result.setErrCode(Result.ERR_FORMAT);
					result.setMsg(PubUtil.getExceptionMsg(e));
			}
		}
		if (isFmtErr) {
			result.setErrCode(Result.ERR_FORMAT);
			result.setMsg("后台数据格式错误");
		}
		return result;
	}
	
}
