/*
 * Dismisses the download progress dialog and sets the owner's cancelled flag, which the download
 * loop checks after each chunk it writes.
 */
package com.lornero.xmf.xmfp100.update;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    CancelListener(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.cancelled = true;
    }
}
