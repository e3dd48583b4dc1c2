/*
 * Initialises GameSdk as soon as the app process starts; the SDK later calls back to open
 * GameActivity.
 */
package com.game.BallBlast;

import android.app.Application;
import android.content.Intent;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GameSdk.initialization(this, this::toNextScene);
    }

    private void toNextScene() {
        // NEW_TASK is required because startActivity is called from an Application context, which
        // has no task of its own.
        startActivity(new Intent(this, GameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
