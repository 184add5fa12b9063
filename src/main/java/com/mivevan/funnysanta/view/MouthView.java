/*
 * Draws a cartoon mouth whose frame follows microphone loudness, scaled to the shared FunMouth
 * size and centred horizontally. Its own animator thread redraws about every 58 ms while visible
 * and waits while hidden, and setVisible and onDestroy wake it through animator's monitor. The
 * monitor pushes raw volume through onMicVolumeChanged, and each draw maps that value against the
 * calibrated range to pick the next frame. Touches and the back or menu key hand control to
 * MenuView.onReturn, and the chosen theme is read from and saved to the activity's preferences
 * under "theme".
 */
package com.mivevan.funnysanta.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mivevan.funnysanta.FunMouth;
import com.mivevan.funnysanta.MicLevels;
import com.mivevan.funnysanta.R;
import com.mivevan.funnysanta.audio.MicVolumeMonitorListener;
import com.mivevan.funnysanta.theme.Mouth;
import com.mivevan.funnysanta.theme.MouthSet;
import com.mivevan.funnysanta.theme.MouthXMLHandler;

public class MouthView extends View implements MicVolumeMonitorListener, Runnable {
	
	/**
	 * Lower bounds of the normalized volume for each frame index; index i is chosen when the
	 * volume reaches VOLUME_INTERVALS[i].
	 */
	private static final float[] VOLUME_INTERVALS = { 0.0f, 0.125f, 0.225f, 0.4f, 0.525f, 0.7f, 0.85f, 1.0f };

    private MenuView menu;
    private MouthSet mouthSet;
    public Mouth mouth;
    private long volume = 0;
    private int frameIndex = 0;
    /**
     * Set by setVisible and read by the animator thread, hence volatile.
     */
    private volatile boolean paused = false;
    private volatile Thread animator;
    private MicLevels micLevels;
    private Activity activity; 
    
	public MouthView(Activity context, MenuView menu, MicLevels micLevels) {
		super(context);

		this.activity = context;
		this.menu = menu;
		this.micLevels = micLevels;
		
		MouthXMLHandler handler = new MouthXMLHandler();
        mouthSet = handler.parse(context, context.getResources().openRawResource(R.raw.mouths));
        
        SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
        // Falls back to the set's default mouth when no theme has been saved.
        String theme = preferences.getString("theme", mouthSet.getDefaultName());
        setTheme(theme);
        
        animator = new Thread(this);
        animator.start();       
	}
	
	public void setMouthData()
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        String theme = preferences.getString("theme", mouthSet.getDefaultName());
        setTheme(theme);
	}

	/**
	 * Saves the current theme for the next launch, then nulls animator and wakes the old thread so
	 * run() can see the null and exit.
	 */
	public void onDestroy() {
		mouth.destroy();
		
		SharedPreferences.Editor preferences = activity.getPreferences(Context.MODE_PRIVATE).edit();
        preferences.putString("theme", mouth.getName());
        preferences.commit();
        
        
        Thread stopped = animator;
        animator = null;
        synchronized (stopped) {
        	stopped.notify();
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
        	 float normalizedVolume = calculateNormalizedVolume();
         	 // The frame drawn now is the one chosen during the previous draw, and a new index is
         	 // chosen for the next one.
         	 int currentIndex = frameIndex;
         	 frameIndex = 0;
             
         	for(int i=0; i<=VOLUME_INTERVALS.length-1; i++)
         	{
         		Bitmap bitmap = mouth.getFrame(currentIndex);
         		// Centres the mouth: a total width of 1920 and a mouth width of 1770 give an
         		// offset of 75 and a target of 75 to 1845; a mouth wider than the screen is
         		// clamped to the full width at offset 0.
         		int newRight = (FunMouth.totalWidth - FunMouth.width);
         		newRight /=2;
         		
                if(newRight<0)
                {
                	newRight = 0;
                	FunMouth.width = FunMouth.totalWidth;
                }	
         		canvas.drawBitmap(bitmap,  new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),  new Rect(newRight, 0, FunMouth.width + newRight, FunMouth.height), null);
         		// After the loop, frameIndex is the highest index whose bound the volume reached:
         		// 0.5 passes 0.4 but not 0.525, giving 3; a negative volume reaches none and
         		// leaves 0.
         		if(normalizedVolume < VOLUME_INTERVALS[i])
         			continue;
         		
         		frameIndex = i;
         	}
         	
		} catch (Exception e) {
		}
    }
	
	/**
	 * Consumes every touch; only the press hands control back to the menu.
	 */
	public boolean onTouchEvent(MotionEvent event){
		System.out.println("Mouth on touch : " + event.getAction());
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			menu.onReturn(MouthView.this);
		}
		return true;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		System.out.println("action : " + event.getAction() + " " + keyCode);
			if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) )
	        {
				menu.onReturn(MouthView.this);
			    handled = true;
			}
	    return handled;
	}

	public void onMicVolumeChanged(long volume) {
		this.volume = volume;
	}

	public void run() {
		while (animator != null) {
			try {
				// Blocks while hidden; setVisible(true) wakes it. Once onDestroy nulls animator and
				// wakes it, the outer loop ends.
				synchronized (animator) {
					while (paused) {	
						animator.wait(); 
					}
				}
				postInvalidate();
				
				// Sets the redraw rate at roughly 17 frames per second.
				try { Thread.sleep(58); } catch (InterruptedException e) {}
			} catch (Exception e) {
			}
		 
        }
	}

	public void setTheme(String theme) {
		mouth = mouthSet.getMouth(theme);
	}

	/**
	 * Notifying requires holding the same monitor the run loop waits on.
	 */
	public void setVisible(boolean visible) {
		paused = !visible;
		if (visible) {
			synchronized (animator) {
				animator.notify();
			}
		}
	}
	
	/**
	 * Maps volume onto the calibrated range: with min 1000 and max 5000, a volume of 3000 gives
	 * 0.5; values outside the range fall below 0 or above 1.
	 */
	private float calculateNormalizedVolume() {
		return (float)(volume - micLevels.getMinVolume())/(micLevels.getMaxVolume() - micLevels.getMinVolume());
	}

}
