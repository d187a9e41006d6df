/*
 * Keeps ImageZoomActivity.currentPosition equal to the visible page so that deleting acts on the
 * image being viewed; scroll callbacks are ignored.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.support.v4.view.ViewPager;

final class ZoomPageChangeListener implements ViewPager.OnPageChangeListener {
   final ImageZoomActivity activity;

   ZoomPageChangeListener(ImageZoomActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageScrolled(int arg0, float arg1, int arg2) {
   }

   // 记录当前选中的页
   @Override
   public final void onPageSelected(int arg0) {
      activity.currentPosition = arg0;
   }

   @Override
   public final void onPageScrollStateChanged(int arg0) {
   }
}
