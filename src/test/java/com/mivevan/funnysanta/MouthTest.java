package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.mivevan.funnysanta.view.MenuView;
import com.mivevan.funnysanta.view.MouthView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 3: with a stored range, the mouth follows the mic between the stored levels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MouthTest {
	@After
	public void tearDown() {
		Host.stop();
	}

	/** The colour where an open mouth is dark and a closed one shows the face. */
	static int mouthPixel(MouthView mouth) {
		Bitmap bitmap = Bitmap.createBitmap(FunMouth.totalWidth, FunMouth.height, Bitmap.Config.ARGB_8888);
		mouth.draw(new Canvas(bitmap));
		return bitmap.getPixel(FunMouth.totalWidth / 2, FunMouth.height * 35 / 100);
	}

	@Test
	public void theMouthFrameFollowsTheVolume() throws Exception {
		Host.micHears(100);
		FunMouth activity = Host.start(100, 1000);
		MouthView mouth = Host.find(activity.getWindow().getDecorView(), MouthView.class);
		assertEquals("lip1", mouth.mouth.getName());
		int closed = mouth.mouth.getFrame(0).getPixel(75, 35);
		Host.waitFor("a closed mouth", 2000, () -> mouthPixel(mouth) == closed);

		Host.level = 1000;
		Host.waitFor("an open mouth", 2000, () -> mouthPixel(mouth) != closed);
		assertTrue("dark inside the open mouth", (mouthPixel(mouth) & 0xff) < 0x40);

		Host.level = 50;
		Host.waitFor("a closed mouth again", 2000, () -> mouthPixel(mouth) == closed);
	}

	@Test
	public void aTapHidesTheMenuAndATapOnTheMouthOrBackShowsIt() throws Exception {
		FunMouth activity = Host.start(100, 1000);
		MenuView menu = Host.find(activity.getWindow().getDecorView(), MenuView.class);
		Host.tap(activity, 160, 300);
		Host.waitFor("the menu to fade out", 2000, () -> !menu.getMenuLayoutVisible());
		Host.tap(activity, 160, 300);
		Host.waitFor("the menu to fade in", 2000, menu::getMenuLayoutVisible);

		Host.tap(activity, 160, 300);
		Host.waitFor("the menu to fade out", 2000, () -> !menu.getMenuLayoutVisible());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.waitFor("the menu to fade in", 2000, menu::getMenuLayoutVisible);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theWakeLockIsHeldWhileFunMouthIsInFront() {
		FunMouth activity = Host.start(100, 1000);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock != null && lock.isHeld());
		activity.onPause();
		assertFalse(lock.isHeld());
	}
}
