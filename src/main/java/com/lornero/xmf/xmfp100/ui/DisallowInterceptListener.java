/*
 * Touch listener that stops chatListView from intercepting the touch while the gesture lasts, and
 * lets it intercept again on ACTION_UP. It returns false, so the touched view still handles the
 * event itself.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.MotionEvent;
import android.view.View;

final class DisallowInterceptListener implements View.OnTouchListener {
    final AnswerActivity activity;

    DisallowInterceptListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            activity.chatListView.requestDisallowInterceptTouchEvent(false);
        } else {
            activity.chatListView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
