/*
 * Parses the donation reply into a DonationResult with errCode, msg, the top-level member_id and a
 * flat list of Products read from productList. memberId is read before the success check, while
 * the product list is read only after isSuccessful() accepts the status.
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
 * <p>Title: 赠送</p>
 */
public class DonationResult extends Result {

	private String memberId;
	public String fromMobile;
	
	private List<Product> prodLst = new ArrayList<Product>();

	public static Result parse(String resultStr) throws
			IOException,
			AppException {
		return parse_2(resultStr);
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public List<Product> getProdLst() {
		return prodLst;
	}

	public static DonationResult parse_2(final String resultStr)
			throws
			IOException,
			AppException {
		DonationResult result = new DonationResult();
		boolean isFmtErr = false;
		// Null or blank input sets ERR_FORMAT with a fixed message at the end.
		if (resultStr == null
				|| resultStr.trim().equals("")) {
			isFmtErr = true;
		}
		// Text not enclosed in braces returns an empty list with no status set here.
		if (!isFmtErr && resultStr.startsWith("{") && resultStr.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(resultStr);
				result.setErrCode(JSONUtil.getString(json, "errCode"));
				result.setMsg(JSONUtil.getString(json, "msg"));
				result.setMemberId(JSONUtil.getString(json, "member_id"));
				if (result.isSuccessful()) {			
					// A missing productList throws JSONException here and ends in the catch with
					// ERR_FORMAT, even though errCode reported success.
					JSONArray prodArray = json.getJSONArray("productList");
					if (prodArray != null) {
						for (int i = 0;i<prodArray.length();i++) {
							Product dto = Product.parse(prodArray.getJSONObject(i));
							if (dto!=null) {
								result.getProdLst().add(dto);
							}												
						}
					}
				}
			}catch(JSONException e){
					// Products added before the failing element stay in prodLst.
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
