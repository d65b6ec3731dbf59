/*
 * Parses the donation product list into per-memcCode ProductGroups, like the delivery list but
 * nested: member_id, gave_member_id and the product array all sit inside
 * member_gaveProduct_getProductList rather than at the top level. Only errCode and msg are read
 * before the success check, so memberId and gaveMemberId stay null for a failed status. Any
 * JSONException, including one for a missing key, becomes Result.ERR_FORMAT with the exception's
 * message.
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
 * <p>Title: 捐赠产品列表</p>
 */
public class DntProdLstResult extends Result {

	public String formMobile;
	private String memberId;
	private String gaveMemberId;
	
	private List<ProductGroup> prodgrplist = new ArrayList<ProductGroup>();

	public static Result parse(String resultStr) throws
			IOException,
			AppException {
		return parse_2(resultStr);
	}
	
	public List<ProductGroup> getProdgrplist() {
		return prodgrplist;
	}


	public String getMemberId() {
		return memberId;
	}


	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}


	public static DntProdLstResult parse_2(final String resultStr)
			throws
			IOException,
			AppException {
		DntProdLstResult result = new DntProdLstResult();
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
				if (result.isSuccessful()) {
					// org.json's getJSONObject throws JSONException when the key is missing, so a
					// successful status without this object ends as ERR_FORMAT.
					JSONObject tmpjson = json.getJSONObject("member_gaveProduct_getProductList");
					result.setMemberId(JSONUtil.getString(tmpjson, "member_id"));
					result.setGaveMemberId(JSONUtil.getString(tmpjson, "gave_member_id"));
					JSONArray prodArray = tmpjson==null?null:
						tmpjson.getJSONArray("member_deliveryProduct_getProductList");
					if (prodArray != null) {
						for (int i = 0;i<prodArray.length();i++) {
							// 按memcCode归入已有分组，没有则新建分组
							ProductGroup grp = ProductGroup.parse(prodArray.getJSONObject(i));
							// An element whose memcCode matches an existing group only adds its
							// Product there; for example memcCode X, X, Y yields group X with two
							// products and group Y with one.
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


	public String getGaveMemberId() {
		return gaveMemberId;
	}

	public void setGaveMemberId(String gaveMemberId) {
		this.gaveMemberId = gaveMemberId;
	}

}
