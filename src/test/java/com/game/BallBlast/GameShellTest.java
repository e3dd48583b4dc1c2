/*
 * Drives the game through the app's real start path and checks what reaches the game, the ad
 * manager, the Unity player and the background music. Most tests get their GameActivity from
 * Start.launchLauncher followed by Start.agree, so the consent screen is passed first. Tests
 * observe results in three ways: text printed to System.out, log lines collected by ShadowLog, and
 * state read after moving the shadowed main looper's clock forward with idle.
 */
package com.game.BallBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.mi.StartActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    @Before
    public void knownMedia() {
        // Every media source is reported as 60000 ms long with no preparation delay, so the
        // shadowed MediaPlayer can prepare and play any asset.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Throws ClassCastException if the activity that Agree starts is not a GameActivity.
     */
    private static GameActivity startGame() throws Exception {
        return (GameActivity) Start.agree(Start.launchLauncher());
    }

    /**
     * Runs every main-looper task, posted or delayed, that falls due within millis of simulated
     * time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Messages must match exactly. A longer message that merely contains the text does not count.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Swaps System.out for a buffer while the action runs and 100 ms of looper time passes, so
     * delayed output is also caught. The finally block restores the real stream even if the action
     * throws. The result is trimmed, so a single printed line comes back without its newline.
     */
    private static String gameReceives(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        System.setOut(new PrintStream(received, true));
        try {
            action.run();
            idle(100);
        } finally {
            System.setOut(out);
        }
        return received.toString().trim();
    }

    @Test
    public void startShowsConsentThenTheGameWithItsSplash() throws Exception {
        BackgroundMusic music = BackgroundMusic.getInstance(Start.launchLauncher());
        music.playBackgroundMusic("bgm.mp3", true);
        GameActivity game = startGame();

        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(logged("MiAdManager", "init 80 75"));
        assertTrue(logged("PrivacyManager", "showFloatPrivacy"));
        // The music started before the game keeps playing for at least 2900 ms of looper time, and
        // has stopped by 3100 ms.
        idle(2900);
        assertTrue(music.isBackgroundMusicPlaying());
        idle(200); // the splash hides: play() switches to the game's own music, which this build lacks
        assertFalse(music.isBackgroundMusicPlaying());
    }

    @Test
    public void rewardAdHandsTheResultToTheGame() throws Exception {
        GameActivity game = startGame();
        assertEquals("UnitySendMessage GameManager.ADCallback(1)", gameReceives(game::ShowRewardAd));

        // onlineStartTimeCallback is a static field that later tests read, so the original is put
        // back in finally. With it answering false, the same reward call reports 0 to the game
        // instead of 1.
        BooleanSupplier online = StartActivity.onlineStartTimeCallback;
        StartActivity.onlineStartTimeCallback = () -> false;
        try {
            assertEquals("UnitySendMessage GameManager.ADCallback(0)", gameReceives(game::ShowRewardAd));
        } finally {
            StartActivity.onlineStartTimeCallback = online;
        }
    }

    @Test
    public void adCallbackEventRules() {
        List<String> seen = new ArrayList<>();
        class Recorder extends MiAdCallback {
            @Override public void onSuccess() { seen.add("success"); }
            @Override public void onFailed() { seen.add("failed"); }
            @Override public void onFinished() { seen.add("finished"); }
        }
        Recorder rewarded = new Recorder();
        // Events 6 and 8 produce nothing, whether they come before or after a result. 1 reports
        // success, 3 reports failure, and 2 reports finished after whichever came first.
        for (int event : new int[]{6, 1, 6, 6, 2}) rewarded.result(event);
        assertEquals(List.of("success", "finished"), seen);

        seen.clear();
        Recorder failed = new Recorder();
        for (int event : new int[]{8, 3, 8, 8, 2}) failed.result(event);
        assertEquals(List.of("failed", "finished"), seen);

        seen.clear();
        // A 2 with no earlier result counts as a failure, so failed is reported before finished.
        new Recorder().result(2);
        assertEquals(List.of("failed", "finished"), seen);
    }

    @Test
    public void interstitialReachesTheAdManager() throws Exception {
        startGame().showInterstitial();
        assertTrue(logged("MiAdManager", "showInsert: no network, no interstitial"));
    }

    @Test
    public void backKeyAndQuitCallExitTheGame() throws Exception {
        GameActivity game = startGame();
        // The back key reaches the ad manager's exit, which logs "exit" and finishes the activity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(logged("MiAdManager", "exit"));
        assertTrue(game.isFinishing());

        GameActivity other = startGame();
        other.AD_QuitGame();
        assertTrue(other.isFinishing());
    }

    @Test
    public void lifecycleAndInputReachTheUnityPlayer() throws Exception {
        // Builds GameActivity directly, without the consent screen. The log is cleared so that
        // only Unity player calls made after setup are compared.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        BackgroundMusic music = BackgroundMusic.getInstance(game);
        music.playBackgroundMusic("bgm.mp3", true);
        ShadowLog.clear();

        controller.pause();
        assertTrue(music.isPaused());
        controller.resume();
        assertTrue(music.isBackgroundMusicPlaying());
        controller.pause().stop().start();
        game.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(landscape);
        game.onLowMemory();
        game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.destroy();

        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("UnityPlayer").forEach(log -> calls.add(log.msg));
        // The stop and start in pause().stop().start() appear here as a second "pause" and one
        // "resume". The 2 after configurationChanged is the value of ORIENTATION_LANDSCAPE.
        assertEquals(List.of("pause", "resume", "pause", "pause", "resume", "windowFocusChanged true",
                "configurationChanged 2", "lowMemory", "injectEvent KeyEvent", "injectEvent MotionEvent",
                "destroy"), calls);
        assertFalse(music.isBackgroundMusicPlaying());
    }

    @Test
    public void backgroundMusicPlaysAnAsset() throws Exception {
        BackgroundMusic music = BackgroundMusic.getInstance(Start.launchLauncher());
        // Ending first means the test begins from a stopped player, whatever state the music
        // object was in before.
        music.end();
        music.playBackgroundMusic("bgm.mp3", true);
        assertTrue(music.isBackgroundMusicPlaying());
        music.pauseBackgroundMusic();
        assertFalse(music.isBackgroundMusicPlaying());
        music.rewindBackgroundMusic();
        assertTrue(music.isBackgroundMusicPlaying());
        idle(1000);
        // The private player is read through reflection so its playback position can be checked.
        // EMULATE switches the shadow to its device-emulating handling of calls made in the wrong
        // player state.
        Field field = BackgroundMusic.class.getDeclaredField("mBackgroundMediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(music);
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // After rewinding and then 1000 ms of looper time, the position has moved past 0. A second
        // rewind brings it back to 0 once the looper runs.
        assertTrue(player.getCurrentPosition() > 0);
        music.rewindBackgroundMusic();
        idle(0);
        assertEquals(0, player.getCurrentPosition());
        music.setBackgroundVolume(0.25f);
        assertEquals(0.25f, music.getBackgroundVolume(), 0f);
        music.stopBackgroundMusic();
        assertTrue(music.isPaused());
        assertFalse(music.isBackgroundMusicPlaying());
        music.resumeBackgroundMusic();
        assertTrue(music.isBackgroundMusicPlaying());

        music.end();
        // A missing asset leaves nothing playing, and the volume then reads 0.
        music.playBackgroundMusic("missing.mp3", true);
        assertFalse(music.isBackgroundMusicPlaying());
        assertEquals(0f, music.getBackgroundVolume(), 0f);
    }

    @Test
    public void loadingRunsItsCallbackOnceUntilHidden() throws Exception {
        startGame();
        List<Loading> shown = new ArrayList<>();
        // A second show while the overlay is already shown does not call the callback again. Only
        // after hide does the next show call it once more.
        Loading.getInstance().show(shown::add);
        Loading.getInstance().show(shown::add);
        assertEquals(1, shown.size());
        shown.get(0).hide();
        Loading.getInstance().show(shown::add);
        assertEquals(2, shown.size());
        shown.get(1).hide();
    }
}
