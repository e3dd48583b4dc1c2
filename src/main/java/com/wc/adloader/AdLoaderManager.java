/*
 * Keeps pools of preloaded ads from an ad SDK, keyed by slot id, and hands one ad to the caller on
 * each request. Five parallel paths handle reward video, native unified, interstitial, native
 * express and splash ads. Each load method reads the group's AdConfig items and keeps those of its
 * type. It starts an SDK load only for slots whose pool list is empty. A per-call task object then
 * ends the request: a pooled hit, the first loaded ad, the last error or a main-thread timeout
 * calls finish, which walks the config items in order and delivers the first pooled holder it
 * finds. Load results always go into the shared maps, so ads that arrive after a task has finished
 * stay pooled for the next call.
 */
package com.wc.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.adkit.ads.AdTextUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.wc.adloader.AdConfig.AdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AdLoaderManager {

    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully constructed manager.
     */
    public static volatile AdLoaderManager instance = null;
    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static AdLoaderManager getInstance() {
        if (instance == null) {
            synchronized (AdLoaderManager.class) {
                if (instance == null) {
                    instance = new AdLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Pool of loaded splash holders keyed by slot id. Lists are newest first, since loads prepend
     * and finish takes index 0. A key is removed rather than left with an empty list once its last
     * holder is handed out.
     */
    public final Map<String, List<SplashAdHolder>> splashAds = new HashMap<>();

    /**
     * Native express pool, laid out like splashAds: slot id to a newest-first holder list.
     */
    public final Map<String, List<NativeExpressAdHolder>> nativeExpressAds = new HashMap<>();

    /**
     * Interstitial pool, same layout; holders of both full screen and regular loads share it.
     */
    public final Map<String, List<InterstitialAdHolder>> interstitialAds = new HashMap<>();

    /**
     * Reward video pool, same layout.
     */
    public final Map<String, List<RewardVideoAdHolder>> rewardVideoAds = new HashMap<>();

    /**
     * Native unified pool, same layout.
     */
    public final Map<String, List<NativeUnifiedAdHolder>> nativeUnifiedAds = new HashMap<>();

    /**
     * Delivers one reward video ad to listener, taken from the pool or from fresh loads of every
     * type 4 slot whose pool is empty. The method is synchronized on the manager, but SDK
     * callbacks and finish run outside this monitor; finish locks only its own task.
     */
    public synchronized void loadRewardVideo(Context context, String group, RewardVideoAdHolder.Listener listener) {
        int pooled = 0;
        AdConfig config = new AdConfig();
        // Reads the group's configured slots; the item order here decides which pooled ad finish
        // picks first.
        config.load(group, "");
        List<AdItem> items = config.getItems();
        List<AdItem> requests = new ArrayList<>();
        if (items.size() > 0) {
            for (AdItem item : items) {
                // type 4: reward video slot
                if (item.type != 4) continue;
                boolean needLoad = true;
                // A slot with at least one pooled holder is not reloaded. pooled records that some
                // slot can already serve this request, which makes the task finish right away
                // below.
                if (rewardVideoAds.containsKey(item.posId)) {
                    List<RewardVideoAdHolder> ads = rewardVideoAds.get(item.posId);
                    if (ads != null) {
                        if (ads.size() > 0) {
                            pooled = 1;
                            needLoad = false;
                        }
                    }
                }
                if (needLoad) {
                    requests.add(item);
                }
            }
        }
        // A new task per call, so counters and the finished flag are never shared between
        // requests.
        final RewardVideoTask task = new RewardVideoTask();
        task.listener = listener;
        // Timeout on the main thread, in milliseconds as Handler.postDelayed takes them. finish
        // removes it, so it only fires when nothing else ended the task first.
        task.handler.postDelayed(task.timeoutTask, AdEventRecorder.getInstance().getTimeout());
        // One response is expected per started load; only onError compares against this count.
        task.expectedCount = requests.size();
        task.items.clear();
        // The task gets every config item, not only type 4 ones, so finish may deliver a pooled
        // reward holder stored under any configured slot id.
        task.items.addAll(items);
        // Finish at once when a pooled ad exists or nothing was started. Example: slots A (pooled)
        // and B (empty) give requests [B], expectedCount 1 and pooled 1. The listener gets A's
        // holder now, while B is still loaded below and ends up in the pool for a later call. With
        // no slots at all, finish finds nothing and reports onError.
        if (pooled != 0 || requests.size() <= 0) {
            task.finish();
        }
        // Nothing to load; the task already finished above.
        if (requests.size() <= 0) return;
        ListIterator<AdItem> iterator = requests.listIterator();
        while (iterator.hasNext()) {
            AdItem item = iterator.next();
            RewardVideoAdHolder holder = new RewardVideoAdHolder();
            holder.posId = item.posId;
            // Each holder gets its own listener, but all of them share the one task, which counts
            // responses across slots.
            holder.listener = new RewardVideoAdHolder.Listener() {
                @Override
                public void onError(int code, String msg) {
                    task.receivedCount++;
                    // A failure only ends the task once every started load has answered or the
                    // timeout has passed. With three slots, the first two errors wait and the
                    // third calls finish, which still delivers any holder already pooled,
                    // otherwise onError.
                    if (task.receivedCount == task.expectedCount || task.expectedCount == 0 || task.timedOut) {
                        task.finish();
                    }
                }
                @Override
                public void onAdLoaded(String posId, RewardVideoAdHolder holder) {
                    // The first successful load ends the task. Later results from its other slots
                    // only fill the pool, since finish returns early once finished is set.
                    task.receivedCount++;
                    try {
                        // Builds a new list with the fresh holder first and the older pooled ones
                        // after it, then replaces the map entry. Example: pool [h1] plus a new h2
                        // gives [h2, h1], so finish hands out h2 and leaves [h1].
                        List<RewardVideoAdHolder> adds = new ArrayList<>();
                        adds.add(holder);
                        if (AdLoaderManager.this.rewardVideoAds.containsKey(posId)) {
                            adds.addAll(AdLoaderManager.this.rewardVideoAds.get(posId));
                        }
                        AdLoaderManager.this.rewardVideoAds.put(posId, adds);
                    } catch (Throwable th) {
                    }
                    // Called even if pooling threw; finish then delivers whatever the pool holds,
                    // or reports an error.
                    task.finish();
                }
            };
            // The holder is handed to the SDK constructor as its callback object, and loadAD
            // starts the request.
            holder.ad = new RewardVideoAD(context, holder.posId, holder);
            holder.ad.loadAD();
        }
    }

    /**
     * Same flow as loadRewardVideo for native unified ads, covering config types 1 and 3 and
     * pooling into nativeUnifiedAds.
     */
    public synchronized void loadNativeUnified(Context context, String group, NativeUnifiedAdHolder.Listener listener) {
        int pooled = 0;
        AdConfig config = new AdConfig();
        config.load(group, "");
        List<AdItem> items = config.getItems();
        List<AdItem> requests = new ArrayList<>();
        if (items.size() > 0) {
            for (AdItem item : items) {
                // types 1 and 3: native unified slots
                if (item.type != 1 && item.type != 3) continue;
                boolean needLoad = true;
                if (nativeUnifiedAds.containsKey(item.posId)) {
                    List<NativeUnifiedAdHolder> ads = nativeUnifiedAds.get(item.posId);
                    if (ads != null) {
                        if (ads.size() > 0) {
                            pooled = 1;
                            needLoad = false;
                        }
                    }
                }
                if (needLoad) {
                    requests.add(item);
                }
            }
        }
        final NativeUnifiedTask task = new NativeUnifiedTask();
        task.listener = listener;
        task.handler.postDelayed(task.timeoutTask, AdEventRecorder.getInstance().getTimeout());
        task.expectedCount = requests.size();
        task.items.clear();
        task.items.addAll(items);
        if (pooled != 0 || requests.size() <= 0) {
            task.finish();
        }
        if (requests.size() <= 0) return;
        ListIterator<AdItem> iterator = requests.listIterator();
        while (iterator.hasNext()) {
            AdItem item = iterator.next();
            NativeUnifiedAdHolder holder = new NativeUnifiedAdHolder();
            holder.posId = item.posId;
            holder.listener = new NativeUnifiedAdHolder.Listener() {
                @Override
                public void onError(int code, String msg) {
                    task.receivedCount++;
                    if (task.receivedCount == task.expectedCount || task.expectedCount == 0 || task.timedOut) {
                        task.finish();
                    }
                }
                @Override
                public void onAdLoaded(String posId, NativeUnifiedAdHolder holder) {
                    task.receivedCount++;
                    try {
                        List<NativeUnifiedAdHolder> adds = new ArrayList<>();
                        adds.add(holder);
                        if (AdLoaderManager.this.nativeUnifiedAds.containsKey(posId)) {
                            adds.addAll(AdLoaderManager.this.nativeUnifiedAds.get(posId));
                        }
                        AdLoaderManager.this.nativeUnifiedAds.put(posId, adds);
                    } catch (Throwable th) {
                    }
                    task.finish();
                }
            };
            holder.ad = new NativeUnifiedAD(context, holder.posId, holder);
            //noinspection MagicNumber
            holder.ad.setMinVideoDuration(0);
            //noinspection MagicNumber
            holder.ad.setMaxVideoDuration(60);
            // Asks for a single ad per slot, matching the one holder created for each request.
            holder.ad.loadData(1);
        }
    }

    /**
     * Same flow for interstitials of types 2 and 5. It takes an Activity because
     * UnifiedInterstitialAD is built from one.
     */
    public synchronized void loadInterstitial(Activity activity, String group, InterstitialAdHolder.Listener listener) {
        int pooled = 0;
        AdConfig config = new AdConfig();
        config.load(group, "");
        List<AdItem> items = config.getItems();
        List<AdItem> requests = new ArrayList<>();
        if (items.size() > 0) {
            for (AdItem item : items) {
                // type 5: full screen interstitial, type 2: regular interstitial
                if (item.type != 5 && item.type != 2) continue;
                boolean needLoad = true;
                if (interstitialAds.containsKey(item.posId)) {
                    List<InterstitialAdHolder> ads = interstitialAds.get(item.posId);
                    if (ads != null) {
                        if (ads.size() > 0) {
                            pooled = 1;
                            needLoad = false;
                        }
                    }
                }
                if (needLoad) {
                    requests.add(item);
                }
            }
        }
        final InterstitialTask task = new InterstitialTask();
        task.listener = listener;
        task.handler.postDelayed(task.timeoutTask, AdEventRecorder.getInstance().getTimeout());
        task.expectedCount = requests.size();
        task.items.clear();
        task.items.addAll(items);
        if (pooled != 0 || requests.size() <= 0) {
            task.finish();
        }
        if (requests.size() <= 0) return;
        ListIterator<AdItem> iterator = requests.listIterator();
        while (iterator.hasNext()) {
            AdItem item = iterator.next();
            // Type 5 selects the full screen load and type 2 the regular one; the flag is kept on
            // the holder and read when loading below.
            boolean fullScreen = item.type == 5;
            InterstitialAdHolder holder = new InterstitialAdHolder();
            holder.posId = item.posId;
            holder.fullScreen = fullScreen;
            holder.listener = new InterstitialAdHolder.Listener() {
                @Override
                public void onError(int code, String msg) {
                    task.receivedCount++;
                    if (task.receivedCount == task.expectedCount || task.expectedCount == 0 || task.timedOut) {
                        task.finish();
                    }
                }
                @Override
                public void onAdLoaded(String posId, InterstitialAdHolder holder) {
                    task.receivedCount++;
                    try {
                        List<InterstitialAdHolder> adds = new ArrayList<>();
                        adds.add(holder);
                        if (AdLoaderManager.this.interstitialAds.containsKey(posId)) {
                            adds.addAll(AdLoaderManager.this.interstitialAds.get(posId));
                        }
                        AdLoaderManager.this.interstitialAds.put(posId, adds);
                    } catch (Throwable th) {
                    }
                    task.finish();
                }
            };
            holder.ad = new UnifiedInterstitialAD(activity, holder.posId, holder);
            if (holder.fullScreen) {
                holder.ad.loadFullScreenAD();
            } else {
                holder.ad.loadAD();
            }
        }
    }

    /**
     * Same flow for native express ads of types 7 and 8, with an ad width derived from the screen.
     */
    public synchronized void loadNativeExpress(Context context, String group, NativeExpressAdHolder.Listener listener) {
        int pooled = 0;
        AdConfig config = new AdConfig();
        config.load(group, "");
        List<AdItem> items = config.getItems();
        List<AdItem> requests = new ArrayList<>();
        if (items.size() > 0) {
            for (AdItem item : items) {
                // types 7 and 8: native express slots
                if (item.type != 7 && item.type != 8) continue;
                boolean needLoad = true;
                if (nativeExpressAds.containsKey(item.posId)) {
                    List<NativeExpressAdHolder> ads = nativeExpressAds.get(item.posId);
                    if (ads != null) {
                        if (ads.size() > 0) {
                            pooled = 1;
                            needLoad = false;
                        }
                    }
                }
                if (needLoad) {
                    requests.add(item);
                }
            }
        }
        final NativeExpressTask task = new NativeExpressTask();
        task.listener = listener;
        task.handler.postDelayed(task.timeoutTask, AdEventRecorder.getInstance().getTimeout());
        task.expectedCount = requests.size();
        task.items.clear();
        task.items.addAll(items);
        if (pooled != 0 || requests.size() <= 0) {
            task.finish();
        }
        if (requests.size() <= 0) return;
        ListIterator<AdItem> iterator = requests.listIterator();
        while (iterator.hasNext()) {
            AdItem item = iterator.next();
            NativeExpressAdHolder holder = new NativeExpressAdHolder();
            holder.posId = item.posId;
            holder.listener = new NativeExpressAdHolder.Listener() {
                @Override
                public void onError(int code, String msg) {
                    task.receivedCount++;
                    if (task.receivedCount == task.expectedCount || task.expectedCount == 0 || task.timedOut) {
                        task.finish();
                    }
                }
                @Override
                public void onAdLoaded(String posId, NativeExpressAdHolder holder) {
                    task.receivedCount++;
                    try {
                        List<NativeExpressAdHolder> adds = new ArrayList<>();
                        adds.add(holder);
                        // This callback keys the pool by the captured request item's slot id
                        // rather than the posId argument, so the holder lands under the slot that
                        // requested it.
                        if (AdLoaderManager.this.nativeExpressAds.containsKey(item.posId)) {
                            adds.addAll(AdLoaderManager.this.nativeExpressAds.get(item.posId));
                        }
                        AdLoaderManager.this.nativeExpressAds.put(item.posId, adds);
                    } catch (Throwable th) {
                    }
                    task.finish();
                }
            };
            // 600 px is the width used if reading display metrics throws.
            int width = 600;
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Uses the shorter screen side so the width fits in either orientation, then takes
                // five sixths with integer division: 1080 px gives 1080 / 6 = 180, times 5 = 900.
                width = Math.min(dm.widthPixels, dm.heightPixels);
                //noinspection MagicNumber
                width = width / 6 * 5;
            } catch (Throwable th) {
            }
            //noinspection MagicNumber
            holder.ad = new NativeExpressAD(context, new ADSize(width, -2), holder.posId, holder);
            // Express videos autoplay muted; policy value 0 is passed as it stands.
            holder.ad.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            // Requests one ad per slot.
            holder.ad.loadAD(1);
        }
    }

    /**
     * Same flow for splash ads of type 10.
     */
    public synchronized void loadSplash(Context context, String group, SplashAdHolder.Listener listener) {
        int pooled = 0;
        AdConfig config = new AdConfig();
        config.load(group, "");
        List<AdItem> items = config.getItems();
        List<AdItem> requests = new ArrayList<>();
        if (items.size() > 0) {
            for (AdItem item : items) {
                // type 10: splash slot
                if (item.type != 10) continue;
                boolean needLoad = true;
                if (splashAds.containsKey(item.posId)) {
                    List<SplashAdHolder> ads = splashAds.get(item.posId);
                    if (ads != null) {
                        if (ads.size() > 0) {
                            pooled = 1;
                            needLoad = false;
                        }
                    }
                }
                if (needLoad) {
                    requests.add(item);
                }
            }
        }
        final SplashTask task = new SplashTask();
        task.listener = listener;
        task.handler.postDelayed(task.timeoutTask, AdEventRecorder.getInstance().getTimeout());
        task.expectedCount = requests.size();
        task.items.clear();
        task.items.addAll(items);
        if (pooled != 0 || requests.size() <= 0) {
            task.finish();
        }
        if (requests.size() <= 0) return;
        ListIterator<AdItem> iterator = requests.listIterator();
        while (iterator.hasNext()) {
            AdItem item = iterator.next();
            SplashAdHolder holder = new SplashAdHolder();
            holder.posId = item.posId;
            holder.listener = new SplashAdHolder.Listener() {
                @Override
                public void onError(int code, String msg) {
                    task.receivedCount++;
                    if (task.receivedCount == task.expectedCount || task.expectedCount == 0 || task.timedOut) {
                        task.finish();
                    }
                }
                @Override
                public void onAdLoaded(String posId, SplashAdHolder holder) {
                    task.receivedCount++;
                    try {
                        List<SplashAdHolder> adds = new ArrayList<>();
                        adds.add(holder);
                        if (AdLoaderManager.this.splashAds.containsKey(posId)) {
                            adds.addAll(AdLoaderManager.this.splashAds.get(posId));
                        }
                        AdLoaderManager.this.splashAds.put(posId, adds);
                    } catch (Throwable th) {
                    }
                    task.finish();
                }
            };
            holder.ad = new SplashAD(context, holder.posId, holder);
            // fetchAdOnly loads the splash without showing it, so the holder can be pooled and
            // handed out later.
            holder.ad.fetchAdOnly();
        }
    }

    /**
     * Collects the responses of one loadSplash call and delivers at most one result to its
     * listener.
     */
    public final class SplashTask {
        /**
         * Set by the timeout runnable; the onError callbacks treat it as leave to finish early.
         */
        public boolean timedOut = false;
        /**
         * Main-looper handler, so the timeout runs on the main thread whatever thread started the
         * load.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        public SplashAdHolder.Listener listener;
        public int expectedCount = 0;
        /**
         * Counts answers, including the timeout's own tick; onError finishes when this reaches
         * expectedCount.
         */
        public int receivedCount = 0;
        public final Object lock = new Object();
        /**
         * Guards against a second delivery, because finish can be reached from the pooled check,
         * each load callback and the timeout.
         */
        public boolean finished = false;
        /**
         * All config items in their order, searched by finish for the first slot with a pooled
         * holder.
         */
        public final List<AdItem> items = new ArrayList<>();
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                // timedOut is set before the check, so the condition below always holds and the
                // timeout always finishes the task.
                timedOut = true;
                AdTextUtils.decode(new byte[]{}, new byte[]{});
                receivedCount++;
                if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                    finish();
                }
            }
        };
        /**
         * Runs its body at most once per task, under lock. It cancels the timeout, takes the
         * newest holder of the first config item that has one, puts the rest of that list back and
         * calls onAdLoaded; if no item has one, it calls onError with code 0.
         */
        public final void finish() {
            synchronized (lock) {
                // Any later caller, such as a slow load callback, returns here without touching
                // the pool.
                if  (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                // Without a listener the task is closed but the pool is left as it is, because
                // this return comes before any removal.
                if (listener == null) return;
                boolean loaded = false;
                if (items.size() > 0) {
                    for (AdItem item : items) {
                        if (!splashAds.containsKey(item.posId)) continue;
                        // The list is taken out of the map and only put back if holders remain, so
                        // a slot's key disappears once its last holder is handed out.
                        List<SplashAdHolder> ads = splashAds.remove(item.posId);
                        if (ads == null) continue;
                        if (ads.size() <= 0) continue;
                        loaded = true;
                        if (listener != null) {
                            listener.onAdLoaded(item.posId, ads.remove(0));
                        }
                        if (ads.size() > 0) {
                            splashAds.put(item.posId, ads);
                        }
                        // One ad per task, even if several slots have pooled holders.
                        break;
                    }
                }
                // Reached when no config item has a pooled holder, including when the config is
                // empty.
                if (!loaded && listener != null) {
                    listener.onError(0, AdTextUtils.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }

    /**
     * Same task as SplashTask, bound to nativeExpressAds and NativeExpressAdHolder.Listener.
     */
    public final class NativeExpressTask {
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public NativeExpressAdHolder.Listener listener;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdItem> items = new ArrayList<>();
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                AdTextUtils.decode(new byte[]{}, new byte[]{});
                receivedCount++;
                if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                    finish();
                }
            }
        };
        public final void finish() {
            synchronized (lock) {
                if  (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) return;
                boolean loaded = false;
                if (items.size() > 0) {
                    for (AdItem item : items) {
                        if (!nativeExpressAds.containsKey(item.posId)) continue;
                        List<NativeExpressAdHolder> ads = nativeExpressAds.remove(item.posId);
                        if (ads == null) continue;
                        if (ads.size() <= 0) continue;
                        loaded = true;
                        if (listener != null) {
                            listener.onAdLoaded(item.posId, ads.remove(0));
                        }
                        if (ads.size() > 0) {
                            nativeExpressAds.put(item.posId, ads);
                        }
                        break;
                    }
                }
                if (!loaded && listener != null) {
                    listener.onError(0, AdTextUtils.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }

    /**
     * Same task for interstitials, working on interstitialAds.
     */
    public final class InterstitialTask {
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public InterstitialAdHolder.Listener listener;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdItem> items = new ArrayList<>();
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                AdTextUtils.decode(new byte[]{}, new byte[]{});
                receivedCount++;
                if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                    finish();
                }
            }
        };
        public final void finish() {
            synchronized (lock) {
                if  (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) return;
                boolean loaded = false;
                if (items.size() > 0) {
                    for (AdItem item : items) {
                        if (!interstitialAds.containsKey(item.posId)) continue;
                        List<InterstitialAdHolder> ads = interstitialAds.remove(item.posId);
                        if (ads == null) continue;
                        if (ads.size() <= 0) continue;
                        loaded = true;
                        if (listener != null) {
                            listener.onAdLoaded(item.posId, ads.remove(0));
                        }
                        if (ads.size() > 0) {
                            interstitialAds.put(item.posId, ads);
                        }
                        break;
                    }
                }
                if (!loaded && listener != null) {
                    listener.onError(0, AdTextUtils.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }

    /**
     * Same task for reward video, except that finish takes the holder off before the listener is
     * called and skips null holders.
     */
    public final class RewardVideoTask {
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public RewardVideoAdHolder.Listener listener;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdItem> items = new ArrayList<>();
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                AdTextUtils.decode(new byte[]{}, new byte[]{});
                receivedCount++;
                if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                    finish();
                }
            }
        };
        public final void finish() {
            synchronized (lock) {
                if  (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) return;
                boolean loaded = false;
                if (items.size() > 0) {
                    for (AdItem item : items) {
                        if (!rewardVideoAds.containsKey(item.posId)) continue;
                        List<RewardVideoAdHolder> ads = rewardVideoAds.remove(item.posId);
                        if (ads == null) continue;
                        if (ads.size() <= 0) continue;
                        // The holder is taken off and the remainder put back before the null
                        // check. A null entry is therefore dropped, and the loop goes on to the
                        // next config item.
                        RewardVideoAdHolder ad = ads.remove(0);
                        if (ads.size() > 0) {
                            rewardVideoAds.put(item.posId, ads);
                        }
                        // Only a non-null holder counts as loaded and stops the search; otherwise
                        // the loop can still end in onError.
                        if (ad != null) {
                            loaded = true;
                            if (listener != null) {
                                listener.onAdLoaded(item.posId, ad);
                            }
                            break;
                        }
                    }
                }
                if (!loaded && listener != null) {
                    listener.onError(0, AdTextUtils.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }

    /**
     * Same task for native unified ads, working on nativeUnifiedAds.
     */
    public final class NativeUnifiedTask {
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public NativeUnifiedAdHolder.Listener listener;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdItem> items = new ArrayList<>();
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                AdTextUtils.decode(new byte[]{}, new byte[]{});
                receivedCount++;
                if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                    finish();
                }
            }
        };
        /**
         * Like SplashTask.finish: it delivers one newest holder from the first config item that
         * has any, and otherwise calls onError.
         */
        public final void finish() {
            synchronized (lock) {
                if  (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) return;
                boolean loaded = false;
                if (items.size() > 0) {
                    for (AdItem item : items) {
                        if (!nativeUnifiedAds.containsKey(item.posId)) continue;
                        List<NativeUnifiedAdHolder> ads = nativeUnifiedAds.remove(item.posId);
                        if (ads == null) continue;
                        if (ads.size() <= 0) continue;
                        loaded = true;
                        if (listener != null) {
                            listener.onAdLoaded(item.posId, ads.remove(0));
                        }
                        if (ads.size() > 0) {
                            nativeUnifiedAds.put(item.posId, ads);
                        }
                        break;
                    }
                }
                if (!loaded && listener != null) {
                    listener.onError(0, AdTextUtils.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }
}
