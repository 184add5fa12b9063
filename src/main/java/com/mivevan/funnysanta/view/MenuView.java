/*
 * Builds the main screen: a mouth animation with a banner ad below it, layered under an inflated
 * button menu, all placed in a SlideTransition that becomes the activity's content. Tapping the
 * menu area fades the menu out to reveal the mouth, and tapping the mouth or pressing back brings
 * it back through onReturn. The buttons slide to the about, theme and calibration screens, start
 * other activities or open a share dialog, and most taps increment FunMouth.adCounter, which
 * showAd reads to pace interstitials. A background Task clears the static touchedMenu lock, and
 * the onPause, onResume and onDestroy hooks pause, restart or release the ads, the mic monitor and
 * the threads.
 */
package com.mivevan.funnysanta.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mivevan.funnysanta.FunMouth;
import com.mivevan.funnysanta.Interstitials;
import com.mivevan.funnysanta.MicLevels;
import com.mivevan.funnysanta.MoreApps;
import com.mivevan.funnysanta.R;
import com.mivevan.funnysanta.audio.MicVolumeMonitor;
import com.mivevan.funnysanta.view.theme.CartoonMouthSelectionView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MenuView extends RelativeLayout implements Animation.AnimationListener {
	private MouthView mouthView;
	public RelativeLayout rLayout;
	public Dialog dialog;
	private SlideTransition slideTransition;
	private RelativeLayout menuLayout;
	private Animation fadeOutAnimation;
	private Animation fadeInAnimation;
	private CalibrationView calibrationView;
	private MicLevels micLevels;
	/**
	 * Shared with CalibrationView; hideMouthView pauses it and showMouthView makes mouthView its
	 * listener and restarts it.
	 */
	private MicVolumeMonitor micVolumeMonitor;
	private AboutUsView aboutUsView;
	
	/**
	 * adMouthView is the banner under the mouth, built in code; adView is the banner from the
	 * inflated layout and stays null until createBanner finds and loads it.
	 */
	AdView adView,adMouthView;
	public boolean firstTime;
	public CartoonMouthSelectionView cartoonMouthSelectionView;
	/**
	 * Static, so one lock covers every MenuView; the theme and calibration buttons set it and Task
	 * clears it.
	 */
	public static boolean touchedMenu = false ;
	Activity activity;

	public MenuView(final Activity activity) {
		super(activity);
		this.activity = activity;
		micLevels = new MicLevels(activity);
		micVolumeMonitor = new MicVolumeMonitor();

		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main, this, true);
		fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		fadeOutAnimation.setAnimationListener(this);
		fadeInAnimation.setAnimationListener(this);

		menuLayout = (RelativeLayout)findViewById(R.id.menu_layout);
		// The fade-out starts only on a press that arrives while neither the menu fade nor a slide
		// is running, and returning true consumes every touch on the menu area either way.
		menuLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& menuLayout.getAnimation() == null
						&& !slideTransition.isAnimating())
				{	
					// Every menu tap advances the counter that showAd reads to decide when an
					// interstitial may show.
					FunMouth.adCounter++;
					menuLayout.startAnimation(fadeOutAnimation);
				}
				return true;
			}
		});

		// Built before slideTransition exists, so mouthView must not reach it during construction.
		mouthView = new MouthView(activity, this, micLevels);

		RelativeLayout mouthLayout = new RelativeLayout(activity);
		mouthLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		adMouthView = new AdView(activity);
		adMouthView.setAdSize(AdSize.SMART_BANNER);
		adMouthView.setAdUnitId(activity.getResources().getString(R.string.banner_id));
		adMouthView.loadAd(new AdRequest.Builder().build());
		// Kept hidden until onAdLoaded, so an empty banner takes no room.
		adMouthView.setVisibility(View.GONE);
		adMouthView.bringToFront();
		adMouthView.setAdListener(new AdListener() {
			public void onAdLeftApplication() {
			}

			public void onAdLoaded() {
				adMouthView.setVisibility(View.VISIBLE);

				Display display = activity.getWindowManager().getDefaultDisplay();
				// The mouth area fills the display height minus the banner and is drawn 1.5 times
				// as wide as it is high: a 1280 px display with a 100 px banner gives height 1180
				// and width 1770.
				FunMouth.height = display.getHeight()-(AdSize.SMART_BANNER.getHeightInPixels(activity));
				FunMouth.width = (int) ((FunMouth.height)*1.5);
			}

			public void onAdOpened() {
			}

			public void onAdClosed() {
			}

			// Any failure while a network is up requests again at once, so load attempts repeat
			// for as long as the request keeps failing with a connection present.
			public void onAdFailedToLoad(int errorCode) {
				if(isNetworkAvailable(activity))
				{
					adMouthView.loadAd(new AdRequest.Builder().build());
				}
			}
		});
		// Id 1 is the anchor that mouthParams places the mouth view ABOVE, so both values must stay
		// in step.
		adMouthView.setId(1);
		adMouthView.setLayoutParams(adParams);
		mouthLayout.addView(adMouthView);

		RelativeLayout.LayoutParams mouthParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Keeps the mouth stacked above the bottom-aligned banner instead of overlapping it.
		mouthParams.addRule(RelativeLayout.ABOVE,1);
		mouthView.setLayoutParams(mouthParams);

		mouthLayout.addView(mouthView);

		// Index 0 puts the mouth layout first in child order, so the inflated menu is drawn on top
		// of it.
		addView(mouthLayout, 0);

		((ImageButton)findViewById(R.id.menu_button_app_info)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FunMouth.adCounter++;
				try{
					cartoonMouthSelectionView = null;
					calibrationView = null;
				}
				catch (Exception e) {
				}
				System.gc();
				Runtime.getRuntime().gc();

				// The about screen is built once and reused; only the calibrate button drops it.
				if(aboutUsView == null)
					aboutUsView = new AboutUsView(activity,MenuView.this);
				hideMouthView();
				slideTransition.slideLeft(MenuView.this, aboutUsView);
			}
		});
		((ImageButton)findViewById(R.id.menu_button_cartoon_themes)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Ignored while the lock is held.
				if(!touchedMenu)
				{
					FunMouth.adCounter++;
					System.gc();
					Runtime.getRuntime().gc();
					// Holding the lock makes later theme and calibration taps do nothing until
					// Task releases it.
					touchedMenu = true;
					if(cartoonMouthSelectionView == null)
						cartoonMouthSelectionView = new CartoonMouthSelectionView(activity, MenuView.this);
					hideMouthView();
					slideTransition.slideLeft(MenuView.this, cartoonMouthSelectionView);
				}
			}
		});

		((ImageButton)findViewById(R.id.menu_button_more_apps)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					FunMouth.adCounter++;
					// Failures from startActivity are caught and ignored.
					Intent intent1 = new Intent(activity,MoreApps.class);
					activity.startActivity(intent1);
				} catch (Exception e) {
				}
			}
		});

		((ImageButton)findViewById(R.id.menu_button_blow_baloon)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					FunMouth.adCounter++;
					// Opens a store page through the market: scheme; if no app handles it, the
					// exception is caught and nothing happens.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.cityparking"));
					activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		((ImageButton)findViewById(R.id.menu_button_share)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FunMouth.adCounter++;
				System.gc();
				Runtime.getRuntime().gc();
				try {
					// Each tap builds a new dialog and replaces the dialog and rLayout fields.
					dialog = new Dialog(activity, R.style.FullHeightDialog);
					dialog.setContentView(R.layout.dialog);
					dialog.setCancelable(true);
					
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
				        @Override  
				        public boolean onKey(  
				            DialogInterface dialoginterface, int keyCode, KeyEvent event) {  
				            // Back also gives showAd a chance to show an interstitial; returning
				            // false leaves the key to the dialog, which is cancelable and closes.
				            if (keyCode == KeyEvent.KEYCODE_BACK) {  
				               showAd(FunMouth.adCounter);
				            }  
				             return false;  
				           }  
				       });  

					rLayout = (RelativeLayout)dialog.findViewById(R.id.relDiag);
					((ImageButton)dialog.findViewById(R.id.aarti_1)).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							System.gc();
							Runtime.getRuntime().gc();
							Intent intent = new Intent(activity,SocialData.class);
							// The two dialog buttons differ only in the EXTRA_SESSION_ID value
							// passed to SocialData.
							intent.putExtra("EXTRA_SESSION_ID", "1");
							activity.startActivity(intent);
						}
					});

					((ImageButton)dialog.findViewById(R.id.aarti_2)).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							System.gc();
							Runtime.getRuntime().gc();
							Intent intent = new Intent(activity,SocialData.class);
							intent.putExtra("EXTRA_SESSION_ID", "2");
							activity.startActivity(intent);
						}
					});

					dialog.show();
				} catch (Exception e) {
				}
			}
		});
		((ImageButton)findViewById(R.id.menu_button_calibrate_mic)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!touchedMenu)
				{
					FunMouth.adCounter++;
					touchedMenu = true;

					try{

						// If calibrationView is null, this call throws and the catch leaves
						// aboutUsView and cartoonMouthSelectionView as they were.
						calibrationView.nullObjects();
						calibrationView = null;
						aboutUsView = null;
						cartoonMouthSelectionView = null;
					}
					catch (Exception e) {
					}

					System.gc();
					Runtime.getRuntime().gc();
					if(calibrationView == null)
						calibrationView = new CalibrationView(activity, MenuView.this, micVolumeMonitor, micLevels);

					hideMouthView();
					// Calibration starts before the slide, so the screen is already measuring when
					// it comes into view.
					calibrationView.startCalibration();
					slideTransition.slideLeft(MenuView.this, calibrationView);
				}
			}
		});
		System.out.println("menuview 11111111111111");
		// The button listeners use slideTransition only on later taps, after this assignment; its
		// first child is either the calibration screen or this view.
		slideTransition = new SlideTransition(activity);
		// without a stored volume range, start with the calibration screen
		if (!micLevels.isVolumeRangeSet()) {
			calibrationView = new CalibrationView(activity, MenuView.this, micVolumeMonitor, micLevels);
			slideTransition.addView(calibrationView);
		} else {
			slideTransition.addView(MenuView.this);
		}
		System.out.println("menuview 2222222222222222");
		// From here the activity shows slideTransition, and this view is seen only as one of its
		// children.
		activity.setContentView(slideTransition);
		System.out.println("menuview 333333333333333");

		// The loop ends when onDestroy sets running to false.
		new Thread(new Task()).start();
	}

	/**
	 * Read by Task on every tick; only onDestroy sets it false.
	 */
	boolean running = true;
	int counter = 0;

	// releases the touchedMenu lock every 200 ticks of 10 ms
	class Task implements Runnable {

		@Override
		public void run() {
			try {
				while(running)
				{
					Thread.sleep(10);
					// counter keeps rising while unlocked, so the lock lifts at the next multiple
					// of 200: set at tick 150, it clears at tick 200, 0.5 s later.
					counter ++ ;
					if(touchedMenu)
					{
						if(counter%200 == 0)
						{
							counter =0;
							touchedMenu = false;
						}
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Fills adView only when it is null; onResume calls it, so the layout's banner is first
	 * requested on the first resume.
	 */
	private void createBanner() {
		
			if (adView == null && isNetworkAvailable(activity)) {
				adView = (AdView)this.findViewById(R.id.ad);
				adView.setVisibility(View.GONE);
				adView.bringToFront();
				adView.loadAd(new AdRequest.Builder().build());

				adView.setAdListener(new AdListener() {
					public void onAdLeftApplication() {
					}

					public void onAdLoaded() {
						adView.setVisibility(View.VISIBLE);
					}

					public void onAdOpened() {
					}

					public void onAdClosed() {
					}

					public void onAdFailedToLoad(int errorCode) {
						if(isNetworkAvailable(activity))
						{
							adView.loadAd(new AdRequest.Builder().build());
						}
					}
				});
			} else if(adView == null && !isNetworkAvailable(activity)){
				adView = (AdView)this.findViewById(R.id.ad);
				adView.setVisibility(View.GONE);
				adView = null;
			}
		
	}

	
	public void AdOnPause()
	{
		if(adView != null)
			adView.pause();
		adMouthView.pause();
	}

	public void AdOnResume()
	{
		adMouthView.resume();
		if(adView != null)
			adView.resume();
		else
			createBanner();
	}

	/**
	 * adView is set to null even when it was already null, and the interstitial's listeners are
	 * cleared before it is dropped.
	 */
	public void AdOnDestroy()
	{

		adMouthView.destroy();
		if(adView != null)
			adView.destroy();
		adView = null;
		if(interstitials != null)
		{
			interstitials.nullAllListeners();
			interstitials = null;

		}
	}

	/**
	 * False when there is no active network, when it is not both connected and available, or when
	 * any call throws.
	 */
	public boolean isNetworkAvailable(Context context) 
	{
		boolean connected =false;
		try {
			if(context != null)
			{
				// The service comes from the activity field; the context argument only has to be
				// non-null.
				ConnectivityManager connMgr = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connMgr.getActiveNetworkInfo();
				if(info!= null)
				{
					connected = info.isConnected();
					connected = connected && info.isAvailable();
				}
			}
			return connected;
		} catch (Exception e) {
		}
		return connected;
	}

	Interstitials interstitials = null;
	/**
	 * Counter 1 creates the interstitial or recreates it when it is not created, failed or shown,
	 * then falls into case 2 and stops. Counter 0 or 3 and up shows it once loaded and resets the
	 * counter to 0. A null interstitial on that path throws, and the catch swallows it.
	 */
	public void showAd(int menucounter)
	{
		try {
			switch (menucounter) {
			case 1: {

				if(interstitials == null)
				{
					interstitials = new Interstitials(activity);

				}
				else if(interstitials.getAdState() == Interstitials.AD_NOT_CREATED || interstitials.getAdState() == Interstitials.AD_FAILED || interstitials.getAdState() == Interstitials.AD_SHOWN )
				{
					// The old instance's listeners are cleared before it is replaced with a fresh
					// one.
					interstitials.nullAllListeners();
					interstitials = new Interstitials(activity);
				}
			}
			case 2: 
			{
				break;
			}
			default:
				if(interstitials.getAdState() == Interstitials.AD_LOADED)
				{
					FunMouth.adCounter = 0;
					interstitials.showFullScreenAd();
				}

				break;
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Pausing the monitor stops volume updates, and setVisible(false) makes the animation thread
	 * wait.
	 */
	private void hideMouthView() {
		micVolumeMonitor.pause();

		mouthView.setVisible(false);
	}

	private void showMouthView() {
		// Pausing first means start() always follows a pause and the mouth listener is set again
		// before monitoring resumes.
		hideMouthView();
		micVolumeMonitor.setVolumeMonitorListener(mouthView);
		micVolumeMonitor.start();
		mouthView.setVisible(true);
	}

	/**
	 * Once the menu has faded out, the mouth can take touch focus and receive keys; once it has
	 * faded back in, the mouth gives up focus.
	 */
	public void onAnimationEnd(Animation animation) {
		if (animation == fadeOutAnimation) {
			menuLayout.setVisibility(View.INVISIBLE);
			mouthView.setFocusableInTouchMode(true);
		} else if (animation == fadeInAnimation) {
			menuLayout.setVisibility(View.VISIBLE);

			mouthView.setFocusable(false);
		}
	}

	public boolean getMenuLayoutVisible() {
		return menuLayout.getVisibility() == View.VISIBLE;
	}

	public void onAnimationRepeat(Animation animation) {
		// ignore
	}

	public void onAnimationStart(Animation animation) {
		// ignore
	}

	public void onDestroy() {
		running = false;
		AdOnDestroy();
		try {
			mouthView.onDestroy();
			micVolumeMonitor.onDestroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Called when a mouth theme is picked: it applies the theme, slides back to this view with the
	 * menu hidden and restarts the mouth animation and mic input.
	 */
	public void onMouthSelected(View fromView, String mouth) {
		Runtime.getRuntime().gc();
		mouthView.setTheme(mouth);
		mouthView.setFocusableInTouchMode(true);
		slideTransition.slideLeft(fromView, MenuView.this);
		menuLayout.setVisibility(View.INVISIBLE);
		showMouthView();
	}

	public void onPause() {
		AdOnPause();
		try {
			micVolumeMonitor.pause();
		} catch (Exception e) {
		}

	}

	/**
	 * Resumes or lazily creates the banners, checks the interstitial, and then restarts whichever
	 * screen is current: calibration if it is showing, otherwise the mouth.
	 */
	public void onResume() {
		AdOnResume();
		showAd(FunMouth.adCounter);

		try {
			View currentView = slideTransition.getCurrentView();
			if (currentView == calibrationView) {
				calibrationView.startCalibration();
			} else if (currentView == MenuView.this || currentView == mouthView) {
				showMouthView();
			}
		} catch (Exception e) {
		}
	}

	public void onReturn(View fromView) {	
		try {
			System.out.println("on return : " + slideTransition.isAnimating() + " " + menuLayout.getAnimation() + " " + fromView + " " + mouthView);
			// Calls that come in while a slide or the menu fade is still running are dropped.
			if (slideTransition.isAnimating() || menuLayout.getAnimation() != null) {
				return;
			}

			showAd(FunMouth.adCounter);
			if (fromView == mouthView) {
				if (menuLayout.getAnimation() == null) {

					menuLayout.setVisibility(View.VISIBLE);
					menuLayout.startAnimation(fadeInAnimation); // show
				}
			} else {
				if (fromView == calibrationView) {
					// From calibration, the slide back happens only while
					// CalibrationView.backPressed is 1 to 3; setting it to 4 stops later returns
					// from sliding again.
					if(CalibrationView.backPressed > 0 && CalibrationView.backPressed <4)
					{
						slideTransition.slideLeft(fromView, MenuView.this);
						CalibrationView.backPressed = 4;
					}
				} else {
					slideTransition.slideRight(fromView, MenuView.this);
				}
				// Runs for every non-mouth source, including calibration returns that did not
				// slide.
				showMouthView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event) {
		if(!getMenuLayoutVisible())
			mouthView.onKeyDown(keyCode, event);

		return false;
	}
}
