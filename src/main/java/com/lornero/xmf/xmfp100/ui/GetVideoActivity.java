/*
 * Records a short video from the device camera into the file whose path arrives in the
 * "videoFilePath" intent extra. While recordingEnabled is true, the surface callback opens the
 * camera with a rotated preview when the surface appears and releases it when the surface goes
 * away. startRecording wraps the already unlocked camera in a MediaRecorder, starts it, and
 * schedules a one-second timer task. stopRecording cancels that timer, stops and releases the
 * recorder, and then releases the camera.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class GetVideoActivity extends Activity implements MediaRecorder.OnErrorListener{
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private MediaRecorder recorder;
	private Camera camera;
	private Timer timer;
	private int videoWidth;
	private int videoHeight;
	private boolean recordingEnabled; // 为true时，Surface的回调会打开和释放相机
	private Button shootButton;
	ProgressBar progressBar;
	int maxDuration;
	int elapsed;
	private File outputFile = null;
	
	 @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		this.videoWidth =320;
		this.videoHeight =240;
		this.recordingEnabled = true;
		maxDuration = 10;
		String videoFilePath = getIntent().getStringExtra("videoFilePath");
		// A missing extra gives a null path, and new File(null) throws NullPointerException here,
		// before the layout is set.
		outputFile = new File(videoFilePath);
        setContentView(R.layout.activity_get_video);
        shootButton = (Button) findViewById(R.id.agv_shoot_button);
		progressBar = (ProgressBar) findViewById(R.id.agv_progressBar);
		// The bar's maximum is maxDuration (10), so the bar fills after ten one-second timer ticks
		// if each tick adds one.
		progressBar.setMax(maxDuration);
		surfaceView = (SurfaceView) findViewById(R.id.agv_sv_surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceCallback());// 为SurfaceView的句柄添加一个回调函数
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置缓存
		shootButton.setOnTouchListener(new RecordTouchListener(this));
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public final void surfaceCreated(SurfaceHolder holder) {
			if (!recordingEnabled) {
				return;
			}
			try {
				openCamera();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
		}

		@Override
		public final void surfaceDestroyed(SurfaceHolder holder) {
			if (!recordingEnabled) {
				return;
			}
			releaseCamera();

		}
	};

	/**
	 * 打开相机
	 * 
	 * @throws IOException
	 */
	private void openCamera() throws IOException {
		// A second open first releases the old handle, so the activity holds at most one Camera.
		if (camera != null) {
			releaseCamera();
		}
		try {// Camera.open()需捕获异常，否则获取不到相机的Exception时应用直接崩溃
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
		}
		// When Camera.open() failed, no preview starts, and startRecording later skips setCamera.
		if (camera == null) {
			return;
		}
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.set("orientation", "portrait");
			camera.setParameters(params);
		}
		// Matches setOrientationHint(90) in startRecording, so the preview and the saved video
		// share one rotation.
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(surfaceHolder);
		camera.startPreview();
		// Unlocking lets MediaRecorder take the camera; releaseCamera locks it again before
		// release.
		camera.unlock();
	}

	/**
	 * 释放相机
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.lock(); // 锁定相机
			camera.release(); // 释放相机
			camera = null;
		}
	}

	/**
	 * 开始录制视频
	 */
	public final void startRecording() { 
		try {
			// Opens the camera here only when the surface callbacks were told not to.
			if (!recordingEnabled) {
				openCamera();
			}
			recorder = new MediaRecorder();
			recorder.reset();
			if (camera != null) {
				recorder.setCamera(camera);
			}
			recorder.setOnErrorListener(this);
			// MediaRecorder requires this order: sources before the output format, then encoders
			// and size, then the output file, and prepare() last. The bitrate is 2 * 1024 * 1024 =
			// 2,097,152 bit/s.
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 图像来源于摄像头
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 输出文件格式
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 音频编码格式
			recorder.setVideoSize(videoWidth, videoHeight);// 设置分辨率：
			recorder.setVideoEncodingBitRate(2 * 1024 * 1024); // 比特率，可以决定生成的文件质量
			recorder.setOrientationHint(90);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP); // 视频编码格式
			recorder.setOutputFile(outputFile.getAbsolutePath());
			recorder.prepare();
			
			boolean started = false;
			try {
				recorder.start();
				started = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed start frees the recorder and returns before any timer is made, so
			// getElapsed keeps its old value.
			if (!started) {
				recorder.release();
				recorder = null;
				return;
			}
			// The task runs at once (delay 0) and then every 1000 ms, and elapsed restarts from 0
			// for each recording.
			elapsed = 0;
			timer = new Timer();
			timer.schedule(new RecordProgressTask(this), 0, 1000);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止录制
	 */
	public final void stopRecording() {
		progressBar.setProgress(0);
		if (timer != null) {
			timer.cancel();
		}
		if (recorder != null) {
			// The listener is cleared first, so errors raised while stopping no longer reach
			// onError.
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Release runs even when stop() threw, so the recorder's native resources are still freed.
		if (recorder != null) {
			recorder.setOnErrorListener(null);
			try {
				recorder.release();
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		recorder = null;
		// The camera is released only after the recorder that was using it.
		releaseCamera();
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		if (null != mr) {
			try {
				// reset() returns the recorder to its idle state, but the field still points to
				// it, so stopRecording later calls stop() on it and catches the
				// IllegalStateException.
				mr.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取录制时间
	 */
	public final int getElapsed() {
		return elapsed;
	}
	

	public final File getOutputFile() {
		return this.outputFile;
	}

};
