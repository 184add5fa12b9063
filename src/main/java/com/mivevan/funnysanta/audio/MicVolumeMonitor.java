/*
 * Measures microphone loudness on a background thread and reports each change to one listener. The
 * constructor starts the thread, which waits on its own Thread object while paused. start builds
 * an AudioRecord if none exists, clears paused and notifies; the loop then reads sample blocks and
 * averages their absolute values. pause sends the loop back to releasing the recorder and waiting,
 * and onDestroy ends the loop.
 */
package com.mivevan.funnysanta.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class MicVolumeMonitor implements Runnable {
	private static final String LOG_TAG = "MicVolumeMonitor";
	private static final int FREQUENCY = 8000;
	private static final int CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int DEFAULT_READ_SIZE = 128;

	private AudioRecord recorder;
	/**
	 * Last reported level; because it starts at 0, a first reading of 0 is not reported.
	 */
	private long oldVolume = 0;
	private boolean running = true;
	public boolean paused = true;
	/**
	 * Serves as the lock and the wait object shared by start, onDestroy and run.
	 */
	private Thread monitor = new Thread(this);
	private int readSize;
	short [] readBuffer;
	private MicVolumeMonitorListener listener;

	public MicVolumeMonitor() {
		monitor.start();
	}

	private long absSum(short[] audioframe) {
		long sum = 0;
		for (int i = 0; i < audioframe.length; i++) {
			sum += Math.abs(audioframe[i]);
		}
		return sum;
	}

	/**
	 * Clearing paused as well lets a waiting thread leave its wait loop, see running false and
	 * release the recorder on exit.
	 */
	public void onDestroy() {
		running = false;
		paused = false;
		synchronized (monitor) {
			monitor.notify();
		}
	}

	/**
	 * The 50 ms sleep on the caller's thread gives the monitor thread time to reach its paused
	 * check.
	 */
	public void pause() {
		paused = true;
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
		}
	}

	public void run() {
		while (running) {
			try {
				synchronized (monitor) {
					// Each pass while paused releases the recorder first, so the next start must
					// build a new one.
					while (paused) {
						stop();
						monitor.wait();
					}

					if (recorder != null) {
						if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
							recorder.startRecording();
						}
						try {
							recorder.read(readBuffer, 0, readSize);
						} catch (Throwable t) {
						}
						// Average absolute amplitude; for example, a sum of 12800 over 128 samples
						// gives 100.
						long volume = absSum(readBuffer) / readSize;
						if (volume == oldVolume) {
							continue;
						}

						oldVolume = volume;
						if (listener == null) {
							continue;
						}
						listener.onMicVolumeChanged(volume);
					}
				}
			} catch (Exception e) {
				Log.v(LOG_TAG, "InterruptedException ", e);
			}
		}

		stop();
		return;
	}

	public void setVolumeMonitorListener(MicVolumeMonitorListener listener) {
		this.listener = listener;
	}

	public void start() {
		// A thread that is already running has its recorder stopped and released here, which
		// forces a new recorder to be built below.
		if(monitor.getState() == Thread.State.RUNNABLE){
			stop();
		}
		try {
			if (recorder == null) {
				int bufferSize = AudioRecord.getMinBufferSize(FREQUENCY,
						CHANNELS, ENCODING);
				// A read takes at most 128 samples, and a smaller minimum buffer size lowers that
				// limit.
				readSize = Math.min(DEFAULT_READ_SIZE, bufferSize);
				readBuffer = new short[readSize];
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
						FREQUENCY, CHANNELS, ENCODING, bufferSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(monitor.getState() != Thread.State.RUNNABLE){
			synchronized (monitor) {
				paused = false;
				monitor.notify();
			}
		}		
	}

	public synchronized void stop() {
		if (recorder == null)
			return;

		// A recorder that is not initialized is only released. Both threads call this, one at a
		// time.
		synchronized (recorder) {
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
				recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
}
