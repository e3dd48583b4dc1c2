/*
 * Connects to a remote credential service and forwards device-support checks, device-ID lookups,
 * reloads and signing requests to it, falling back to the local static
 * SecurityDeviceCredentialManager calls when no service can be bound. Every public operation first
 * goes through getManager, which reuses a cached binder proxy or binds and then blocks the caller
 * until onServiceConnected stores the proxy and releases the latch. Disconnection callbacks clear
 * the proxy so the next call binds again. Remote failures are turned into either a rethrown
 * RemoteException or an OperationFailedException by handleRemoteException.
 */
package com.xiaomi.security.devicecredential;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.miui.zeus.mimo.sdk.p7;

import ijiami_1011.s.s.s;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SecurityDeviceCredentialAbility implements ServiceConnection {
    private static final String serviceAction = s.d(new byte[]{}, "");
    /**
     * Candidate service intents, tried in array order until one binds.
     */
    private static final Intent[] bindIntents;
    private ISecurityDeviceCredentialManager manager = null;
    /**
     * Recreated before each bind attempt and released by onServiceConnected, so a waiting caller
     * can resume.
     */
    private CountDownLatch connectedLatch = null;
    private Context context = null;


    /**
     * Thrown only by getManager when no candidate intent can be bound; the public methods catch it
     * and use the local static fallback.
     */
    public static class BindServiceNotSupportException extends Exception {
        private BindServiceNotSupportException() {
        }
    }

    static {
        Intent intent = new Intent(s.d(new byte[]{}, ""));
        intent.setPackage(s.d(new byte[]{}, ""));
        Intent intent2 = new Intent(s.d(new byte[]{}, ""));
        intent2.setPackage(s.d(new byte[]{}, ""));
        bindIntents = new Intent[]{intent, intent2};
    }

    /**
     * Blocks the calling thread for up to 10 seconds per bind, so it must not run on the thread
     * that delivers the ServiceConnection callbacks, or the latch can never be released in time.
     */
    private ISecurityDeviceCredentialManager getManager() throws InterruptedException, SecurityDeviceCredentialManager.OperationFailedException, BindServiceNotSupportException {
        ISecurityDeviceCredentialManager manager = this.manager;
        if (manager != null) {
            return manager;
        }
        // The latch must exist before bindService is called, because onServiceConnected counts it
        // down and may run as soon as the bind succeeds.
        this.connectedLatch = new CountDownLatch(1);
        for (Intent intent : bindIntents) {
            // Only the first intent that binds is used; if it binds but then times out, the
            // remaining intents are not tried.
            if (this.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                if (this.connectedLatch.await(10, TimeUnit.SECONDS)) {
                    s.d(new byte[]{}, "");
                    return this.manager;
                }
                s.d(new byte[]{}, "");
                // the service did not connect in time
                throw new SecurityDeviceCredentialManager.OperationFailedException(-110);
            }
        }
        // Reached only when bindService returned false for every intent, including when the array
        // is empty.
        throw new BindServiceNotSupportException();
    }

    /**
     * Each public operation follows the same pattern: use the bound service, fall back to the
     * static manager when binding is unsupported, and convert remote errors.
     */
    public boolean isDeviceSupported() throws RemoteException, InterruptedException, SecurityDeviceCredentialManager.OperationFailedException {
        try {
            return getManager().isThisDeviceSupported();
        } catch (BindServiceNotSupportException e) {
            return SecurityDeviceCredentialManager.isThisDeviceSupported();
        } catch (RemoteException e) {
            handleRemoteException(e);
            // handleRemoteException never returns normally, so this throw only lets the compiler
            // see that every path ends.
            throw new IllegalStateException(s.d(new byte[]{}, ""));
        }
    }

    public String getDeviceId() throws RemoteException, InterruptedException, SecurityDeviceCredentialManager.OperationFailedException {
        try {
            return getManager().getSecurityDeviceId();
        } catch (BindServiceNotSupportException e) {
            return SecurityDeviceCredentialManager.getSecurityDeviceId();
        } catch (RemoteException e) {
            handleRemoteException(e);
            throw new IllegalStateException(s.d(new byte[]{}, ""));
        }
    }

    public void forceReload() throws RemoteException, InterruptedException, SecurityDeviceCredentialManager.OperationFailedException {
        try {
            getManager().forceReload();
        } catch (BindServiceNotSupportException e) {
            SecurityDeviceCredentialManager.forceReload();
        } catch (RemoteException e) {
            handleRemoteException(e);
            throw new IllegalStateException(s.d(new byte[]{}, ""));
        }
    }

    /**
     * Any failure, such as unbinding a connection that was never bound, is printed and swallowed
     * so callers can invoke this unconditionally.
     */
    public void unbindService() {
        try {
            this.context.unbindService(this);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override // android.content.ServiceConnection
    public void onBindingDied(ComponentName componentName) {
        // Clearing the proxy makes the next getManager call bind again instead of reusing a dead
        // binder.
        this.manager = null;
        unbindService();
    }

    public SecurityDeviceCredentialAbility(Context context) {
        this.context = context;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Storing the proxy before counting down matters: the waiting getManager thread reads
        // this.manager right after await returns.
        this.manager = ISecurityDeviceCredentialManager.Stub.asInterface(iBinder);
        this.connectedLatch.countDown();
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        this.manager = null;
        unbindService();
    }

    /**
     * keyType and flag are passed unchanged to either the remote service or the static fallback.
     */
    public byte[] sign(int keyType, byte[] data, boolean flag) throws RemoteException, InterruptedException, SecurityDeviceCredentialManager.OperationFailedException {
        try {
            return getManager().sign(keyType, data, flag);
        } catch (BindServiceNotSupportException e) {
            return SecurityDeviceCredentialManager.sign(keyType, data, flag);
        } catch (RemoteException e) {
            handleRemoteException(e);
            throw new IllegalStateException(s.d(new byte[]{}, ""));
        }
    }

    /**
     * Key type 0 with flag false; the two-argument overload lets the caller choose the flag.
     */
    public byte[] signPrimary(byte[] data) throws InterruptedException, RemoteException, SecurityDeviceCredentialManager.OperationFailedException {
        return sign(0, data, false);
    }

    public byte[] signPrimary(byte[] data, boolean flag) throws InterruptedException, RemoteException, SecurityDeviceCredentialManager.OperationFailedException {
        return sign(0, data, flag);
    }

    /**
     * Same as signPrimary but with key type 1.
     */
    public byte[] signSecondary(byte[] data) throws InterruptedException, RemoteException, SecurityDeviceCredentialManager.OperationFailedException {
        return sign(1, data, false);
    }

    public byte[] signSecondary(byte[] data, boolean flag) throws InterruptedException, RemoteException, SecurityDeviceCredentialManager.OperationFailedException {
        return sign(1, data, flag);
    }

    /**
     * Always throws: the result parsed from the remote exception decides whether the caller sees a
     * RemoteException or an OperationFailedException built from the parsed value.
     */
    private void handleRemoteException(RemoteException remoteException) throws RemoteException, SecurityDeviceCredentialManager.OperationFailedException {
        p7 parsed = p7.a(remoteException);
        if (parsed.a == null) {
            throw parsed.b;
        }
        throw new SecurityDeviceCredentialManager.OperationFailedException(parsed.a);
    }
}
