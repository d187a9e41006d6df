/*
 * Downloads the update APK from the owner's apkUrl into its apkPath on a background thread,
 * reporting through the owner's handler. Each read updates the owner's downloadProgress and posts
 * message 1. A read of zero or -1 also posts message 2, which the handler treats as download
 * finished. The owner's cancelled flag is checked after each write, so cancelling ends the loop
 * without posting 2.
 */
package com.lornero.xmf.xmfp100.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadTask implements Runnable {
    final UpdateChecker owner;

    ApkDownloadTask(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;

        try {
            URL url = new URL(owner.apkUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            int contentLength = connection.getContentLength();
            input = connection.getInputStream();
            File dir = new File(owner.apkDir);
            if (!dir.exists()) {
                // Creates the directory and any missing parents before the output file is opened.
                dir.mkdirs();
            }

            String path = owner.apkPath;
            File apkFile = new File(path);
            output = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024];
            int total = 0;

            do {
                int read = input.read(buffer);
                // The -1 that ends the stream is not a byte read.
                total += Math.max(read, 0);
                // For example, 512 of 2048 bytes gives 512 / 2048 * 100 = 25. When the server
                // sends no length, getContentLength returns -1 and the value comes out negative.
                owner.downloadProgress = (int) ((float) total / (float) contentLength * 100.0F);
                owner.handler.sendEmptyMessage(1);
                // Message 2 follows the final progress message, so the bar shows its last value
                // before the handler closes the dialogs.
                if (read <= 0) {
                    owner.handler.sendEmptyMessage(2);
                    break;
                }

                output.write(buffer, 0, read);
            } while (!owner.cancelled);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // On failure it returns without posting 2, so no install is attempted and the progress
            // dialog stays open.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
