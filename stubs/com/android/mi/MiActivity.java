// Stand-in for the ad SDK's base activity.
package com.android.mi;

import android.app.Activity;

public class MiActivity extends Activity {
}
