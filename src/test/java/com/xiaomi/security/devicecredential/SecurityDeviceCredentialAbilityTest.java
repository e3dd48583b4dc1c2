/*
 * Checks SecurityDeviceCredentialAbility against a fake bound service that the shadow application
 * supplies for a fixed component. Each call runs on a separate thread through offMain, and
 * failures are read as OperationFailedException codes or as the RemoteException that was thrown.
 * The tests cover answers from a connected service, a refused bind, remote errors, rebinding after
 * disconnects, and a connection that never arrives.
 */
package com.xiaomi.security.devicecredential;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.RemoteException;
import android.os.ServiceSpecificException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SecurityDeviceCredentialAbilityTest {
    private static final ComponentName SERVICE = new ComponentName("device", "CredentialService");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final SecurityDeviceCredentialAbility ability = new SecurityDeviceCredentialAbility(app);

    /** The device's service: it answers with its id and records the key of each signature. */
    private static class DeviceService extends ISecurityDeviceCredentialManager.Stub {
        /**
         * The id returned by getSecurityDeviceId. reloads counts forceReload calls, and failure,
         * when set, is thrown in place of the id.
         */
        final String id;
        final List<String> signed = new ArrayList<>();
        int reloads;
        RemoteException failure;

        DeviceService(String id) {
            this.id = id;
        }

        @Override public boolean isThisDeviceSupported() { return true; }

        @Override public String getSecurityDeviceId() throws RemoteException {
            if (failure != null) throw failure;
            return id;
        }

        @Override public void forceReload() { reloads++; }

        @Override public byte[] sign(int keyType, byte[] data, boolean flag) {
            signed.add(keyType + " " + flag);
            // The result is the key type followed by the first data byte, so signing {42} with key
            // 1 gives {1, 42}. The data must be non-empty.
            return new byte[]{(byte) keyType, data[0]};
        }
    }

    private DeviceService bind(String id) {
        DeviceService service = new DeviceService(id);
        // bindService is answered with this stub, and onServiceConnected is called at once rather
        // than being posted.
        shadowApp.setComponentNameAndServiceForBindService(SERVICE, service);
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        return service;
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (ExecutionException e) {
            // Unwraps the executor's wrapper so tests catch the exception the call itself threw.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Returns the code of an OperationFailedException. Any other exception propagates, and a call
     * that succeeds fails the test.
     */
    private static int failureCode(Callable<?> call) throws Exception {
        try {
            offMain(call);
        } catch (SecurityDeviceCredentialManager.OperationFailedException e) {
            return e.code;
        }
        throw new AssertionError("no OperationFailedException");
    }

    @Test
    public void answersFromTheBoundService() throws Exception {
        DeviceService service = bind("device-1");
        assertTrue(offMain(ability::isDeviceSupported));
        assertEquals("device-1", offMain(ability::getDeviceId));
        offMain(() -> { ability.forceReload(); return null; });
        assertEquals(1, service.reloads);
        byte[] data = {42};
        // signPrimary uses key 0 and signSecondary key 1. The one-argument forms pass false as the
        // flag.
        assertArrayEquals(new byte[]{0, 42}, offMain(() -> ability.signPrimary(data)));
        assertArrayEquals(new byte[]{0, 42}, offMain(() -> ability.signPrimary(data, true)));
        assertArrayEquals(new byte[]{1, 42}, offMain(() -> ability.signSecondary(data)));
        assertArrayEquals(new byte[]{1, 42}, offMain(() -> ability.signSecondary(data, true)));
        assertEquals(List.of("0 false", "0 true", "1 false", "1 true"), service.signed);
    }

    @Test
    public void unboundServiceFallsBackToTheFrameworkClass() throws Exception {
        shadowApp.declareActionUnbindable("");
        // When binding is refused, isDeviceSupported answers false and the other calls fail with
        // NOT_SUPPORTED.
        assertFalse(offMain(ability::isDeviceSupported));
        int notSupported = SecurityDeviceCredentialManager.NOT_SUPPORTED;
        assertEquals(notSupported, failureCode(ability::getDeviceId));
        assertEquals(notSupported, failureCode(() -> { ability.forceReload(); return null; }));
        assertEquals(notSupported, failureCode(() -> ability.signPrimary(new byte[]{1})));
    }

    @Test
    public void remoteErrorsAndRebinding() throws Exception {
        DeviceService first = bind("device-1");
        // A service-specific error is reported as its own code, here -7. A plain RemoteException
        // is rethrown as the same object.
        first.failure = new RemoteException(new ServiceSpecificException(-7));
        assertEquals(-7, failureCode(ability::getDeviceId));
        RemoteException plain = new RemoteException("gone");
        first.failure = plain;
        try {
            offMain(ability::getDeviceId);
            throw new AssertionError("no RemoteException");
        } catch (RemoteException e) {
            assertSame(plain, e);
        }

        // After a disconnect or a dead binding, the next call binds again and reaches whichever
        // service is registered at that point.
        ability.onServiceDisconnected(SERVICE);
        bind("device-2");
        assertEquals("device-2", offMain(ability::getDeviceId));
        ability.onBindingDied(SERVICE);
        bind("device-3");
        assertEquals("device-3", offMain(ability::getDeviceId));
    }

    @Test(timeout = 20000)
    public void aServiceThatDoesNotConnectTimesOut() throws Exception {
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(false);
        // Without onServiceConnected the call waits and then fails with code -110. The 20000 ms
        // limit caps how long the test may take.
        assertEquals(-110, failureCode(ability::getDeviceId));
    }
}
