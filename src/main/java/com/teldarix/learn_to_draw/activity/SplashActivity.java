/*
 * Shows the splash view, and when that view sends a message to the handler, finishes any older
 * splash screen and opens the main screen.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.teldarix.baselibrary.SplashView;

import howtodraw.learntodraw.christmas.R;

public class SplashActivity extends Activity {

    /**
     * The splash that last handled the message; it is static, so it outlives any one instance.
     */
    public static Activity launchedActivity;
    private SplashView splashView;
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only one splash instance is tracked. A different, older one is finished, and the
            // one that arrives is recorded in its place.
            if (launchedActivity != null && launchedActivity != SplashActivity.this) {
                launchedActivity.finish();
            }
            launchedActivity = SplashActivity.this;
            // Opens MainActivity with the splash transition; this splash itself is not finished
            // here.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.start_to_main_enter, R.anim.start_to_main_exit);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashView = findViewById(R.id.splash_view);
        splashView.setHandler(messageHandler);
        splashView.setActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

    }
}
