package com.mivevan.funnysanta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivevan.funnysanta.view.CalibrationView;
import com.mivevan.funnysanta.view.MenuView;
import com.mivevan.funnysanta.view.SlideTransition;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** What the tests do as the host and as a user: wait, tap, look at the screen. */
public final class Host {
	private Host() {
	}

	/** What the microphone hears: every sample of every read has this level. */
	public static volatile int level;

	/** Each recorder that the app has started, in order. */
	public static final CopyOnWriteArrayList<AudioRecord> recorders = new CopyOnWriteArrayList<>();

	/**
	 * Resets the recorder list, and hands one shared source to every recorder made from now on.
	 */
	public static void micHears(int newLevel) {
		level = newLevel;
		recorders.clear();
		ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// The source reads level at each read, so changing Host.level takes effect at the
				// next read. Values above 32767 wrap when cast to short.
				Arrays.fill(data, offset, offset + size, (short) level);
				return size;
			}
		};
		ShadowAudioRecord.setSourceProvider(recorder -> {
			// The provider may be asked more than once for a recorder, and each recorder is listed
			// only once.
			recorders.addIfAbsent(recorder);
			return source;
		});
	}

	/** Lets the app's own threads run in real time while the main looper handles what they post. */
	public static void waitFor(String what, long timeoutMs, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		// A condition that already holds returns at once, even with a zero timeout.
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// The sleep lets the app's threads run. idleFor then moves the main looper's clock 20
			// ms, so delayed posts come due.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** FunMouth as a user finds it: a fresh app, with a stored mic range when min and max are set. */
	public static FunMouth start(int min, int max) {
		// These statics outlive an activity in the test JVM, so each start resets them to a fresh
		// app's values.
		MenuView.touchedMenu = false;
		CalibrationView.backPressed = 0;
		CalibrationView.instance = null;
		FunMouth.adCounter = 0;
		// A max of 0 stores no range, so the app makes a first start with calibration. The file
		// name matches what FunMouth's getPreferences(0) opens.
		if (max > 0) {
			RuntimeEnvironment.getApplication().getSharedPreferences("FunMouth", 0).edit()
					.putInt("min_volume", min).putInt("max_volume", max).commit();
		}
		started = Robolectric.buildActivity(FunMouth.class).setup();
		// Runs the messages posted during setup before the test looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return started.get();
	}

	private static ActivityController<FunMouth> started;

	/** Closes the FunMouth that start made, so that its threads end with the test. */
	public static void stop() {
		if (started != null) {
			started.pause().stop().destroy();
			started = null;
		}
		// Without this, a later test that never calls micHears would still get this source.
		ShadowAudioRecord.clearSource();
	}

	public static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one time, which makes a zero-length tap. The idle runs whatever the
		// tap posts.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** FunMouth's screens: the menu, or the screen that slid in over it. */
	public static SlideTransition screens(FunMouth activity) {
		return find(activity.findViewById(android.R.id.content), SlideTransition.class);
	}

	/**
	 * Searches depth first in child order and returns the first match, or null when nothing
	 * matches.
	 */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The window as the screen shows it. */
	public static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero size, and an unmeasured window is 0 by 0, so each side is
		// at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
