/*
 * Gives user plugins a base whose every IBaseUserListener method is empty, so a subclass overrides
 * only what it supports while the rest do nothing.
 */
package com.we.game.sdk.core.iinterface;

import com.we.game.sdk.core.callback.ExitCallback;
import com.we.game.sdk.core.callback.LoginCallback;
import com.we.game.sdk.core.callback.RealNameCallback;

import org.json.JSONObject;

public class IUserListener implements IBaseUserListener {
	@Override
	public void login(LoginCallback loginCallback) {

	}

	@Override
	public void logout() {

	}

	@Override
	public void submitUserInfo(JSONObject userInfo) {

	}

	@Override
	public void checkRealName(RealNameCallback realNameCallback) {

	}

	@Override
	public void openGameCenter() {

	}

	/**
	 * Never calls exitCallback, so without an override the caller gets no exit confirmation.
	 */
	@Override
	public void exitGame(ExitCallback exitCallback) {

	}
}
