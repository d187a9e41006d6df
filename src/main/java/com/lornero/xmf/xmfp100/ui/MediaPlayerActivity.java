/*
 * Plays one media file whose location arrives in the "path" extra, using a single MediaPlayer that
 * is prepared asynchronously in onCreate. onPrepared starts playback from position 0, swaps the
 * buttons, enables play and starts the progress timer. A Timer runs a ProgressTimerTask every 10
 * ms while playing, and only startProgressTimer and stopProgressTimer create or cancel it.
 * hasStarted decides whether the play button resumes or restarts from 0, and onPause and
 * onCompletion clear it. A player error shows a toast and closes the screen.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    MediaPlayer mediaPlayer;
    private int currentPosition;
    private String path;
    /**
     * True once start() has run; when false, the play button seeks to 0 before starting.
     */
    private boolean hasStarted = false;
    /**
     * Becomes true in onPrepared and is never reset in this class.
     */
    boolean prepared = false;
    boolean dragging = false;

    /**
     * Replaced together as a pair; a cancelled Timer or TimerTask cannot be scheduled again, so
     * each start builds new ones.
     */
    private Timer progressTimer;
    private TimerTask progressTask;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ProgressBar loadingProgress;

    TextView currentTimeText;
    SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ImageUtils.lockScreenOrientation(this);
        ImageUtils.setAppLanguage(this);

        setContentView(R.layout.activity_media_player);

        path = getIntent().getStringExtra("path");

        // A null or empty path closes the screen; the return skips creating the player, so
        // onDestroy finds mediaPlayer null and does nothing.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 设置播放按钮
        playButton = (ImageButton) findViewById(R.id.ib_control_play);
        pauseButton = (ImageButton) findViewById(R.id.ib_control_pause);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // Play stays disabled until onPrepared, so start() cannot be pressed on an unprepared
        // player.
        playButton.setEnabled(false);
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);

        loadingProgress = (ProgressBar) findViewById(R.id.loading);
        loadingProgress.setVisibility(View.VISIBLE);

        currentTimeText = (TextView) findViewById(R.id.tv_crrentTime);
        seekBar = (SeekBar) findViewById(R.id.sb_Progress);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        mediaPlayer = new MediaPlayer();
        // Listeners are registered before prepareAsync so onPrepared or onError cannot fire
        // unheard.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);

        try {
            mediaPlayer.setDataSource(path);

            // 缓冲
            mediaPlayer.prepareAsync();

        } catch (IOException e) {

            // On IOException nothing else happens: the spinner keeps showing and play stays
            // disabled.
            Log.v("--99--", e.getMessage());
        }

    }

    @Override
    protected void onPause() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // The position is captured before pause(), while the player is still playing.
                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                // Cleared so that pressing play after returning restarts from 0 rather than
                // resuming.
                hasStarted = false;

                stopProgressTimer();
            }
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (mediaPlayer != null) {
            // stop() only when playing; the timer is cancelled before release() in every case.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            hasStarted = false;

            stopProgressTimer();

            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeking to 0 first means playback always begins at the start of the file.
        mediaPlayer.seekTo(0);

        mediaPlayer.start();
        hasStarted = true;

        loadingProgress.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        playButton.setEnabled(true);

        prepared = true;

        startProgressTimer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        hasStarted = false;
        stopProgressTimer();
        if (seekBar != null) {
            // The timer is already stopped, so the bar is pinned to its maximum rather than left
            // at the last tick.
            seekBar.setProgress(seekBar.getMax());
        }

        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        finish();
        // Returning false makes MediaPlayer also call onCompletion after this handler.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * 播放按钮
     */

    @Override
    public void onClick(View view) {

        try {
            // Pause swaps the buttons even if the player has already stopped, and always stops the
            // timer.
            if (view == pauseButton) {

                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

                // 停止播放进度
                stopProgressTimer();
                return;

            }

            if (view == playButton) {

                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);

                // After completion or onPause, hasStarted is false, so playback restarts from 0.
                if (hasStarted) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    hasStarted = true;
                }

                // 播放进度
                startProgressTimer();

                return;
            }
        } catch (Exception e) {
            // Any player exception, such as calling start in an illegal state, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 以下是定时器
     */

    private void startProgressTimer() {
        // Any running timer and task are cancelled first, so at most one ticks at a time.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new Timer();

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTask = new ProgressTimerTask(this);

        // No initial delay and a 10 ms period, about 100 ticks a second on the Timer's own thread.
        progressTimer.schedule(progressTask, 0, 10);

    }

    private void stopProgressTimer() {
        // Does nothing when already stopped, so it can be called from every pause and stop path.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    public void doBtnAction(View view) {
        // Only the back control is handled; other views are ignored.
        if (view.getId() == R.id.ll_back) {
            onBackPressed();
        }
    }

}
