/*
 * Drives the home screen and its launch path under Robolectric: the splash hand-off, the age and
 * policy prompts, the home buttons, the no-ads purchase, back-to-exit, and banner and interstitial
 * display. setUp resets the static state that outlives a test in the same JVM: plugin context,
 * session helper singleton, ad and billing flags, and recorded analytics events. It also installs
 * an ad listener that counts interstitials into this instance. The await helpers pump the main
 * looper while background SDK work posts its results. home() stores both prompt answers in
 * preferences first, so tests that need the plain home screen never see the prompts.
 */
package com.teldarix.learn_to_draw.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.BillingStore;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.view.AdView;
import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.util.AppSessionHelper;
import com.teldarix.learn_to_draw.util.PrefsHelper;
import com.umeng.analytics.MobclickAgent;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.Permission;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import howtodraw.learntodraw.christmas.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context used for preferences and for the launch intent lookup.
     */
    private final android.content.Context app = RuntimeEnvironment.getApplication();
    /**
     * Incremented only for ads whose type is "interstitial"; the frequency test zeroes it before
     * it measures.
     */
    private int interstitials;

    @Before
    public void setUp() {
        // Every static reset here would otherwise carry a purchase, an ad time or recorded events
        // from one test into the next.
        PluginContext.context = null;
        ReflectionHelpers.setStaticField(AppSessionHelper.class, "instance", null);
        AppState.noAds = false;
        AppState.lastInterstitialTime = 0;
        // The billing store answers unpaid until a test sets it otherwise.
        BillingStore.setPaid(false);
        MobclickAgent.events.clear();
        // Replaced on each run so the counter belongs to the current test instance.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdShow(AdBase adBase) {
                if ("interstitial".equals(adBase.type)) {
                    interstitials++;
                }
            }
        });
    }

    /** Runs the main looper and the worker threads until cond holds (at most ~10 s). */
    private static void await(BooleanSupplier cond) {
        await(400, cond);
    }

    /**
     * Each step advances the main looper by 20 ms of simulated time, then sleeps 5 ms of real time
     * so worker threads can post. It stops as soon as cond holds. When steps run out it returns
     * without failing, leaving the caller's assertion to report it. With 400 steps that is 8 s of
     * looper time plus at least 2 s of sleep.
     */
    private static void await(int steps, BooleanSupplier cond) {
        for (int i = 0; i < steps && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Without both stored answers MainActivity would open the prompts. The wait covers the static
     * contentManager and SDK initialisation that the ad assertions depend on.
     */
    private MainActivity home() {
        PrefsHelper.putBoolean(app, "chooseAge", true);
        PrefsHelper.putBoolean(app, "acceptPolicy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> MainActivity.contentManager != null && SDKAgent.isInitialized());
        return main;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Calls the picker's internal setter with notify true, so the value-change listener fires as
     * on a user scroll; the public setValue does not notify listeners.
     */
    private static void pick(Dialog age, int id, int value) {
        ReflectionHelpers.callInstanceMethod(age.findViewById(id), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /** Answers the age prompt on screen; returns the policy prompt that follows. */
    private static Dialog answerAge() {
        Dialog age = latestDialog();
        // Month 1 and year 1990 are enough to enable OK.
        pick(age, com.ixtafen.common.R.id.ewc_numberPicker, 1);
        pick(age, com.ixtafen.common.R.id.ewc_numberPicker2, 1990);
        age.findViewById(com.ixtafen.common.R.id.ewc_ok).performClick();
        Dialog policy = latestDialog();
        // A different dialog that is showing proves the policy prompt replaced the age prompt.
        assertTrue(policy != age && policy.isShowing());
        return policy;
    }

    /**
     * Only direct children of the content frame are checked; isShown also requires every ancestor
     * to be visible.
     */
    private static boolean hasBanner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView && content.getChildAt(i).isShown()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchOpensHomeWithAgeThenPolicyPromptUntilAccepted() {
        // -1 means no agreement yet; accepting the policy must turn it into 1.
        CorePluginConfig.agreeState = -1;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Two seconds of looper time let the splash start its next activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The first launch of the home screen shows the age picker.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertNotNull(latestDialog().findViewById(com.ixtafen.common.R.id.ewc_numberPicker));
        Dialog unanswered = answerAge();
        assertTrue(PrefsHelper.getBoolean(app, "chooseAge", false));
        // left without accepting: the next launch asks for the policy again, not the age
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Dialog policy = latestDialog();
        assertTrue(policy != unanswered && policy.isShowing());
        policy.findViewById(com.ixtafen.common.R.id.ewc_pp_accept).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "acceptPolicy", false));
        assertEquals(1, CorePluginConfig.agreeState);

        // Both answers are stored now, so a third launch must add no shown dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ageOkWaitsForMonthAndYearThenReachesSdkAndBucketEvent() {
        // No answers are stored here, so the age prompt opens with OK disabled until both pickers
        // hold a value.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog age = latestDialog();
        View ok = age.findViewById(com.ixtafen.common.R.id.ewc_ok);
        assertFalse(ok.isEnabled());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // year slot: values above the placeholder (year - 29) stand for the year one lower
        pick(age, com.ixtafen.common.R.id.ewc_numberPicker2, year - 15);
        assertFalse(ok.isEnabled());
        // Only once the month is also chosen does OK enable.
        pick(age, com.ixtafen.common.R.id.ewc_numberPicker, 0);
        assertTrue(ok.isEnabled());
        ok.performClick();

        // Year slot year - 15 is read as year - 16, giving age 16; the expected value drops to 15
        // only when the test runs in January, Calendar.MONTH 0.
        int expected = 16 - (Calendar.getInstance().get(Calendar.MONTH) == 0 ? 1 : 0);
        assertEquals(expected, CorePluginConfig.userAge);
        assertEquals(expected, PrefsHelper.getInt(app, "age", -1));
        // Both 15 and 16 fall in this event's bucket, so the check does not depend on the month.
        assertTrue(MobclickAgent.events.contains("age_between_1318"));
    }

    @Test
    public void homeButtonsOpenListsAndWorks() {
        MainActivity main = home();
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the assertion.
        main.findViewById(R.id.learn).performClick();
        Intent learn = shadowOf(main).getNextStartedActivity();
        assertEquals(PaintingListActivity.class.getName(), learn.getComponent().getClassName());
        assertFalse(learn.getBooleanExtra("colorMode", true));
        main.findViewById(R.id.color).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("colorMode", false));
        main.findViewById(R.id.my_work).performClick();
        assertEquals(WorksActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps the no-ads button and confirms the purchase dialog. The idle lets the billing result
     * reach the activity.
     */
    private void buy(MainActivity main) {
        main.findViewById(R.id.no_ad).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void noAdsPurchaseUnpaidKeepsAdsPaidHidesButtonAndBannerAcrossRestart() {
        MainActivity main = home();
        // Waiting for the banner first makes the later check that it is gone meaningful.
        await(() -> hasBanner(main));
        buy(main);
        // With the store unpaid, the purchase shows purchase_failed and leaves the flag, the
        // button and the banner as they were.
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.purchase_failed), message.getText().toString());
        assertFalse(AppState.noAds);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_ad).getVisibility());

        BillingStore.setPaid(true);
        buy(main);
        assertTrue(AppState.noAds);
        assertTrue(PrefsHelper.getBoolean(app, "noAD", false));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.no_ad).getVisibility());
        assertFalse(hasBanner(main));
        // With ads off, the ad slot is laid out at a height of 1 pixel.
        assertEquals(1, main.findViewById(R.id.adv).getHeight());

        // Clearing the static shows that the next home screen restores it from the "noAD"
        // preference.
        AppState.noAds = false;
        MainActivity again = home();
        assertTrue(AppState.noAds);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.no_ad).getVisibility());
        // no banner space is kept once ads are off
        assertEquals(1, again.findViewById(R.id.adv).getHeight());
    }

    @Test
    public void ownedNoAdsItemIsRestoredAtStartAndALaterFalseIsIgnored() {
        BillingStore.setPaid(true);
        buy(home());
        // With both the preference and the static cleared, only the owned item in the billing
        // store can turn ads off again. The wait covers that restore, which also writes the
        // preference back.
        PrefsHelper.putBoolean(app, "noAD", false);
        AppState.noAds = false;
        MainActivity main = home();
        await(() -> AppState.noAds);
        assertTrue(PrefsHelper.getBoolean(app, "noAD", false));
        // A later "not owned" report must not switch ads back on once the item was restored.
        main.onAdStateChanged(false);
        assertTrue(AppState.noAds);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.no_ad).getVisibility());
    }

    @Test
    public void backOnceToastsTwiceWithin2sFinishes() {
        MainActivity main = home();
        // The first press only shows the exit toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press calls System.exit. This manager allows every permission but throws on
        // checkExit, turning the exit into a catchable exception. fail runs if no exit is
        // attempted.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run under the previous manager.
            System.setSecurityManager(old);
        }
        // finish() ran before the exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerAndInterstitialShowWhenAdsOnAtMostOncePer30sNoneWhenOff() {
        MainActivity main = home();
        // Waits until the banner shows and an interstitial for "main" has loaded.
        await(() -> hasBanner(main) && SDKAgent.hasInterstitial("main"));
        assertTrue(hasBanner(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_ad).getVisibility());
        // With ads on, the ad slot takes the full AppState.adHeight.
        assertEquals((int) AppState.adHeight, main.findViewById(R.id.adv).getHeight());
        assertTrue(MainActivity.contentManager.getCount() > 0);

        // Clearing the last show time makes the next home screen eligible for exactly one
        // interstitial.
        interstitials = 0;
        AppState.lastInterstitialTime = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> interstitials == 1);
        assertEquals(1, interstitials);
        // A new ad is loaded before the second launch, so the lack of a second show comes from the
        // recent show time, not a missing ad.
        await(() -> SDKAgent.hasInterstitial("main"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // 60 steps is about 1.2 s of looper time.
        await(60, () -> interstitials > 1);
        assertEquals(1, interstitials);

        // With the "noAD" preference set, neither a banner nor an interstitial appears, even
        // though the show time is cleared.
        PrefsHelper.putBoolean(app, "noAD", true);
        AppState.lastInterstitialTime = 0;
        MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(60, () -> interstitials > 1 || hasBanner(off));
        assertEquals(1, interstitials);
        assertFalse(hasBanner(off));
    }
}
