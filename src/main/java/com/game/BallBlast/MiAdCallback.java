/*
 * Turns the numeric events passed to result into onSuccess or onFailed, each followed by
 * onFinished. Type 1 marks the ad as opened and type 3 marks an error. Type 6 after an open
 * reports success once, type 8 after an error reports failure once, and type 2 reports failure
 * unless success or a type-8 failure came first.
 */
package com.game.BallBlast;

import com.android.gs.mi.AdCallback;

public abstract class MiAdCallback extends AdCallback {

    private boolean hasError = false;
    private boolean hasOpened = false;
    private boolean hasRewarded = false;
    private boolean hasFailed = false;

    @Override
    public void result(int type) {
        result(type, "");
    }

    public void result(int type, String msg) {
        if (type == 3 ) {
            hasError = true;
        }

        if (type == 1) {
            hasOpened = true;
        }

        if (type == 6  && hasOpened && !hasRewarded) {
            hasRewarded = true;
            this.onSuccess();
            this.onFinished();
            return;
        }

        if (type == 8  && hasError && !hasFailed) {
            hasFailed = true;
            this.onFailed();
            this.onFinished();
            return;
        }

        if (type == 2 && !hasRewarded && !hasFailed) {
            this.onFailed();
            this.onFinished();
        }
    }

    public abstract void onSuccess();

    public abstract void onFailed();

    public void onFinished() {
    }
}
