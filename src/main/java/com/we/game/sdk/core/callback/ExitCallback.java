package com.we.game.sdk.core.callback;

/**
 * The game implements this; the result code is the only value passed back.
 */
public interface ExitCallback {
	/**
	 * 退出回调
	 * @param code 结果码
	 */
	void onExit(int code);
}
