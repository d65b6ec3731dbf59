/*
 * Converts dp and sp sizes to whole pixels from display metrics, and picks the message shown for
 * an exception.
 */
package com.drarelix.app.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * PubUtil.java
 * <P>
 * 类描述：常用通用处理
 */
public class PubUtil {
	/**
	 * The flag is final and false, so getExceptionMsg returns the fixed text and never the
	 * exception's own description.
	 */
	public static final boolean isShowExpt = false;
	public static final String EXECPTION_DEFLAULTMSG = "非常抱歉，系统发生异常，请稍候重试！";
	
	/**
	 * 将dp值转换为pixel
	 * 
	 * @param context
	 * @param sizeInDp
	 * @return
	 */
	public static int dp2Pixs(Context context, float sizeInDp) {
		Resources r = null;
		// Without a context the system resources are used, whose metrics describe the default
		// display.
		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
	    float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 
	    		sizeInDp, r.getDisplayMetrics() );
	    // The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
	    return (int) px;
	}
	
	/**
	 * 将sp值转换为pixel
	 * 
	 * @param context
	 * @param sizeInSp
	 * @return
	 */
	public static int sp2Pixs(Context context, float sizeInSp) {
		Resources r = null;
		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
	    float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 
	    		sizeInSp, r.getDisplayMetrics() );
	    return (int) px;
	}
	
	/**
	 * 根据 isShowExpt 标志返回对应的异常提示信息
	 * 
	 * @param expt
	 * @return
	 */
	public static String getExceptionMsg(Exception expt) {
		String eMsg = isShowExpt? expt.toString() : EXECPTION_DEFLAULTMSG;
		return eMsg;
	}
}
