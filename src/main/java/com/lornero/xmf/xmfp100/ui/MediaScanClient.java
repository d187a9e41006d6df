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
        // 5 is the result code AnswerActivity takes a video under. The launching intent still holds
        // "videoFilePath"; the scanned uri may be null when the scan fails.
        this.activity.setResult(5, this.activity.getIntent().putExtra("uri", uri));
        this.activity.finish();
    }
}
