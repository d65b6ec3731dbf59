/*
 * Builds a CanExchgProdLstResult from the JSON the server returns for exchangeable products:
 * errCode and msg first, then, when isSuccessful() accepts them, one CanExchProd per element of
 * member_exchangeProduct_getCanExchProductList. Null or blank input and any JSONException end as
 * Result.ERR_FORMAT with a message. parse delegates to parse_2 and only widens the return type to
 * Result.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.CanExchProd;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: 可兑换产品列表</p>
 */
public class CanExchgProdLstResult extends Result {
	
	public String memberId;
	public String storeId;
	public String productId;
	public String productNum;
	public String memc_code;
	public String order_id;
	public double canExchAmt = 0;

	/**
	 * Kept in server order; elements that CanExchProd.parse returns as null are left out.
	 */
	private List<CanExchProd> prodLst = new ArrayList<CanExchProd>();

	public static Result parse(String resultStr) throws
			IOException,
			AppException {
		return parse_2(resultStr);
	}
	

	
	public List<CanExchProd> getProdLst() {
		return prodLst;
	}



	public static CanExchgProdLstResult parse_2(final String resultStr)
			throws
			IOException,
			AppException {
		CanExchgProdLstResult result = new CanExchgProdLstResult();
		boolean isFmtErr = false;
		if (resultStr == null
				|| resultStr.trim().equals("")) {
			isFmtErr = true;
		}
		// Input not wrapped in braces is neither parsed nor flagged and returns with no status set
		// here.
		if (!isFmtErr && resultStr.startsWith("{") && resultStr.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(resultStr);
				result.setErrCode(JSONUtil.getString(json, "errCode"));
				result.setMsg(JSONUtil.getString(json, "msg"));
				if (result.isSuccessful()) {
					JSONArray prodArray = JSONUtil.getJSONArray(json, "member_exchangeProduct_getCanExchProductList");
					if (prodArray != null) {
						for (int i = 0;i<prodArray.length();i++) {
							CanExchProd dto = CanExchProd.parse(prodArray.getJSONObject(i));
							if (dto!=null) {
								result.getProdLst().add(dto);
							}
						}
					}
				}
			}catch(JSONException e){
					// Products parsed before the failing element remain in prodLst.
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
