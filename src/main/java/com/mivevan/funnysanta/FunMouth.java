/*
 * Runs the main screen. On creation it records the display size in static fields, builds a
 * MenuView and resets a static counter, then passes pause, resume and destroy on to that view.
 * While resumed it holds a screen-bright wake lock, taken in onResume and released in onPause, so
 * the screen stays on. Back and menu keys go to the menu view, to a return into the calibration
 * view, or to an exit dialog that can finish the activity or open this package's store page.
 * Exceptions from the calls passed to the view are caught and ignored.
 */
package com.mivevan.funnysanta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;

import com.mivevan.funnysanta.view.CalibrationView;
import com.mivevan.funnysanta.view.MenuView;

public class FunMouth extends Activity
        {

	private MenuView menuView;
	Intent intent=null;
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * These sizes are static so they can be read without a reference to the activity, and they are
	 * set in onCreate.
	 */
	public static int totalWidth=0;
	public static int height=0;
	public static int width=0;
	public static int heightPixels;
	public static int adCounter=0;
	public BroadcastReceiver broadcastReceiver ;
    static final String INTENT_FILTER = "FunMouth";	
	boolean isExit = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display=getWindowManager().getDefaultDisplay();
		totalWidth=display.getWidth();	
		height=display.getHeight();
		// width comes from the height at a 3:2 ratio, not from the display width. For example, a
		// height of 720 gives a width of 1080, while totalWidth keeps the real display width.
		width=(int)(height*1.5);
		System.out.println("onCreate : ===================================================="+totalWidth+" "+height+" "+width);
		
		menuView = new MenuView(this);
		adCounter=0;
	}
	
	/**
	 * Shows a three-button dialog. Exit finishes the activity, Cancel only dismisses the dialog,
	 * and Rate us opens the store listing through openURL.
	 */
	public void myexit()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(FunMouth.this);
		// Setting the title for the alert dialog
		alertDialog.setTitle("Confirm Exit...");
		// Setting the icon for the alert dialog
		alertDialog.setIcon(R.drawable.icon);
		// Setting the positive button and its listener
		alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
	
		public void onClick(DialogInterface dialog, int whichButton) {
		finish();
		}
		});
		// Setting the negative button and its listener
		alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			}
			});
		alertDialog.setNeutralButton("Rate us",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
		// The market URI uses the runtime package name, so the link matches whatever package the
		// app is built under.
		openURL("market://details?id=" +getPackageName());
			}
			});
		
		// Showing Alert Message
		alertDialog.show();
		
	}	
	/**
	 * Starts a view intent for any URI string. Nothing here catches a failure to find a handler.
	 */
	public void openURL(String url){ 
		Intent i = new Intent(Intent.ACTION_VIEW); 
		i.setData(Uri.parse(url)); 
		startActivity(i); 
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			menuView.onDestroy();
		} catch (Throwable e) { 
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		   try {
		            menuView.onPause();
		   } catch (Throwable e) {
		            //silent
		   }
		// wakeLock stays null until onResume creates it, so this release can throw. The catch
		// keeps onPause from failing.
		try {
		     wakeLock.release();
		    } catch (Throwable e) {
		        //silent
		    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("OnResume : ===================================================="+totalWidth+" "+height+" "+width);
		
		try {
		   menuView.onResume();
	   
		} catch (Exception e) {
		}		
		try {
		// Each resume creates a new wake lock, tagged with the app name string, and the next
		// onPause releases it.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getResources().getString(R.string.app_name));
		wakeLock.acquire();
	    } catch (Throwable e) {
	        // silent
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		try {
			// Back or menu goes to the menu view only when menu visibility and key-down state
			// match: a key-down while the menu is hidden, or a key-up while it is shown.
			if (!menuView.getMenuLayoutVisible() == (event.getAction() == KeyEvent.ACTION_DOWN) & (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
				menuView.onKeyDown(keyCode, event);
				flag = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A backPressed count of 2 or 3 returns to the calibration view. Any other value,
				// such as 0 or 4, opens the exit dialog.
				if(CalibrationView.backPressed>=2 && CalibrationView.backPressed<4){
				menuView.onReturn(CalibrationView.instance);
				}
				else{
					myexit();
				}
			}
		} catch (Exception ex) {

			// Any exception while routing the key, for instance from a null menu view, falls back
			// to the exit dialog.
			myexit();
		}

		// Returns true only when the key was passed to the menu view.
		return flag;
	}

}
