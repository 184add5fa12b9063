package com.mivevan.funnysanta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start, run by the README's start command: launches Splash as the launcher
 * does, lets its two timer messages run, starts the activity it asks for, and writes a PNG of each
 * screen it passes under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent, so the run follows the manifest. The cast fails
		// if the launcher is not Splash.
		Splash splash = (Splash) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		screen(splash, "1-logo");
		// Host.waitFor runs Splash's timers in real time and lets their messages through.
		Host.waitFor("the splash picture", 5000, () -> splash.splashImg != null && splash.splashImg.getVisibility() == View.VISIBLE);
		screen(splash, "2-splash");
		Host.waitFor("the next activity", 3000, splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// Runs the next activity's posted startup work before its screen is drawn.
		shadowOf(main.getMainLooper()).idle();
		screen(main, "3-" + main.getClass().getSimpleName());
	}

	private static void screen(Activity activity, String name) throws IOException {
		Bitmap bitmap = Host.draw(activity);
		// The path is relative to the working directory. mkdirs creates target/screens when it is
		// missing.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
