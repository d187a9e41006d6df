/*
 * Saves the remember-password checkbox: each change writes the checked state to the default
 * SharedPreferences and commits it synchronously.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class RememberPasswordCheckedListener implements OnCheckedChangeListener {
	final LoginActivity activity;

	RememberPasswordCheckedListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
			// The key is spelled rembmer_password, and any code that reads this flag must use
			// exactly that string.
			editor.putBoolean("rembmer_password", true);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
			editor.putBoolean("rembmer_password", false);
			editor.commit();
		}
	}
}
