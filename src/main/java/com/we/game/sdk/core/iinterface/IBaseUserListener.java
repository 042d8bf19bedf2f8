package com.we.game.sdk.core.iinterface;

import com.we.game.sdk.core.callback.ExitCallback;
import com.we.game.sdk.core.callback.LoginCallback;
import com.we.game.sdk.core.callback.RealNameCallback;

import org.json.JSONObject;

/**
 * Contract a user plugin implements; WeUser forwards each call here once a plugin has been loaded.
 */
public interface IBaseUserListener {
	/**
	 * 登录
	 * @param loginCallback 登录成功后回调
	 */
	void login(LoginCallback loginCallback);

	/**
	 * 注销
	 */
	void logout();

	/**
	 * 提交用户信息
	 * @param userInfo 用户信息
	 */
	void submitUserInfo(JSONObject userInfo);

	/**
	 * 实名年龄段查询
	 * @param realNameCallback    查询用户年龄信息的回调
	 */
	void checkRealName(RealNameCallback realNameCallback);

	/**
	 * 打开游戏大厅
	 */
	void openGameCenter();

	/**
	 * 退出游戏
	 * @param exitCallback 点击退出后确认按钮回调
	 */
	void exitGame(ExitCallback exitCallback);
}
