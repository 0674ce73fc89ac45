/*
 * Home screen that runs the age and privacy-policy prompts before starting the ad SDK, and routes
 * its four buttons to other screens or to a purchase dialog. Billing, event logging, content
 * loading and ad display wait for the root view's first global layout. A background thread then
 * loads the svg map and preloads content, and posts back to the UI thread to show the banner and,
 * at most once per 30 seconds, the interstitial. Billing reports arrive through BillingListener
 * callbacks and onActivityResult; they update AppState.noAds, the no-ad button and the stored
 * "noAD" preference. Static fields expose the content manager and svg map to other screens.
 */
package com.teldarix.learn_to_draw.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldarix.baselibrary.HomeAnimatorView;
import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.dialog.ConfirmDialog;
import com.teldarix.learn_to_draw.dialog.DialogFactory;
import com.teldarix.learn_to_draw.ads.BillingManager;
import com.teldarix.learn_to_draw.ads.ContentManager;
import com.teldarix.learn_to_draw.util.FileStorage;
import com.teldarix.learn_to_draw.util.PrefsHelper;
import com.teldarix.learn_to_draw.util.SdkHelper;
import com.ixtafen.common.AgeConfirmDialog;
import com.ixtafen.common.PrivacyPolicyDialog;
import com.ew.sdk.SDKAgent;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import howtodraw.learntodraw.christmas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements BillingManager.BillingListener, View.OnClickListener {
    /**
     * Becomes true once initAfterLayout has run; onResume reports to analytics only after that.
     */
    private boolean setupDone = false;
    /**
     * -1 means no back press has happened yet.
     */
    private long lastBackPressTime = -1;
    private AppEventsLogger eventLogger;

    /**
     * Static so other screens can reach the instance that initAfterLayout creates; it is null
     * before the first layout.
     */
    public static ContentManager contentManager;

    private BillingManager billingHelper;
    private HomeAnimatorView animatorView;

    /**
     * Set by loadSvgMap on the background thread, so it stays null before that thread runs or when
     * dataVersion is below 15.
     */
    private static HashMap<String, ArrayList<String>> svgMap;


    public static HashMap<String, ArrayList<String>> getSvgMap() {
        return svgMap;
    }

    @SuppressWarnings("unchecked")
    private void loadSvgMap() {
        if (AppState.dataVersion < 15) {
            return;
        }
        File file = getFilesDir();
        file = new File(file, "svg_map");
        if (file.exists()) {
            svgMap = (HashMap<String, ArrayList<String>>) FileStorage.readObject(file.getAbsolutePath());
        } else {
            svgMap = new HashMap<>();
        }
    }


    /**
     * All four buttons share onClick; the animator view is started and stopped by onStart and
     * onStop.
     */
    private void bindViews() {
        findViewById(R.id.learn).setOnClickListener(this);
        findViewById(R.id.color).setOnClickListener(this);
        findViewById(R.id.my_work).setOnClickListener(this);
        findViewById(R.id.no_ad).setOnClickListener(this);

        animatorView = findViewById(R.id.home_animator_view);
        animatorView.setActivity(this);
    }

    /**
     * Runs once, from the first global-layout callback registered in onCreate.
     */
    private void initAfterLayout() {
        billingHelper = new BillingManager(this);
        billingHelper.setListener(this);
        eventLogger = AppEventsLogger.newLogger(this);

        SdkHelper.init(this);
        setupDone = true;

        // With ads disabled and no purchase, the no-ad button keeps whatever visibility the layout
        // gave it.
        if (AppState.noAds) {
            findViewById(R.id.no_ad).setVisibility(View.INVISIBLE);
            // noAds is known only now, after the first layout kept the banner space
            findViewById(R.id.adv).requestLayout();
        } else if (!AppState.adsDisabled) {
            findViewById(R.id.no_ad).setVisibility(View.VISIBLE);
        }

        contentManager = new ContentManager(this);

        contentManager.init();
        // Loading and preloading run off the UI thread; the ad calls are posted to the root view
        // so they run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSvgMap();
                if (!AppState.noAds && !AppState.adsDisabled) {
                    if (!AppState.contentPreloaded) {
                        contentManager.preload();
                    }

                    findViewById(R.id.root).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppState.noBanner) {
                                SDKAgent.showBanner(MainActivity.this);
                            }

                            long now = System.currentTimeMillis();
                            // Example: an interstitial shown 20 s ago gives 20000, not over 30000,
                            // so none is shown; at 31 s it shows and the timestamp moves to now.
                            if (now - AppState.lastInterstitialTime > 30 * 1000) {
                                SDKAgent.showInterstitial("main");
                                AppState.lastInterstitialTime = now;
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns true when the age dialog is shown, in which case the SDK start and policy prompt
     * wait for the selection. Otherwise they run at once, so the policy step always comes after
     * the age step.
     */
    private boolean promptAgeIfNeeded() {
        if (!PrefsHelper.getBoolean(this, "chooseAge", false)) {
            AgeConfirmDialog.showAgeConfirm(this, new AgeConfirmDialog.OnAgeSelectedListener() {
                @Override
                public void onAgeSelected(int which) {

                    // Example: 15 logs "age_between_1318"; 13 itself falls in that bucket, and 18
                    // falls in the top one.
                    if (which < 13) {
                        MobclickAgent.onEvent(MainActivity.this, "age_below_13");
                    } else if (which < 18) {
                        MobclickAgent.onEvent(MainActivity.this, "age_between_1318");
                    } else {
                        MobclickAgent.onEvent(MainActivity.this, "age_above_18");
                    }

                    // The age reaches the SDK before onLoadAds and onCreate; both preferences are
                    // stored so the dialog is not shown on later launches.
                    SDKAgent.setAge(which);
                    SDKAgent.onLoadAds(MainActivity.this);
                    SDKAgent.onCreate(MainActivity.this);
                    PrefsHelper.putBoolean(MainActivity.this, "chooseAge", true);
                    PrefsHelper.putInt(MainActivity.this, "age", which);
                    promptPolicyIfNeeded();
                }
            });
            return true;
        }

        SDKAgent.onLoadAds(this);
        SDKAgent.onCreate(this);
        promptPolicyIfNeeded();
        return false;
    }

    private void promptPolicyIfNeeded() {
        // Only acceptance is recorded, so until the user accepts, the dialog appears again on each
        // start of this screen.
        if (!PrefsHelper.getBoolean(this, "acceptPolicy", false)) {
            PrivacyPolicyDialog.showPrivacyPolicy(this, new PrivacyPolicyDialog.PrivacyPolicyCallback() {
                @Override
                public void onAccept() {
                    SDKAgent.setPolicyResult(true);
                    PrefsHelper.putBoolean(MainActivity.this, "acceptPolicy", true);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees results first; any result it does not claim goes to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
            // A second press within 2000 ms of the last one exits. For example, presses at 0 and
            // 1500 ms quit, while presses at 0 and 2500 ms show the toast again and restart the
            // window.
            final boolean isQuit = System.currentTimeMillis() - lastBackPressTime <= 2000 && lastBackPressTime != -1;
            if (isQuit) {
                // The activity stored by the splash screen is finished too before the process
                // exits.
                if (SplashActivity.launchedActivity != null)
                    SplashActivity.launchedActivity.finish();
                finish();
                System.exit(0);
            } else {
                Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.learn:
            case R.id.color:
                String test = "initAdConfig: " + 5 +
                        SDKAgent.getOnlineParam("switch_master_ad");
                // Both buttons open the painting list; colorMode tells it which one was pressed.
                MobclickAgent.onEvent(this, v.getId() == R.id.color ? "home_color" : "home_learn");
                eventLogger.logEvent(v.getId() == R.id.color ? "home_color" : "home_learn");
                    intent = new Intent(this, PaintingListActivity.class);
                    intent.putExtra("colorMode", v.getId() == R.id.color);
                break;
            case R.id.my_work:
                MobclickAgent.onEvent(this, "home_mywork");
                eventLogger.logEvent("home_mywork");
                intent = new Intent(this, WorksActivity.class);
                break;
            case R.id.no_ad:
                MobclickAgent.onEvent(this, "home_noad");
                eventLogger.logEvent("home_noad");
                DialogFactory.NoAdsDialogBuilder builder = new DialogFactory.NoAdsDialogBuilder(this);
                builder.setPositiveButton(R.string.buy);
                // Only the positive button starts a purchase; any button dismisses the dialog.
                builder.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            billingHelper.purchase();
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this process as started normally, which BaseActivity.onCreate checks when other
        // screens are restored.
        if (savedInstanceState != null && !AppState.processInitialized) {
            // Restored into a fresh process without the normal startup: kill it
            Process.killProcess(Process.myPid());
        } else {
            AppState.processInitialized = true;
        }
        setContentView(R.layout.activity_main);

        // An uncaught exception on any thread prints its trace and kills the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                Process.killProcess(Process.myPid());
            }
        });

        bindViews();
        promptAgeIfNeeded();

        // The listener removes itself after the first call, so initAfterLayout runs only once per
        // activity instance.
        findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initAfterLayout();
                findViewById(R.id.root).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // SDK teardown runs before the superclass's onDestroy; billing is released after it.
        SDKAgent.onDestroy(this);
        super.onDestroy();
        billingHelper.release();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the same gate as BaseActivity.onRestart but clears the shared flag after showing.
        // This screen shows its banner here rather than in onStart.
        if (BaseActivity.interstitialAllowed && !AppState.noAds && !AppState.noInterstitial
                && !AppState.adsDisabled) {
            SDKAgent.showInterstitial("main");
            BaseActivity.interstitialAllowed = false;
        }

        if (!AppState.noAds && !AppState.noBanner && !AppState.adsDisabled) {
            SDKAgent.showBanner(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (setupDone) {
            MobclickAgent.onResume(this);
        }
        if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The home animation runs only while the screen is visible.
        animatorView.startAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        animatorView.stopAnimation();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start from this screen, including those from onClick, uses the home transition
        // animations.
        overridePendingTransition(R.anim.main_activity_out_enter, R.anim.main_activity_out_exit);
    }

    @Override
    public void onAdStateChanged(boolean ad) {
        if (ad) {
            // The button is hidden on every purchase report, even one already recorded.
            findViewById(R.id.no_ad).setVisibility(View.INVISIBLE);
        }
        // changed is true only when noAds was false and ad is true. For example, noAds false with
        // ad true records the purchase, while noAds true leaves everything unchanged.
        boolean changed = !AppState.noAds && AppState.noAds != ad;
        if (changed) {
            AppState.noAds = ad;
            findViewById(R.id.no_ad).setVisibility(ad ? View.INVISIBLE : View.VISIBLE);
            PrefsHelper.putBoolean(this, "noAD", ad);

            if (ad) {
                SDKAgent.hideBanner(this);
                // The banner container is laid out again once the banner is hidden.
                findViewById(R.id.adv).requestLayout();
            }
            else{
                SDKAgent.showBanner(this);
            }
        }
    }

    @Override
    public void showMessageDialog(int msgRes) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(msgRes);
        builder.setPositiveButton(R.string.sure);
        builder.setOnClickListener(new dialogbuttonListener());
        builder.show();
    }

    /**
     * Dismisses the dialog whichever button is pressed.
     */
    class dialogbuttonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

}
