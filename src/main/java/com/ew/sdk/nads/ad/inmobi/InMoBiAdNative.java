/*
 * Adapts an InMobi native ad to the SDK's NativeAdAdapter. loadAd builds an InMobiNative from the
 * numeric part of adData.adId and starts loading it, and one listener per load turns InMobi
 * callbacks into the inherited ready/loading flags and adsListener events. bindView moves the
 * loaded ad from pendingNative to currentNative and, when ready, builds the view: it inflates the
 * layout, fills it from the ad, wires click listeners according to the click-control value and
 * places it in adLayout. Taps on wired views reach onClick, which asks InMobi to report the click
 * and open the landing page.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdClick;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ImageLoader;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

/**
 * 原生广告
 */
public class InMoBiAdNative extends NativeAdAdapter implements View.OnClickListener {

	/**
	 * Prefix for debug logs and error messages.
	 */
	private final String tag = "InMoBiAdNative";
	/**
	 * Parsed from adData.adId by loadAd and kept between loads.
	 */
	private String placementId;
	/**
	 * Set only by bindView; assignView and onClick read it.
	 */
	private InMobiNative currentNative = null; // 当前广告
	private InMobiNative pendingNative = null; // 已加载、尚未展示的广告

	/**
	 * Filled by initView each time showAd runs; addClickListeners and onClick compare taps against
	 * these views.
	 */
	private ViewGroup rootView;
	private LinearLayout rootLayout;
	private ImageView iconView;
	private TextView titleView;
	private TextView descView;
	private RelativeLayout primaryViewContainer;
	private ImageView mediaView;
	private TextView ctaView;

	/**
	 * Set in onClick when the tapped view is primaryViewContainer, and cleared in the same call
	 * before the click is reported; a tap on rootLayout also clears it.
	 */
	private boolean clickArmed;

	@Override
	public String getName() {
		return "inmobi";
	}


	/**
	 * Each load gets its own listener. Only onAdLoadSucceeded sets ready to true; the failure,
	 * full-screen, impression and leave-app callbacks clear it.
	 */
	private NativeAdEventListener createEventListener() {
		return new NativeAdEventListener() {

			@Override
			public void onAdLoadSucceeded(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onAdLoadSucceeded");
				}
				ready = true;
				loading = false;
				adsListener.onAdLoadSucceeded(adData);
			}

			@Override
			public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
				ready = false;
				loading = false;
				InMobiAdRequestStatus.StatusCode errorCode = inMobiAdRequestStatus.getStatusCode();
				// No fill is reported as onAdNoFound. Any other status becomes an error message of
				// the form "<message> Code: <code>".
				if (errorCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
					adsListener.onAdNoFound(adData);
				} else {
					String errorMsg = inMobiAdRequestStatus.getMessage() + " Code: " + errorCode;
					adsListener.onAdError(adData, errorMsg, null);
				}
			}

