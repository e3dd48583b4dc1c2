// Stand-in for the string hider that the game's build tool injects. Every call site hands it empty
// arrays: it decodes nothing, never uses the key, and hands back its data bytes as text ("" here).
package com.gameqm.jsfcs.mi;

import java.nio.charset.StandardCharsets;

public final class StringFog {

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
