// Stand-in for the ads service's full-screen ad (stubs/, see README): a blank ad that fetches
// nothing and never fails. It is loaded from onAdLoaded, answered later on the main thread,
// until show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.answerLater(() -> {
			loaded = true;
			if (listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		// Closed fires at once here, not when the user dismisses it.
		if (listener != null) {
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
