/*
 * Binds AdHolder to NativeExpressAD; Listener receives this holder type on a successful load.
 */
package com.wc.adloader;

import com.qq.e.ads.nativ.NativeExpressAD;

public class NativeExpressAdHolder extends AdHolder<NativeExpressAD, NativeExpressAdHolder> {

    public interface Listener extends LoadListener<NativeExpressAdHolder> {
    }
}
