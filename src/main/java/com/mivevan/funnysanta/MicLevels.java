/*
 * Keeps a microphone volume range and mirrors it in the activity's private preferences, loading it
 * in the constructor and writing it back on every set. A value of 0 at either end means that end
 * is unset.
 */
package com.mivevan.funnysanta;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MicLevels {
	private static final String MAX_VOLUME_KEY = "max_volume";

	private static final String MIN_VOLUME_KEY = "min_volume";

	private static final int DEFAULT = 0;
	
	private int maxVolume = DEFAULT;

	private int minVolume = DEFAULT;

	private Activity activity;

	public MicLevels(Activity mainActivity) {
		activity = mainActivity;
		SharedPreferences prefs = mainActivity.getPreferences(Context.MODE_PRIVATE);
		// Loading goes through setVolumeRange, so the constructor also writes the loaded values
		// straight back.
		setVolumeRange(prefs.getInt(MIN_VOLUME_KEY, DEFAULT), prefs
				.getInt(MAX_VOLUME_KEY, DEFAULT));
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public int getMinVolume() {
		return minVolume;
	}

	public boolean isVolumeRangeSet() {
		// The range counts as set only when both ends are nonzero; for example, min 0 with max 50
		// is still unset.
		return minVolume != DEFAULT && maxVolume != DEFAULT;
	}

	public void setVolumeRange(int minVol, int maxVol) {
		minVolume = minVol;
		maxVolume = maxVol;
		SharedPreferences.Editor prefs = activity.getPreferences(Context.MODE_PRIVATE).edit();
		prefs.putInt(MIN_VOLUME_KEY, minVol);
		prefs.putInt(MAX_VOLUME_KEY, maxVol);
		// commit writes synchronously, so the values are stored before this method returns.
		prefs.commit();
	}



}
