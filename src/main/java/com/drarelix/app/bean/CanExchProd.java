/*
 * Maps one JSON object describing a product that can be exchanged into a serializable holder. The
 * static parse builds a fresh instance and copies four values by key, and callers read the public
 * fields directly.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class CanExchProd implements Serializable{

	private static String TAG = CanExchProd.class.getSimpleName();
	/*
	" jsonData": [{
        "record_id": "100",
        "productName": "QA测试商品",
        "canExchNum": "2",
        "price":"10"
       },
       {
        "record_id": "100",
        "productName": "QA测试商品",
        "canExchNum": "2",
        "price":"10"
       }
	*/
	public String record_id;
	public String productName;
	public String canExchNum;
	public String price;

	
	/**
	 * Returns null when given null, so callers must check the result. Otherwise it copies
	 * record_id, productName, canExchNum and price as strings exactly as JSONUtil.getString yields
	 * them. The quantity and the price are never converted to numbers here.
	 */
	public static CanExchProd parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final CanExchProd dto = new CanExchProd();
		dto.record_id = JSONUtil.getString(json, "record_id");
		dto.productName = JSONUtil.getString(json, "productName");
		dto.canExchNum = JSONUtil.getString(json, "canExchNum");
		dto.price = JSONUtil.getString(json, "price");
		
		return dto;
	}

}
