/*
 * Stores each finished page's URL in the activity, then injects a script that plays every video
 * and audio element; clicked links load in this same WebView.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ShowHtmlWebViewClient extends WebViewClient {

	final ShowHtmlWebViewActivity activity;

	ShowHtmlWebViewClient(ShowHtmlWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.activity.currentUrl = url;
		super.onPageFinished(view, url);
		// start any video and audio elements on the loaded page
		this.activity.webView.loadUrl("javascript:(function() { "
				+ "var videos = document.getElementsByTagName('video'); "
				+ "if(videos!=null){for(var i=0;i<videos.length;i++){videos[i].play();}} "
				+ "var audios = document.getElementsByTagName('audio'); "
				+ "if(audios!=null){for(var i=0;i<audios.length;i++){audios[i].play();}}" + "})()");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true always cancels the default load, so URLs containing 114so are not opened
		// at all.
		if (!url.contains("114so")) {
			view.loadUrl(url);
		}
		return true;
	}

}
