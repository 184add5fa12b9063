/*
 * Shows a logo, then a splash image, then starts the FunMouth activity. A background thread sleeps
 * 3 seconds and posts a message, then sleeps 1 more second and posts another. The handler uses
 * logoFlag to tell the first message, which swaps the logo for the splash image, from the second,
 * which launches FunMouth. Back and onDestroy interrupt the thread and drop the handler.
 */
package com.mivevan.funnysanta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Splash extends Activity 
{
	ImageView logoImg;
	ImageView splashImg;
	boolean logoFlag = true;
	Thread t;
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage changes the views on the UI thread.
	 */
	private Handler threadHandler = new Handler() 
	{
        public void handleMessage(Message msg)  
        {

            if(logoFlag) 
            {
            	logoImg.setVisibility(View.GONE);

            	Drawable d = null;
            	try 
            	{
					InputStream istr = getAssets().open("splash.jpg");
					Bitmap bitmap = BitmapFactory.decodeStream(istr);
					istr.close();
					d = new BitmapDrawable(getResources(), bitmap);
				} 
            	catch (IOException e) 
            	{
					e.printStackTrace();
				}
            	// If the asset cannot be read, d stays null and the image view gets no background,
            	// but it is still made visible.
            	splashImg.setBackgroundDrawable(d);
            	splashImg.setVisibility(View.VISIBLE);
            	logoFlag=false;
            } 
            else 
            {
            	// On the second message the view references are dropped, FunMouth is started, and
            	// this activity finishes, so going back from the main screen does not return here.
            	logoImg = null;
            	splashImg = null;
            	System.gc();
            	Intent intent = new Intent(Splash.this, FunMouth.class);
            	startActivity(intent);
            	finish();
            }

         }
      };
    /** Called when the activity is first created. */
    
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        logoImg = (ImageView)findViewById(R.id.logo);
        splashImg = (ImageView)findViewById(R.id.splash);
     
        
       t = new Thread(new Runnable(){

            public void run() 
            {
            	
            	try    
                {
            		// The logo stays up for 3000 ms, and the splash image for another 1000 ms.
            		Thread.sleep(3000); 
            		threadHandler.sendEmptyMessage(0);
            		Thread.sleep(1000);
            		threadHandler.sendEmptyMessage(0);
                } catch  (InterruptedException | NullPointerException e) { } 
            }
        });

       t.start();

    }
    
    
    
    /**
     * Does the same as the second-message branch of the handler.
     */
    public void launchMain()
    {
		logoImg = null;
		splashImg = null;
		System.gc();
		startActivity(new Intent(this, FunMouth.class));
		finish();
		
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{

    		try
    		{
    			if (t != null) 
    			{
    				Thread thread = t;
    				t = null;
    					thread.interrupt();
    			}
    			// Clearing the handler after the interrupt makes a thread that has already woken
    			// stop on a null handler rather than post again.
    			threadHandler = null;
    		}
    		catch (Exception e){}
    		finish();
    	}
		// Returns true for every key, so back is handled only by the finish call above.
		return true;
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
		try
		{
			if (t != null) 
			{
				Thread thread = t;
				t = null;
				if (thread != null) thread.interrupt();
			}
			// Dropping the handler here as well as on back covers the case where the activity is
			// destroyed some other way.
			threadHandler = null;
		}
		catch (Exception e){}
		
		try
		{
	    	logoImg = null;
	    	splashImg = null;
		}
		catch (Exception e){}
    }

}
