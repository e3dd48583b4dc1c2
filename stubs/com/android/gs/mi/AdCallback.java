// Stand-in for the ad SDK's event callback. Event codes: 1 shown, 2 closed, 3 error, 4 clicked,
// 6 rewarded, 8 finished after an error, 12 exposure.
package com.android.gs.mi;

public abstract class AdCallback {

    public abstract void result(int type);
}
