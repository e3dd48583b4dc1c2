// Stand-in for the ad SDK's launcher: a plain consent screen whose Agree runs the game's callback
// and finishes.
package com.android.mi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

public class StartActivity extends Activity {

    public static Runnable sUserAgreedPrivacyCallback;

    /** True once ads may be shown online. */
    public static BooleanSupplier onlineStartTimeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Please read and agree to the user agreement and privacy policy.");
        Button agree = new Button(this);
        agree.setText("Agree");
        agree.setOnClickListener(v -> {
            if (sUserAgreedPrivacyCallback != null) {
                sUserAgreedPrivacyCallback.run();
            }
            finish();
        });
        layout.addView(text);
        layout.addView(agree);
        setContentView(layout);
    }
}
