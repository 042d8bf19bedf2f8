/*
 * Routes the game's user-account calls to a user plugin that init loads once, and falls back when
 * none loads. The singleton holds the plugin, the last login callback and the account-system flag.
 * init must run first, or every call takes the no-plugin path. With no plugin and the account
 * system off, login succeeds at once with code 0, exit confirms with 1, logout reports to the
 * saved login callback and the other calls do nothing. With the account system on, each of these
 * shows a plugin-not-found toast instead.
 */
package com.we.game.sdk.core.plugin;

import android.util.Log;

import com.we.game.sdk.core.WeGameSdk;
import com.we.game.sdk.core.callback.ExitCallback;
import com.we.game.sdk.core.callback.LoginCallback;
import com.we.game.sdk.core.callback.RealNameCallback;
import com.we.game.sdk.core.factory.PluginFactory;
import com.we.game.sdk.core.iinterface.IUserListener;
import com.we.game.sdk.core.utils.ResUtils;
import com.we.game.sdk.core.utils.ToastUtil;

import org.json.JSONObject;

public class WeUser {
	private static final String TAG = "WeUser";
	private static WeUser instance;

	private IUserListener mUserPlugin;
	private LoginCallback mLoginCallback;

	private boolean mUseAccountSystem = false;

	private WeUser() {
	}

	/**
	 * Creates the instance lazily with no locking.
	 */
	public static WeUser getInstance() {
		if (instance == null) {
			instance = new WeUser();
		}
		return instance;
	}

	/**
	 * 初始化用户系统
	 * @param useAccountSys 是否使用内置用户系统系统
	 */
	public void init(boolean useAccountSys){
		mUseAccountSystem = useAccountSys;
		Log.d(TAG, "init plugin begin");
		// 1 = 用户插件类型
		mUserPlugin = (IUserListener) PluginFactory.getInstance().initPlugin(1);
		Log.d(TAG, "init plugin success");
		if(mUserPlugin == null){
		}
	}

	/**
	 * Returns the flag given to init, not whether a plugin actually loaded.
	 */
	public boolean getBinded() {
		return mUseAccountSystem;
	}

	public void login(LoginCallback loginCallback) {
		// Stored before the branch because only the no-plugin logout path reads it back.
		mLoginCallback = loginCallback;
		if (mUserPlugin == null) {
			if(!mUseAccountSystem){
				loginCallback.onLogin(0, null);
			}else{
				showErrorToast();
			}
		} else {
			mUserPlugin.login(loginCallback);
		}
	}

	public void logout() {
		if (mUserPlugin == null) {
			if(!mUseAccountSystem){
				// Before any login there is no callback to tell.
				if (mLoginCallback != null) {
					mLoginCallback.onLogout();
				}
			}else{
				showErrorToast();
			}
		} else {
			// The plugin handles logout itself, and the saved login callback is not used here.
			mUserPlugin.logout();
		}
	}

	public void submitUserInfo(JSONObject userInfo) {
		if (mUserPlugin == null) {
			if(!mUseAccountSystem){
				// 未使用用户系统时忽略
			}else{
				showErrorToast();
			}
		} else {
			mUserPlugin.submitUserInfo(userInfo);
		}
	}

	public void exit(ExitCallback exitCallback) {
		if (mUserPlugin == null) {
			if(!mUseAccountSystem){
				exitCallback.onExit(1);
			}else{
				showErrorToast();
			}
		} else {
			mUserPlugin.exitGame(exitCallback);
		}
	}
	
	public void openGameCenter() {
		if (mUserPlugin == null) {
			if(!mUseAccountSystem){
				// 未使用用户系统时忽略
			}else{
				showErrorToast();
			}
		} else {
			mUserPlugin.openGameCenter();
		}
	}

	public void checkRealName(RealNameCallback realNameCallback) {
		if (mUserPlugin == null) {
			if(!mUseAccountSystem){
				// 未使用用户系统时忽略
			}else{
				showErrorToast();
			}
		} else {
			mUserPlugin.checkRealName(realNameCallback);
		}
	}

	private void showErrorToast() {
		ToastUtil.toastInThread(WeGameSdk.getInstance().getContext(),
				ResUtils.getStringId(WeGameSdk.getInstance().getContext(), "plugin_not_found"));
	}
}
