/*
 * Keeps mouths by name and holds the decoded bitmaps of at most one of them at a time. getMouth
 * returns the current mouth directly when the name matches. Otherwise it frees the current mouth's
 * bitmaps, decodes the requested mouth's eight frame images from assets and makes that mouth the
 * active one.
 */
package com.mivevan.funnysanta.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class MouthSet {
	private Context context;
	private Hashtable<String, Mouth> mouths;
	private Mouth activeMouth;

	private String defaultName;

	public MouthSet(Context context) {
		this.context = context;
		mouths = new Hashtable<String, Mouth>();

	}

	public void addMouth(Mouth mouth) {
		mouths.put(mouth.getName(), mouth);
	}

	public String getDefaultName() {
		return defaultName;
	}

	public Mouth getMouth(String name) {
		if (activeMouth != null && activeMouth.getName().equals(name)) {
			return activeMouth;
		}

		Mouth mouth = mouths.get(name);
		if (mouth == null) {
			// An unknown name falls back to the mouth named lip1.
			mouth = mouths.get("lip1");
		}
		if (mouth == null) {
			if (activeMouth != null)
				activeMouth.destroy();
			throw new IllegalArgumentException("No matching mouth: " + name);
		}

		int i = 0;
		Bitmap[] frames = new Bitmap[Mouth.MAX_FRAMES];
		try {
			// Old bitmaps are freed before new ones are decoded; the catch also covers the first
			// call, when no mouth is active yet.
			activeMouth.destroy(); // Clean up old resources
		} catch (Exception e) {
		}
		activeMouth = null;
		System.gc();
		Runtime.getRuntime().gc();
		try {

			for (i = 0; i < Mouth.MAX_FRAMES; i++) {
				// Frame files are numbered from 1, so a path P/ gives P/1.jpg through P/8.jpg.
				try (InputStream frame = context.getAssets()
						.open(mouth.getPath() + (i + 1) + Mouth.EXTENSION)) {
					frames[i] = BitmapFactory.decodeStream(frame);
				}
			}
	
			mouth.setFrames(frames);
			activeMouth = mouth;
			mouth = null;
			frames = null;
			Runtime.getRuntime().gc();
			System.out.println("activeMouth ::;;;;; " +activeMouth);
		} catch (IOException e) {
			// Error loading mouth image
			Log.d("MouthSet", "Error loading image: "
					+ mouth.getPath() + (i + 1) + Mouth.EXTENSION);
		}

		// If any frame failed to load, activeMouth is still null here and the caller gets null.
		return activeMouth;
	}

	public void setDefaultName(String name) {
		defaultName = name;
	}
}
