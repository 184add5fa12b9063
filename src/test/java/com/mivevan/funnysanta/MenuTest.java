/*
 * Robolectric tests of the menu's buttons. Each test starts FunMouth with a stored range so that
 * it opens on the menu, clicks a button, and then checks the recorded intent, the screen shown by
 * SlideTransition, or the exit dialog. backOnTheMenu and press drive the exit dialog and idle the
 * main looper so that its handlers act. menuLockThreads counts the live threads that have
 * MenuView$Task frames, so the last test can see the menu's lock thread end once the activity is
 * closed.
 */
package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivevan.funnysanta.view.AboutUsView;
import com.mivevan.funnysanta.view.MenuView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** About, more apps, the other app and the exit dialog, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * The expected target both of the about screen's rate button and of the exit dialog's neutral
	 * button.
	 */
	static final String STORE_PAGE = "market://details?id=com.mivevan.funnysanta";

	@After
	public void tearDown() {
		Host.stop();
	}

	static String opened(android.app.Activity activity) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next start in order. With nothing pending it returns null, and this line then throws.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void aboutUsRatesThisAppAndBackReturnsToTheMenu() throws Exception {
		FunMouth activity = Host.start(100, 1000);
		activity.findViewById(R.id.menu_button_app_info).performClick();
		// performClick switches screens at once, so the check comes straight after the click, with
		// no wait.
		assertTrue(Host.screens(activity).getCurrentView() instanceof AboutUsView);
		activity.findViewById(R.id.rate).performClick();
		assertEquals(STORE_PAGE, opened(activity));
		// The key is sent only after the slide is over. MENU, not BACK, is the key that takes the
		// about screen back to the menu here.
		Host.waitFor("the slide's end", 2000, () -> !Host.screens(activity).isAnimating());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(Host.screens(activity).getCurrentView() instanceof MenuView);
	}

	@Test
	public void moreAppsShowsTheFilesAppsAndOpensTheTappedOne() {
		FunMouth activity = Host.start(100, 1000);
		activity.findViewById(R.id.menu_button_more_apps).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreApps.class.getName(), intent.getComponent().getClassName());

		// MoreApps is built from the intent the menu recorded, as the system would start it.
		MoreApps moreApps = Robolectric.buildActivity(MoreApps.class, intent).setup().get();
		GridView grid = Host.find(moreApps.getWindow().getDecorView(), GridView.class);
		// The grid shows four entries in two columns, and position 2 is the third entry, which has
		// a white label.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(2, grid.getNumColumns());
		TextView label = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.text);
		assertEquals("Example Three", label.getText().toString());
		assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
		// The view with the numeric id 3 is made in code, and its height is 50.
		View bottom = moreApps.findViewById(3);
		assertEquals(50, bottom.getLayoutParams().height);

		// A click on position 2 opens that same third entry's store page.
		grid.performItemClick(null, 2, 0);
		assertEquals("market://details?id=com.example.app3", opened(moreApps));
	}

	@Test
	public void theBalloonButtonOpensTheOtherAppsStorePage() {
		FunMouth activity = Host.start(100, 1000);
		activity.findViewById(R.id.menu_button_blow_baloon).performClick();
		assertEquals("market://details?id=com.example.cityparking", opened(activity));
	}

	static AlertDialog backOnTheMenu(FunMouth activity) {
		// Only the down event is sent, and the exit dialog must appear from that event alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Confirm Exit...", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The button's handler may post work, so the looper is idled before the caller asserts
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Threads that run a menu's tap-lock Task. */
	static long menuLockThreads() {
		// Every live thread is scanned for any frame whose class name ends in MenuView$Task.
		// Comparing the count with a baseline, not with zero, leaves out threads that were already
		// running.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().endsWith("MenuView$Task"))).count();
	}

	@Test
	public void backOnTheMenuAsksBeforeExiting() throws Exception {
		long lockThreads = menuLockThreads();
		FunMouth activity = Host.start(100, 1000);
		// The dialog is opened afresh before each press. Negative keeps the app open, neutral
		// opens the store page, and positive finishes the activity.
		press(backOnTheMenu(activity), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		press(backOnTheMenu(activity), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(STORE_PAGE, opened(activity));
		press(backOnTheMenu(activity), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		Host.stop();
		// The count returns to the baseline within a second only once Host.stop has destroyed the
		// activity.
		Host.waitFor("the menu's lock thread to end", 1000, () -> menuLockThreads() == lockThreads);
	}
}
