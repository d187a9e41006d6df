/*
 * Click handler that hides the activity's moreChooseLayout panel if it is visible and does nothing
 * otherwise, working only on the AnswerActivity passed to its constructor.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class HidePanelClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE) {
            activity.moreChooseLayout.setVisibility(View.GONE);
        }
    }

    HidePanelClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
