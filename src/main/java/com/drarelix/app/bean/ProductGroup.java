/*
 * Holds one product group, its id, name, member code and order id, together with a list of
 * products. parse fills only the four scalar fields, and callers fill the product list afterwards
 * through getProdlst.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductGroup  implements Serializable{

	public String groupId;
	public String groupName;
	public String memcCode;
	public String orderId;
	/**
	 * Created empty in the constructor and never replaced. Products are added to the list that
	 * getProdlst returns.
	 */
	private List<Product> prodlst;

	public ProductGroup()
	{
		prodlst = new ArrayList<Product>();
	}
	
	public List<Product> getProdlst()
	{
		return prodlst;
	}
	
	public static ProductGroup parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final ProductGroup dto = new ProductGroup();
		// The JSON keys productGroupId, productGroupName, memc_code and order_id differ from the
		// field names they fill.
		dto.groupId = JSONUtil.getString(json, "productGroupId");
		dto.groupName = JSONUtil.getString(json, "productGroupName");
		dto.memcCode = JSONUtil.getString(json, "memc_code");
		dto.orderId = JSONUtil.getString(json, "order_id");
		return dto;
	}
}
