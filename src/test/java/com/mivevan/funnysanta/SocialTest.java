/*
 * Robolectric tests of the share dialog, of the sign-in jobs run by SocialData and of the
 * interstitial ad counter. task builds SocialData with an EXTRA_SESSION_ID that picks its job, and
 * login answers the login screen it started through the shadow's receiveResult. The sign-in
 * session is static and lasts for the whole process, so one login carries over to later SocialData
 * instances.
 */
package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mivevan.funnysanta.view.MenuView;
import com.mivevan.funnysanta.view.SocialData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The share dialog, the Facebook tasks and the ads, through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	@After
	public void tearDown() {
		Host.stop();
		task("3");
	}

	static SocialData task(String id) {
		// The id travels as a string extra. Id 1 is the like job and id 2 is the share job tested
		// below.
		Intent intent = new Intent().putExtra("EXTRA_SESSION_ID", id);
		SocialData social = Robolectric.buildActivity(SocialData.class, intent).setup().get();
		// Idling runs any work posted during setup before the caller inspects the activity.
		shadowOf(Looper.getMainLooper()).idle();
		return social;
	}

	/** The login screen answers; the app hears it through onActivityResult. */
	static void login(SocialData social, int result) {
		ShadowActivity.IntentForResult login = shadowOf(social).getNextStartedActivityForResult();
		// The next start-for-result must carry the login action, and reading it takes it off the
		// shadow's queue.
		assertEquals("com.facebook.android.LOGIN", login.intent.getAction());
		// receiveResult delivers the result to onActivityResult with the recorded request code.
		// RESULT_OK opens a session, and any other result ends in onCancel.
		shadowOf(social).receiveResult(login.intent, result, new Intent());
		// The likes request answers through a post on the main looper, so the looper is idled
		// before its outcome can be seen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void theShareDialogsButtonsStartTheirTasks() {
		FunMouth activity = Host.start(100, 1000);
		activity.findViewById(R.id.menu_button_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.aarti_1).performClick();
		// The dialog's first button starts a task with id 1, and the second starts a SocialData
		// with id 2.
		assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_SESSION_ID"));
		dialog.findViewById(R.id.aarti_2).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(SocialData.class.getName(), share.getComponent().getClassName());
		assertEquals("2", share.getStringExtra("EXTRA_SESSION_ID"));
	}

	@Test
	public void aLikeLogsInReadsTheLikesAndOpensThePage() {
		SocialData social = task("1");
		login(social, Activity.RESULT_OK);
		// Once the login is accepted, the like job finishes, and the last thing it started is a
		// pages URL on the mobile site.
		assertTrue(social.isFinishing());
		assertTrue(shadowOf(social).getNextStartedActivity().getDataString().startsWith("http://touch.facebook.com/pages/"));
	}

	@Test
	public void aShareLogsInPostsAndOkCloses() {
		SocialData social = task("2");
		login(social, Activity.RESULT_OK);
		// For a signed-in user the post completes at once, and an alert confirms it. Its positive
		// button then finishes the task.
		assertEquals("Shared successfully on the facebook.", message());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(social.isFinishing());
		// A second share task starts no login, because the session from the first login is still
		// valid.
		assertTrue(shadowOf(task("2")).getNextStartedActivityForResult() == null);
	}

	@Test
	public void aCancelledLoginShowsTheFailure() {
		SocialData social = task("1");
		login(social, Activity.RESULT_CANCELED);
		// A cancelled login shows the network failure message and leaves the task open.
		assertEquals("Unable to process the request, please check WIFI or GPRS settings and try again later.", message());
		assertFalse(social.isFinishing());
	}

	@Test
	public void theInterstitialIsMadeShownAndMadeAgainByTheMenuCounter() {
		FunMouth activity = Host.start(100, 1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
		// The ad takes 50 pixels at the bottom, so FunMouth.height is the display height less 50.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight() - 50, FunMouth.height);

		MenuView menu = Host.find(activity.getWindow().getDecorView(), MenuView.class);
		FunMouth.adCounter = 5;
		// With no ad made yet, showAd(3) leaves the counter at 5. showAd(1) makes an ad, but it
		// only loads after a looper pass, and then showAd(3) shows it and resets the counter to 0.
		menu.showAd(3);
		assertEquals("nothing to show yet", 5, FunMouth.adCounter);
		menu.showAd(1);
		menu.showAd(3);
		assertEquals("made, not loaded yet", 5, FunMouth.adCounter);
		shadowOf(Looper.getMainLooper()).idle();
		menu.showAd(3);
		assertEquals("shown", 0, FunMouth.adCounter);

		FunMouth.adCounter = 5;
		// After a show, showAd(4) leaves the counter at 5: a shown ad is not shown again until
		// showAd(1) makes a new one.
		menu.showAd(4);
		assertEquals("not shown twice", 5, FunMouth.adCounter);
		menu.showAd(1);
		shadowOf(Looper.getMainLooper()).idle();
		menu.showAd(3);
		assertEquals("made again and shown", 0, FunMouth.adCounter);
	}
}
