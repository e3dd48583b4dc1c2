// Stand-in for the device's own framework class. This device is not supported: it says so, and each
// operation fails with OperationFailedException(NOT_SUPPORTED).
package com.xiaomi.security.devicecredential;

public class SecurityDeviceCredentialManager {
    public static final int NOT_SUPPORTED = -100;

    public static class OperationFailedException extends Exception {
        public final int code;

        public OperationFailedException(int code) {
            super("security device credential operation failed: " + code);
            this.code = code;
        }
    }

    public static boolean isThisDeviceSupported() {
        return false;
    }

    public static String getSecurityDeviceId() throws OperationFailedException {
        throw new OperationFailedException(NOT_SUPPORTED);
    }

    public static void forceReload() throws OperationFailedException {
        throw new OperationFailedException(NOT_SUPPORTED);
    }

    public static byte[] sign(int keyType, byte[] data, boolean flag) throws OperationFailedException {
        throw new OperationFailedException(NOT_SUPPORTED);
    }
}
