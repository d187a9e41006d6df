package com.lornero.xmf.xmfp100.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final RecorderVideoActivity activity;

    MediaScanClient(RecorderVideoActivity recorderVideoActivity) {
        this.activity = recorderVideoActivity;
    }

    /**
     * Once connected, asks for the recorded file to be scanned. The result arrives in
     * onScanCompleted.
     */
    public final void onMediaScannerConnected() {
        this.activity.mediaScanner.scanFile(this.activity.videoPath, "video/*");
    }

    public final void onScanCompleted(String str, Uri uri) {
        System.out.println("scanner completed");
        this.activity.mediaScanner.disconnect();
        // -1 is Activity.RESULT_OK. The scanned uri goes back on the launching intent and may be
        // null when the scan fails.
        this.activity.setResult(-1, this.activity.getIntent().putExtra("uri", uri));
        this.activity.finish();
    }
}
