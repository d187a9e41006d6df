/*
 * Confirms a feed deletion: on the dialog's positive button, the entry's status goes to the
 * adapter's listener as the id to delete.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.lornero.xmf.xmfp100.model.Homework;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final InfoAdapter adapter;
	final View view;

	public final void onClick(final DialogInterface dialog, final int which) {
		// The clicked delete view had this entry set as its tag in getView, so the cast holds.
		final Homework feed = (Homework) this.view.getTag();
		this.adapter.actionListener.deleteFeed(feed.getStatus());
	}

	DeleteConfirmListener(final InfoAdapter adapter,
			final View view) {
		this.adapter = adapter;
		this.view = view;
	}
}
