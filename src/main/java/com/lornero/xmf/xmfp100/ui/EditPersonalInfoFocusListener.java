package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class EditPersonalInfoFocusListener implements OnFocusChangeListener{
	final EditPersonalInfoActivity activity;
	
	EditPersonalInfoFocusListener(EditPersonalInfoActivity activity){
		this.activity = activity;
    }

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Saving runs when a view gains focus, not when it loses it. Losing focus does nothing.
		if (hasFocus) {
			activity.saveChanges(activity);
		}
	}

}
