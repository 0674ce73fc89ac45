/*
 * Robolectric tests that drive the self-promotion features only through SDKAgent: the
 * interstitial, exit screen, more list, floating icon, push, native data, tasks and offers, online
 * params, and privacy and region. setUp clears the shared context, builds a real activity, runs
 * PluginManager's config update on the bundled config and waits for it, then initialises the self
 * module and resumes. Several tests rewrite "LAST_AD_CONFIG_DATA" in the shared prefs and
 * initialise again to change that config.
 */
package com.ew.sdk.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.AdListener;
import com.ew.sdk.ExitListener;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.modelview.InterstitialModelView;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.NGAdsAgent;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.ConfigUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The self-promotion ads, each started through SDKAgent, on the bundled SDK config. */
@RunWith(RobolectricTestRunner.class)
public class SelfAgentTest {
    private Application app;
    private Activity activity;
    /**
     * Callback names in the order they fire; assertions compare the whole list, so both order and
     * count matter.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the context cleared, the next init runs its full setup again, so the store, stored
        // privacy state and install id are reloaded for this test's application.
        PluginContext.context = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The update must finish before initModulePlus, which reads the stored config, as the
        // online-params test shows by rewriting it and calling it again.
        update();
        SDKAgent.initModulePlus();
        SDKAgent.onResume(activity);
        // Clears the exit screen's shown flag, so a flag left by an earlier test cannot suppress
        // showExit here.
        ExitAd.getInstance().hasShowExit = false;
    }

    /** PluginManager's config update (bundled file), waited for. */
    private void update() {
        final boolean[] done = {false};
        // The update runs on TaskExecutor's thread and posts its callback to the main looper,
        // which Robolectric runs only when idled.
        PluginManager.update(activity, () -> done[0] = true);
        // Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper on
        // each pass so the posted callback can run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the callback never ran within that bound.
        assertTrue(done[0]);
    }

    private ActivityController<SelfAdActivity> open(Intent intent) {
        // Checks that the intent targets SelfAdActivity before building it, so a wrong target
        // fails here rather than in setup.
        assertEquals(SelfAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelfAdActivity.class, intent).setup();
    }

    private Intent nextStarted() {
        // Pops the oldest recorded activity start, or null when none is pending.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void selfInterstitialOpensTheHostAndItsBroadcastsReachTheAdListener() throws Exception {
        JSONObject config = new JSONObject(ConfigUtils.readConfig(app));
        // Replaces the "interstitial" list in the "ads" section with one self entry, then stores
        // the result where the ad agent reads its config.
        config.getJSONObject("ads").put("interstitial", new JSONArray("[{'name':'self','adId':'self_interstitial'}]"));
        PluginContext.prefs.putString("LAST_AD_CONFIG_DATA", config.toString());
        NGAdsAgent.initData(app);
        NGAdsAgent.onCreate(activity);
        SDKAgent.setAdListener(new AdListener() {
            public void onAdShow(AdBase ad) { calls.add("show " + ad.name); }
            public void onAdClicked(AdBase ad) { calls.add("click"); }
            public void onAdClosed(AdBase ad) { calls.add("close"); }
        });
        // Lets the main-thread work queued by initData and onCreate run before availability is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SDKAgent.hasInterstitial("main"));
        SDKAgent.showInterstitial("main");
        ActivityController<SelfAdActivity> ad = open(nextStarted());
        // canBackPressed is false while the ad is up and becomes true again once the ad activity
        // is destroyed and the looper idles.
        assertFalse(SDKAgent.canBackPressed());
        ad.get().findViewById(R.id.ew_adLayout).performClick();
        // Clicking the ad layout should start a market URI whose "id" query parameter is the
        // promoted package.
        Uri store = nextStarted().getData();
        assertEquals("market", store.getScheme());
        assertEquals("com.teldarix.promo.pixel_art", store.getQueryParameter("id"));
        ad.get().onBackPressed();
        ad.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener sees show, click and close exactly once each and in that order, with the ad
        // name "self".
        assertEquals(Arrays.asList("show self", "click", "close"), calls);
        assertTrue(SDKAgent.canBackPressed());
    }

