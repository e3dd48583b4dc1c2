// Stand-in for the string hider that a protector injects. Every call site hands it empty data: it
// decodes nothing, never uses the key, and hands back its data bytes as text ("" here).
package ijiami_1011.s.s;

import java.nio.charset.StandardCharsets;

public final class s {

    public static String d(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
