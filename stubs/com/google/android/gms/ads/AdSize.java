// Stand-in for the ads service's banner size (stubs/, see README): a smart banner is 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	/**
	 * Fixed here; the service's smart banner height varies with screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
