/*
 * Collects the action names and service URLs the app uses, with compiled-in defaults that the
 * static block replaces from Config when the class is first loaded. The URL fields are not final
 * because of this. The field initializers run first and build the derived URLs from the default
 * base. The static block then reassigns the base and must rebuild each derived URL from it. The
 * map key and search radius are read from Config with no fallback given.
 */
package com.drarelix.app.cfg;

public class ApiConst {
	/* 任务相关常量定义 */
	public static final String TASK_ACTION_LOGIN = "login";
	public static final String TASK_ACTION_REGISTER = "register";
	public static final String TASK_ACTION_LOGOUT = "logout";
	public static final String TASK_ACTION_LOGINVCOD = "loginValiCode";
	public static final String TASK_ACTION_MYORD = "myorders";
	public static final String TASK_ACTION_MYORDDT = "myorders_detail";
	public static final String TASK_ACTION_DELIPRDLST = "deliveryProdLst";
	public static final String TASK_ACTION_DNTPRDLST = "donationProdLst";
	public static final String TASK_ACTION_CHGPRDLST = "exchangeProdLst";
	public static final String TASK_ACTION_CHGPRDGRPLST = "exchangeProdGrpLst";
	public static final String TASK_ACTION_CANCHGPRDLST = "canExchangeProdLst";
	public static final String TASK_ACTION_CHG = "exchange";
	public static final String TASK_ACTION_DELIVCOD = "deliveryValiCode";
	public static final String TASK_ACTION_DNTVCOD = "donationValiCode";
	public static final String TASK_ACTION_CHGVCOD = "exchangeValiCode";
	public static final String TASK_ACTION_DNT = "donation";
	public static final String TASK_ACTION_DELICFM = "delivery";
	public static final String TASK_ACTION_ADDRLST = "addrlst";
	public static final String TASK_ACTION_PCTADDRLST = "pctaddrlst";
	public static final String TASK_ACTION_SNDPWD = "mailpwd";
	public static final String TASK_ACTION_SHOPS = "nearShops";
	public static final String TASK_ACTION_RECHARGE = "recharge";
	public static final String TASK_ACTION_FREIGHT = "getFreight";
	public static final String TASK_ACTION_LOGISTICS = "getLogistics";

	/* urls */
	public static String BASE_URL = "http://203.0.113.10:8080/o2ointerface/mobile/service.do?method=";
	public static String LOGIN_URL = BASE_URL + "login";
	public static String WRITE_URL = BASE_URL + "function";
	public static String READ_URL = BASE_URL + "dataInfo";
	public static String CHCKVER_URL = BASE_URL + "checkVerion";
	
	public static String PIC_BASE_URL = "http://dev.mall.shop.example";
	public static String BAIDUMAP_APPKEY = "";
	public static String MAP_SEARCH_RADIUS = "500";

	static {
		Config config = Config.getInstance();
        // The fallback repeats the compiled-in default, so an absent key leaves the base as it
        // was.
        BASE_URL = config.getProperty("API_BASE_URL", "http://203.0.113.10:8080/o2ointerface/mobile/service.do?method=");
        PIC_BASE_URL = config.getProperty("PIC_BASE_URL", "http://dev.mall.shop.example");
    	// These lines are rebuilt after BASE_URL is reassigned. Without them the derived URLs
    	// would keep the default base even when Config supplies another.
    	LOGIN_URL = BASE_URL + "login";
    	WRITE_URL = BASE_URL + "function";
    	READ_URL = BASE_URL + "dataInfo";
    	CHCKVER_URL = BASE_URL + "checkVerion";
    	BAIDUMAP_APPKEY = config.getProperty("BAIDUMAP_AK");
    	MAP_SEARCH_RADIUS = config.getProperty("MAP_SEARCH_RADIUS");
	}
}
