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
		// The date picker opens when the birthday field gains focus. Losing focus does nothing.
		if (hasFocus) {
			activity.showDatePicker();
		}
	}

}
