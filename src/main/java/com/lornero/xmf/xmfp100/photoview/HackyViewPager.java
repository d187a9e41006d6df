/*
 * Returning false for the failed event means the pager does not intercept it, so the zoomed child
 * page keeps handling the gesture.
 */
package com.lornero.xmf.xmfp100.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch that ends outside the pager's pointers makes ViewPager throw
 * IllegalArgumentException, which is ignored here.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
