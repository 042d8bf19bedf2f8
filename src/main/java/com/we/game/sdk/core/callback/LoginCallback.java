package com.we.game.sdk.core.callback;

import org.json.JSONObject;

/**
 * The game implements this; logout is reported with no code or user data.
 */
public interface LoginCallback {
	/**
	 * 登录回调
	 * @param code 结果码
	 * @param userInfo 用户信息
	 */
	void onLogin(int code, JSONObject userInfo);

	/**
	 * 注销回调
	 */
	void onLogout();
}
