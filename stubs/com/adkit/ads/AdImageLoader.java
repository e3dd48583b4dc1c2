// Stand-in for the ad kit's image loader: no network here, so it shows a plain grey placeholder.
package com.adkit.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

public final class AdImageLoader {

    public static AdImageLoader with(Context context) {
        return new AdImageLoader();
    }

    public void load(ImageView view, String url) {
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.GRAY));
        view.setContentDescription(url);
    }
}
