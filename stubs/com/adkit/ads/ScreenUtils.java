// Stand-in for the ad kit's screen helpers.
package com.adkit.ads;

import android.content.Context;

public final class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
