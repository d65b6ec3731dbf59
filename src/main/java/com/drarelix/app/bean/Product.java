/*
 * Turns one product JSON object into a serializable record of its store, identity, picture, stock,
 * units, weight, member code and price. parse copies each key into the matching field and then
 * turns a relative picture path into a full address by prefixing ApiConst.PIC_BASE_URL. A picture
 * value that already begins with a web scheme is left unchanged.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.cfg.ApiConst;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class Product implements Serializable {

	/**
	 * A fixed serial id keeps existing serialized forms readable after fields are added, as long
	 * as the changes are compatible.
	 */
	private static final long serialVersionUID = 7532062886133382520L;
	private static String TAG = Product.class.getSimpleName();
	/*
		"productId": "1",
		"productName": "1",
		"productPic": "...",
		"productNum": "100",
		"itemUnitId": "1",
		"itemUnitName": "斤",
		"pakUnitId": "2",
		"pakUnitName": "件",
		"memc_code": "20536292",
		"price": "10.9"*/

	public String store_id;
	public String productId;
	public String productName;
	public String productPic;
	public String productNum;

	public String itemUnitId;
	public String itemUnitName;
	public String weight;
	public String pakUnitId;
	public String pakUnitName;
	public String memc_code;
	public String price;

	public static Product parse(final JSONObject json) throws IOException,
			AppException {
		if (json == null)
			return null;
		final Product dto = new Product();
		dto.store_id = JSONUtil.getString(json, "store_id");
		dto.productId = JSONUtil.getString(json, "productId");
		dto.productName = JSONUtil.getString(json, "productName");
		dto.productPic = JSONUtil.getString(json, "productPic");
		dto.productNum = JSONUtil.getString(json, "productNum");
		dto.itemUnitId = JSONUtil.getString(json, "itemUnitId");
		dto.itemUnitName = JSONUtil.getString(json, "itemUnitName");
		dto.weight = JSONUtil.getString(json, "weight");
		dto.pakUnitId = JSONUtil.getString(json, "pakUnitId");
		dto.pakUnitName = JSONUtil.getString(json, "pakUnitName");
		dto.memc_code = JSONUtil.getString(json, "memc_code");
		dto.price = JSONUtil.getString(json, "price");

		// relative picture paths are resolved against the picture server
		if (dto.productPic != null
				&& !dto.productPic.toLowerCase().startsWith("http://")
				&& !dto.productPic.toLowerCase().startsWith("https://"))
			dto.productPic = ApiConst.PIC_BASE_URL + dto.productPic;
		return dto;
	}

}
