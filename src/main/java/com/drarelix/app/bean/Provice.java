/*
 * Holds one province from a region list, filled by parse from a JSON object and shown by its name
 * through toString. Its city list starts empty and is filled by callers through getCities. Unlike
 * City, equality and hashing cover every field, the city list included, so adding a city changes
 * both the hash and the result of equals.
 */
package com.drarelix.app.bean;

import com.drarelix.app.AppException;
import com.drarelix.app.common.JSONUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Provice  implements Serializable{

	private static String TAG = Provice.class.getSimpleName();
	/*jsonData": [{"province_id":"100101","province_name":"北京市","province_order":"1"},
					{"province_id":"100101","province_name":"北京市","province_order":"1"}]*/
	public String proviceId;
	public String proviceName;
	public String provinceOrder;
	/**
	 * Created in the constructor and never replaced. Callers add cities to this list directly.
	 */
	private List<City> cities;
	
	public Provice()
	{
		cities = new ArrayList<City>();
	}
	
	public List<City> getCities()
	{
		return cities;
	}
	public static Provice parse(final JSONObject json) throws IOException,
	AppException {
		if (json == null)
			return null;
		final Provice dto = new Provice();
		dto.proviceId = JSONUtil.getString(json, "province_id");
		dto.proviceName = JSONUtil.getString(json, "province_name");
		dto.provinceOrder = JSONUtil.getString(json, "province_order");
		
		return dto;
	}

	@Override
	public String toString() {
		return proviceName;
	}
	
	/**
	 * Mixes the hash of the city list with the id, the name and the order, using a factor of 31.
	 * Because the list is mutable, a province stored in a HashSet or used as a HashMap key and
	 * then given more cities gets a different hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cities == null) ? 0 : cities.hashCode());
		result = prime * result + ((proviceId == null) ? 0 : proviceId.hashCode());
		result = prime * result
				+ ((proviceName == null) ? 0 : proviceName.hashCode());
		result = prime * result
				+ ((provinceOrder == null) ? 0 : provinceOrder.hashCode());
		return result;
	}
	/**
	 * Two provinces are equal only when the id, name and order all match and their city lists are
	 * equal element by element, in the same order. Both objects must be of exactly the same class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Provice other = (Provice) obj;
		if (cities == null) {
			if (other.cities != null)
				return false;
		} else if (!cities.equals(other.cities))
			return false;
		if (proviceId == null) {
			if (other.proviceId != null)
				return false;
		} else if (!proviceId.equals(other.proviceId))
			return false;
		if (proviceName == null) {
			if (other.proviceName != null)
				return false;
		} else if (!proviceName.equals(other.proviceName))
			return false;
		if (provinceOrder == null) {
			if (other.provinceOrder != null)
				return false;
		} else if (!provinceOrder.equals(other.provinceOrder))
			return false;
		return true;
	}
}
