/*
 * Holds the three member fields read from a top-level JSON object, and is Serializable so it can
 * be stored in an Intent or Bundle.
 */
package com.drarelix.app.bean;

import com.drarelix.app.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登录会员，取自登录返回报文的顶层
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	public String member_id;
	public String member_mobile;
	public String member_email;

	public static User parse(JSONObject json) {
		// A null object gives a null user rather than an empty one; each field takes whatever
		// JSONUtil.getString returns for its key.
		if (json == null)
			return null;
		User user = new User();
		user.member_id = JSONUtil.getString(json, "member_id");
		user.member_mobile = JSONUtil.getString(json, "member_mobile");
		user.member_email = JSONUtil.getString(json, "member_email");
		return user;
	}

	public String getMember_mobile() {
		return member_mobile;
	}

	public String getMember_email() {
		return member_email;
	}
}
