/*
 * Keeps the signed-in member and an address list in memory for the whole process, and stores a
 * remembered member in a private preferences file. saveLoginInfo sets the in-memory user and then
 * writes or removes the three remembered keys. getCurUser falls back to those keys when no one is
 * signed in, so it can return a member while isLogin is false. logout clears only the in-memory
 * user and leaves any remembered keys in place.
 */
package com.drarelix.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.drarelix.app.bean.User;
import com.drarelix.app.result.PCTResult;

/**
 * 全局应用程序：保存登录状态与省市区地址表
 */
public class AppContext extends Application {

	private static final String PREFS = "app_config";
	private static final String KEY_MEMBER_ID = "user.member_id";
	private static final String KEY_MOBILE = "user.member_mobile";
	private static final String KEY_EMAIL = "user.member_email";
	private static final String KEY_CHECKUP = "perf_checkup";

	private User loginUser;
	private PCTResult addrlst;

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS, MODE_PRIVATE);
	}

	public boolean isLogin() {
		return loginUser != null;
	}

	/** 当前登录会员的id，未登录时为null */
	public String getLoginUid() {
		return loginUser == null ? null : loginUser.member_id;
	}

	/** 当前登录会员，未登录时为上次记住的会员(没有则为null) */
	public User getCurUser() {
		if (loginUser != null) {
			return loginUser;
		}
		SharedPreferences prefs = getPrefs();
		// The member id key marks a remembered member; the mobile and email keys are always
		// written and removed together with it.
		if (!prefs.contains(KEY_MEMBER_ID)) {
			return null;
		}
		User user = new User();
		user.member_id = prefs.getString(KEY_MEMBER_ID, null);
		user.member_mobile = prefs.getString(KEY_MOBILE, null);
		user.member_email = prefs.getString(KEY_EMAIL, null);
		return user;
	}

	/** 保存登录信息；rememberMe时记住会员以便下次启动时填入 */
	public void saveLoginInfo(User user, boolean rememberMe) {
		loginUser = user;
		SharedPreferences.Editor editor = getPrefs().edit();
		// A null user clears the remembered keys even when rememberMe is true.
		if (rememberMe && user != null) {
			editor.putString(KEY_MEMBER_ID, user.member_id)
					.putString(KEY_MOBILE, user.member_mobile)
					.putString(KEY_EMAIL, user.member_email);
		} else {
			editor.remove(KEY_MEMBER_ID).remove(KEY_MOBILE).remove(KEY_EMAIL);
		}
		// apply writes in the background, but loginUser is already set above, so isLogin reflects
		// the change at once.
		editor.apply();
	}

	public void logout() {
		loginUser = null;
	}

	/** 启动时是否检查新版本 */
	public boolean isCheckUp() {
		// Defaults to true when the key is absent.
		return getPrefs().getBoolean(KEY_CHECKUP, true);
	}

	public PCTResult getAddrlst() {
		return addrlst;
	}

	public void setAddrlst(PCTResult addrlst) {
		this.addrlst = addrlst;
	}
}
