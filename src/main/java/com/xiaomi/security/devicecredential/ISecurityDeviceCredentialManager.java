/*
 * Binder interface with four calls. Stub.asInterface gives the caller either the same-process
 * implementation directly or a Proxy that marshals each call. Each proxy call builds a request
 * Parcel headed by the interface token, writes its arguments and transacts with its fixed code. It
 * then rethrows any exception the service wrote back, reads the result and recycles both parcels.
 */
package com.xiaomi.security.devicecredential;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the device's security credential service.
 */
public interface ISecurityDeviceCredentialManager extends IInterface {

    boolean isThisDeviceSupported() throws RemoteException;

    String getSecurityDeviceId() throws RemoteException;

    void forceReload() throws RemoteException;

    byte[] sign(int keyType, byte[] data, boolean flag) throws RemoteException;

    abstract class Stub extends Binder implements ISecurityDeviceCredentialManager {
        static final String DESCRIPTOR = "com.xiaomi.security.devicecredential.ISecurityDeviceCredentialManager";
        /**
         * The codes are FIRST_CALL_TRANSACTION plus 0 to 3, and the service side must use the same
         * number for each method.
         */
        static final int TRANSACTION_isThisDeviceSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSecurityDeviceId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_forceReload = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sign = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so
            // same-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null; a binder from this process returns its own implementation, and
         * any other binder is wrapped in a Proxy.
         */
        public static ISecurityDeviceCredentialManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISecurityDeviceCredentialManager) {
                return (ISecurityDeviceCredentialManager) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements ISecurityDeviceCredentialManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The request is recycled in every case. The reply is recycled on failure and
             * otherwise returned, so each caller must recycle it after reading.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes this a blocking two-way call that waits for the reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, before any result
                    // is read.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                // The token lets the service check the descriptor before it reads the arguments.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public boolean isThisDeviceSupported() throws RemoteException {
                Parcel reply = call(TRANSACTION_isThisDeviceSupported, request());
                // The boolean comes back as an int, and any non-zero value means true.
                boolean supported = reply.readInt() != 0;
                reply.recycle();
                return supported;
            }

            @Override
            public String getSecurityDeviceId() throws RemoteException {
                Parcel reply = call(TRANSACTION_getSecurityDeviceId, request());
                String id = reply.readString();
                reply.recycle();
                return id;
            }

            @Override
            public void forceReload() throws RemoteException {
                call(TRANSACTION_forceReload, request()).recycle();
            }

            @Override
            public byte[] sign(int keyType, byte[] data, boolean flag) throws RemoteException {
                Parcel request = request();
                // The argument order keyType, data, flag must match the order in which the service
                // reads them.
                request.writeInt(keyType);
                request.writeByteArray(data);
                request.writeInt(flag ? 1 : 0);
                Parcel reply = call(TRANSACTION_sign, request);
                // createByteArray yields null when the service wrote a null array.
                byte[] signature = reply.createByteArray();
                reply.recycle();
                return signature;
            }
        }
    }
}
