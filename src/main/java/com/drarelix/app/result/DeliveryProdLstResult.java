/*
 * Parses the delivery product list into ProductGroup buckets keyed by memcCode, each holding the
 * Products that share it. errCode, msg and member_id are read from the top level before the
 * success check, so memberId is set even for a failed status. For each array element, parse_2
 * builds both a ProductGroup and a Product from the same JSON object. It then reuses an earlier
 * group with an equal memcCode or else appends the new one, and adds the Product to whichever
 * group was chosen.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.Product;
import com.drarelix.app.bean.ProductGroup;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: 派送产品列表</p>
 */
public class DeliveryProdLstResult extends Result {

	private String memberId;
	
	/**
	 * Groups appear in the order their memcCode first occurs in the array.
	 */
	private List<ProductGroup> prodgrplist = new ArrayList<ProductGroup>();

	public static Result parse(String resultStr) throws
			IOException,
			AppException {
		return parse_2(resultStr);
	}
	
	public String getMemberId() {
		return memberId;
	}

	public List<ProductGroup> getProdgrplist() {
		return prodgrplist;
	}

	public static DeliveryProdLstResult parse_2(final String resultStr)
			throws
			IOException,
			AppException {
		DeliveryProdLstResult result = new DeliveryProdLstResult();
		boolean isFmtErr = false;
		if (resultStr == null
				|| resultStr.trim().equals("")) {
			isFmtErr = true;
		}
		if (!isFmtErr && resultStr.startsWith("{") && resultStr.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(resultStr);
				result.setErrCode(JSONUtil.getString(json, "errCode"));
				result.setMsg(JSONUtil.getString(json, "msg"));
				result.setMemberId(JSONUtil.getString(json, "member_id"));
				if (result.isSuccessful()) {
					JSONArray prodArray = JSONUtil.getJSONArray(json, "member_deliveryProduct_getProductList");
					if (prodArray != null) {
						for (int i = 0;i<prodArray.length();i++) {
							// 按memcCode归入已有分组，没有则新建分组
							ProductGroup grp = ProductGroup.parse(prodArray.getJSONObject(i));
							// Example: elements with memcCode A, B, A give two groups, A holding
							// the first and third products and B the second; the group parsed from
							// the third element is discarded.
							boolean isFoundGrp = false;
							for (ProductGroup pgrp : result.getProdgrplist()) {
								if (pgrp.memcCode.equals(grp.memcCode)) {
									isFoundGrp = true;
									grp = pgrp;									
								}
							}
							if (!isFoundGrp) {
								result.getProdgrplist().add(grp);
							}
							Product dto = Product.parse(prodArray.getJSONObject(i));
							if (dto!=null) {
								grp.getProdlst().add(dto);
							}						
							
						}
					}
				}
			}catch(JSONException e){
					// Groups and products added before the failing element are kept.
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
	

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

}
