// Stand-in for the privacy SDK: its floating privacy entry is not shown here.
package com.game.privacy;

import android.app.Activity;
import android.util.Log;

public class PrivacyManager {
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void showFloatPrivacy(Activity activity) {
        Log.d("PrivacyManager", "showFloatPrivacy");
    }
}
