/*
 * A process-wide front for login state stored through SpConfig: account, password, mobile, login
 * type, session cookie and site info. Only siteInfo is also kept in memory; the other values are
 * read from storage on every call.
 */
package com.ixvoro.android.twinkle.base.util;

import android.text.TextUtils;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.model.SiteInfo;

public class SessionManager {
	private static SessionManager instance;
	private SiteInfo siteInfo;

	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}


	public void setAccount(String account) {
		SpConfig.getInstance().saveUsername(account);
	}

	public String getAccount() {
		return SpConfig.getInstance().getUsername();
	}

	public void setPassword(String password) {
		SpConfig.getInstance().savePassword(password);
	}

	public String getPassword() {
		return SpConfig.getInstance().getPassword();
	}

	public void setMobile(String mobile) {
		SpConfig.getInstance().saveMobile(mobile);
	}

	public String getMobile() {
		return SpConfig.getInstance().getLoginMobile();
	}

	public void setLoginType(String loginType) {
		SpConfig.getInstance().setLoginType(loginType);
	}

	public String getLoginType() {
		return SpConfig.getInstance().getLoginType();
	}
	public void setSession(String session) {
		SpConfig.getInstance().saveSession(session);
	}

	/**
	 * Updates memory and storage together; a null argument clears both.
	 */
	public void setSiteInfo(SiteInfo siteInfo) {
		this.siteInfo = siteInfo;
		SpConfig.getInstance().saveAccount(siteInfo);
	}

	public SiteInfo getSiteInfo() {
		// Memory is checked first, then storage. If both are empty while auto-login is on, the
		// login is treated as lost: the login screen opens, a toast shows and logout clears the
		// state. The method then returns null, and later calls stop redirecting until auto-login
		// is set again.
		if(siteInfo == null)
			siteInfo = SpConfig.getInstance().getAccount(); //从缓存获取
		if(siteInfo == null && SpConfig.getInstance().isAutoLogin()) { //登录用户数据丢失 重新登录
            BestRoute.build("/login/LoginActivity").navigation();
			ToastUtils.showShort("用户信息过期，验证失败，请重新登录");
			logout();
		}
		return siteInfo;
	}

	public String getSession() {
		return SpConfig.getInstance().getSession();
	}

	public void markLoggedIn() {
		SpConfig.getInstance().setAutoLogin(true);
	}

	//已经登录
	public boolean isLoggedIn() {
		// All three must hold: the auto-login flag, a non-empty session and a stored account.
		return SpConfig.getInstance().isAutoLogin()
				&& !TextUtils.isEmpty(SpConfig.getInstance().getSession())
				&& SpConfig.getInstance().getAccount() != null;
	}

	//清除用户状态
	public void logout() {
		// Clears the session, the cached and stored site info, and the auto-login flag; the
		// account, password and mobile stay stored.
		SpConfig.getInstance().saveSession(null);
		siteInfo = null;
		SpConfig.getInstance().saveAccount(null);
		SpConfig.getInstance().setAutoLogin(false);
	}


}
