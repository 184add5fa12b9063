/*
 * Requests one full-screen ad on construction and tracks its progress in adState through listener
 * callbacks. adState starts at AD_CREATED, becomes AD_LOADED or AD_FAILED when the load finishes,
 * and becomes AD_SHOWN when showFullScreenAd displays a loaded ad. nullAllListeners detaches the
 * listener and drops the ad, after which showFullScreenAd returns without doing anything.
 */
package com.mivevan.funnysanta;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Interstitials extends AdListener
{

	private InterstitialAd interstitialAd;

	Context context;
	int adState;
	public static final int AD_NOT_CREATED = 0;
	public static final int AD_CREATED = 1;
	public static final int AD_LOADED = 2;
	public static final int AD_OPENED = 3;
	public static final int AD_FAILED = 4;
	public static final int AD_SHOWN = 5;
	
	public Interstitials(Context mContext)
	{
		context = mContext;
		interstitialAd= new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getResources().getString(R.string.fullscreen_app_id));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(this);
		// AD_CREATED is set after the load request, and the load callbacks below overwrite it
		// later.
		adState = AD_CREATED;
	}
	
	public void onAdLoaded()
	{
		super.onAdLoaded();
		adState = AD_LOADED;	
	}

	public void onAdOpened()
	{
		super.onAdOpened();
	}

	public void onAdLeftApplication()
	{
		super.onAdLeftApplication();
	}

	public void onAdFailedToLoad(int errorcode)
	{
		super.onAdFailedToLoad(errorcode);
		adState = AD_FAILED;
		
	}
	public void onAdClosed()
	{
		super.onAdClosed();
	}

	public void nullAllListeners()
	{
		if (interstitialAd != null)
		{
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}
	}
	
	public void showFullScreenAd()
	{
		// Nothing is shown while the ad has been dropped or has not finished loading, and adState
		// keeps its previous value in those cases.
		if ((interstitialAd == null)||(!interstitialAd.isLoaded())) return;
		
		adState = AD_SHOWN; 
		interstitialAd.show();
	}
	
	public int getAdState()
	{
		return adState;
	}
	
	/**
	 * The parameter is used only for the null check; the connectivity service is looked up through
	 * the context field passed to the constructor. Returns true only for an active network that is
	 * both connected and available, and returns false on any exception.
	 */
	public boolean isNetworkAvailable(Context context) 
	{
		try
		{
			if (context == null)  return false;
			ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			return (info != null && info.isConnected() && info.isAvailable());
		}
		catch (Exception e)
		{
			return false;
		}
	}

}