    @Test
    public void exitScreenButtonsReachTheExitListener() {
        ExitListener listener = new ExitListener() {
            public void onExit() { calls.add("exit"); }
            public void onNo() { calls.add("no"); }
        };
        SDKAgent.showExit(activity, listener);
        Intent intent = nextStarted();
        // The exit screen is a SelfAdActivity started with the SHOW_AD extra set.
        assertTrue(intent.getBooleanExtra(InterstitialModelView.SHOW_AD, false));
        ActivityController<SelfAdActivity> exit = open(intent);
        exit.get().findViewById(R.id.ew_yesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes calls onExit and finishes the screen.
        assertTrue(exit.get().isFinishing());
        SDKAgent.showExit(activity, listener);
        assertNull("no second exit screen while one is up", nextStarted());
        // Only after this destroy can the next showExit open a new screen.
        exit.destroy();

        SDKAgent.showExit(activity, listener);
        open(nextStarted()).get().findViewById(R.id.ew_noBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No calls onNo, so the list holds one "exit" and then one "no".
        assertEquals(Arrays.asList("exit", "no"), calls);
    }

    @Test
    public void moreShowsTheMoreEntriesInTurn() {
        assertTrue(SDKAgent.hasMore());
        SDKAgent.showMore();
        Intent intent = nextStarted();
        assertEquals("Pixel Art", ((SelfAdData) intent.getSerializableExtra(InterstitialModelView.ICON_DATA)).title);
        assertTrue(open(intent).get().findViewById(R.id.ew_adLayout).isShown());
        // Each showMore call moves on to the next entry: first "Pixel Art", then "Dot to Dot".
        SDKAgent.showMore();
        assertEquals("Dot to Dot", ((SelfAdData) nextStarted().getSerializableExtra(InterstitialModelView.ICON_DATA)).title);
    }

    @Test
    public void iconIsPlacedOpensItsEntryAndIsRemoved() {
        assertTrue(SDKAgent.hasIcon());
        // The arguments are width, height, left margin and top margin, checked against the layout
        // params of the view added last to the decor view.
        SDKAgent.showIcon(activity, 100, 80, 10, 20, () -> calls.add("icon"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View icon = decor.getChildAt(decor.getChildCount() - 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(Arrays.asList(100, 80, 10, 20), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));

        // A click fires the callback first, then starts a page with the "icon_show" flag and the
        // entry's data.
        icon.performClick();
        assertEquals(Arrays.asList("icon"), calls);
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra("icon_show", false));
        SelfAdData data = (SelfAdData) intent.getSerializableExtra(InterstitialModelView.ICON_DATA);
        assertEquals("com.teldarix.promo.pixel_art", data.pkgname);
        // iconClick opens a page whose "page" extra is "icon".
        SDKAgent.iconClick();
        assertEquals("icon", nextStarted().getStringExtra("page"));

        SDKAgent.hideIcon(activity);
        // hideIcon detaches the view from its parent.
        assertNull(icon.getParent());
    }

    @Test
    public void pushIsPostedUntilDisabledAndOpensTheHomePage() {
        SDKAgent.setPushEnable(true);
        SDKAgent.showPush(app);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With push on, showPush posts exactly one notification, titled with the first entry, and
        // sets hasPushInterstitial.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Pixel Art", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        assertTrue(SelfConstant.hasPushInterstitial);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("home", tap.getStringExtra("page"));

        SDKAgent.setPushEnable(false);
        // Turning push off cancels the posted notification, and a later showPush posts none.
        assertEquals(0, shadowOf(manager).size());
        SDKAgent.showPush(app);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void nativeDataComesFromTheConfig() {
        NativeAdData data = SDKAgent.getNativeAdData("main");
        assertEquals("main", data.page);
        assertEquals("Pixel Art", data.title);
        assertEquals("Dot to Dot", SDKAgent.getNativeAdData().title);
        // A count of 2 for page "list" returns exactly two entries.
        List<NativeAdData> list = SDKAgent.getSelfNativeAdData("list", 2);
        assertEquals(2, list.size());
        assertEquals("Dot to Dot", list.get(1).title);
    }

    @Test
    public void finishedTasksArePaidOnce() {
        SDKAgent.setTaskActivedListener((context, gold) -> calls.add("paid " + gold));
        assertTrue(SDKAgent.hasOffer(SDKAgent.TASK_INSTALL));
        assertTrue(SDKAgent.hasFollowTask());
        // Clicking the follow task opens its page. The first reward run pays its 50 and the second
        // pays nothing, so a finished task is paid only once.
        SDKAgent.clickTask("follow_facebook", 50);
        assertEquals(Uri.parse("https://www.facebook.com/howtodraw.learntodraw"), nextStarted().getData());
        // The install task is clicked while its package is absent, so nothing is paid for it until
        // the shadow package manager installs that package.
        SDKAgent.clickTask("com.teldarix.promo.dot_to_dot", 100);
        SDKAgent.exeActiveTaskReward();
        SDKAgent.exeActiveTaskReward();
        assertEquals(Arrays.asList("paid 50"), calls);
        assertFalse(SDKAgent.hasTask("follow_facebook"));
        assertFalse(SDKAgent.hasFollowTask());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.teldarix.promo.dot_to_dot";
        shadowOf(app.getPackageManager()).installPackage(info);
        // After the install, the next reward run pays 100 and no offer remains.
        SDKAgent.exeActiveTaskReward();
        assertEquals(Arrays.asList("paid 50", "paid 100"), calls);
        assertFalse(SDKAgent.hasOffer());
    }

    @Test
    public void offerListShowsCoinsInUnitAndCurrency() {
        SDKAgent.setTaskActivedListener((context, gold) -> calls.add("paid " + gold));
        SDKAgent.setCoinUnit("gems");
        // With unit "gems" and rate 2, the title and the item show the converted amount. Clicking
        // the item and running the reward pays the same 100 that was shown.
        SDKAgent.setCoinCurrency(2f);
        SDKAgent.showOffer(SDKAgent.TASK_FOLLOW);
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Free coins: 100 gems", dialog.getTitle().toString());
        assertEquals("Follow us on Facebook  +100 gems", dialog.getItems()[0].toString());
        dialog.clickOnItem(0);
        SDKAgent.exeActiveTaskReward();
        assertEquals(Arrays.asList("paid 100"), calls);

        // After setOfferNotShowCoins the title drops the coin total and reads just "Free coins".
        SDKAgent.setOfferNotShowCoins();
        SDKAgent.setCoinCurrency(1f);
        SDKAgent.showOffer();
        assertEquals("Free coins", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void onlineParamsAndChecksComeFromTheConfig() throws Exception {
        assertEquals("1", SDKAgent.getOnlineParam("switch_master_ad"));
        // A missing param reads as an empty string, not null.
        assertEquals("", SDKAgent.getOnlineParam("no_such_param"));
        assertFalse(SDKAgent.getCheckCtrl());

        JSONObject config = new JSONObject(ConfigUtils.readConfig(app));
        // Adds a "check" block with ctrl 1, version 0 and a ctrls map in which only "more" is on.
        // The self module reads it after the next initModulePlus.
        config.getJSONObject("self").put("check", new JSONObject("{\"ctrl\":1,\"version\":0,\"ctrls\":{\"more\":1}}"));
        PluginContext.prefs.putString("LAST_AD_CONFIG_DATA", config.toString());
        SDKAgent.initModulePlus();
        assertTrue(SDKAgent.getCheckCtrl());
        assertTrue(SDKAgent.getCheckCtrl("more"));
        assertFalse(SDKAgent.getCheckCtrl("exit"));
        assertTrue("version 0 is under check", SDKAgent.getCheckResult());
        // Changing only the version from 0 to 7 turns the check result false.
        config.getJSONObject("self").getJSONObject("check").put("version", 7);
        PluginContext.prefs.putString("LAST_AD_CONFIG_DATA", config.toString());
        SDKAgent.initModulePlus();
        assertFalse(SDKAgent.getCheckResult());
    }

    @Test
    public void privacyAndRegion() {
        SDKAgent.setAge(15);
        SDKAgent.setPolicyResult(false);
        SDKAgent.isChildDirected(true);
        assertEquals(15, CorePluginConfig.userAge);
        // Refusing the policy stores agreeState 0.
        assertEquals(0, CorePluginConfig.agreeState);
        // isChildDirected sets both the static flag and the stored "isChildDirected" preference;
        // it is set back to false right after.
        assertTrue(Constant.childDirected && PluginContext.prefs.getBoolean("isChildDirected"));
        SDKAgent.isChildDirected(false);

        Locale locale = Locale.getDefault();
        try {
            // The default locale is forced to Germany so the area code, taken from the locale
            // country, is "DE"; the locale is restored in finally.
            Locale.setDefault(Locale.GERMANY);
            SDKAgent.updateGeo();
            assertEquals("DE", SDKAgent.getAreaCode());
            assertEquals(1, SDKAgent.isEu());
            assertTrue(SDKAgent.getGeo() != null);

            SDKAgent.setGDPRListener(() -> calls.add("policy"));
            SDKAgent.showPolicy();
            // Marks the policy as unanswered so the update's auto-show check, which also needs the
            // EU flag and auto-show on, fires the listener a second time.
            CorePluginConfig.agreeState = -1;
            SDKAgent.autoShowPolicy(true);
            update();
            // Turned off again so later updates do not show the policy.
            SDKAgent.autoShowPolicy(false);
        } finally {
            Locale.setDefault(locale);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ew://" + app.getPackageName() + "/privacy"));
        assertEquals(PolicyLinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(PolicyLinkActivity.class, link).setup().get().isFinishing());
        assertEquals(Arrays.asList("policy", "policy", "policy"), calls);
    }
}
