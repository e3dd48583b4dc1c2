/*
 * Keeps per-key counters and timestamps in memory to throttle repeated actions. count reports true
 * on every limitCount-th call for a key. limit reports whether limitTime milliseconds have passed
 * since the key last passed. pass checks whether limitDay days have elapsed since a timestamp read
 * by reflection. All state lives only in this instance's two maps.
 */
package com.game.BallBlast;

import com.gameqm.jsfcs.mi.StringFog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LimitCount {

    private final long limitTime;
    private final int limitCount;
    private final int limitDay;

    private final Map<String, Long> limits;
    private final Map<String, Integer> counts;

    public LimitCount(long limitTime, int limitCount, int limitDay) {
        this.limitTime = limitTime;
        this.limitCount = limitCount;
        this.limitDay = limitDay;
        this.limits = new HashMap<>();
        this.counts = new HashMap<>();
    }

    public boolean count(String key) {
        if (!counts.containsKey(key)) {
            counts.put(key, 1);
            return false;
        }

        // With limitCount 3, the first call stores 1, the second stores 2 and returns false, and
        // the third reaches 3, resets to 0 and returns true. From 0 the key again needs three
        // calls.
        int c = counts.get(key) + 1;
        if (c < limitCount) {
            counts.put(key, c);
            return false;
        }

        counts.put(key, 0);
        return true;
    }

    // 频率限制
    public boolean limit(String key) {
        if (!limits.containsKey(key)) {
            limits.put(key, System.currentTimeMillis());
            return false;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // The first call for a key only records the time and returns false. With limitTime 60000,
        // a call 30 s later returns false without moving the stored time, while a call at 61 s
        // returns true and starts a new window.
        if (currentTimeMillis - limitTime < limits.get(key)) {
            return false;
        }

        limits.put(key, currentTimeMillis);
        return true;
    }

    public boolean pass() {
        try {
            Class c = Class.forName(UnityPlayer.currentActivity.getPackageName() + StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            Field field = c.getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            long firstStamp = (Long) field.get(null);
            // Any failure, such as a missing class or field, yields false. With limitDay 2, the
            // check passes only once the current time exceeds firstStamp plus 172800000 ms.
            return System.currentTimeMillis() > firstStamp + limitDay * 24L * 3600000;
        } catch (Exception ex) {
            return false;
        }
    }

}
