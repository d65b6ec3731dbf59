/*
 * Turns a server response string into an ExchangeProdLstResult holding the error code, message and
 * a list of Product entries. parse hands off to parse_2, which first rejects blank input, then
 * reads errCode and msg from a brace-wrapped JSON object. Only when isSuccessful() reports true
 * afterwards does it walk the product array and pass each element to Product.parse. A
 * JSONException anywhere in reading becomes a format error carrying the exception's message.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.bean.Product;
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
 * 兑换商品列表返回结果
 * 
 */
public class ExchangeProdLstResult extends Result{

	public String memberId;// 会员id
	
	public String memc_code;//会员代码
	
	public String orderId;//订单编号
	
	/**
	 * Starts empty and is filled only by parse_2, so callers get an empty list rather than null
	 * when nothing is parsed.
	 */
	private List<Product> prodlist = new ArrayList<Product>();//商品列表

     /**
      * Returns the base Result type so callers can treat every result class alike; the concrete
      * object comes from parse_2.
      */
     public static Result parse(String resultStr) throws IOException,AppException {
		   return parse_2(resultStr);
		}
  
    /**
     * @return the prodlist
     */
    public List<Product> getProdList() {
        return prodlist;
    }

    public static ExchangeProdLstResult parse_2(String resultStr) throws IOException,AppException {
        ExchangeProdLstResult result = new ExchangeProdLstResult();
        Product dto = null;
        boolean isFmtErr = false;

        // Null, empty and whitespace-only strings such as "   " all count as malformed.
        if(resultStr == null || resultStr.trim().equals(""))
        {
            isFmtErr = true;
        }

        if(!isFmtErr) {

            // Only a quick brace check on the raw text; bad content between the braces is caught
            // by the JSONException handler.
            if(resultStr.startsWith("{") && resultStr.endsWith("}"))
            { // 判断是否为JSON格式

                try {
                    //开始解析
                    JSONObject json = new JSONObject(resultStr);

                    //首先返回错误码
                    result.setErrCode(JSONUtil.getString(json, "errCode"));
                    result.setMsg(JSONUtil.getString(json, "msg"));

                    if(result.isSuccessful()) {
                        // In org.json, getJSONArray throws JSONException when the key is missing
                        // or not an array, so that case ends in the catch as a format error.
                        JSONArray prodArray = json.getJSONArray("member_exchangeProduct_getProductList");
                        if(prodArray != null) {
                            for(int i=0; i < prodArray.length(); i++)
                            {
                                dto = Product.parse(prodArray.getJSONObject(i));
                                // Elements for which Product.parse returns null are skipped, so
                                // the list can be shorter than the array.
                                if(dto != null) {
                                    result.getProdList().add(dto);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    result.setErrCode(Result.ERR_FORMAT);
                    result.setMsg(PubUtil.getExceptionMsg(e));
                }
            }
        }


        if(isFmtErr) {
            result.setErrCode(Result.ERR_FORMAT);
            result.setMsg("后台数据格式错误");
        }


        return result;
    }

}
