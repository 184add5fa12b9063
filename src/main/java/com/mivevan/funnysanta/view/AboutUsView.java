/*
 * Shows the about screen inflated from a layout, from which the user can leave or open the app's
 * store page. Tapping the rate image sends a view intent for the store listing. The back or menu
 * key hands control to the menu through onReturn.
 */
package com.mivevan.funnysanta.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivevan.funnysanta.R;

public class AboutUsView extends RelativeLayout {

	private MenuView menu;

	public AboutUsView(final Activity activity, MenuView menu) {
		super(activity);

		this.menu = menu;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.aboutus, this,
				true);
		ImageView rate = (ImageView) layout.findViewById(R.id.rate);
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent mkt = new Intent(Intent.ACTION_VIEW);
					// The store id is the app's own package name.
					mkt.setData(Uri.parse("market://details?id=" +activity.getPackageName()));
					// Any failure to start it, such as no activity handling the market scheme, is
					// swallowed, and the tap then does nothing.
					activity.startActivity(mkt);
				} catch (Exception e) {

				}

			}
		});
		// Lets the view take focus so that it receives key presses in onKeyDown.
		setFocusableInTouchMode(true);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
				// Return to menu on back or menu key
				menu.onReturn(this);
				handled = true;
			}
		}
		return handled;
	}
}
