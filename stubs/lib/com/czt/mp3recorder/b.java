/*
 * Stand-in written for this project for the microphone MP3 recorder class of the "mp3recorder"
 * library (kept under the class and member names the app calls: new b(File, Handler), a() to
 * start and b() to stop), which no package registry serves. It uses no microphone and encodes no
 * audio: while recording, a background thread writes silent MPEG-1 Layer III frames (mono,
 * 44100 Hz, 128 kbit/s) to the output file, as many as the time recorded so far takes, and posts a
 * Message with what = 6 and arg1 = the volume (0 to 100) to the handler every 100 ms. As the
 * audio is silent, that volume is always 0. The file is complete, and holds at least one frame,
 * when b() returns. It does not check the record permission.
 */
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class b {

	private static final int SAMPLE_RATE = 44100;
	private static final int SAMPLES_PER_FRAME = 1152;
	private static final int TICK_MS = 100;

	/**
	 * One silent frame: the header (sync, MPEG-1, Layer III, no CRC, 128 kbit/s, 44100 Hz, no
	 * padding, mono) followed by zeroed side info and data, 144 * 128000 / 44100 = 417 bytes.
	 */
	private static final byte[] SILENT_FRAME = new byte[417];

	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x90;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	private final File file;
	private final Handler handler;
	private volatile boolean recording;
	private Thread thread;

	public b(File file, Handler handler) {
		this.file = file;
		this.handler = handler;
	}

	/**
	 * Starts recording into the file, replacing what it held.
	 */
	public void a() throws IOException {
		if (recording) {
			throw new IllegalStateException("already recording");
		}
		final FileOutputStream out = new FileOutputStream(file);
		final long startTime = System.currentTimeMillis();
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				long written = 0;
				try {
					while (recording) {
						written = writeFrames(out, startTime, written);
						Message msg = handler.obtainMessage(6, 0, 0);
						handler.sendMessage(msg);
						try {
							Thread.sleep(TICK_MS);
						} catch (InterruptedException e) {
							// b() interrupts the sleep; the loop then sees recording is false.
						}
					}
					written = writeFrames(out, startTime, written);
					if (written == 0) {
						out.write(SILENT_FRAME);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Stops recording and waits until the file is written. Does nothing when not recording.
	 */
	public void b() {
		if (!recording) {
			return;
		}
		recording = false;
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		thread = null;
	}

	/**
	 * Writes the frames that the time since startTime takes beyond the written ones and returns the
	 * new count.
	 */
	private static long writeFrames(FileOutputStream out, long startTime, long written) throws IOException {
		long due = (System.currentTimeMillis() - startTime) * SAMPLE_RATE / SAMPLES_PER_FRAME / 1000;
		for (; written < due; written++) {
			out.write(SILENT_FRAME);
		}
		return written;
	}
}
