/*
 * Only dismisses the update prompt, so no download starts and no state on the owner changes.
 */
package com.lornero.xmf.xmfp100.update;

import android.content.DialogInterface;

final class LaterListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    LaterListener(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
