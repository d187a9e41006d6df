/*
 * Runs when the user accepts the update. It dismisses the prompt, builds and shows the progress
 * dialog with a cancel button and stores that dialog and its progress bar on the owner. Then it
 * starts the download thread.
 */
package com.lornero.xmf.xmfp100.update;

import android.content.DialogInterface;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.ui.widget.DownloadDialog.ProgressDialogBuilder;

final class UpdateNowListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    UpdateNowListener(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(owner.context);
        dialogBuilder.setTitle(owner.context.getString(R.string.download_version_info));
        dialogBuilder.setNegativeButton(owner.context.getString(R.string.cancel), new CancelListener(owner));
        owner.progressDialog = dialogBuilder.create();
        // Must be stored before the thread starts, because the first progress message sets this
        // bar.
        owner.progressBar = dialogBuilder.getProgressBar();
        owner.progressDialog.show();
        // Each click creates a new Thread, but all of them wrap the same ApkDownloadTask instance.
        owner.downloadThread = new Thread(owner.downloadTask);
        owner.downloadThread.start();
    }
}
