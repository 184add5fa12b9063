/*
 * Builds a menu panel of nine cartoon mouth buttons. It inflates the cartoon_mouth layout into
 * itself, decodes each button's background from a PNG in the app assets, and gives every button
 * the click listener inherited from MouthSelectionView, which reports the button's tag to the
 * MenuView. After the buttons are set up, the constructor creates a Google Mobile Ads banner from
 * the layout's ad view, but only if a connected network is reported at that moment. The banner
 * stays hidden until an ad loads, and it requests again after each failed load while the network
 * is still up.
 */
package com.mivevan.funnysanta.view.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import com.mivevan.funnysanta.R;
import com.mivevan.funnysanta.view.MenuView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;

public class CartoonMouthSelectionView extends MouthSelectionView {

	/**
	 * Kept so that createBanner and the ad listener can check connectivity after the constructor
	 * returns.
	 */
	Context context;
	public CartoonMouthSelectionView(Context context, MenuView menu) {
		super(context, menu);
		this.context = context;

		System.out.println("cartoon 11111111111");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The third argument attaches the inflated layout to this view, and this must happen
		// before any findViewById below, because the buttons and the ad view come from that
		// layout.
		inflater.inflate(R.layout.cartoon_mouth, this, true);

		// One variable is shared by all nine loads. If opening or decoding an asset throws, the
		// exception is ignored and the button wraps whatever bitmap the previous block left, which
		// is null for the first button.
		Bitmap bitmap = null;

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_bear.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.bear))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_horror.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.horror))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_boy.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.boy))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_baby.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.baby))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_green.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.green))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_joker.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.joker))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_monkey.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.monkey))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_skel.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.skel))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		try {
			AssetManager asset = context.getAssets();
			InputStream inputStream = asset.open("button_skeleton.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		((ImageButton) findViewById(R.id.skeleton))
				.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		((ImageButton) findViewById(R.id.bear)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.horror)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.boy)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.baby)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.green)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.joker)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.monkey)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.skel)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.skeleton)).setOnClickListener(clickListener);

		System.out.println("cartoon 22222222222222222222222");
		
		// Called after the buttons are wired, so a missing network only skips the banner and the
		// buttons still work.
		createBanner();

		
		System.out.println("cartoon 33333333333333333333");
	}
	
	/**
	 * Stays null until createBanner finds a network, and the null check there keeps the banner
	 * from being set up twice.
	 */
	AdView adView;

	private void createBanner() {
		if (adView == null) {
			// With no connection the method returns before adView is assigned. createBanner is
			// private and is called only from the constructor, so this panel then never shows a
			// banner.
			if (!isNetworkAvailable(context)) {
				return;
			}
			adView = (AdView) findViewById(R.id.ad);
			// Hidden with GONE so the layout gives it no space while the first request is pending;
			// onAdLoaded makes it visible.
			adView.setVisibility(GONE);
			// Raises the banner above its sibling views in this layout, so the buttons do not
			// cover it once it appears.
			adView.bringToFront();
			AdRequest.Builder builder = new AdRequest.Builder();
			adView.loadAd(builder.build());
			// add listener to the banner; retry loading while the network is up
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					adView.setVisibility(VISIBLE);
				}

				public void onAdClosed() {
				}

				// Every failure sends a new request at once while the network is up, with no delay
				// or attempt limit, until a load succeeds or the connection drops.
				public void onAdFailedToLoad(int errorCode) {
					if (isNetworkAvailable(context)) {
						AdRequest.Builder builder = new AdRequest.Builder();
						adView.loadAd(builder.build());
					}
				};

				public void onAdLeftApplication() {
				};

				public void onAdOpened() {
				}
			});
		}
	}
	
	/**
	 * check internet connection
	 */
	public boolean isNetworkAvailable(Context context) {
		// Returns false for a null context, for no active network, for a network that is not both
		// connected and available, or for any exception thrown while querying.
		try {
			if (context != null) {
				ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
					return true;
				} else {
					return false;
				}
			}

			return false;
		} catch (Exception e) {
			return false;
		}
	}

}