			@Override
			public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onAdFullScreenWillDisplay");
				}
			}

			@Override
			public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onAdFullScreenDisplayed");
				}
				ready = false;
				loading = false;
			}

			@Override
			public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onAdFullScreenDismissed");
				}
				ready = false;
				loading = false;
			}

			@Override
			public void onAdImpressed(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onAdImpressed");
				}
				// For native ads the impression is the point where adsListener hears onAdShow.
				ready = false;
				loading = false;
				adsListener.onAdShow(adData);
			}

			@Override
			public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onUserWillLeaveApplication");
				}
				ready = false;
				loading = false;
			}

			@Override
			public void onAdClicked(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onAdClicked");
				}
				// The only place this adapter reports a click to adsListener.
				adsListener.onAdClicked(adData);
			}

			@Override
			public void onAdStatusChanged(InMobiNative inMobiNative) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onAdStatusChanged");
				}
			}

			@Override
			public void onRequestPayloadCreated(byte[] payload) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onRequestPayloadCreated");
				}
			}

			@Override
			public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
				if (DebugLog.isDebug()) {
					DebugLog.log(tag+" onRequestPayloadCreationFailed");
				}
			}
		};
	}


	@Override
	public boolean isReady() {
		// Reflects the load callbacks. bindView, the impression, full-screen and leave-app
		// callbacks clear it.
		return ready;
	}

	@Override
	public void loadAd() {
		// A new load always destroys and drops any ad that was loaded but never bound.
		if (pendingNative != null) {
			pendingNative.destroy();
			pendingNative = null;
		}

		try {
			// With no context, no native is created and pendingNative stays null, so nothing is
			// loaded and nothing is reported.
			if (PluginManager.context != null) {
				// adId 中 "_" 之后的部分为广告位 id
				String[] arr = adData.adId.split("_");
				if (arr.length >= 1) {
					placementId = arr[1];
				}

				// An id without "_" or a non-numeric one throws, and the catch below reports it.
				long nativeAdId = Long.parseLong(placementId);
				pendingNative = new InMobiNative(PluginManager.context, nativeAdId, createEventListener());
			}

			if (pendingNative != null) {
				// onAdStartLoad fires before load() runs. loading is set only after load() returns
				// without throwing.
				adsListener.onAdStartLoad(adData);
				pendingNative.load();
				loading = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			adsListener.onAdError(adData, tag+" start load error",e);
		}
	}

	@Override
	public void bindView(String page) {
		// The page is stored before any check, so adData.page holds the latest page even when
		// nothing is shown.
		adData.page = page;

		if (currentNative != null) {
			currentNative = null;
		}
		// The hand-over empties pendingNative. A second bindView without a new loadAd therefore
		// finds null and returns.
		currentNative = pendingNative;
		pendingNative = null;

		if (currentNative == null || !currentNative.isReady()) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " inMobiNative=null");
			}
			return;
		}

		// Clearing ready before showAd keeps one load from being shown twice. If showAd fails,
		// ready stays false and the error is reported.
		if (ready) {
			ready =false;

			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " show native");
			}
			this.showAd();
		}
	}


	/**
	 * 显示广告
	 */
	private void showAd() {
		// Order matters: the views must exist before they are filled, wired and attached. If
		// initView returns early, the view fields keep their earlier values (null on the first
		// show), and the exception that follows is reported through onAdError.
		try {
			this.initView();
			this.assignView();
			this.addClickListeners();
			this.addViewToLayout();
		} catch (Exception e) {
			e.printStackTrace();
			adsListener.onAdError(adData, "InMoBiAdNative show error",e);
		}
	}

	/**
	 * 初始化 View
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) PluginContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null) {
			return;
		}

		DebugLog.log("InMoBiAdNative" + "__initView...");

		// Inflated without a parent, so the layout params are set here: designWidth by
		// designHeight, centred in a RelativeLayout parent.
		rootView = (ViewGroup) inflater.inflate(R.layout.ew_native_2, null);

		RelativeLayout.LayoutParams rootViewLayoutParam = new RelativeLayout.LayoutParams(designWidth, designHeight);
		rootViewLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.setLayoutParams(rootViewLayoutParam);

		rootLayout = rootView.findViewById(R.id.ew_rootLayout);
		iconView = rootView.findViewById(R.id.ew_nativeAdIcon);
		titleView = rootView.findViewById(R.id.ew_nativeAdTitle);
		descView = rootView.findViewById(R.id.ew_nativeAdDesc);
		mediaView = rootView.findViewById(R.id.ew_nativeAdMedia);
		ctaView = rootView.findViewById(R.id.ew_nativeAdCallToAction);
		primaryViewContainer = rootView.findViewById(R.id.ew_view);

	}

	/**
	 * 渲染或赋值
	 */
	private void assignView() {
		if (currentNative == null || !currentNative.isReady()) {
			return;
		}

		DebugLog.log("InMoBiAdNative" + "__assignView get to view add Content...");

		String title = currentNative.getAdTitle();
		String desc= currentNative.getAdDescription();
		String ctaText = currentNative.getAdCtaText();
		String iconUrl = currentNative.getAdIconUrl();

		// 320 dp is converted to pixels, so a density of 2.0 gives 640 px.
		int mediaWidthInPixels = (int) (320 * AdSize.density);
		// InMobi builds its primary view at that width, and the view is added to the container.
		View primaryView = currentNative.getPrimaryViewOfWidth(PluginManager.context, primaryViewContainer, rootView, mediaWidthInPixels);
		primaryViewContainer.setVisibility(View.VISIBLE);
		primaryViewContainer.addView(primaryView);

		titleView.setText(title);
		descView.setText(desc);
		ctaView.setText(ctaText);
		ImageLoader.getInstance().loadImage(iconUrl, iconView);
		// The media image is also loaded from the icon URL.
		ImageLoader.getInstance().loadImage(iconUrl, mediaView);
	}

	/**
	 * 添加到布局 view
	 */
	private void addViewToLayout() {
		// Without adLayout the view is built but never attached, and no error is reported.
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.addView(rootView);
			DebugLog.log("InMoBiAdNative" + "__addView...");
		}
	}

	/**
	 * 添加点击事件
	 */
	private void addClickListeners() {
		DebugLog.log("InMoBiAdNative" + "__addViewListener " + " to " + " view add Listener...");

		// Falls back to 4 when no AdClick instance exists.
		int ctrl = 4;
		AdClick adClick = AdClick.getInstance();
		if (adClick != null) {
			ctrl = adClick.clickCtrl("inmobi", "native");
		}

		// 为 0 时不给根布局设置点击，其余按 5 处理
		if (ctrl != 0) {
			rootLayout.setOnClickListener(this);
		} else {
			ctrl = 5;
		}

		// Traces: ctrl 0 leaves the root unwired and is then treated as 5, so all six child views
		// are wired. ctrl 3 wires the root plus media, icon and CTA. A value outside 0–5 wires
		// only the root layout.
		switch (ctrl) {
			case 5: {
				primaryViewContainer.setOnClickListener(this);

				iconView.setOnClickListener(this);
				titleView.setOnClickListener(this);
				descView.setOnClickListener(this);
				mediaView.setOnClickListener(this);
				ctaView.setOnClickListener(this);
				break;
			}
			case 4: {
				primaryViewContainer.setOnClickListener(this);

				iconView.setOnClickListener(this);
				mediaView.setOnClickListener(this);
				ctaView.setOnClickListener(this);
				break;
			}
			case 3: {
				mediaView.setOnClickListener(this);
				iconView.setOnClickListener(this);
				ctaView.setOnClickListener(this);
				break;
			}
			case 2: {
				primaryViewContainer.setOnClickListener(this);
				ctaView.setOnClickListener(this);
				break;
			}
			case 1: {
				ctaView.setOnClickListener(this);
				mediaView.setOnClickListener(this);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// A tap on the root layout reports nothing; only child views with listeners open the ad.
		if (view == rootLayout) {
			if (clickArmed) {
				clickArmed = false;
			}
			return;
		}

		// primaryViewContainer is the only view that arms clickArmed.
		View[] nativeClickableViews = new View[]{primaryViewContainer};
		for (View clickableView : nativeClickableViews) {
			if ((view != null) && (view == clickableView)) {
				clickArmed = true;
				break;
			}
		}

		// The armed path resets the flag and then reports the click the same way the other views
		// do.
		if (clickArmed) {
			clickArmed = false;
			if (currentNative != null) {
				currentNative.reportAdClickAndOpenLandingPage();
			}
			return;
		}

		// The other clickable views report their tap here.
		if (currentNative != null) {
			currentNative.reportAdClickAndOpenLandingPage();
		}

	}
}
