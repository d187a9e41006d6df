/*
 * Plays the video at the "path" extra through a MediaPlayer that draws on a SurfaceView, with play
 * and pause buttons and a seek bar. Playback starts when the surface is created. While playing, a
 * Timer runs ProgressUpdateTask every 10 ms; the timer is stopped on the pause button, in onPause
 * and in onDestroy. onPause stops the player and keeps its position in seekPosition, and the next
 * surfaceCreated starts again from that position. The playing flag tells the play button whether
 * to resume with start() or to prepare from scratch.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends Activity implements View.OnClickListener {

    private TimerTask progressTask;
    private String videoPath;
    private Timer progressTimer;
    MediaPlayer mediaPlayer;
    SurfaceView surfaceView;
    ImageView playButton;
    ImageView pauseButton;
    SeekBar seekBar;
    /**
     * Set to true by startPlayback and back to false when onPause or onDestroy stops the player.
     * The pause button leaves it true, so start() can resume.
     */
    boolean playing = false;
    boolean dragging = false;

    /**
     * 开始播放新的视频
     *
     * @throws IOException
     */
    private void startPlayback() throws IOException {
        // reset returns the player to idle, so a new data source can be set from any earlier
        // state.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(videoPath);
        mediaPlayer.setDisplay(surfaceView.getHolder());
        // prepare blocks until the file is ready. An IOException from setDataSource or prepare
        // goes to the caller.
        mediaPlayer.prepare();
        mediaPlayer.start();
        playing = true;
    }

    /**
     * Cancels and clears both the Timer and its task. When neither exists, nothing happens.
     */
    final void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Any running timer and task are cancelled first, so repeated play clicks keep only one timer.
     */
    private void startTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new Timer();
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTask = new ProgressUpdateTask(this);
        // The first run is immediate, then one every 10 ms on the Timer's own thread.
        progressTimer.schedule(progressTask, 0, 10);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.avp_video_play:
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    // After the pause button, playing is still true and start() resumes. After
                    // onPause has stopped the player, playing is false and startPlayback prepares
                    // the file again.
                    if (playing) {
                        mediaPlayer.start();
                    } else {
                        startPlayback();
                    }
                    startTimer();
                    break;
                case R.id.avp_video_pause:
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    stopTimer();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.lockScreenOrientation(this);
        ImageUtils.setAppLanguage(this);
        // 初始化视频路径
        videoPath = getIntent().getStringExtra("path");

        setContentView(R.layout.activity_video_play);
        playButton = (ImageView) findViewById(R.id.avp_video_play);
        pauseButton = (ImageView) findViewById(R.id.avp_video_pause);
        seekBar = (SeekBar) findViewById(R.id.avp_video_seekbar);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().setKeepScreenOn(true);
        // Playback begins in surfaceCreated rather than here, once the holder the player draws on
        // exists.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeAdjuster(this));
        // 监听播放完毕事件
        mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Stops only if the player is playing. After release the player must not be used
            // again.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            playing = false;
            stopTimer();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Position in ms saved by onPause. A value of 0 makes surfaceCreated start from the beginning.
     */
    private int seekPosition;

    @Override
    protected void onPause() {
        // Pause the sound by stopping it completely.
        // Remember the position to resume at.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The position is read before stop(), while the player still reports it.
            seekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            playing = false;
            stopTimer();
        }
        super.onPause();
    }

    /**
     * Surface 创建后开始播放
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            // Resume path: prepare and start from the beginning, then seekTo the saved position,
            // so 42000 jumps to 42 s. The position is then cleared so a later surface starts from
            // 0.
            if (seekPosition > 0) {
                try {
                    startPlayback();
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                    startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    startPlayback();
                    seekPosition = 0;
                    startTimer();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
