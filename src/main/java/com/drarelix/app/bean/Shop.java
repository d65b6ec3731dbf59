/*
 * Holds one store's location and contact details, copied from a JSON object by the static parse.
 * Every value, coordinates included, is kept as a string.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class Shop  implements Serializable{

	private static String TAG = Shop.class.getSimpleName();
	/*
	*jsonData": [{
        "storLongitude": "115.20",
        "storLatitude": "31.20",
        "storeCode": "S0001",
        "storeName": "...",
        "storeAddress": "...",
        "storePhone": "..."
       }
                     */
	public String storLongitude;
	/**
	 * The longitude and latitude stay as text. Code that computes distances must parse them into
	 * numbers first.
	 */
	public String storLatitude;
	public String storeCode;
	public String storeName;
	public String storeAddress;
	public String storePhone;

	
	/**
	 * Returns null for null input. Otherwise it copies the six store keys, which match the field
	 * names, into a new instance.
	 */
	public static Shop parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final Shop dto = new Shop();
		dto.storLongitude = JSONUtil.getString(json, "storLongitude");
		dto.storLatitude = JSONUtil.getString(json, "storLatitude");
		dto.storeCode = JSONUtil.getString(json, "storeCode");
		dto.storeName = JSONUtil.getString(json, "storeName");
		dto.storeAddress = JSONUtil.getString(json, "storeAddress");
		dto.storePhone = JSONUtil.getString(json, "storePhone");

		
		return dto;
	}

}
