/*
 * Robolectric tests of the app's start. The package manager's launch intent must name Splash,
 * which shows its logo, then its splash picture, and then starts FunMouth and finishes. Each step
 * is awaited in real time through Host.waitFor. Back during the splash finishes it at once and
 * clears its t field, and a start with no stored range opens on the calibration screen.
 */
package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.mivevan.funnysanta.view.CalibrationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens Splash, which shows the logo, then the splash picture, then FunMouth. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void splashShowsLogoThenPictureThenOpensFunMouth() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		View logo = splash.findViewById(R.id.logo);
		View picture = splash.findViewById(R.id.splash);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(View.GONE, picture.getVisibility());

		// The logo is swapped for the picture on a later message, so the swap is awaited for up to
		// 5 s rather than asserted right after setup.
		Host.waitFor("the splash picture", 5000, () -> picture.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, logo.getVisibility());
		assertTrue(picture.getBackground() != null);
		assertFalse(splash.isFinishing());

		// After up to 3 more seconds the splash finishes, and the activity it started must be
		// FunMouth.
		Host.waitFor("FunMouth", 3000, splash::isFinishing);
		assertEquals(FunMouth.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashClosesIt() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Only the key down is sent, and it alone must finish the splash and set t to null.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
		assertTrue(splash.t == null);
	}

	@Test
	public void aFirstStartOpensOnTheCalibrationScreen() {
		// With both values at 0 no range is written (start stores one only when max > 0), so
		// FunMouth opens on the calibration screen.
		FunMouth activity = Host.start(0, 0);
		assertTrue(Host.screens(activity).getCurrentView() instanceof CalibrationView);
	}
}
