/*
 * Holds one town's id and name, filled by parse from the town_id and town_name keys and shown by
 * its name through toString.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class Town  implements Serializable{

	public String townId;
	public String townName;
	
	public static Town parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final Town dto = new Town();
		dto.townId = JSONUtil.getString(json, "town_id");
		dto.townName = JSONUtil.getString(json, "town_name");
		return dto;
	}

	/**
	 * Returns the name alone, so a town with a null name shows as null.
	 */
	@Override
	public String toString() {
		return townName;
	}
}
