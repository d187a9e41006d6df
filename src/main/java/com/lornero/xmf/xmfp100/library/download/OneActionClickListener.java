/*
 * Click handler for a row's unfavourite button; it passes the row's record to the adapter's
 * ActionListener with flag "1".
 */
package com.lornero.xmf.xmfp100.library.download;

import android.view.View;

import com.lornero.xmf.xmfp100.model.LibraryRecord;

final class OneActionClickListener implements View.OnClickListener {

	final LibraryRecord info;
	final LibraryAdapter owner;

	OneActionClickListener(LibraryAdapter owner, LibraryRecord info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		owner.listener.onAction(info, "1");
	}

}
