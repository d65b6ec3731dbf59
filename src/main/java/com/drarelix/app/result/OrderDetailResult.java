/*
 * Parses an order detail response into an OrderDetailResult whose product list is built from the
 * order's item array. parse delegates to parse_2, which rejects blank input, reads errCode and
 * msg, and, when isSuccessful() then reports true, finds orderItemList inside the
 * member_getMyOrderItemList object and turns each element into a Product. The header string fields
 * declared here are not assigned by parse_2. JSON errors become a format error carrying the
 * exception's message.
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
 * 订单详情返回结果
 * 
 */
public class OrderDetailResult extends Result{

	public String net_code;//网点代码(微仓代码)
	
	public String net_name;//网点名称
	
	public String cusbill_code;//商铺代码
	
	public String receiverName;//收货人姓名
	
	public String recerverPhone;//收货人电话
	
	public String receiveAddress;//收货人地址
	
	public String orderCode;//订单编号
	
	public String createTime;//提交时间
	
	public String orderStatus;//订单状态
	public String orderAmt;//运费
	/**
	 * Starts empty; filled only on a successful response and keeps entries added before any
	 * JSONException thrown during the loop.
	 */
	private List<Product> prodlst = new ArrayList<Product>();//商品列表
	/**
	 * @return the prodlst
	 */
	public List<Product> getProdlst() {
		return prodlst;
	}
	
     /**
      * Returns the base Result type; the object is built by parse_2.
      */
     public static Result parse(String resultStr) throws IOException,AppException {
		   return parse_2(resultStr);
		}
     
     public static OrderDetailResult parse_2(String resultStr) throws IOException,AppException {
        OrderDetailResult result = new OrderDetailResult();
        Product dto = null;
        boolean isFmtErr = false;
        
        // Null, empty and whitespace-only input are all treated as malformed.
        if(resultStr == null || resultStr.trim().equals(""))
        {   
        	isFmtErr = true;
        }
        
        if(!isFmtErr) {
        
            // Only a quick brace check; malformed content inside is reported through the
            // JSONException handler.
            if(resultStr.startsWith("{") && resultStr.endsWith("}"))
            { // 判断是否为JSON格式 
             
                 try {
                    //开始解析
                    JSONObject json = new JSONObject(resultStr);
                    
                    //首先返回错误码
                    result.setErrCode(JSONUtil.getString(json, "errCode"));
                    result.setMsg(JSONUtil.getString(json, "msg"));
                                        
                    if(result.isSuccessful()) {
                        // The outer member_getMyOrderItemList lookup uses org.json directly and
                        // throws JSONException if the key is missing, while the inner
                        // orderItemList lookup goes through JSONUtil and its result is
                        // null-checked.
                        JSONArray array = JSONUtil
                                .getJSONArray(
                                      json.getJSONObject("member_getMyOrderItemList")
                                          , "orderItemList");
                        if(array != null) {
                            for(int i=0; i < array.length(); i++)
                            {
                                // getJSONObject(i) throws JSONException for a non-object element;
                                // items that Product.parse maps to null are skipped.
                                dto = Product.parse(array.getJSONObject(i));
                                if(dto != null) {
                                    result.getProdlst().add(dto);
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
        
        
        // Only blank input reaches here.
        if(isFmtErr) {
              result.setErrCode(Result.ERR_FORMAT);
              result.setMsg("后台数据格式错误"); 
        }

        return result;
     }

}
