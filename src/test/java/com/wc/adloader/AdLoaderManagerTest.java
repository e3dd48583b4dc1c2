/*
 * Checks AdLoaderManager's five loaders. Each one hands listeners a loaded ad and its position id,
 * and keeps spare ads in per-type maps for later calls. Recorder subclasses append what each
 * listener receives to handed, so the list shows both the order of delivery and what came back.
 * The main looper is idled for loads that finish asynchronously.
 */
package com.wc.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderManagerTest {
    /**
     * JUnit makes a new instance for each test, so the activity, manager and list are never shared
     * between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdLoaderManager manager = new AdLoaderManager();
    private final List<String> handed = new ArrayList<>();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private class Recorder<H extends AdHolder<?, H>> implements AdHolder.LoadListener<H> {
        @Override public void onError(int code, String msg) { handed.add("error"); }
        @Override public void onAdLoaded(String posId, H holder) { handed.add(posId); }
    }

    private class Interstitials extends Recorder<InterstitialAdHolder> implements InterstitialAdHolder.Listener {
        @Override public void onAdLoaded(String posId, InterstitialAdHolder holder) {
            // Adds " full screen" when the delivered holder is marked fullScreen, so tests can
            // tell the two interstitial kinds apart.
            handed.add(posId + (holder.fullScreen ? " full screen" : ""));
        }
    }

    private class Rewards extends Recorder<RewardVideoAdHolder> implements RewardVideoAdHolder.Listener { }

    private class Splashes extends Recorder<SplashAdHolder> implements SplashAdHolder.Listener { }

    private class NativeUnifiedRecorder extends Recorder<NativeUnifiedAdHolder> implements NativeUnifiedAdHolder.Listener { }

    private class NativeExpressRecorder extends Recorder<NativeExpressAdHolder> implements NativeExpressAdHolder.Listener { }

    @Test
    public void fiveLoadersHandTheFirstLoadedAdOfTheGroup() {
        manager.loadRewardVideo(activity, "default", new Rewards());
        manager.loadNativeUnified(activity, "default", new NativeUnifiedRecorder());
        manager.loadInterstitial(activity, "default", new Interstitials());
        manager.loadNativeExpress(activity, "default", new NativeExpressRecorder());
        manager.loadSplash(activity, "default", new Splashes());
        idle(10);
        // Listeners are called in the order the loads were requested, each with its own position
        // id.
        assertEquals(List.of("reward_video", "native_unified", "interstitial", "native_express", "splash"), handed);
        // After delivery, each of the three map types holds exactly one spare ad under the key
        // shown.
        assertEquals(List.of("native_unified_video"), new ArrayList<>(manager.nativeUnifiedAds.keySet()));
        assertEquals(List.of("interstitial_full_screen"), new ArrayList<>(manager.interstitialAds.keySet()));
        assertEquals(List.of("native_express_video"), new ArrayList<>(manager.nativeExpressAds.keySet()));
    }

    @Test
    public void pooledFailedAndSlotlessLoads() {
        manager.loadInterstitial(activity, "default", new Interstitials());
        idle(10);
        handed.clear();
        // With a spare interstitial in the map, the second load is answered at once, before any
        // idle, with the full-screen ad. After the looper runs, a plain "interstitial" entry is in
        // the map.
        manager.loadInterstitial(activity, "default", new Interstitials());
        assertEquals(List.of("interstitial_full_screen full screen"), handed);
        idle(10);
        assertTrue(manager.interstitialAds.containsKey("interstitial"));

        handed.clear();
        manager.loadRewardVideo(activity, "unfilled", new Rewards());
        idle(10);
        // An unfilled reward video reports an error only after the looper runs.
        assertEquals(List.of("error"), handed);

        handed.clear();
        manager.loadSplash(activity, "unfilled", new Splashes());
        // An unfilled splash reports its error at once, with no idle needed.
        assertEquals(List.of("error"), handed);
    }
}
