/*
 * Turns the worker threads' message codes into UI actions on the looper thread the UpdateChecker
 * was created on. Code 3 builds the update dialog, whose buttons lead to UpdateNowListener and
 * LaterListener. When the download finishes, it closes both dialogs. It starts the package
 * installer only when the downloaded archive has this app's package name and the same set of
 * signatures as the installed app.
 */
package com.lornero.xmf.xmfp100.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.ui.widget.MessageDialog.DialogBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

final class UpdateHandler extends Handler {
    final UpdateChecker owner;

    UpdateHandler(UpdateChecker owner) {
        this.owner = owner;
    }

    // 1: progress, 2: download finished, 3: update available, 4: up to date, 5: network error
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // UpdateNowListener stores progressBar before starting the download thread, so it
                // is set when these messages arrive.
                owner.progressBar.setProgress(owner.downloadProgress);
                break;
            case 2:
                if (owner.updateDialog != null && owner.updateDialog.isShowing()) {
                    owner.updateDialog.dismiss();
                }

                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }

                File apkFile = new File(owner.apkPath);
                if (apkFile.exists() && matchesInstalledPackage(apkFile)) {
                    Intent intent = new Intent();
                    intent.addFlags(268435456);
                    intent.setAction("android.intent.action.VIEW");
                    if (Build.VERSION.SDK_INT >= 24) {
                        // setFlags replaces the flag added above rather than adding to it.
                        intent.setFlags(1);

                        Uri apkUri =
                                FileProvider.getUriForFile(owner.context, "com.lornero.xmf.xmfp100.FileProvider", apkFile);
                        intent.setDataAndType(
                                apkUri,
                                "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
                        intent.setFlags(268435456);
                    }

                    owner.context.startActivity(intent);
                }
                break;
            case 3:
                DialogBuilder builder = new DialogBuilder(owner.context);
                builder.setTitle(owner.context.getString(R.string.update_info));
                builder.setMessage(owner.updateInfo.description);
                builder.setPositiveButton(owner.context.getString(R.string.download), new UpdateNowListener(owner));
                builder.setNegativeButton(owner.context.getString(R.string.later), new LaterListener(owner));
                owner.updateDialog = builder.create();
                owner.updateDialog.show();
                break;
            case 4:
                if (owner.notifyUser) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.latest_version), Toast.LENGTH_SHORT).show();
                }
                return;
            case 5:
                if (owner.notifyUser) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
        }

    }

    /**
     * Returns false when the archive can't be read, carries no signatures or names another
     * package, or when the installed package is not found. Signatures are compared as sets, so the
     * same certificates in a different order still match.
     */
    private boolean matchesInstalledPackage(File apkFile) {
        try {
            PackageManager pm = owner.context.getPackageManager();
            String packageName = owner.context.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
