package com.we.game.sdk.core.utils;

import android.content.Context;

public class ResUtils {
	/**
	 * Returns 0 when this package has no string resource of that name.
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
