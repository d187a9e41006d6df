/*
 * Moves from the splash screen to LoginActivity and finishes the splash activity, so Back does not
 * return to it.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;

final class SplashJumpRunnable implements Runnable {

	final SplashActivity activity;

	SplashJumpRunnable(SplashActivity splashactivity) {
		activity = splashactivity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
