// Stand-in for the ads service's request (stubs/, see README): it carries nothing, as nothing is fetched.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
	private AdRequest() {
	}

	/** Answers onAdLoaded later on the main thread, never inside the load call itself. */
	static void answerLater(final Runnable loaded) {
		new Handler(Looper.getMainLooper()).post(loaded);
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
