/*
 * Ends a recording when it receives message 1: it stops the recorder, releases the camera and then
 * finishes through RecorderVideoActivity.finishRecording, in that order; other codes are ignored.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Handler;
import android.os.Message;

final class RecorderHandler extends Handler {
    final RecorderVideoActivity activity;

    RecorderHandler(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.stopRecording();
            activity.releaseCamera();
            RecorderVideoActivity.finishRecording(activity);
            break;

        default:
            break;
        }
    }
}
