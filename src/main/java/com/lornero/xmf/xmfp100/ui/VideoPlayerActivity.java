/*
 * Plays the video at the "path" extra in a VideoView with a standard MediaController, showing a
 * loading bar from the start. An empty path shows a toast and closes the screen.
 * positionWhenPaused carries the play position across pause/resume and across saved instance
 * state, with -1 meaning nothing to restore. The screen is kept on only while the activity is
 * resumed.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

public class VideoPlayerActivity extends Activity {
    VideoView videoView;
    ProgressBar loadingBar;
    /**
     * Position in ms to seek to on resume. -1 means none, and onResume resets it to -1 after
     * seeking.
     */
    private int positionWhenPaused = -1;
    private String videoPath;
    private MediaController mediaController;
    private Uri videoUri;

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("onCreate");
        ImageUtils.lockScreenOrientation(this);
        ImageUtils.setAppLanguage(this);
        super.onCreate(savedInstanceState);
        // A saved bundle supplies the position written by onSaveInstanceState. A fresh start uses
        // -1.
        positionWhenPaused = savedInstanceState != null ? savedInstanceState.getInt("mPositionWhenPaused") : -1;
        setContentView(R.layout.activity_video_player);
        videoPath = getIntent().getStringExtra("path");

        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
            finish();
            // Returns early, so videoView stays null; onPause, onResume and onDestroy all check
            // for that.
            return;
        }
        videoView = (VideoView) findViewById(R.id.vv_video);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadingBar.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnErrorListener(new PlayErrorListener(this));
        videoView.setOnCompletionListener(new PlayCompletionLogger(this));

        mediaController = new MediaController(this);
        videoUri = Uri.parse(videoPath);
        videoView.setVideoURI(videoUri);
        videoView.setMediaController(mediaController);

        // Controller and view are linked both ways, so the controller's buttons drive this
        // VideoView.
        mediaController.setMediaPlayer(videoView);
        videoView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        System.out.println("onPause");
        super.onPause();
        getWindow().getDecorView().setKeepScreenOn(false);
        if (videoView != null) {
            // The position is read before pause() so onResume can seek back to it, for example
            // 15300 ms.
            positionWhenPaused = videoView.getCurrentPosition();
            System.out.println("onPause,mPositionWhenPaused:" + positionWhenPaused);
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        System.out.println("onResume");
        super.onResume();
        getWindow().getDecorView().setKeepScreenOn(true);
        if (videoView != null) {
            // The seek runs before resume(). The stored value then returns to -1, so a later
            // resume does not jump again.
            if (positionWhenPaused >= 0) {
                videoView.seekTo(positionWhenPaused);
                positionWhenPaused = -1;
            }
            videoView.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("onSaveInstanceState");
        // Stores whatever positionWhenPaused holds, which is -1 if onResume has already used it.
        outState.putInt("mPositionWhenPaused", positionWhenPaused);
        super.onSaveInstanceState(outState);
    }
}
