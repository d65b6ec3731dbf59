/*
 * Holds one tracking entry, a date, a time and a status text, copied from a JSON object by the
 * static parse.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class Logistics  implements Serializable{
	/* "jsonData": [{
    "time": "2016-08-08",
    "ftime": "09:02:36",
    "context": "已发货"
}, {
    "time": "2016-08-10",
    "ftime": "11:23:43",
    "context": "已收到"
}]*/
	
	public String time;
	public String ftime;
	public String context;

	/**
	 * Returns null for null input. Otherwise it creates a new entry and copies the time, ftime and
	 * context keys unchanged.
	 */
	public static Logistics parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final Logistics dto = new Logistics();
		dto.time = JSONUtil.getString(json, "time");
		dto.ftime = JSONUtil.getString(json, "ftime");
		dto.context = JSONUtil.getString(json, "context");
		
		return dto;
	}
}
