/*
 * Fits VideoPlayActivity's surface to the video whenever the player reports a new size. It first
 * locks the screen to landscape for wider-than-tall video and portrait otherwise. It then sets
 * equal margins on two opposite sides of the surfaceView from the current display size, so the
 * video keeps its aspect ratio.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

final class VideoSizeAdjuster implements OnVideoSizeChangedListener {

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height is skipped, since the size is not known yet and the margin math
        // below divides by each.
        if (width == 0 || height == 0) {
            return;
        }
        // The orientation is only requested when it differs, to avoid asking for the one already
        // set.
        if (activity.mediaPlayer.getVideoWidth() > activity.mediaPlayer
                .getVideoHeight()) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Wide video scales to the screen height and gets side margins. For example, 640×480 on a
        // 1920×1080 display gives 1080 × 640 / 480 = 1440 and margins of (1920 − 1440) / 2 = 240.
        if (width > height) {
            int h = (screenWidth - (screenHeight * width / height)) / 2;
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            linearParams.setMargins(h, 0, h, 0);
            activity.surfaceView.setLayoutParams(linearParams);
        } else {
            // Tall or square video scales to the screen width and gets top and bottom margins. For
            // example, 480×640 on 1080×1920 gives 1080 × 640 / 480 = 1440 and margins of (1920 −
            // 1440) / 2 = 240.
            int h = (screenHeight - (screenWidth * height / width)) / 2;
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            linearParams.setMargins(0, h, 0, h);
            activity.surfaceView.setLayoutParams(linearParams);
        }
    }

    VideoSizeAdjuster(VideoPlayActivity activity) {
        this.activity = activity;
    }

    private final VideoPlayActivity activity;
}
