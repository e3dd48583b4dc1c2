/*
 * Binds AdHolder to NativeUnifiedAD; Listener receives this holder type on a successful load.
 */
package com.wc.adloader;

import com.qq.e.ads.nativ.NativeUnifiedAD;

public class NativeUnifiedAdHolder extends AdHolder<NativeUnifiedAD, NativeUnifiedAdHolder> {

    public interface Listener extends LoadListener<NativeUnifiedAdHolder> {
    }
}
