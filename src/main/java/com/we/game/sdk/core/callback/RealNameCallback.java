package com.we.game.sdk.core.callback;

/**
 * Constants passed to onSuccess; status values and exit/continue values share 0 and 1, so callers
 * must not mix them.
 */
public interface RealNameCallback {
	int REAL_AGE_STATUS_JUVENILE = 0;
	int REAL_AGE_STATUS_ADULT = 1;

	int GAME_STATUS_EXIT = 0;
	int GAME_STATUS_CONTINUE = 1;

	/**
	 * 成功回调
	 * @param realAgeStatus 实名年龄段状态
	 *                      0 在内返回-表示未成年（可能未实名）
	 *                      1 在内返回-表示成年人
	 */
	void onSuccess(int realAgeStatus);

	/**
	 * 失败回调
	 * @param errCode 错误码
	 * @param errMsg 错误信息
	 */
	void onFailed(int errCode, String errMsg);
}
