/*
 * Turns one delivery address JSON object into a serializable record of the contact's name, sex
 * type, region ids, town, email, address, zip, phones and sending organisation. parse copies each
 * value as a string under a snake_case key into a camelCase field. A few fields keep snake_case
 * names.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class RcvAddr  implements Serializable{

	private static String TAG = RcvAddr.class.getSimpleName();
	/*  "record_id": "10001",
       "member_id": "10001",
       "contact_name": "测试",
       "sex_type": "1",
       "country_id": "23",
       "city_id": "100101",
       "province_id": "230005",
       "town_name": "测试地址",
       "contact_email": "...",
       "contact_addr": "...",
       "contact_zip": "100203",
       "contact_phone": "...",
       "contact_mobile": "...",
       "is_default": "0",
       "send_orgid": "upp21",
       "is_topchoice": "0"*/
	
	public String record_id;
	public String member_id;
	public String contactName;
	public String sexType;
	public String countryId;
	public String cityId;
	public String provinceId;
	public String townName;
	public String contactEmail;
	public String contactAddress;
	public String contactZip;
	public String contactPhone;
	public String contactMobile;
	public String is_default;
	public String sendOrgid;
	public String isTopchoice;
	/**
	 * Read from the key "Status" with a capital S, unlike every other key here.
	 */
	public String status;

	/**
	 * Returns null for null input. Otherwise it creates a fresh address and copies each value as
	 * JSONUtil.getString returns it, with no validation of the phone, email or zip formats.
	 */
	public static RcvAddr parse(final JSONObject json) throws IOException,
	AppException {
		
		if (json == null)
			return null;
		
		final RcvAddr dto = new RcvAddr();
		dto.record_id = JSONUtil.getString(json, "record_id");
		dto.member_id = JSONUtil.getString(json, "member_id");
		dto.contactName = JSONUtil.getString(json, "contact_name");
		dto.sexType = JSONUtil.getString(json, "sex_type");
		dto.countryId = JSONUtil.getString(json, "country_id");
		dto.cityId = JSONUtil.getString(json, "city_id");
		dto.provinceId = JSONUtil.getString(json, "province_id");
		dto.townName = JSONUtil.getString(json, "town_name");
		dto.contactEmail = JSONUtil.getString(json, "contact_email");
		dto.contactAddress = JSONUtil.getString(json, "contact_addr");
		dto.contactZip = JSONUtil.getString(json, "contact_zip");
		dto.contactPhone = JSONUtil.getString(json, "contact_phone");
		dto.contactMobile = JSONUtil.getString(json, "contact_mobile");
		dto.sendOrgid = JSONUtil.getString(json, "send_orgid");
		dto.isTopchoice = JSONUtil.getString(json, "is_topchoice");
		// JSON key lookups are case-sensitive, so a lowercase "status" key in the data would not
		// fill this field.
		dto.status = JSONUtil.getString(json, "Status");
		
		return dto;
	}

}
