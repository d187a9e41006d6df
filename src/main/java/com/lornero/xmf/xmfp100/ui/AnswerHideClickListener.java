/*
 * Click listener that hides the activity's moreChooseLayout when it is visible; if the layout is
 * already hidden or gone, the click changes nothing.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class AnswerHideClickListener implements OnClickListener{
	
	final AnswerActivity activity;
	
	AnswerHideClickListener(AnswerActivity activity){
      this.activity=activity;
    }

	@Override
	public final void onClick(View arg0) {
		if(activity.moreChooseLayout.getVisibility()==View.VISIBLE) {
		activity.moreChooseLayout.setVisibility(View.GONE);}
		
	}

}
