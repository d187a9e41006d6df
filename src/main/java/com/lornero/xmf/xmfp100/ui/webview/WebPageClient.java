/*
 * WebViewClient for DYJLWebViewActivity that keeps every followed link inside the same WebView and
 * records the URL of each finished page in the activity's currentUrl.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 赋值给WebView客户端对象
 * 作用:
 * 1.处理页面内的链接跳转
 * 2.当前Html页面的页面加载完成后调用的方法
 */
final class WebPageClient extends WebViewClient {
    
	final DYJLWebViewActivity activity;
	
	WebPageClient(DYJLWebViewActivity a) {
		activity = a;
	}
	
	/**
	 * 页面内的链接都在当前WebView中加载,包含"114so"的链接不加载
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for every URL means links containing "114so" are not loaded at all.
		if (!url.contains("114so")) {
			view.loadUrl(url);
		}
		return true;
	}

	/**
	 * 页面加载完成后,记录当前的URL
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.currentUrl = url;
		super.onPageFinished(view, url);
	}
	
}
