/*
 * Holds the launch helpers that GameShellTest also uses, plus a manual test that prints the
 * screens. launch turns an Intent's component name into an activity class by reflection and runs
 * it through Robolectric's full setup. press and print walk the view tree depth-first from the
 * decor view.
 */
package com.game.BallBlast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android does: the Application from the manifest, the launcher activity, Agree,
 * then the activity that the Application's callback starts. Then it makes the game's calls named in
 * the property "calls" (comma-separated, in order) and prints what the screen holds.
 * Run: mvn -q test -Dtest=Start -Dcalls=ShowRewardAd,showInterstitial,AD_QuitGame
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The launcher's screen is printed before Agree is pressed, so the consent view appears in
        // the output.
        Activity consent = launchLauncher();
        System.out.println("Launcher " + consent.getClass().getName() + ":");
        print(consent.getWindow().getDecorView(), "  ");
        Activity game = agree(consent);
        // Four seconds of looper time let the game's delayed start work finish before any call is
        // made.
        idle(4);
        String calls = System.getProperty("calls", "");
        for (String call : calls.split(",")) {
            // With the property unset, the split yields one empty entry, which is skipped, so no
            // call is made.
            if (call.trim().isEmpty()) continue;
            System.out.println("Game calls " + call.trim());
            // Each name must be a public method with no arguments. Otherwise getMethod throws
            // NoSuchMethodException and the test fails.
            game.getClass().getMethod(call.trim()).invoke(game);
            idle(1);
        }
        System.out.println("Screen of " + game.getClass().getName() + ":");
        print(game.getWindow().getDecorView(), "  ");
        System.out.println("Finished: " + game.isFinishing());
    }

    static Activity launchLauncher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher activity. If the package has none, the intent is null and
        // launch fails with a NullPointerException.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Presses Agree on the consent screen and starts the activity that the app then asks for. */
    static Activity agree(Activity consent) throws ClassNotFoundException {
        press(consent.getWindow().getDecorView(), "Agree");
        // getNextStartedActivity is null if pressing Agree started nothing, and launch then fails.
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity. setup moves
        // the activity through create, start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void press(View view, String text) {
        // Clicks every Button whose text matches, not just the first. contentEquals also matches
        // styled text.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                press(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are printed.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
