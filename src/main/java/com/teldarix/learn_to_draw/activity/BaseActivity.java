/*
 * Gates ads and analytics across the lifecycle of the app's screens, which all extend this class.
 * The static interstitialAllowed flag is cleared in onPause and set in onStop, so onRestart, which
 * only follows a stop, may show the "main" interstitial. onStart shows a banner unless a
 * subclass's shouldShowBanner returns false. Both ad calls honour AppState's ad flags, and every
 * resume forces portrait orientation.
 */
package com.teldarix.learn_to_draw.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.util.SdkHelper;
import com.ew.sdk.SDKAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared by every screen, including MainActivity, which reads and clears it directly.
     */
    public static boolean interstitialAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoration continues only in a process where MainActivity already set
        // processInitialized.
        if (savedInstanceState != null && !AppState.processInitialized) {
            // Restored into a fresh process without the normal startup: kill it
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
        interstitialAllowed = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The SDK is initialised again here before any interstitial, as onStart does before the
        // banner.
        SdkHelper.init(this);
        if (interstitialAllowed && !AppState.noAds && !AppState.noInterstitial &&
                !AppState.adsDisabled) {
            SDKAgent.showInterstitial("main");
            interstitialAllowed = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //禁止横屏,一直为竖向
        if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkHelper.init(this);

        if (shouldShowBanner() && !AppState.noAds && !AppState.noBanner &&
                !AppState.adsDisabled) {
            SDKAgent.showBanner(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        interstitialAllowed = true;
    }

    /**
     * Hook for subclasses: returning false keeps onStart from showing the banner.
     */
    protected boolean shouldShowBanner() {
        return true;
    }
}
