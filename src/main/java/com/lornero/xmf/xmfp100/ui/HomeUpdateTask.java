package com.lornero.xmf.xmfp100.ui;

final class HomeUpdateTask implements Runnable {
	final HomeActivity activity;

	HomeUpdateTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Calls the static HomeActivity.refreshAssignments on whichever thread runs this Runnable.
		HomeActivity.refreshAssignments(activity);
	}

}
