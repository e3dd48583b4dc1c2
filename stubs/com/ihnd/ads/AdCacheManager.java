// Stand-in for the ad kit's cache of shown position ids and slots.
package com.ihnd.ads;

import java.util.List;
import java.util.Map;

public class AdCacheManager {

    public static class Holder {
        public static final AdCacheManager INSTANCE = new AdCacheManager();
    }

    public boolean contains(Map<String, Integer> cache, String positionId, int slot) {
        return Integer.valueOf(slot).equals(cache.get(positionId));
    }

    public void store(List<String> cache, String positionId, int slot) {
        cache.add(positionId + ":" + slot);
    }
}
