/*
 * Holds one mouth's name and asset folder path, plus the animation bitmaps once setFrames supplies
 * them; destroy recycles the bitmaps and drops them.
 */
package com.mivevan.funnysanta.theme;

import android.graphics.Bitmap;

public class Mouth {
	public static final int MAX_FRAMES = 8;
	public static final int MAX_MOUTHS =1;
	public static final String EXTENSION = ".jpg";
	

	private String name;
	private String path;
	private Bitmap[] frames;

	public Mouth(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public void destroy() {
		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				frames[i].recycle();
			}
			frames = null;
		}
	}

	/**
	 * Returns null when no frames are loaded or the index lies outside 0 to length-1, so 8 is out
	 * of range for eight frames.
	 */
	public Bitmap getFrame(int frame) {
		if (frames == null || frame < 0 || frame >= frames.length) {
			return null;
		} else {
			return frames[frame];
		}
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setFrames(Bitmap[] frames) {
		this.frames = frames;
	}

	public String toString() {
		return name + " " + path;
	}
}
