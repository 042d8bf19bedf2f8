package com.we.game.sdk.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Shows the toast on the main thread, whatever thread calls.
	 */
	public static void toastInThread(final Context context, final int resId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// An unknown resId throws here on the main thread, not in the caller.
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
