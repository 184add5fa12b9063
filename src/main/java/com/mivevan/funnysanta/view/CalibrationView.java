/*
 * Runs a two-step microphone calibration: it samples background noise, then speech, and stores a
 * volume range in MicLevels. State changes go through a Handler, so the timer thread can call
 * setState while view changes run on the thread that built the view. A touch moves from an
 * instruction screen to its measurement. Each measurement registers this view as the monitor's
 * listener and starts a timer thread. After 3 s, that thread pauses the monitor and turns the
 * collected samples into the next state. A key press returns to the menu.
 */
package com.mivevan.funnysanta.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mivevan.funnysanta.MicLevels;
import com.mivevan.funnysanta.R;
import com.mivevan.funnysanta.audio.MicVolumeMonitor;
import com.mivevan.funnysanta.audio.MicVolumeMonitorListener;

import java.io.InputStream;

public class CalibrationView extends SlideTransition implements
		MicVolumeMonitorListener, Runnable {

	/**
	 * In a normal run the states follow this order; from the error state, the next touch goes back
	 * to the first.
	 */
	private static final int INSTRUCT_NOISE_VOLUME = 0;
	private static final int MEASURE_NOISE_VOLUME = 1;
	private static final int INSTRUCT_SPEECH_VOLUME = 2;
	private static final int MEASURE_SPEECH_VOLUME = 3;
	private static final int CALIBRATION_COMPLETE = 4;
	private static final int CALIBRATION_ERROR = 5;

	private MenuView menu;
	private MicVolumeMonitor micVolumeMonitor;
	private MicLevels micLevels;

	private View calibrateNoiseView;
	private View calibrateVolumeView;
	private View errorView;
	private Thread timer;
	private SeekBar progress;
	/**
	 * Running statistics of the levels reported during one measurement, reset by startRecording.
	 */
	private long minSample;
	private long maxSample;
	private long sampleSum;
	private int sampleCount;
	/**
	 * Calibration results: the noise average raised by 15% and the speech peak lowered by 15%.
	 */
	private int minVolume;
	private int maxVolume;
	private int state = INSTRUCT_NOISE_VOLUME;
	public static View instance;
	/**
	 * Static field shared beyond this class: a key press outside a measurement sets it to 1, noise
	 * measuring or a key-cancelled measurement sets it to 2, and reaching the speech instructions
	 * from 2 sets it to 3.
	 */
	public static int backPressed =0;
	Context context;
	final Handler stateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The state arrives in the message's Bundle under the key state, as setState packs it.
			state = msg.getData().getInt("state");
			
			
			if (state == INSTRUCT_NOISE_VOLUME) {
				calibrateNoiseView.findViewById(R.id.calibration_progress)
						.setVisibility(INVISIBLE);
				// On a repeat after an error, the noise screen slides in over the error screen; on
				// the first run it is just added.
				if (getChildCount() > 0) {
					slideLeft(errorView, calibrateNoiseView);
				} else {
					addView(calibrateNoiseView);
				}
			} else if (state == MEASURE_NOISE_VOLUME) {
				backPressed=2;
				progress = (SeekBar) calibrateNoiseView
						.findViewById(R.id.calibration_progress);
				progress.setVisibility(VISIBLE);
				// The bar's max is also the measurement length in milliseconds, which run reads.
				progress.setMax(3000);
				startRecording();
			} else if (state == INSTRUCT_SPEECH_VOLUME) {
				if(backPressed ==2)
					backPressed =3;
				instance = CalibrationView.this;
				// The speech screen is built and slid in only while MenuView.touchedMenu is false,
				// and showing it sets the flag.
				if(!MenuView.touchedMenu){
					MenuView.touchedMenu = true;
				final ImageView img = (ImageView)calibrateVolumeView
						.findViewById(R.id.calibration_voice_volume);
				Bitmap volume = null;
				try {
					try (InputStream in = context.getAssets().open("voice.png")) {
						volume = BitmapFactory.decodeStream(in);
					}
				} catch (Exception e) {}
				// If the asset fails to load, the exception is dropped and volume stays null.
				Drawable d = new BitmapDrawable(getResources(),volume);
				img.setBackgroundDrawable(d);
				calibrateVolumeView.findViewById(R.id.calibration_progress).setVisibility(
						INVISIBLE);
				slideLeft(calibrateNoiseView, calibrateVolumeView);
				}
			} else if (state == MEASURE_SPEECH_VOLUME) {
				
				calibrateNoiseView = null;
				progress = (SeekBar) calibrateVolumeView
						.findViewById(R.id.calibration_progress);
				progress.setVisibility(VISIBLE);
				progress.setMax(3000);
				startRecording();
			} else if (state == CALIBRATION_COMPLETE) {
				// Hands the measured range to MicLevels before returning to the menu.
				micLevels.setVolumeRange(minVolume, maxVolume);
				calibrateVolumeView = calibrateNoiseView =null;
				menu.onReturn(CalibrationView.this);
			} else if (state == CALIBRATION_ERROR) {
				ImageView img = (ImageView)errorView
						.findViewById(R.id.error);
				Bitmap error = null;
				try {
					try (InputStream in = context.getAssets().open("error.png")) {
						error = BitmapFactory.decodeStream(in);
					}
				} catch (Exception e) {}
				Drawable d = new BitmapDrawable(getResources(),error);
				img.setBackgroundDrawable(d);
				// Slides the error screen over whichever screen is showing.
				slideLeft(getCurrentView(), errorView);
			}
		}
	};

	public CalibrationView(Context context, MenuView menu,
			MicVolumeMonitor micVolumeMonitor, MicLevels micLevels) {
		super(context);
		this.context= context;
		this.menu = menu;
		this.micVolumeMonitor = micVolumeMonitor;
		this.micLevels = micLevels;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each screen is inflated once, without attaching, and is added or slid in later by state.
		calibrateNoiseView = inflater.inflate(R.layout.calibrate_noise, this,
				false);
		final ImageView img = (ImageView)calibrateNoiseView
				.findViewById(R.id.calibration_background_volume);
		Bitmap background = null;
		try {
			try (InputStream in = context.getAssets().open("background_noise.png")) {
				background = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {}
		Drawable d = new BitmapDrawable(getResources(),background);
		img.setBackgroundDrawable(d);
		calibrateVolumeView = inflater.inflate(R.layout.calibrate_voice, this,
				false);
		errorView = inflater.inflate(R.layout.calibrate_error, this, false);

		setFocusableInTouchMode(true);
	}

	/**
	 * Drops the references to the menu, monitor, levels, screens, timer and bar.
	 */
	public void nullObjects(){
		try {
			menu= null;
			 micVolumeMonitor= null;
			 micLevels= null;
			 calibrateNoiseView= null;
			 calibrateVolumeView= null;
			 errorView= null;
			 timer= null;
			 progress= null;
		} catch (Exception e) {}
	}
	
	/**
	 * Posts the change instead of applying it, so callers on any thread reach the views only
	 * through the handler.
	 */
	private void setState(int state) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("state", state);
		msg.setData(data);
		stateHandler.sendMessage(msg);
	}

	private void startRecording() {
		// A timer left from a previous measurement is detached and interrupted, and the recorder
		// is released, so the old thread returns from its sleep without calling stopRecording.
		if(timer!=null){
			try {
				micVolumeMonitor.stop();
				Thread previous = timer;
				timer = null;
				previous.interrupt();
			} catch (Exception e) {e.printStackTrace();}
		}
		
		sampleCount = 0;
		sampleSum = 0;
		// Starting min at Integer.MAX_VALUE and max at Integer.MIN_VALUE lets the first sample set
		// both.
		minSample = Integer.MAX_VALUE;
		maxSample = Integer.MIN_VALUE;
		
		micVolumeMonitor.setVolumeMonitorListener(this);
		// start builds a recorder if needed and wakes the monitor thread.
		micVolumeMonitor.start();
		progress.setProgress(0);
		timer = new Thread(this);
		timer.start();
	}

	private void stopRecording() {
		micVolumeMonitor.pause();

		// For example, noise levels summing to 2000 over 20 reports average 100, and 100 raised by
		// 15 gives minVolume 115.
		if (sampleCount > 0 && state == MEASURE_NOISE_VOLUME) {
			minVolume = (int) (sampleSum / sampleCount);
			minVolume += (int) (minVolume * 0.15F);
			setState(INSTRUCT_SPEECH_VOLUME);
		} else if (sampleCount > 0 && state == MEASURE_SPEECH_VOLUME) {
			// For example, a speech peak of 1000 gives 1000 - 150 = 850.
			maxVolume = (int) maxSample - (int) (maxSample * 0.15F);
			setState(CALIBRATION_COMPLETE);
		} else {
			// No reported level, or a state that is not a measurement, leads to the error screen.
			setState(CALIBRATION_ERROR);
		}
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public int getMinVolume() {
		return minVolume;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches act only when no slide is running and touchedMenu is false; each accepted touch
		// sets the flag and consumes the event.
		if (!isAnimating() && !MenuView.touchedMenu) {
			if (state == INSTRUCT_NOISE_VOLUME) {
				MenuView.touchedMenu = true;
				setState(MEASURE_NOISE_VOLUME);
				return true;
			}
			if (state == INSTRUCT_SPEECH_VOLUME) {
				MenuView.touchedMenu = true;
				setState(MEASURE_SPEECH_VOLUME);
				return true;
			}

			if (state == CALIBRATION_ERROR) {
				MenuView.touchedMenu = true;
				setState(INSTRUCT_NOISE_VOLUME);
				return true;
			}
			
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (state == MEASURE_NOISE_VOLUME
					|| state == MEASURE_SPEECH_VOLUME) {
				// Cancel an ongoing measurement; its timer ends without finishing it
				backPressed =2;
				timer.interrupt();
				menu.onReturn(this);
				handled = true;
			} else {
				// Return to menu on any key press
				backPressed =1;
				handled = true;
				menu.onReturn(this);
			}
		}
		return handled;
	}

	/**
	 * Called on the monitor thread for each changed level; stopRecording uses the count, sum and
	 * peak.
	 */
	public void onMicVolumeChanged(final long volume) {
		long absVolume = Math.abs(volume);
		sampleCount++;
		sampleSum += absVolume;
		minSample = Math.min(minSample, absVolume);
		maxSample = Math.max(maxSample, absVolume);
	}

	/**
	 * Timer thread. It runs until elapsed milliseconds reach the bar max (3000, or 3 s), then ends
	 * the measurement. An interrupt ends it at once, without ending the measurement.
	 */
	public void run() {
		long start = System.currentTimeMillis();
		int duration = 0;
		while (progress == null || duration < progress.getMax()) {
			if (progress != null) {
				duration = (int) (System.currentTimeMillis() - start);
				progress.setProgress(duration);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		stopRecording();
	}

	/**
	 * Clears screens from an earlier run so that the noise screen is added rather than slid in.
	 */
	public void startCalibration() {
		removeAllViews();
		setState(INSTRUCT_NOISE_VOLUME);
	}
}
