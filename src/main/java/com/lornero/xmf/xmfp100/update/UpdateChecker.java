/*
 * Holds the shared state of one update run: URLs, file paths, dialogs, the progress value and the
 * cancel flag. The tasks, listeners and handler all read and write this state through their owner
 * reference. checkUpdate starts the version check on a new thread, and every later step is driven
 * by handler messages.
 */
package com.lornero.xmf.xmfp100.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.lornero.xmf.xmfp100.common.StoragePaths;

public final class UpdateChecker {
    Context context;
    UpdateInfo updateInfo = null;
    String updateUrl;
    String apkUrl;
    String apkDir;
    String apkPath;
    Dialog updateDialog;
    Dialog progressDialog;
    ProgressBar progressBar;
    /**
     * Controls only the toasts for up-to-date and network-error results; the update dialog is
     * shown either way.
     */
    boolean notifyUser;
    boolean cancelled = false;
    int downloadProgress;
    Thread downloadThread;
    /**
     * With no Looper argument, the handler binds to the thread that constructs this object. That
     * thread must have a looper, and messages from the worker threads are handled on it.
     */
    Handler handler = new UpdateHandler(this);
    Runnable downloadTask = new ApkDownloadTask(this);

    public UpdateChecker(Context context, boolean notifyUser) {
        this.context = context;
        updateUrl = "http://download.example:8888/android-update/xmfp100/update.xml";
        apkUrl = "http://download.example:8888/android-update/xmfp100/xmfp100.apk";

        apkDir = StoragePaths.updateDir;
        apkPath = StoragePaths.apkPath;
        updateInfo = null;
        this.notifyUser = notifyUser;
    }

    public final void checkUpdate() {
        new Thread(new UpdateCheckTask(this)).start();
    }

    /**
     * Being an inner class, it must be created through an instance, hence owner.new UpdateInfo().
     * The fields start empty so that toString and the appName check never see null.
     */
    final class UpdateInfo {
        String appName;
        String versionCode;
        String versionName;
        String description;

        public UpdateInfo() {
            appName = "";
            versionCode = "";
            versionName = "";
            description = "";
        }

        @Override
        public final String toString() {
            return appName + "|" + versionCode + "|" + versionName + "|" + description;
        }
    }
}
