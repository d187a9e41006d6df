/*
 * Click handler for a row's open button; it hands the bound record to LibraryAdapter.openLibrary,
 * which decides how to open it.
 */
package com.lornero.xmf.xmfp100.library.download;

import android.view.View;

import com.lornero.xmf.xmfp100.model.LibraryRecord;

final class OpenClickListener implements View.OnClickListener {

	final LibraryRecord info;
	final LibraryAdapter owner;
	
	OpenClickListener(LibraryAdapter owner, LibraryRecord info) {
		this.owner = owner;
		this.info = info;
	}
	
	@Override
	public final void onClick(View v) {
		owner.openLibrary(info);
	}
	
}
