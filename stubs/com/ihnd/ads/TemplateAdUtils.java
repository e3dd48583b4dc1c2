// Stand-in for the ad kit's template view helper: the rendered template is the container itself.
package com.ihnd.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TemplateAdUtils {

    public static View createAdView(FrameLayout parent, FrameLayout container, int gravity, int primarySlot,
                                    int secondarySlot) {
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container.setForegroundGravity(gravity);
        return container;
    }
}
