// Stand-in for the ad SDK's remote error parser: a holds the error code that a RemoteException carries
// (as a ServiceSpecificException cause), or null; b holds the exception.
package com.miui.zeus.mimo.sdk;

import android.os.RemoteException;
import android.os.ServiceSpecificException;

public class p7 {
    public final Integer a;
    public final RemoteException b;

    private p7(Integer a, RemoteException b) {
        this.a = a;
        this.b = b;
    }

    public static p7 a(RemoteException e) {
        Throwable cause = e.getCause();
        Integer code = cause instanceof ServiceSpecificException ? ((ServiceSpecificException) cause).errorCode : null;
        return new p7(code, e);
    }
}
