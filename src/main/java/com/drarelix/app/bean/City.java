/*
 * Holds one city from a region list, filled by parse from a JSON object and shown by its name
 * through toString. The town list starts empty and is filled by callers through getTownLst,
 * because parse never touches it. Equality and hashing use only the id and the name, so the order
 * value and the towns play no part when cities are compared or used as keys.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class City  implements Serializable{

	private static String TAG = City.class.getSimpleName();
	/*
	 {"city_id":"10010101","city_namec":"北京市","city_order":"1"}
	 */
	public String cityId;
	public String cityName;
	public String cityOrder;
	/**
	 * Created in the constructor and never replaced. Callers add towns to the returned list itself
	 * rather than setting a new one.
	 */
	private List<Town> townLst;
	
	public City()
	{
		townLst = new ArrayList<Town>();
	}
	public List<Town> getTownLst()
	{
		return townLst;
	}
	
	public static City parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final City dto = new City();
		// The display name is read from the key city_namec, not from a key matching the field
		// name.
		dto.cityId = JSONUtil.getString(json, "city_id");
		dto.cityName = JSONUtil.getString(json, "city_namec");
		dto.cityOrder = JSONUtil.getString(json, "city_order");
		return dto;
	}

	@Override
	public String toString() {
		return cityName;
	}
	/**
	 * Mixes only cityId and cityName with the usual factor of 31, and a null field counts as 0.
	 * This keeps it consistent with equals, which compares the same two fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cityId == null) ? 0 : cityId.hashCode());
		result = prime * result + ((cityName == null) ? 0 : cityName.hashCode());
		return result;
	}
	/**
	 * Two cities with the same id and name are equal even if their order values or town lists
	 * differ. Both objects must be of exactly the same class, because the test uses getClass
	 * rather than instanceof.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		City other = (City) obj;
		if (cityId == null) {
			if (other.cityId != null)
				return false;
		} else if (!cityId.equals(other.cityId))
			return false;
		if (cityName == null) {
			if (other.cityName != null)
				return false;
		} else if (!cityName.equals(other.cityName))
			return false;
		return true;
	}
	
}
