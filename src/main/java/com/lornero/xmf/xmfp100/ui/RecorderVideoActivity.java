/*
 * Opens the camera and previews it when the surface is created, and frees both recorder and camera
 * when the surface is destroyed. recordVideo hands the unlocked camera to a MediaRecorder writing
 * to videoPath and starts a one-second Timer and the Chronometer. Timer ticks and a second press
 * of the record button go through RecorderHandler. stopRecording must run before releaseCamera,
 * because the recorder is using the unlocked camera. Any setup failure releases both and shows a
 * dialog.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.io.File;
import java.util.Timer;

/**
 * Records an answer video into the file named by the "videoFilePath" extra. Recording stops on the
 * record button or after timerLimit seconds; the video is then sent (result code 5 with
 * "videoFilePath") or deleted.
 */
public class RecorderVideoActivity extends Activity {
	Camera camera;
	boolean isFocusing = false;
	String focusMode = "";
	TextView timeText; // 录制时长
	MediaScannerConnection mediaScanner;
	String videoPath;
	/**
	 * Set back to 0 when a recording starts and by resetRecordingState.
	 */
	int timerCount;
	int timerLimit = 60; // 最长录制秒数
	final Handler handler = new RecorderHandler(this);

	private SurfaceView surfaceView;
	private MediaRecorder recorder;
	private Timer timer;
	private File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		videoPath = getIntent().getStringExtra("videoFilePath");
		setContentView(R.layout.activity_recorder_video);
		// The field is typed TextView, but the casts below need the layout's view to be a
		// Chronometer.
		timeText = (Chronometer) findViewById(R.id.arv_tv_time);
		surfaceView = (SurfaceView) findViewById(R.id.arv_sv_preview);
		surfaceView.getHolder().addCallback(new PreviewCallback());
		surfaceView.setOnTouchListener(new AutoFocusTouchListener(this));
	}

	private final class PreviewCallback implements SurfaceHolder.Callback {
		@Override
		public final void surfaceCreated(SurfaceHolder holder) {
			resetPreview();
		}

		@Override
		public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public final void surfaceDestroyed(SurfaceHolder holder) {
			// The recorder is stopped first because it still holds the camera.
			stopRecording();
			releaseCamera();
		}
	}

	/**
	 * 录制按钮：未录制时开始，录制中则与到时一样结束录制
	 */
	public void recordVideo(View v) {
		// A non-null recorder means a recording is in progress, so message 1 ends it the same way
		// the time limit does.
		if (recorder != null) {
			handler.sendEmptyMessage(1);
			return;
		}
		if (camera == null) {
			// Reopens the camera once. If it is still null, resetPreview has already shown its
			// error dialog.
			resetPreview();
		}
		if (camera == null) {
			return;
		}
		try {
			// The camera must be unlocked before setCamera so MediaRecorder can use it.
			// releaseCamera locks it again.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			// MediaRecorder requires this order: sources first, then the output format, then the
			// encoders and size, then the output file and prepare.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
			recorder.setVideoSize(320, 240);
			// The 90° hint matches the preview rotation set in resetPreview.
			recorder.setOrientationHint(90);
			recorder.setOutputFile(videoPath);
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
			// Set only after start succeeds, so getVideoFile stays null if recording never began.
			videoFile = new File(videoPath);
			timerCount = 0;
			timer = new Timer();
			// The first tick comes after one second, then one every second on the Timer's thread.
			timer.schedule(new RecordTimerTask(this), 1000, 1000);
			((Chronometer) timeText).setBase(SystemClock.elapsedRealtime());
			((Chronometer) timeText).start();
		} catch (Exception e) {
			e.printStackTrace();
			// Tears down both recorder and camera, whichever setup step failed.
			stopRecording();
			releaseCamera();
			new AlertDialog.Builder(this).setMessage(R.string.record_failed).setCancelable(false)
					.setPositiveButton(R.string.confirm1, new DismissAndResetClickListener(this)).show();
		}
	}

	/**
	 * 录制结束后询问发送还是删除
	 */
	static void finishRecording(RecorderVideoActivity activity) {
		// The dialog is not cancelable, so the user must choose send or delete.
		new AlertDialog.Builder(activity).setMessage(R.string.send_video).setCancelable(false)
				.setPositiveButton(R.string.send, new SendVideoClickListener(activity))
				.setNegativeButton(R.string.delete, new DeleteVideoClickListener(activity)).show();
	}

	/**
	 * 扫描视频文件后由 MediaScanClient 返回结果
	 */
	public void sendVideo(View v) {
		mediaScanner = new MediaScannerConnection(this, new MediaScanClient(this));
		// connect is asynchronous, so the scan and the result happen later in MediaScanClient's
		// callbacks.
		mediaScanner.connect();
	}

	void stopRecording() {
		if (timer != null) {
			// The timer is cancelled first so no tick is posted while the recorder is shutting
			// down.
			timer.cancel();
			timer = null;
		}
		((Chronometer) timeText).stop();
		if (recorder != null) {
			try {
				// stop throws RuntimeException when too little was recorded. The exception is
				// swallowed so that release still runs.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			// lock takes the camera back from the recorder before release, and setting it to null
			// makes the next resetPreview open it again.
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 打开相机并开始预览；没有可用相机时提示并关闭
	 */
	void resetPreview() {
		try {
			if (camera == null) {
				// Camera.open returns null on a device with no back camera. The following
				// getParameters call then throws, and the catch shows the dialog.
				camera = Camera.open();
				focusMode = camera.getParameters().getFocusMode();
			}
			camera.setDisplayOrientation(90);
			// The preview display must be set before startPreview.
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
			new AlertDialog.Builder(this).setMessage(R.string.camer_deny).setCancelable(false)
					.setPositiveButton(R.string.confirm1, new FinishClickListener(this)).show();
		}
	}

	void resetRecordingState() {
		timerCount = 0;
	}

	File getVideoFile() {
		return videoFile;
	}

	void onVideoFileDeleted() {
		videoFile = null;
	}

	void onDialogDismissed() {
		// Reopens the preview, then zeroes the counter, ready for a new recording.
		resetPreview();
		resetRecordingState();
	}
}
