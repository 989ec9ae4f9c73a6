package com.garmelia.rapidlove.Utils.itemdecorations;

import android.content.Context;

/**
 * Unit conversions for list spacing.
 */
public class InstaPicsReturnUtils {

    /**
     * Converts density-independent pixels to pixels for this screen.
     *
     * @param context a context
     * @param dp      the size in dp
     * @return the size in pixels
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
