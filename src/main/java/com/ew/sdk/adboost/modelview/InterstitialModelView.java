/*
 * Runs a full-screen ad page inside a host Activity that passes its lifecycle calls here. onCreate
 * reads the intent extras and any saved ad, then either builds the exit dialog through showExit or
 * picks an ad, lays it out and may start a YouTube video through loadAd. setupLayout picks a
 * layout resource from the page type, the screen orientation, the images the ad has and the remote
 * style config, then wires taps to onAdClick and close taps to closeAd. Displayed, clicked,
 * dismissed and exit-button events go out as application broadcasts whose action ends with the
 * unique_id extra. Fields such as adData, pageType and the video views are set in onCreate and
 * read later by callbacks and delayed handler tasks.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.ExitAd;
import com.ew.sdk.adboost.MoreAd;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.ConditionStyle;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.model.SelfVideoInfo;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.adboost.view.YoutubePlayerView;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ImageLoader;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class InterstitialModelView implements BaseModelView {

    /**
     * Intent extra key; showExit reads it as a boolean, and only when it is true does the exit
     * page try to show an ad image.
     */
    public static final String SHOW_AD = "show_ad";
    /**
     * Intent extra key for a serialized SelfAdData, read only when the icon_show extra is true;
     * loadAd then shows that ad ahead of any other.
     */
    public static final String ICON_DATA = "icon_data";

    private Activity activity;
    /**
     * The ad being shown. It is restored from the saved state in onCreate before loadAd or
     * showExit runs, so a recreated Activity keeps the same ad instead of drawing a new one.
     */
    private SelfAdData adData;
    /**
     * Random images of type "l" and "p", picked once per setupLayout call; which of them is
     * non-null decides which layouts are allowed.
     */
    private SelfImageInfo landscapeImage;
    private SelfImageInfo portraitImage;
    private FrameLayout overlay;
    private FrameLayout adLayout;
    /**
     * Taken from the unique_id intent extra and appended after a colon to every broadcast action,
     * so a listener can match events to one ad request.
     */
    private String uniqueId;
    private View moreButton;
    private TextView yesButton;
    private View noButton;
    /**
     * Page kind from the "page" extra; "exit" and "home" change the flow in nearly every method,
     * and any other value takes the normal interstitial path.
     */
    private String pageType;
    private boolean iconShow;
    private SelfAdData iconData;
    private ConditionStyle conditionStyle;
    /**
     * 1 puts the close button on the left and the replay button on the right, 2 the reverse; it
     * only matters when a ConditionStyle was found.
     */
    private int closePosition = 1;
    private ImageView closeImage;
    private ImageView replayButton;
    private long startTime;
    /**
     * Returned by getPlacementId and so used in logs, events and the next-ad lookup; loadAd
     * switches it to "interstitial_video" when a video is chosen, so later events carry the video
     * placement.
     */
    private String placement = "interstitial";
    private RelativeLayout videoLayout;
    private YoutubePlayerView youtubePlayer;
    private ImageView videoCloseButton;
    /**
     * Set to true only from the player's onReady callback; hideVideoTask reads it to drop a video
     * that never loaded.
     */
    private boolean videoReady = false;
    /**
     * True from the end of playVideo until stopVideo; onBackPressed and onResume use it to tell a
     * running video from the still ad behind it.
     */
    private boolean videoPlaying = false;
    private SelfVideoInfo videoInfo;

    /**
     * Posted by playVideo with a 10-second delay; if the player has not reported ready by then,
     * the video layer is torn down and the still ad stays. stopVideo removes any pending run of
     * this task.
     */
    private final Runnable hideVideoTask = new Runnable() {
        @Override
        public void run() {
            if (!videoReady) {
                stopVideo();
            }
        }
    };

    @Override
    public String getPlacementId() {
        return placement;
    }

    @Override
    public boolean onBackPressed() {
        // On the exit page Back always finishes the Activity. Elsewhere the first Back only closes
        // a running video and a second Back closes the ad. The method returns false in every
        // branch.
        if ("exit".equals(pageType)) {
            closeAd();
        } else {
            if (videoPlaying){
                videoPlaying = false;
                stopVideo();
            }else{
                closeAd();
            }
        }
        return false;
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        // Reads the display size in pixels and writes a value derived from its width into the
        // shared DisplayMetrics.xdpi. The division is on ints before the float multiply: a width
        // of 1080 gives 1080 / 360 = 3, then 3 * 72f = 216.
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        activity.getResources().getDisplayMetrics().xdpi = point.x / 360 * 72f;

        if (activity != null){
            Intent intent = activity.getIntent();
            if (intent != null){
                // All intent extras are read before the saved state and before the layout is
                // built, because loadAd and showExit depend on pageType, iconShow and iconData.
                uniqueId = intent.getStringExtra("unique_id");
                pageType = intent.getStringExtra("page");
                iconShow = intent.getBooleanExtra("icon_show", false);
                if (iconShow){
                    iconData = (SelfAdData)intent.getSerializableExtra(ICON_DATA);
                }
            }
        }
        // Restores the ad written by onSaveInstanceState. A non-null adData makes loadAd and
        // showExit skip picking a new ad.
        if (savedInstanceState != null){
            SelfAdData saveData = (SelfAdData) savedInstanceState.getSerializable("save_data");
            if (saveData != null){
                adData = saveData;
            }
        }

        // The exit page and the normal interstitial have separate layouts and buttons; both leave
        // adData set or null, and the show event below is sent only when an ad was chosen.
        if ("exit".equals(pageType)){
            showExit();
        }else{
            loadAd();
        }

        if (adData != null){
            DebugLog.log("adboost", getPlacementId(), pageType, "show==>"+adData.pkgname);
            if(SelfConstant.hasDataAgent){
                EventUtils.event(getPlacementId(), pageType, "show", adData);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag that showExit set, so the exit page can be shown again. Other pages log
        // the close and send the dismissed broadcast, even when no ad was loaded.
        if ("exit".equals(pageType)){
            ExitAd.getInstance().hasShowExit = false;
        }else{
            if (adData != null){
                DebugLog.log("adboost", getPlacementId(), pageType, "close==>"+adData.pkgname);

                if(SelfConstant.hasDataAgent){
                    EventUtils.event(getPlacementId(), pageType, "close", adData);
                }
            }else{
                DebugLog.log("adboost", getPlacementId(), pageType, "close");
            }

            if (PluginContext.application != null) {
                String pkg = PluginContext.application.getPackageName();
                Intent intent = new Intent(pkg + ".interstitial.dismissed:"+uniqueId);
                PluginContext.application.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onResume() {
        // On the home page the ad closes itself 8 seconds after each resume; closeAd does nothing
        // if the Activity is already finishing, so an extra timer left over from an earlier resume
        // is harmless.
        if ("home".equals(pageType)){
            PluginManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null && !activity.isFinishing()) {
                            closeAd();
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }, 8000);
        }else{
            // Restarts a video that was playing when the Activity left the foreground; nothing in
            // this class pauses it, so this covers playback the player may have stopped on its
            // own.
            if (videoPlaying){
                if (youtubePlayer != null){
                    youtubePlayer.play();
                }
            }
        }

        // The overlay is built only once, on the first resume, because the overlay == null check
        // skips it afterwards. It covers the whole window and holds a 15dp invisible tap target in
        // the bottom-right corner.
        if (activity != null && overlay == null){
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            int size = com.zenratra.utils.DeviceUtils.dp2px(activity, 15);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            View testView = new View(activity);
            testView.setOnClickListener(new View.OnClickListener() {
                // State for a tap counter. Taps 2 to 9 must each come within 1000 ms of the one
                // before: the first tap sets lastTime and count becomes 2, and each quick tap adds
                // one. A slow tap resets to count 1 without counting itself. When count reaches
                // 10, the next tap shows the dialog and resets.
                private int count = 1;
                private long lastTime = 0L;

                @Override
                public void onClick(View v) {
                    if(count >= 10){
                        // Builds a stable id as a name-based UUID of the device serial's bytes.
                        // With no serial, a random UUID is hashed instead, so the id changes on
                        // every use.
                        String serial = Build.SERIAL;
                        if(serial == null) serial = UUID.randomUUID().toString();
                        String testid = UUID.nameUUIDFromBytes(serial.getBytes()).toString();

                        String build = AppUtils.getMetaData(activity, "ant_build");

                        // The dialog text lists the app key, the test id, the app version code,
                        // the build meta-data value and the debug flag, one per line.
                        String info = "appkey:"+ CorePluginConfig.appKey+"\ntestid:"+testid+"\n"
                                + "vcode:" + AppUtils.getVersionCode(activity) + "\nscode:9999\nbuild:"+build+"\ndebug:"+DebugLog.isDebug();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage(info);
                        builder.setCancelable(true);
                        builder.create().show();

                        lastTime = 0L;
                        count = 1;
                    }else{
                        long now = System.currentTimeMillis();
                        if(lastTime <= 0 || (now - lastTime < 1000)){
                            lastTime = now;
                            ++count;
                        }else{
                            lastTime = 0L;
                            count = 1;
                        }
                    }
                }
            });
            overlay = new FrameLayout(activity);
            overlay.addView(testView, lp);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(overlay, params);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null ad is saved; onCreate reads it back under the same "save_data" key.
        if (adData != null){
            outState.putSerializable("save_data", adData);
        }
    }

    private void loadAd(){
        // The ad is picked only when none was restored. A serialized icon ad comes first;
        // otherwise the next ad for this placement is used. On the home page, a pending push
        // interstitial replaces it once, because the flag is cleared before the lookup. When the
        // push lookup returns null, the normal ad stays.
        if (adData == null){
            if (iconShow && iconData != null){
                adData = iconData;
            }else{
                adData = DataAdapter.getNextSelfAdData(getPlacementId());
                if (SelfConstant.hasPushInterstitial && "home".equals(pageType)){
                    SelfConstant.hasPushInterstitial = false;
                    SelfAdData data = DataAdapter.getPushSelfAdData();
                    if (data != null){
                        adData = data;
                    }
                }
            }
        }

        // setupLayout must run before the video check: it writes the image URL into adData.res,
        // and the video branch then appends to it.
        startTime = System.currentTimeMillis();
        setupLayout();

        // Video is never used on the home page. When a random video exists, res becomes "<image
        // url>,<video url>" and the placement switches to the video name before playVideo runs.
        if (!"home".equals(pageType) && adData != null && adData.hasVideo()){
            videoInfo = adData.getRandomVideo();
            if (videoInfo != null){
                placement = "interstitial_video";
                adData.res = adData.res + "," + videoInfo.videourl;
                playVideo();
            }
        }

        try{
            if (adData != null) {
                DebugLog.log("adboost", getPlacementId(), pageType, "show==>" + adData.pkgname);
            }else{
                DebugLog.log("adboost", getPlacementId(), pageType, "show");
            }

            // The displayed broadcast is sent whether or not an ad was found. Its action is the
            // application package name, then ".interstitial.displayed:", then the unique id.
            if(PluginContext.application != null){
                String pkg = PluginContext.application.getPackageName();
                Intent intent = new Intent(pkg + ".interstitial.displayed:"+uniqueId);
                PluginContext.application.sendBroadcast(intent);
            }
        }catch (Exception e){
            DebugLog.logException(e);
        }
    }

    private void playVideo(){
        // A new replay button is made on every call, including the replay tap itself. The first
        // one is also attached to adLayout by the delayed close-button task in setupLayout. That
        // task is posted from the main thread during onCreate, so it always runs after playVideo
        // has set this field, even with a delay of 0.
        replayButton = new ImageView(activity);
        replayButton.setImageResource(R.drawable.ew_button_replay);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay is posted rather than run inline, so the new video layer is built after
                // the current click has finished being handled. Showing the close button again
                // right away lets the user skip the 5-second wait on a replay.
                PluginManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playVideo();
                        if (videoCloseButton != null){
                            videoCloseButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // Inflates through the plugin application's inflater. With no inflater the method returns
        // before it adds a layer or sets videoPlaying, and the still ad remains.
        LayoutInflater inflater = (LayoutInflater) PluginContext.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null){
            return;
        }
        videoLayout = (RelativeLayout) inflater.inflate(R.layout.ew_video, null);
        videoLayout.setBackgroundColor(Color.BLACK);

        youtubePlayer = videoLayout.findViewById(R.id.ew_youtubePlayerView);
        youtubePlayer.setBackgroundColor(Color.BLACK);

        videoCloseButton = videoLayout.findViewById(R.id.ew_closeBtn);
        videoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
            }
        });

        // An empty click listener makes this view consume taps, so taps on the video layer are not
        // treated as taps on the views beneath it.
        View clickView = videoLayout.findViewById(R.id.ew_clickView);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The video layer is added straight to the window's decor view, above the content view
        // that setupLayout set. stopVideo removes it from that same parent.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        parent.addView(videoLayout);

        WebSettings settings = youtubePlayer.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The video id is parsed from the chosen video URL. The first listener arg handles
        // readiness and playback end; both then post their work through PluginManager.mainHandler,
        // the same handler used for every other UI step here.
        String videoID = YoutubePlayerView.parseIDfromVideoUrl(videoInfo.videourl);
        youtubePlayer.initialize(videoID, new YoutubePlayerView.YouTubeListener() {
            @Override
            public void onReady() {
                videoReady = true;
                PluginManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (youtubePlayer != null) {
                            youtubePlayer.play();
                        }
                    }
                });
            }

            @Override
            public void onStateChange(YoutubePlayerView.STATE state) {
                // Only the ENDED state is handled: the layer is removed, but the replay button in
                // adLayout stays, so the user can watch again.
                if (YoutubePlayerView.STATE.ENDED == state) {
                    PluginManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopVideo();
                        }
                    });
                }
            }
        }, null);

        // The close button is held back for 5 seconds. This task is not cancelled by stopVideo, so
        // it can still run after the layer is gone.
        PluginManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoCloseButton.setVisibility(View.VISIBLE);
            }
        }, 5000);

        PluginManager.mainHandler.postDelayed(hideVideoTask, 10000);

        videoPlaying = true;
    }

    /**
     * The method is safe to call more than once, since each view is nulled after removal.
     */
    private void stopVideo(){
        // Cleared first so that Back and onResume stop treating the video as active, even if a
        // teardown step below throws.
        videoPlaying = false;
        try {
            if (youtubePlayer != null){
                youtubePlayer.pause();
                youtubePlayer.stop();
                youtubePlayer.destroy();
                youtubePlayer = null;
            }
            // Removing the pending hideVideoTask here keeps a video that was stopped and replayed
            // from being cut off by the previous call's 10-second timer.
            PluginManager.mainHandler.removeCallbacks(hideVideoTask);
            if (videoLayout != null){
                videoLayout.setVisibility(View.GONE);
                videoLayout.removeAllViews();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(videoLayout);
                videoLayout = null;
            }
        }catch (Exception e){
            DebugLog.logException(e);
        }
    }

    private void setupLayout(){
        // Reset on each call so that a ConditionStyle from an earlier layout cannot change the
        // close delay or the close position of this one.
        conditionStyle = null;

        if (adData != null){
            landscapeImage = adData.getRandomImageByType("l");
            portraitImage = adData.getRandomImageByType("p");
        }

        Random random = new Random();
        int layoutId = -1;
        int orientation = com.zenratra.utils.DeviceUtils.getOrientation(activity);
        // Home page: AdConfig.launcher_style picks between templates 1 and 2 for the image that
        // matches the orientation. Style 1 and unknown styles pick at random, 2 forces template 2
        // and 3 forces template 1. An image of the other orientation is used only when the style
        // is 0.
        if ("home".equals(pageType)){
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (landscapeImage != null){
                    switch (AdConfig.getInstance().launcher_style) {
                        case 1:
                            if (random.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_l_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_l_i_2;
                            }
                            break;
                        case 2:
                            layoutId = R.layout.ew_interstitial_l_i_2;
                            break;
                        case 3:
                            layoutId = R.layout.ew_interstitial_l_i_1;
                            break;
                        default:
                            if (random.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_l_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_l_i_2;
                            }
                            break;
                    }
                }else if (portraitImage != null){
                    // In landscape with only a portrait image, the one side-by-side template l_i_3
                    // is used. Any other style value leaves layoutId at -1, which gives the
                    // no-image layout.
                    if (AdConfig.getInstance().launcher_style == 0){
                        layoutId = R.layout.ew_interstitial_l_i_3;
                    }
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (portraitImage != null) {
                    switch (AdConfig.getInstance().launcher_style) {
                        case 1:
                            if (random.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_p_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_p_i_2;
                            }
                            break;
                        case 2:
                            layoutId = R.layout.ew_interstitial_p_i_2;
                            break;
                        case 3:
                            layoutId = R.layout.ew_interstitial_p_i_1;
                            break;
                        default:
                            if (random.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_p_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_p_i_2;
                            }
                            break;
                    }
                }else if (landscapeImage != null){
                    if (AdConfig.getInstance().launcher_style == 0){
                        if (random.nextInt(2) == 0){
                            layoutId = R.layout.ew_interstitial_p_i_3;
                        }else{
                            layoutId = R.layout.ew_interstitial_p_i_4;
                        }
                    }
                }
            }
        }else{
            // Other pages: the ConditionStyle named for the orientation lists template names in
            // priority order. The first name whose required image exists wins. Names for the other
            // orientation's templates, and unknown names, are skipped. Example: with only a
            // landscape image in portrait, the list [p_i_1, p_i_3] gives p_i_3.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_l");
                if (conditionStyle != null){
                    List<ConditionStyle.StyleWeight> templates = conditionStyle.getTemplateList();
                    if (templates != null){
                        boolean found = false;
                        for (ConditionStyle.StyleWeight weight : templates){
                            switch (weight.name){
                                case "l_i_1":
                                    if (landscapeImage != null) {
                                        layoutId = R.layout.ew_interstitial_l_i_1;
                                        found = true;
                                    }
                                    break;
                                case "l_i_2":
                                    if (landscapeImage != null) {
                                        layoutId = R.layout.ew_interstitial_l_i_2;
                                        found = true;
                                    }
                                    break;
                                case "l_i_3":
                                    if (portraitImage != null){
                                        layoutId = R.layout.ew_interstitial_l_i_3;
                                        found = true;
                                    }
                                    break;
                            }
                            // A plain break inside the switch only leaves the switch, so this flag
                            // is what stops the loop at the first usable template.
                            if (found) break;
                        }
                    }
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_p");
                if (conditionStyle != null){
                    List<ConditionStyle.StyleWeight> templates = conditionStyle.getTemplateList();
                    if (templates != null){
                        boolean found = false;
                        for (ConditionStyle.StyleWeight weight : templates){
                            switch (weight.name){
                                case "p_i_1":
                                    if (portraitImage != null) {
                                        layoutId = R.layout.ew_interstitial_p_i_1;
                                        found = true;
                                    }
                                    break;
                                case "p_i_2":
                                    if (portraitImage != null) {
                                        layoutId = R.layout.ew_interstitial_p_i_2;
                                        found = true;
                                    }
                                    break;
                                case "p_i_3":
                                    if (landscapeImage != null){
                                        layoutId = R.layout.ew_interstitial_p_i_3;
                                        found = true;
                                    }
                                    break;
                                case "p_i_4":
                                    if (landscapeImage != null){
                                        layoutId = R.layout.ew_interstitial_p_i_4;
                                        found = true;
                                    }
                                    break;
                            }
                            if (found) break;
                        }
                    }
                }
            }
        }
        // -1 means no template fit the images, or no style config was found. The no-image layout
        // is then used, and all the view lookups below may return null.
        if (layoutId != -1){
            activity.setContentView(layoutId);
        }else{
            activity.setContentView(R.layout.ew_interstitial_no_image);
        }

        // The close button is made here but added to adLayout only later, by the delayed task
        // below, so it is not on screen until the delay has passed.
        closeImage = new ImageView(activity);
        closeImage.setVisibility(View.GONE);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        adLayout = activity.findViewById(R.id.ew_adLayout);

        ImageView imageViewP = activity.findViewById(R.id.ew_adImageViewP);
        ImageView imageViewL = activity.findViewById(R.id.ew_adImageViewL);
        ImageView iconView = activity.findViewById(R.id.ew_adIconImageView);
        TextView titleView = activity.findViewById(R.id.ew_adTitleTextView);
        TextView descView = activity.findViewById(R.id.ew_adDescTextView);

        moreButton = activity.findViewById(R.id.ew_moreBtn);
        yesButton = activity.findViewById(R.id.ew_yesBtn);
        // The call-to-action text is picked at random from two strings on each layout.
        if (yesButton != null){
            Random rand = new Random();
            if (rand.nextInt(2) == 0){
                yesButton.setText(R.string.ew_play_now);
            }else{
                yesButton.setText(R.string.ew_start_now);
            }
        }
        noButton = activity.findViewById(R.id.ew_noBtn);


        // nextInt(3) gives 0, 1 or 2, so each of the three close-button images is equally likely.
        int closeIndex = new Random().nextInt(3);
        switch (closeIndex){
            case 0:
                closeImage.setImageResource(R.drawable.ew_button_close_1);
                break;
            case 1:
                closeImage.setImageResource(R.drawable.ew_button_close_2);
                break;
            default:
                closeImage.setImageResource(R.drawable.ew_button_close_3);
                break;
        }

        // The delay is random in the upper half of closedelay. With closedelay 4000: 4000 / 2 =
        // 2000, so the delay is 2000 + nextInt(2000), which is 2000 to 3999 ms. It stays 0 when
        // there is no style or closedelay is not positive.
        int closeDelay = 0;
        if (conditionStyle != null){
            if (conditionStyle.closedelay > 0){
                closeDelay = new Random().nextInt(conditionStyle.closedelay / 2)  + (conditionStyle.closedelay / 2);
            }
        }

        if (conditionStyle != null){
            // closepos 0 picks a side at random, 1 is left and 2 is right. Other values keep the
            // previous closePosition, which starts at 1.
            switch (conditionStyle.closepos){
                case 0: // random side
                    if (random.nextInt(2) == 0){
                        closePosition = 1;
                    }else{
                        closePosition = 2;
                    }
                    break;
                case 1: // left
                    closePosition = 1;
                    break;
                case 2: // right
                    closePosition = 2;
                    break;
            }
        }
        // The close and replay buttons always go to opposite top corners of adLayout. Without a
        // ConditionStyle, close goes on the right and replay on the left. The task calls
        // adLayout.addView, so it relies on the chosen layout having an ew_adLayout view.
        PluginManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (conditionStyle != null){
                    if (closePosition == 1){
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.LEFT;
                        adLayout.addView(closeImage, lp);
                        closeImage.setVisibility(View.VISIBLE);

                        if (replayButton != null){
                            FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            replayParams.gravity = Gravity.RIGHT;
                            adLayout.addView(replayButton, replayParams);
                            replayButton.setVisibility(View.VISIBLE);
                        }
                    }else{
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.RIGHT;
                        adLayout.addView(closeImage, lp);
                        closeImage.setVisibility(View.VISIBLE);

                        if (replayButton != null){
                            FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            replayParams.gravity = Gravity.LEFT;
                            adLayout.addView(replayButton, replayParams);
                            replayButton.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.RIGHT;
                    adLayout.addView(closeImage, lp);
                    closeImage.setVisibility(View.VISIBLE);

                    if (replayButton != null){
                        FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        replayParams.gravity = Gravity.LEFT;
                        adLayout.addView(replayButton, replayParams);
                        replayButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, closeDelay);

        // adData.res is overwritten in order: icon id, then landscape image URL, then portrait
        // image URL. The last view that exists with its image sets the final value, which is
        // recorded with the click and with events.
        if (iconView != null){
            if (adData != null){
                adData.res = adData.icon;
                ImageLoader.getInstance().loadImage(adData.iconurl, iconView);
            }
        }
        if (imageViewL != null && landscapeImage != null){
            adData.res = landscapeImage.imgurl;

            // Image paths are resolved against the configured resource host before loading; the
            // icon URL above is loaded as is.
            String url = CorePluginConfig.getResourceUrl(CorePluginConfig.resourceHost, landscapeImage.imgurl);
            ImageLoader.getInstance().loadImage(url, imageViewL);

            imageViewL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }
        if (imageViewP != null && portraitImage != null){
            adData.res = portraitImage.imgurl;
            String url = CorePluginConfig.getResourceUrl(CorePluginConfig.resourceHost, portraitImage.imgurl);
            ImageLoader.getInstance().loadImage(url, imageViewP);

            imageViewP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }

        // Fits a 480x854 portrait image inside 80% of the screen width and 90% of its height,
        // keeping the aspect ratio. Example on a 1080x1920 screen: the frame is 864x1728 (ratio
        // 0.5), the image ratio 0.562 is larger, so scale = 864 / 480 = 1.8, giving 864x1537.
        if (imageViewP != null && R.layout.ew_interstitial_p_i_1 == layoutId){
            ViewGroup.LayoutParams lp = imageViewP.getLayoutParams();

            int pw = (int)(com.zenratra.utils.DeviceUtils.getScreenWidth(activity) * 0.8f);
            int ph = (int)(com.zenratra.utils.DeviceUtils.getScreenHeight(activity) * 0.9f);

            float frameRatio = 1.0f * pw / ph;
            float imageRatio = 480f / 854;

            float scale = 1.0f;
            if (imageRatio < frameRatio){
                scale = 1.0f * ph / 854;
            }else{
                scale = 1.0f * pw / 480;
            }

            lp.width = (int)(480 * scale);
            lp.height = (int)(854 * scale);
        }else if (imageViewL != null && R.layout.ew_interstitial_l_i_1 == layoutId){
            ViewGroup.LayoutParams lp = imageViewL.getLayoutParams();

            int pw = (int)(com.zenratra.utils.DeviceUtils.getScreenWidth(activity) * 0.9f);
            int ph = (int)(com.zenratra.utils.DeviceUtils.getScreenHeight(activity) * 0.9f);

            float frameRatio = 1.0f * pw / ph;
            float imageRatio = 1024f / 500;

            float scale = 1.0f;
            if (imageRatio < frameRatio){
                scale = 1.0f * ph / 500;
            }else{
                scale = 1.0f * pw / 1024;
            }

            lp.width = (int)(1024 * scale);
            lp.height = (int)(500 * scale);
        }else if (imageViewP != null && R.layout.ew_interstitial_l_i_3 == layoutId){
            ViewGroup.LayoutParams lp = imageViewP.getLayoutParams();

            int pw = (int)(com.zenratra.utils.DeviceUtils.getScreenWidth(activity) * 0.4f);
            int ph = (int)(com.zenratra.utils.DeviceUtils.getScreenHeight(activity) * 0.9f);

            float frameRatio = 1.0f * pw / ph;
            float imageRatio = 480f / 854;

            float scale = 1.0f;
            if (imageRatio < frameRatio){
                scale = 1.0f * ph / 854;
            }else{
                scale = 1.0f * pw / 480;
            }

            lp.width = (int)(480 * scale);
            lp.height = (int)(854 * scale);
        }

        if (adData != null){
            if (titleView != null){
                titleView.setText(adData.title);
            }
            if (descView != null){
                descView.setText(adData.ldesc);
            }
        }

        // The More button is shown only when MoreAd reports more ads; otherwise it is hidden, even
        // if the layout has one.
        if (moreButton != null){
            moreButton.setVisibility(View.VISIBLE);
            if (MoreAd.getInstance().hasMore()){
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMore();
                    }
                });
            }else{
                moreButton.setVisibility(View.GONE);
            }
        }
        if (yesButton != null){
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }
        if (noButton != null){
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        }
        // A tap anywhere on the ad container opens the ad, so only the close, no and more buttons
        // close or leave the page without a click event.
        if (adLayout != null){
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }
    }

    private void closeAd(){
        // The isFinishing guard makes repeat calls do nothing: a Back press, the close button and
        // the 8-second home timer can all reach here. Stopping the video first removes the
        // decor-view layer before the Activity goes away.
        if (activity != null && !activity.isFinishing()){
            stopVideo();
            activity.finish();
        }
    }

    /**
     * 广告点击
     */
    private void onAdClick(){
        // A null ad makes a tap do nothing. Otherwise pageType is copied into the ad before the
        // action runs, then the click is logged, sent as an event and broadcast with the unique
        // id.
        if (adData != null){
            adData.page = pageType;

            ActionUtils.gotoAction(activity, adData, getPlacementId());
            DebugLog.log("adboost", getPlacementId(), pageType, "click==>" + adData.pkgname);
            if(SelfConstant.hasDataAgent){
                EventUtils.event(getPlacementId(), pageType, "click", adData);
            }
            try {
                if (PluginContext.application != null) {
                    String pkg = PluginContext.application.getPackageName();
                    Intent intent = new Intent(pkg + ".interstitial.clicked:"+uniqueId);
                    PluginContext.application.sendBroadcast(intent);
                }
            }catch (Exception e){
                DebugLog.logException(e);
            }
        }
    }

    private void showMore(){
        MoreAd.getInstance().show();
    }

    /**
     * The image shown on the exit page. It is set only in showExit, and when it stays null the
     * sizing block there is skipped.
     */
    private SelfImageInfo exitImage;

    private void showExit(){
        if (activity == null) return;

        // The ad image is shown only when the caller asked for it through the SHOW_AD extra. A
        // restored adData is kept. If no ad or no image is found, hasImage drops to false and the
        // no-ad layout is used.
        boolean hasImage = false;
        if (activity.getIntent() != null){
            hasImage = activity.getIntent().getBooleanExtra(SHOW_AD, false);
        }
        if (hasImage && adData == null){
            adData = DataAdapter.getNextSelfAdData(getPlacementId());
        }
        if (hasImage && adData != null && (exitImage = adData.getRandomImage()) != null){
            // A portrait image on a landscape screen gets its own layout; any other pairing uses
            // the standard exit layout.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(exitImage.imgtype)){
                activity.setContentView(R.layout.ew_exit_l_p_1);
            }else{
                activity.setContentView(R.layout.ew_exit_1);
            }
        }else{
            hasImage = false;
        }
        if (!hasImage){
            activity.setContentView(R.layout.ew_exit_noad_1);
        }

        // These ids are looked up in whichever of the three exit layouts was set, and each may be
        // missing; the checks below allow for that.
        ImageView imageView = activity.findViewById(R.id.ew_adImageView);
        TextView contentView = activity.findViewById(R.id.ew_exitContentTextView);
        noButton = activity.findViewById(R.id.ew_noBtn);
        moreButton = activity.findViewById(R.id.ew_moreBtn);
        yesButton = activity.findViewById(R.id.ew_yesBtn);

        if (noButton != null){
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The no button sends its own broadcast (".interstitial.no.clicked:" plus the
                    // unique id) before closing, so the caller can tell it apart from the exit
                    // button.
                    if ("exit".equals(pageType) && PluginContext.application != null){
                        if (adData != null){
                            DebugLog.log("adboost", getPlacementId(), pageType, "click no==>" + adData.pkgname);
                        }else{
                            DebugLog.log("adboost", getPlacementId(), pageType, "click no");
                        }
                        String pkg = PluginContext.application.getPackageName();
                        Intent intent = new Intent(pkg + ".interstitial.no.clicked:"+uniqueId);
                        PluginContext.application.sendBroadcast(intent);
                    }

                    closeAd();
                }
            });
        }

        if (moreButton != null){
            moreButton.setVisibility(View.VISIBLE);
            if (MoreAd.getInstance().hasMore()){
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMore();
                    }
                });
            }else{
                moreButton.setVisibility(View.GONE);
            }
        }
        if (yesButton != null){
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The yes button here confirms exit rather than opening the ad: it sends the
                    // exit-clicked broadcast and closes. Any exception is logged, so the click
                    // handler does not throw.
                    try {
                        if ("exit".equals(pageType)) {
                            if (adData != null){
                                DebugLog.log("adboost", getPlacementId(), pageType, "click exit==>" + adData.pkgname);
                            }else{
                                DebugLog.log("adboost", getPlacementId(), pageType, "click exit");
                            }

                            if (PluginContext.application != null) {
                                String pkg = PluginContext.application.getPackageName();
                                Intent intent = new Intent(pkg + ".interstitial.exit.clicked:" + uniqueId);
                                PluginContext.application.sendBroadcast(intent);
                            }
                        }
                        closeAd();
                    }catch (Exception e){
                        DebugLog.logException(e);
                    }
                }
            });
        }

        if (exitImage != null && imageView != null){
            // sw and sh are the reference image size for each type: "s" is 500x500, "p" is 480x854
            // and "l" is 1024x500.
            float sw = 0;
            float sh = 500;

            switch(exitImage.imgtype){
                case "s":
                    sw = 500;
                    break;
                case "p":
                    sw = 480;
                    sh = 854;
                    break;
                case "l":
                    sw = 1024;
                    break;
                default:
                    // An unknown type leaves sh at 0 and sw at 0, so imageRatio and the scale below are
                    // computed from a 0 / 0 division in float, which gives NaN and not an
                    // exception.
                    sh = 0;
                    break;
            }

            if (adData != null){
                adData.res = exitImage.imgurl;
                String url = CorePluginConfig.getResourceUrl(CorePluginConfig.resourceHost, exitImage.imgurl);
                ImageLoader.getInstance().loadImage(url, imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });

            // Measures the exit container and the tip text with no size limits, then gives the
            // image 90% of the screen height that they leave free.
            ViewGroup parent = activity.findViewById(R.id.ew_exitLayout);
            int mw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int mh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            parent.measure(mw, mh);

            contentView.setText(R.string.ew_exit_tip_text);
            contentView.measure(mw, mh);
            int th = contentView.getMeasuredHeight();

            int h = parent.getMeasuredHeight();

            // Example: a 1080x1920 portrait screen, a container measuring 400 and text measuring
            // 100 give h = (1920 - 400 - 100) * 0.9 = 1278 and w = 972. For an "l" image the ratio
            // 2.048 is above 0.76, so scale = 972 / 1024, giving 972x474.
            h = (int)((com.zenratra.utils.DeviceUtils.getScreenHeight(activity) - h - th) * 0.9);
            int w = (int)(com.zenratra.utils.DeviceUtils.getScreenWidth(activity) * 0.9f);
            // A portrait image on a landscape screen sits beside the text in its own layout, so it
            // may use 90% of the full screen height.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(exitImage.imgtype)){
                h = (int)(com.zenratra.utils.DeviceUtils.getScreenHeight(activity) * 0.9f);
            }

            float frameRatio = 1.0f * w / h;
            float imageRatio = sw / sh;

            float scale;
            if (imageRatio < frameRatio){
                scale = h / sh;
            }else{
                scale = w / sw;
            }

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = (int)(sw * scale);
            lp.height = (int)(sh * scale);
        }
        // Set on every exit page, with or without an ad; onDestroy clears it when the page is an
        // exit page.
        ExitAd.getInstance().hasShowExit = true;
    }
}
