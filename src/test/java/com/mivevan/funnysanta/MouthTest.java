/*
 * Robolectric tests, drawn with native graphics, of the mouth frames, of showing and hiding the
 * menu, of the mic monitor's recorders and of the wake lock. open draws the mouth into a bitmap
 * and reads one pixel on the centre column, so frames are told apart by how high their dark
 * opening reaches. Host.level changes while the app's reader thread keeps running, and each check
 * waits on the main looper until the drawn frame matches.
 */
package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.mivevan.funnysanta.audio.MicVolumeMonitor;
import com.mivevan.funnysanta.view.MenuView;
import com.mivevan.funnysanta.view.MouthView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

/** With a stored range, the mouth follows the mic between the stored levels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MouthTest {
	@After
	public void tearDown() {
		Host.stop();
	}

	/** Draws the mouth once: whether it is open (dark) at this height, in percent, or shows the face. */
	static boolean open(MouthView mouth, int percent) {
		// The bitmap uses the app's own mouth size, so a percent maps to a row: with a height of
		// 800, 18 % is row 144.
		Bitmap bitmap = Bitmap.createBitmap(FunMouth.totalWidth, FunMouth.height, Bitmap.Config.ARGB_8888);
		mouth.draw(new Canvas(bitmap));
		// Only the low byte, the blue channel in ARGB_8888, is tested, and a value below 0x40
		// counts as dark, that is, open.
		return (bitmap.getPixel(FunMouth.totalWidth / 2, FunMouth.height * percent / 100) & 0xff) < 0x40;
	}

	@Test
	public void theMouthFrameFollowsTheVolume() throws Exception {
		Host.micHears(100);
		// With the range 100 to 1000 stored and the mic at 100, the bottom of the range, the mouth
		// is shut at 35 %.
		FunMouth activity = Host.start(100, 1000);
		MouthView mouth = Host.find(activity.getWindow().getDecorView(), MouthView.class);
		assertEquals("lip1", mouth.mouth.getName());
		Host.waitFor("a closed mouth", 2000, () -> !open(mouth, 35));

		Host.level = 1000;
		// At 1000, the top of the range, the widest frame is open even as high as 18 %.
		Host.waitFor("the widest mouth, open at 18 %", 2000, () -> open(mouth, 18));
		// 550 is halfway between the stored 100 and 1000, and it gives a frame that is open at 42
		// % but shut at 35 %.
		Host.level = 550;
		Host.waitFor("the fourth frame, open at 42 % and shut at 35 %", 2000, () -> open(mouth, 42) && !open(mouth, 35));
		// Repeated draws with no change of level must keep giving the same frame.
		for (int i = 0; i < 3; i++) {
			assertTrue("a steady volume keeps its frame", open(mouth, 42) && !open(mouth, 35));
		}

		// 50 lies below the stored minimum, so the mouth closes again.
		Host.level = 50;
		Host.waitFor("a closed mouth again", 2000, () -> !open(mouth, 42));
	}

	@Test
	public void aTapHidesTheMenuAndATapOnTheMouthOrBackShowsIt() throws Exception {
		FunMouth activity = Host.start(100, 1000);
		MenuView menu = Host.find(activity.getWindow().getDecorView(), MenuView.class);
		// A tap at (160, 300) lands on the mouth and toggles the menu. The toggle fades, so the
		// menu's visibility is awaited rather than asserted at once.
		Host.tap(activity, 160, 300);
		Host.waitFor("the menu to fade out", 2000, () -> !menu.getMenuLayoutVisible());
		Host.tap(activity, 160, 300);
		Host.waitFor("the menu to fade in", 2000, menu::getMenuLayoutVisible);

		Host.tap(activity, 160, 300);
		Host.waitFor("the menu to fade out", 2000, () -> !menu.getMenuLayoutVisible());
		// With the menu hidden, back brings the menu back instead of leaving the app.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.waitFor("the menu to fade in", 2000, menu::getMenuLayoutVisible);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theMicMonitorReleasesEveryRecorderItStarted() throws Exception {
		Host.micHears(100);
		MicVolumeMonitor monitor = new MicVolumeMonitor();
		monitor.start();
		// start is called from inside the condition, so the second start comes only after the
		// first recorder exists and is reading. The wait ends once a second recorder has been
		// made.
		Host.waitFor("a start while it reads to make a new recorder", 2000, () -> {
			if (Host.recorders.size() == 1) {
				monitor.start();
			}
			return Host.recorders.size() == 2;
		});
		monitor.onDestroy();
		// After onDestroy, every recorder made in this test must reach STATE_UNINITIALIZED, which
		// means it was released.
		Host.waitFor("each recorder's release", 2000, () -> Host.recorders.stream()
				.allMatch(recorder -> recorder.getState() == AudioRecord.STATE_UNINITIALIZED));
	}

	@Test
	public void theWakeLockIsHeldWhileFunMouthIsInFront() {
		FunMouth activity = Host.start(100, 1000);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock != null && lock.isHeld());
		// onPause is called directly, and that call alone must release the lock taken at start.
		activity.onPause();
		assertFalse(lock.isHeld());
	}
}
