/*
 * Robolectric checks on the self-ad interstitial screen. Each test writes a self-ad config into
 * the shared preferences, starts the SDK module on it and launches SelfAdActivity for a page, then
 * inspects the views it built. Configs are written with single quotes and turned into JSON by
 * open(). style() builds one style entry, and L and P are ad entries that carry only a landscape
 * or only a portrait image. Timed behaviour, such as the delayed close button and the push
 * auto-close, is driven by advancing the main looper's clock. Static state in PluginContext and
 * SelfConstant is reset before each test because it outlives a single test.
 */
package com.ew.sdk.adboost.modelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.SelfAdActivity;
import com.ew.sdk.adboost.SelfConstant;
import com.zenratra.core.plugin.PluginContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The rules the self interstitial screen rests on: template, close button, sizes, video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class InterstitialModelViewTest {
    /**
     * Ad entries in single-quoted JSON: L's only image is of imgtype 'l' and P's only image is of
     * imgtype 'p', so each entry offers one orientation only.
     */
    private static final String L = "{'pkgname':'a.l','title':'Land','imgs':[{'imgurl':'l.png','imgtype':'l'}]}";
    private static final String P = "{'pkgname':'a.p','title':'Port','imgs':[{'imgurl':'p.png','imgtype':'p'}]}";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static context is cleared before init so that each test starts PluginContext from
        // its own application.
        PluginContext.context = null;
        PluginContext.init(app);
        // The push flag is static, so it is turned off here and only the test that sets it sees a
        // pending push.
        SelfConstant.hasPushInterstitial = false;
    }

    /**
     * Builds one member of the 'styles' object with every template at weight 1; for example
     * style("interstitial_p", 0, 2, "p_i_1") gives
     * 'interstitial_p':{'closedelay':0,'closepos':2,'templates':[{'name':'p_i_1','weight':1}]}.
     */
    private static String style(String name, int delay, int pos, String... templates) {
        StringBuilder list = new StringBuilder();
        // A comma goes only before the second and later entries, and with no templates the list
        // stays empty.
        for (String t : templates) list.append(list.length() > 0 ? "," : "").append("{'name':'").append(t).append("','weight':1}");
        return "'" + name + "':{'closedelay':" + delay + ",'closepos':" + pos + ",'templates':[" + list + "]}";
    }

    private ActivityController<SelfAdActivity> open(String page, String self) throws Exception {
        // Single quotes become double quotes so that JSONObject reads standard JSON, and the
        // result is nested under "self".
        JSONObject config = new JSONObject().put("self", new JSONObject(self.replace('\'', '"')));
        PluginContext.prefs.putString("LAST_AD_CONFIG_DATA", config.toString());
        // The config is stored before initModulePlus runs, so the module starts on this test's
        // config rather than on the one stored by an earlier call.
        SDKAgent.initModulePlus();
        Intent intent = new Intent(app, SelfAdActivity.class).putExtra("page", page).putExtra("unique_id", "u1");
        // setup() takes the activity through create, start and resume. The controller is returned
        // so that callers can both read views and check whether the activity is finishing.
        return Robolectric.buildActivity(SelfAdActivity.class, intent).setup();
    }

    private static boolean has(SelfAdActivity a, int id) {
        // True when a view with this id is anywhere in the activity's layout, which tells which
        // template was inflated.
        return a.findViewById(id) != null;
    }

    @Test
    public void templateIsTheFirstOfTheStyleWhoseImageExists() throws Exception {
        // p_i_1 needs a portrait image, so the landscape-only entry gets p_i_3 (image, text, yes).
        SelfAdActivity a = open("main", "{'styles':{" + style("interstitial_p", 0, 2, "p_i_1", "p_i_3")
                + "},'ads':[" + L + "]}").get();
        // L has only a landscape image, so the chosen template shows the landscape image view and
        // a yes button, and has neither a portrait image nor a no button.
        assertTrue(has(a, R.id.ew_adImageViewL) && has(a, R.id.ew_yesBtn));
        assertFalse(has(a, R.id.ew_adImageViewP) || has(a, R.id.ew_noBtn));
        assertEquals("Land", ((TextView) a.findViewById(R.id.ew_adTitleTextView)).getText().toString());

        // No template fits, or no entry at all: the no-image layout.
        a = open("main", "{'styles':{" + style("interstitial_p", 0, 2, "p_i_1") + "},'ads':[" + L + "]}").get();
        assertFalse(has(a, R.id.ew_adImageViewL) || has(a, R.id.ew_adImageViewP));
        // The no-image layout is told apart by its no button.
        assertTrue(has(a, R.id.ew_noBtn));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapeUsesTheLandscapeStyleAndFitsTheImage() throws Exception {
        SelfAdActivity a = open("main", "{'styles':{" + style("interstitial_p", 0, 2, "p_i_1")
                + "," + style("interstitial_l", 0, 2, "l_i_1") + "},'ads':[" + L + "]}").get();
        ViewGroup.LayoutParams lp = a.findViewById(R.id.ew_adImageViewL).getLayoutParams();
        // Confirms that the landscape qualifier took effect, so the image is checked on a wide
        // screen under the interstitial_l style.
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        assertTrue(w > h);
        // 1024x500 scaled to fit 90% of the screen both ways, touching one side.
        assertTrue(lp.width <= (int) (w * 0.9f) && lp.height <= (int) (h * 0.9f));
        // Either the width is exactly 90% or the height reaches 90% to within one pixel of
        // rounding; whichever side reaches its limit first sets the scale.
        assertTrue(lp.width == (int) (w * 0.9f) || lp.height >= (int) (h * 0.9f) - 1);
        // The 1024 by 500 ratio, about 2.048, must survive the scaling to within 0.01.
        assertEquals(1024f / 500, (float) lp.width / lp.height, 0.01f);
    }

    @Test
    public void portraitImageFitsEightyByNinetyPercent() throws Exception {
        SelfAdActivity a = open("main", "{'styles':{" + style("interstitial_p", 0, 2, "p_i_1") + "},'ads':[" + P + "]}").get();
        ViewGroup.LayoutParams lp = a.findViewById(R.id.ew_adImageViewP).getLayoutParams();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        // The width is 80% of the screen width, give or take one pixel. For a width of 1080 px
        // that is 864 px, and the height then follows from the 854 to 480 ratio, about 1537 px.
        assertEquals((int) (w * 0.8f), lp.width, 1);
        assertEquals(854f / 480, (float) lp.height / lp.width, 0.01f);
    }

    @Test
    public void closeButtonComesAfterTheDelayOnTheStyleSide() throws Exception {
        // The portrait style has closedelay 4000 ms and closepos 1.
        ActivityController<SelfAdActivity> c = open("main", "{'styles':{" + style("interstitial_p", 4000, 1, "p_i_2") + "},'ads':[" + P + "]}");
        FrameLayout ad = c.get().findViewById(R.id.ew_adLayout);
        // The child count before the close button is added, so the button's arrival shows as one
        // more child.
        int before = ad.getChildCount();
        // At 1999 ms, just under half of the 4000 ms delay, no child has been added yet. After
        // 2001 ms more, 4000 ms in all, the close button is taken as the last child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals("not before half the close delay", before, ad.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        View close = ad.getChildAt(ad.getChildCount() - 1);
        // closepos 1 puts the button at the left.
        assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity);
        close.performClick();
        // Clicking the close button finishes the activity.
        assertTrue(c.get().isFinishing());

        // closepos 2 is right; the home page has no style and puts it right at once.
        ad = open("main", "{'styles':{" + style("interstitial_p", 0, 2, "p_i_2") + "},'ads':[" + P + "]}").get().findViewById(R.id.ew_adLayout);
        // With a delay of 0, running the due tasks without moving the clock is enough for the
        // button to appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) ad.getChildAt(ad.getChildCount() - 1).getLayoutParams()).gravity);
        // The home page config has launcher_style 2 and no styles object at all, and the button
        // still lands on the right.
        ad = open("home", "{'launcher_style':2,'ads':[" + P + "]}").get().findViewById(R.id.ew_adLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) ad.getChildAt(ad.getChildCount() - 1).getLayoutParams()).gravity);
    }

    @Test
    public void homePageShowsAPendingPushOnceAndClosesAfterEightSeconds() throws Exception {
        // A push is pending before the home page opens. Its entry shares P's image but is titled
        // Push, so the shown title tells which entry won.
        SelfConstant.hasPushInterstitial = true;
        String push = P.replace("Port", "Push");
        ActivityController<SelfAdActivity> c = open("home", "{'launcher_style':2,'ads':[" + P + "],'push':" + push + "}");
        assertEquals("Push", ((TextView) c.get().findViewById(R.id.ew_adTitleTextView)).getText().toString());
        // Showing the push clears the pending flag, so the push is shown once.
        assertFalse(SelfConstant.hasPushInterstitial);
        // The screen stays up through 7900 ms and is finishing by 8100 ms, which brackets the
        // eight-second auto-close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertFalse(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void backFirstStopsTheVideoThenCloses() throws Exception {
        // Inserts a videos array ahead of imgs in P, so the entry has a video URL as well as its
        // portrait image.
        String video = P.replace("'imgs'", "'videos':[{'videourl':'https://www.youtube.com/watch?v=abc123'}],'imgs'");
        SelfAdActivity a = open("main", "{'styles':{" + style("interstitial_p", 0, 2, "p_i_2") + "},'ads':[" + video + "]}").get();
        // The player is looked up from the window's decor view, so it is found wherever in the
        // window it was attached.
        View player = a.getWindow().getDecorView().findViewById(R.id.ew_youtubePlayerView);
        assertNotNull(player);
        // The first back press only removes the player and leaves the activity open; the second
        // press finishes it.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertNull(a.getWindow().getDecorView().findViewById(R.id.ew_youtubePlayerView));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
