/*
 * Binds AdHolder to SplashAD; Listener receives this holder type on a successful load.
 */
package com.wc.adloader;

import com.qq.e.ads.splash.SplashAD;

public class SplashAdHolder extends AdHolder<SplashAD, SplashAdHolder> {

    public interface Listener extends LoadListener<SplashAdHolder> {
    }
}
