/*
 * Robolectric tests of the microphone calibration. Host feeds one constant mic level, starts
 * FunMouth with or without a stored range, taps through the noise and voice steps, and waits on
 * the main looper until the expected screen appears. measureNoise and ready are shared helpers.
 * ready checks the static MenuView.touchedMenu lock and the calibration's own slide together, so
 * that no tap is sent while either is still busy.
 */
package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.view.KeyEvent;

import com.mivevan.funnysanta.view.CalibrationView;
import com.mivevan.funnysanta.view.MenuView;
import com.mivevan.funnysanta.view.SlideTransition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first start measures the noise, then the voice, and stores the mic range. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
	/**
	 * This runs after every test, whether it passed or failed, so the started activity is
	 * destroyed and the recorder source is cleared before the next test.
	 */
	@After
	public void tearDown() {
		Host.stop();
	}

	/** The calibration is ready for the next tap: its slide is over and the tap lock is free. */
	static boolean ready(CalibrationView calibration) {
		// The caller's wait ends only when both are false, so the next tap is never sent while the
		// lock is set or while the slide is still running.
		return !MenuView.touchedMenu && !calibration.isAnimating();
	}

	/** A first start's calibration, tapped once to measure the noise until the screen holding that view. */
	static CalibrationView measureNoise(FunMouth activity, int screen) throws InterruptedException {
		// A first start with no stored max opens on the calibration screen, so the current screen
		// is cast straight to CalibrationView; with a stored range this cast would throw.
		CalibrationView calibration = (CalibrationView) Host.screens(activity).getCurrentView();
		Host.tap(activity, 100, 100);
		// The wait passes once the inner screen holds the given id and ready is true. At a level
		// of 200 the voice screen appears, and at 0 the error screen appears.
		Host.waitFor("the screen after the noise", 6000, () -> calibration.getCurrentView().findViewById(screen) != null && ready(calibration));
		return calibration;
	}

	@Test
	public void calibrationFromFedSamplesStoresTheRange() throws Exception {
		Host.micHears(200);
		FunMouth activity = Host.start(0, 0);
		measureNoise(activity, R.id.calibration_voice_volume);
		// This level is volatile, so the app's reading thread sees 1000 on its next read, which
		// comes before the voice tap is measured.
		Host.level = 1000;
		Host.tap(activity, 100, 100);
		Host.waitFor("the menu", 6000, () -> Host.screens(activity).getCurrentView() instanceof MenuView);
		SharedPreferences prefs = activity.getPreferences(0);
		// The stored minimum is the noise plus 30 (200 gives 230), and the stored maximum is the
		// voice minus 150 (1000 gives 850).
		assertEquals(200 + 30, prefs.getInt("min_volume", 0));
		assertEquals(1000 - 150, prefs.getInt("max_volume", 0));
	}

	@Test
	public void silenceGivesTheErrorScreenAndATapStartsAgain() throws Exception {
		Host.micHears(0);
		FunMouth activity = Host.start(0, 0);
		CalibrationView calibration = measureNoise(activity, R.id.error);
		// A tap on the error screen goes back to the noise screen, and no range is stored:
		// max_volume still reads its default of 0.
		Host.tap(activity, 100, 100);
		Host.waitFor("the noise screen", 2000, () -> calibration.getCurrentView().findViewById(R.id.calibration_background_volume) != null);
		assertEquals(0, activity.getPreferences(0).getInt("max_volume", 0));
	}

	@Test
	public void theCalibrateButtonMeasuresAgainAndBackWhileMeasuringReturnsToTheMenu() throws Exception {
		Host.micHears(200);
		// With a stored range of 100 to 1000 the app opens on the menu, and the calibrate button
		// slides the calibration in over it.
		FunMouth activity = Host.start(100, 1000);
		SlideTransition screens = Host.screens(activity);
		activity.findViewById(R.id.menu_button_calibrate_mic).performClick();
		CalibrationView calibration = (CalibrationView) screens.getCurrentView();
		// The wait covers both the inner slide and the outer one, so the tap lands on a settled
		// noise screen.
		Host.waitFor("the noise screen", 3000, () -> calibration.getCurrentView() != null && ready(calibration) && !screens.isAnimating());
		Host.level = 300;
		Host.tap(activity, 100, 100);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertSame(MenuView.class, screens.getCurrentView().getClass());
		assertFalse(activity.isFinishing());
		// The wait runs to 3500 ms after the cancel, past the end a measurement would have
		// reached, before it checks that no voice step opened.
		long measured = System.currentTimeMillis() + 3500;
		Host.waitFor("the cancelled measurement's time", 5000, () -> System.currentTimeMillis() > measured);
		assertNull("no voice step after a cancel", CalibrationView.instance);
		assertSame(MenuView.class, screens.getCurrentView().getClass());
		// The last recorder made is still recording, so the cancel left the mic running for the
		// mouth.
		assertEquals("the mouth still hears the mic", AudioRecord.RECORDSTATE_RECORDING,
				Host.recorders.get(Host.recorders.size() - 1).getRecordingState());
	}
}
