package com.we.game.sdk.core;

import android.content.Context;

/**
 * Holds the application context that the game hands in; the user front reads it for its toasts.
 */
public class WeGameSdk {
	private static WeGameSdk instance;

	private Context mContext;

	private WeGameSdk() {
	}

	public static WeGameSdk getInstance() {
		if (instance == null) {
			instance = new WeGameSdk();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the application context is kept, so a passed Activity is not held.
		mContext = context.getApplicationContext();
	}

	/**
	 * Null until init is called.
	 */
	public Context getContext() {
		return mContext;
	}
}
