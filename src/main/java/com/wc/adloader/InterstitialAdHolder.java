/*
 * Binds AdHolder to UnifiedInterstitialAD with an extra fullScreen flag; Listener fixes the holder
 * type passed on load.
 */
package com.wc.adloader;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialAdHolder extends AdHolder<UnifiedInterstitialAD, InterstitialAdHolder> {

    public boolean fullScreen;

    public interface Listener extends LoadListener<InterstitialAdHolder> {
    }
}
