/*
 * Builds a province, city and town tree from three flat arrays in the
 * member_addressAndProvinceCityList object. parse delegates to parse_2, which rejects blank input,
 * reads errCode and msg, and, when isSuccessful() then reports true, first fills the province
 * list, then hangs each city under the province whose proviceId matches the city's province_id,
 * then hangs each town under the matching city. The steps must run in this order, because cities
 * are found only through provinces already in the list and towns only through cities already
 * attached. JSON errors become a format error with the exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.City;
import com.drarelix.app.bean.Provice;
import com.drarelix.app.bean.Town;
import com.drarelix.app.common.JSONUtil;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 省市区数据的返回结果
 * 
 */
public class PCTResult extends Result{
	
    /**
     * Root of the tree; cities and towns are reachable only through these province objects.
     */
    private List<Provice> provlst = new ArrayList<Provice>();

	public List<Provice> getProvlst() {
		return provlst;
	}
	
     public static Result parse(String resultStr) throws IOException,AppException {
		   return parse_2(resultStr);
		}
   
     
     public static PCTResult parse_2(String resultStr) throws IOException,AppException {
        PCTResult result = new PCTResult();
        // Reused as the current parsed element in each of the three loops.
        Provice dto = null;
        City city = null;
        Town town = null;
        boolean isFmtErr = false;
        
        // Null, empty and whitespace-only input are all treated as malformed.
        if(resultStr == null || resultStr.trim().equals(""))
        {   
        	isFmtErr = true;
        }
        
        if(!isFmtErr) {
        
            if(resultStr.startsWith("{") && resultStr.endsWith("}"))
            { // 判断是否为JSON格式 
             
                 try {
                    //开始解析
                    JSONObject json = new JSONObject(resultStr);
                    
                    //首先返回错误码
                    result.setErrCode(JSONUtil.getString(json, "errCode"));
                    result.setMsg(JSONUtil.getString(json, "msg"));
                    
                    if(result.isSuccessful()) {
                        // One counter is shared by the three loops, and each loop resets it to 0.
                        int i = 0;
                        JSONObject datajson = JSONUtil.getJSONObject(json, "member_addressAndProvinceCityList");
                        // The province array must be read first, since the city and town passes
                        // search this list.
                        JSONArray jsonArray = JSONUtil.getJSONArray(datajson, "provinceList");
                        if(jsonArray != null) {
                            for(i=0; i < jsonArray.length(); i++)
                            {
                                // Provinces that Provice.parse maps to null are skipped, so their
                                // cities and towns find no parent later.
                                dto = Provice.parse(jsonArray.getJSONObject(i));
                                if(dto != null) {
                                        result.getProvlst().add(dto);
                                  }
                             }
                        }
 
                        
                        //获取cities
                        jsonArray = JSONUtil.getJSONArray(datajson, "cityList");
                        // Cities are attached in a second pass over their own flat array, not
                        // nested in the province JSON.
                        if(jsonArray != null) {
                           //保存当前curProvinceId
                            String curProvinceId = "";
                            //获取还在内存中的proviceList
                            List<Provice> plst = result.getProvlst();
                            for(i=0; i < jsonArray.length(); i++)
                            {
                                // getJSONObject(i) throws JSONException for a non-object element;
                                // provinces and cities added so far stay in the result.
                                JSONObject cityjson = jsonArray.getJSONObject(i);
                                //获取对象
                                city = City.parse(cityjson);
                                //获取当前遍历的provinceid
                                curProvinceId = JSONUtil.getString(cityjson, "province_id");
                                if(city != null) {
                                    // Linear search with each city attached to the first matching
                                    // province only. A city with province_id "11" goes under the
                                    // first province whose proviceId is "11"; if none matches, the
                                    // city is dropped without error.
                                    for(Provice prov:plst) {
                                      if(prov.proviceId.equals(curProvinceId)) {
                                            prov.getCities().add(city);
                                            break;
                                       }
                                    }
                                }
                            }
                        }
                        
                        //获取towns
                        jsonArray = JSONUtil.getJSONArray(datajson, "townList");
                        // Towns need both ids because cities are only reachable through their
                        // province.
                        if(jsonArray != null) {
                            //保存当前curProvinceId
                            String curProvinceId = "";
                            //保存当前curCityId
                            String curCityId = "";
                            //获取还在内存中的proviceList
                            List<Provice> plst = result.getProvlst();
                            // Each town costs a scan of the provinces plus a scan of the matched
                            // province's cities.
                            for(i=0; i < jsonArray.length(); i++)
                            {
                                JSONObject townjson = jsonArray.getJSONObject(i);
                                //获取对象
                                town = Town.parse(townjson);
                                //获取当前遍历的provinceid
                                curProvinceId = JSONUtil.getString(townjson, "province_id");
                                //获取当前遍历的cityid
                                curCityId = JSONUtil.getString(townjson, "city_id");
                                // A town with province_id "11" and city_id "1101" is added under
                                // city "1101" of the first province "11"; if that province lacks
                                // city "1101", the town is dropped even when another province
                                // holds such a city.
                                if(town != null) {
                                    for(Provice prov:plst) {
                                      if(prov.proviceId.equals(curProvinceId)) {
                                             List<City> cities = prov.getCities();
                                             for(City cit:cities) {
                                                 if(cit.cityId.equals(curCityId)) {
                                                      cit.getTownLst().add(town);
                                                      // Stops after the first city with a matching cityId,
                                                      // so duplicate city ids receive no copy of the town.
                                                      break;
                                                 }
                                             }
                                             //只在第一个匹配的省份中查找城市
                                             break;
                                      }
                                    }
                                }
                            }
                        }    
                    }
                 } catch (JSONException e) {
                    // Provinces, cities and towns added before the exception stay in provlst while
                    // the codes report a format error.
                    result.setErrCode(Result.ERR_FORMAT);
                    result.setMsg(PubUtil.getExceptionMsg(e));
                 }
            } 
        }
        
        
        // Only blank input reaches here.
        if(isFmtErr) {
              result.setErrCode(Result.ERR_FORMAT);
             result.setMsg("后台数据格式错误"); 
        }
      
       
        return result;
     }
}
