// Stand-in for the ad kit's placement settings: a config's progress per key, complete at 100.
package com.adkit.ads;

import java.util.HashMap;
import java.util.Map;

public class AdPlacementConfig {
    public String configId;
    public String currentKey;
    public final Map<String, Integer> progressMap = new HashMap<>();

    public boolean isComplete(int progress) {
        return progress >= 100;
    }
}
