package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivevan.funnysanta.view.CalibrationView;
import com.mivevan.funnysanta.view.MenuView;
import com.mivevan.funnysanta.view.SlideTransition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
	/** Level of every sample of the next read; speech alternates with half of it, so each read is a change. */
	static volatile int level;
	static volatile boolean speech;

	@Before
	public void setUp() {
		MenuView.touchedMenu = false;
		CalibrationView.backPressed = 0;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			boolean half;

			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				half = speech && !half;
				java.util.Arrays.fill(data, offset, offset + size, (short) (half ? level / 2 : level));
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	static SlideTransition screens(FunMouth activity) {
		return (SlideTransition) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void tap(FunMouth activity) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void calibrationFromFedSamplesStoresTheRange() throws Exception {
		FunMouth activity = Robolectric.buildActivity(FunMouth.class).setup().get();
		CalibrationView calibration = (CalibrationView) screens(activity).getCurrentView();
		level = 200;
		tap(activity);
		Host.waitFor("the voice screen", 6000, () -> calibration.getDisplayedChild() == 1 && !MenuView.touchedMenu && !calibration.isAnimating());
		level = 1000;
		speech = true;
		tap(activity);
		Host.waitFor("the menu", 6000, () -> screens(activity).getCurrentView() instanceof MenuView);
		SharedPreferences prefs = activity.getPreferences(0);
		assertEquals(230, prefs.getInt("min_volume", 0));
		assertEquals(850, prefs.getInt("max_volume", 0));
	}
}
