// Stand-in for the ad kit's text helpers and the float ad's image size. decode is a string hider like StringFog: every call site hands
// it empty arrays; it decodes nothing, never uses the key, and hands back its data bytes as text.
package com.adkit.ads;

import java.nio.charset.StandardCharsets;

public final class AdTextUtils {
    /** The float ad's image size in dp. */
    public static int imageSizeDp = 80;

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String formatWeight(int weight) {
        return String.valueOf(weight);
    }
}
