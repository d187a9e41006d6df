/*
 * WebView that hides the on-screen zoom buttons as soon as it is built from a layout.
 */
package com.lornero.xmf.xmfp100.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that keeps pinch zoom but shows no zoom buttons.
 */
public class WebViewNoZoomControls extends WebView {

	public WebViewNoZoomControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setDisplayZoomControls(false);
	}
}
