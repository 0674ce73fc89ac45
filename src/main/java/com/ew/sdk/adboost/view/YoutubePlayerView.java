/*
 * Plays one YouTube video in a WebView through the IFrame player API. initialize loads a page
 * whose script builds the player and forwards its ready and state events to a Java bridge named
 * YTBridge, which turns the numeric states into STATE values for the listener. play, pause and
 * stop run script against that player, and each does nothing until the player and its method
 * exist.
 */
package com.ew.sdk.adboost.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays one YouTube video through the IFrame player API in a WebView and reports the player's
 * ready and state events.
 */
public class YoutubePlayerView extends WebView {

	public enum STATE {
		UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE
	}

	public interface YouTubeListener {
		void onReady();

		void onStateChange(STATE state);
	}

	/**
	 * Set by initialize; the bridge drops events while it is null.
	 */
	private YouTubeListener listener;

	public YoutubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The id of a youtube.com/watch?v=, youtu.be/ or /embed/ url; any other text is taken as the
	 * id itself.
	 */
	public static String parseIDfromVideoUrl(String videoUrl) {
		if (videoUrl == null) return null;
		Uri uri = Uri.parse(videoUrl);
		String id = uri.getQueryParameter("v");
		// Without a v parameter, a url with a host gives its last path segment, so youtu.be/abc
		// gives abc; plain text has no host and falls through to being returned whole.
		if (id == null && uri.getHost() != null) {
			id = uri.getLastPathSegment();
		}
		return id != null ? id : videoUrl;
	}

	/**
	 * Loads the player for the video; the listener hears its events on the script thread.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public void initialize(String videoId, YouTubeListener listener, WebChromeClient chromeClient) {
		this.listener = listener;
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(chromeClient != null ? chromeClient : new WebChromeClient());
		addJavascriptInterface(new Bridge(), "YTBridge");
		String html = "<html><body style=\"margin:0;background:#000\"><div id=\"player\"></div>"
				+ "<script src=\"https://www.youtube.com/iframe_api\"></script><script>var player;"
				+ "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
				+ "videoId:'" + videoId + "',playerVars:{controls:0,playsinline:1,rel:0},events:{"
				+ "onReady:function(){YTBridge.onReady();},"
				+ "onStateChange:function(e){YTBridge.onStateChange(''+e.data);}}});}</script></body></html>";
		loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
	}

	public void play() {
		loadUrl("javascript:if(window.player&&player.playVideo)player.playVideo()");
	}

	public void pause() {
		loadUrl("javascript:if(window.player&&player.pauseVideo)player.pauseVideo()");
	}

	public void stop() {
		loadUrl("javascript:if(window.player&&player.stopVideo)player.stopVideo()");
	}

	private class Bridge {
		@JavascriptInterface
		public void onReady() {
			if (listener != null) listener.onReady();
		}

		@JavascriptInterface
		public void onStateChange(String state) {
			if (listener == null) return;
			// States arrive as strings because the script joins e.data with an empty string; -1,
			// 0, 1, 2, 3 and 5 map to the named states, and any other value, such as 4, maps to
			// NONE.
			switch (state) {
				case "-1": listener.onStateChange(STATE.UNSTARTED); break;
				case "0": listener.onStateChange(STATE.ENDED); break;
				case "1": listener.onStateChange(STATE.PLAYING); break;
				case "2": listener.onStateChange(STATE.PAUSED); break;
				case "3": listener.onStateChange(STATE.BUFFERING); break;
				case "5": listener.onStateChange(STATE.CUED); break;
				default: listener.onStateChange(STATE.NONE); break;
			}
		}
	}
}
