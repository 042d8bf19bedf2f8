package com.tornerel.sdk.msgcarrier.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Rounds to the nearest pixel, e.g. 12 dp at density 2.0 gives 24 px.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds, e.g. 1.5 dp at density 1.5 is 2.25, giving 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
