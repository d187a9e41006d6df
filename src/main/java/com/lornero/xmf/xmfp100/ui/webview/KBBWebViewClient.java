/*
 * Stores each finished page's URL in the activity's currentUrl and keeps clicked links loading
 * inside this same WebView.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class KBBWebViewClient extends WebViewClient {

	final KBBWebViewActivity activity;

	KBBWebViewClient(KBBWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.activity.currentUrl = url;
		super.onPageFinished(view, url);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true always cancels the default load, so URLs containing 114so go nowhere.
		if(!url.contains("114so")){
			view.loadUrl(url);
		}
		return true;
	}
	
}
