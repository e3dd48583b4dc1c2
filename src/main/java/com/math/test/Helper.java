/*
 * Sends an integer ad result, as its decimal text, to the ADCallback method of the scene's
 * GameManager object through UnityPlayer.UnitySendMessage.
 */
package com.math.test;

import com.unity3d.player.UnityPlayer;

/**
 * Bridge to the game's scripts.
 */
public class Helper {
    public static final String GAME_OBJECT = "GameManager";
    public static final String AD_CALLBACK_METHOD = "ADCallback";

    public static void setADCallback(int result) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, AD_CALLBACK_METHOD, String.valueOf(result));
    }
}
