/*
 * Holds the error code and message from a server reply and builds one from a JSON string. parse
 * returns a Result for any input rather than throwing on bad JSON. Blank input and JSON that fails
 * to read both end with ERR_FORMAT, while a well-formed object has its errCode and msg strings
 * copied. isSuccessful compares errCode with "0", and subclasses such as the version-check result
 * reuse the same fields and codes.
 */
package com.drarelix.app.result;

import com.drarelix.app.AppException;
import com.drarelix.app.common.PubUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：程序后台请求返回结果实体
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 3139190336627487027L;
    
    /**
     * Success code for callers to compare against; isSuccessful tests the literal "0" and does not
     * read this field.
     */
    public static String ERRORCODE_SUCCESS = "0";
    
    public static final String ERR_EXCEPTION = "5444"; //后台系统异常

    public static final String ERR_FORMAT = "4444"; //后台数据完整性读取错误

    private String errCode;

    private String msg;

    /**
     * @functionName:parse
     * @return:Result
     * @description:将服务器返回的json封装为实体
     * @throws IOException
     * @throws AppException
     */
    public static Result parse(String resultStr) throws IOException,
                                                        AppException {
        Result result = new Result();

        boolean isFmtErr = false;
        // The do/while(false) body runs once, and each branch breaks out to the shared
        // format-error handling below the loop.
        do {
            // Null, empty or whitespace-only input sets the flag, so the fixed format-error
            // message is applied after the loop.
            if (null == resultStr || resultStr.trim().equals("")) {
                isFmtErr = true;
                break;
            }
            // Only text starting with '{' and ending with '}' is parsed, so leading spaces fail
            // this test; anything else leaves the loop with errCode and msg still null, and
            // isSuccessful then returns false.
            if (resultStr.startsWith("{") && resultStr.endsWith("}")) {
                try {
                    JSONObject json = new JSONObject(resultStr);
                    // getString throws JSONException when a key is missing, so both errCode and
                    // msg must be present or the catch turns the whole result into a format error.
                    result.setErrCode(json.getString("errCode"));
                    result.setMsg(json.getString("msg"));
                    break;
                } catch (JSONException e) {
                    // For example, input "{bad}" ends with errCode ERR_FORMAT and the exception's
                    // text as msg.
                    result.setErrCode(Result.ERR_FORMAT);
                    result.setMsg(PubUtil.getExceptionMsg(e));
                    break;
                }
            } // end json if
        } while (false);

        if (isFmtErr) {
            result.setErrCode(Result.ERR_FORMAT);
            result.setMsg("后台数据格式错误");
        }
        return result;
    }

    /**
     * @return the errCode
     */
    public String getErrCode() {
        return errCode;
    }

    /**
     * @param errCode the errCode to set
     */
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
		return "Result [errCode=" + errCode + ", msg=" + msg + "]";
	}

	@Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier, counting null as 0, so that equal
        // objects hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((errCode == null) ? 0 : errCode.hashCode());
        result = prime * result + ((msg == null) ? 0 : msg.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class match means a Result never equals a subclass instance that holds the
        // same code and message.
        if (getClass() != obj.getClass())
            return false;
        Result other = (Result) obj;
        if (errCode == null) {
            if (other.errCode != null)
                return false;
        } else if (!errCode.equals(other.errCode))
            return false;
        if (msg == null) {
            if (other.msg != null)
                return false;
        } else if (!msg.equals(other.msg))
            return false;
        return true;
    }
    
    /**
     * @functionName:isSuccessful
     * @return:boolean
     * @description:返回结果是否处理成功，true表示成功，否则失败。
     */
    public boolean isSuccessful(){
        // The literal is the receiver, so a null errCode gives false instead of throwing.
        return "0".equals(errCode);
    }

}
