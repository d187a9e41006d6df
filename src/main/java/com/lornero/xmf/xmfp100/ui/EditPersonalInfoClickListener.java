package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Each click on the birthday field opens the date picker.
 */
final class EditPersonalInfoClickListener implements OnClickListener{
	final EditPersonalInfoActivity activity;
	
	EditPersonalInfoClickListener(EditPersonalInfoActivity activity){
		this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		activity.showDatePicker();
	}

}
