/*
 * Robolectric tests of the cartoon theme screen and of the face list it draws from. A face picked
 * there is applied to the MouthView, the menu returns with its buttons hidden, and the choice
 * survives a stop and a fresh start with the same stored range. MouthXMLHandler parses the raw
 * mouths resource into a MouthSet, and looking up an unknown name in that set gives the default
 * face.
 */
package com.mivevan.funnysanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mivevan.funnysanta.theme.MouthSet;
import com.mivevan.funnysanta.theme.MouthXMLHandler;
import com.mivevan.funnysanta.view.MenuView;
import com.mivevan.funnysanta.view.MouthView;
import com.mivevan.funnysanta.view.theme.CartoonMouthSelectionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The themes button opens the theme screen; the chosen face talks and is kept. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	@After
	public void tearDown() {
		Host.stop();
	}

	static MouthView mouth(FunMouth activity) {
		return Host.find(activity.getWindow().getDecorView(), MouthView.class);
	}

	@Test
	public void aFaceChosenOnTheThemeScreenTalksAndComesBackAtTheNextStart() throws Exception {
		FunMouth activity = Host.start(100, 1000);
		activity.findViewById(R.id.menu_button_cartoon_themes).performClick();
		assertTrue(Host.screens(activity).getCurrentView() instanceof CartoonMouthSelectionView);

		// The face is picked only after the menu's tap lock clears, and the looper is idled so the
		// theme screen's ad has settled before its visibility is checked.
		Host.waitFor("the tap lock to clear", 3000, () -> !MenuView.touchedMenu);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, Host.screens(activity).getCurrentView().findViewById(R.id.ad).getVisibility());
		// Picking the bear returns straight to the menu view with its buttons hidden, and the
		// mouth now uses the bear face with frame 7 loaded.
		activity.findViewById(R.id.bear).performClick();
		MenuView menu = Host.find(activity.getWindow().getDecorView(), MenuView.class);
		assertTrue(Host.screens(activity).getCurrentView() == menu);
		assertFalse(menu.getMenuLayoutVisible());
		assertEquals("bear", mouth(activity).mouth.getName());
		assertTrue(mouth(activity).mouth.getFrame(7) != null);

		Host.stop();
		// A fresh start after stop must read the stored choice back.
		assertEquals("bear", mouth(Host.start(100, 1000)).mouth.getName());
	}

	@Test
	public void backOnTheThemeScreenReturnsToTheMenu() throws Exception {
		FunMouth activity = Host.start(100, 1000);
		activity.findViewById(R.id.menu_button_cartoon_themes).performClick();
		// Back is sent only after the slide has ended, and only its down event is needed to return
		// to the menu without finishing the activity.
		Host.waitFor("the slide's end", 2000, () -> !Host.screens(activity).isAnimating());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.screens(activity).getCurrentView() instanceof MenuView);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anUnknownFaceFallsBackToLip1() {
		Context context = RuntimeEnvironment.getApplication();
		MouthSet faces = new MouthXMLHandler().parse(context, context.getResources().openRawResource(R.raw.mouths));
		assertEquals("lip1", faces.getDefaultName());
		// An unknown name falls back to the default lip1, while a known face such as skel keeps
		// its own folder path.
		assertEquals("lip1", faces.getMouth("nobody").getName());
		assertEquals("faces/skel/", faces.getMouth("skel").getPath());
	}
}
