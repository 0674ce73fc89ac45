/*
 * Launches the app the way a device would, under Robolectric with native graphics so views draw
 * real pixels. The test finds the launcher activity from the package's launch intent, runs the
 * main looper until the splash has started its successor, then builds that activity from the
 * recorded intent. The home screen and any dialog still showing on it are captured through shot.
 */
package com.teldarix.learn_to_draw.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a device does: the manifest's launcher intent, the splash handing over to the
 * home screen; writes a PNG of each screen (and the prompt on it) to target/screens.
 * Run: mvn -q -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the intent's component, so the test follows whatever launcher the
        // manifest declares.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shot(splash.getWindow().getDecorView(), "1_splash");

        // Two seconds of looper time lets any timed handover in the splash run. The shadow only
        // records the started intent, so the home activity has to be built by hand from it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> home =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(home, next).setup().get();
        // The real sleeps between idles give background threads time to post their results before
        // the home screen is captured.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        shot(main.getWindow().getDecorView(), "2_home");
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            shot(prompt.getWindow().getDecorView(), "3_home_prompt");
        }
    }

    private static void shot(View view, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view that is not laid out still
        // yields a 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(dir, name + ".png").getAbsolutePath());
    }
}
