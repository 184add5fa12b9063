/*
 * Runs one Facebook task inside an activity, chosen by a numeric id passed as text in the
 * launching intent's "EXTRA_SESSION_ID" extra. onCreate builds the progress dialog and the
 * Facebook client, then hands the id to ConnecterFb. With no valid session, ConnecterFb logs in
 * first. Otherwise it checks page likes, opens the feed dialog, or clears the session. The login
 * callback reads state_button, set by ConnecterFb, to resume the same task. Results and errors
 * mostly end in showMsg, whose OK button or back key finishes the activity.
 */
package com.mivevan.funnysanta.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.mivevan.funnysanta.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialData extends Activity implements View.OnClickListener {
	
	private AsyncFacebookRunner mAsyncRunner;
	ProgressDialog pd;
	/**
	 * Set in onCreate to the newest activity; openURL and myexit dereference it, so they need an
	 * activity to have been created first.
	 */
	static SocialData instance;
	static int responseCounter = 0 ;
	
	/**
	 * Task ids parsed from the intent extra. An id such as "9" parses but matches no case in
	 * ConnecterFb, so nothing runs and no dialog appears.
	 */
	public static final int TASK_LOGIN = 0 ;
	public static final int TASK_LIKEPAGE = 1 ;
	public static final int TASK_SHARELINK = 2;
	public static final int TASK_LOGOUT = 3 ;
	public static final int TASK_SHARESCORE = 4;
	public static final int TASK_SAVEUPDATE_SCORE = 5;
	public static final int TASK_GET_SCOREWITHFRINDS = 6;
	public static final int TASK_GET_SCOREGLOBAL = 7;

	final String Failed_title = "Message";
	final String Failed_msg = "Unable to process the request, please check WIFI or GPRS settings and try again later.";
	final String msg_title = "Message";
	final String msg_liked = "You already liked the page.";
	final String msg_share_done = "Shared successfully on the facebook.";
	final String msg_score_share_done = "Score shared successfully on the facebook.";
	
	final String msg_update = "Score is successfully updated."; 
	final String msg_scr_saved = "Score is successfully saved."; 
	final String msg_previous_higher = "Previous score is higher than your current score."; 

	String access_token;
	/**
	 * Holds the current task id so the login listener in LoginToFb knows which task to resume once
	 * authorization completes.
	 */
	int state_button;

	Facebook fb;
	Boolean isexit = false;
	
	private Activity context;
	
	public SocialData(){
		// Dismisses pd, which is only assigned in onCreate, so this runnable must not run before
		// onCreate.
		successRunnable = new Runnable() {
	            public void run() {
	                Log.v( "postOnWall", "success" );
	                
	                pd.dismiss();
	                showMsg(msg_title , msg_share_done);
	            }
	    };
		
	}

	final String AD_ID = "YOUR_AD_ID";
	String currentscore = "0";
	int maxlist = 25;
	
	InterstitialAd interstitial;
	AdView mAdView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context= this;
		instance = this;
		
		// Built before ConnecterFb runs, because the task handlers show and dismiss it.
		pd = new ProgressDialog(this);
		pd.setTitle("Processing...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		
		// The link names the app's own package as its store id.
		post_link = "https://play.google.com/store/apps/details?id=" +getPackageName();
		// The app id comes from a string resource; the async runner wraps the same client, so its
		// requests use the session that login stores there.
		fb = new Facebook(getResources().getString(R.string.Facebook_id));
		mAsyncRunner = new AsyncFacebookRunner(fb);
				
		Intent myIntent = getIntent();
		// A missing extra gives null, parseInt throws, and ConnecterFb falls back to logout.
		String sessionId = myIntent.getStringExtra("EXTRA_SESSION_ID");

		ConnecterFb(sessionId);
	}
	
	public static void openURL(String url){
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Opens the URL in whatever app handles ACTION_VIEW, started from the static instance.
        instance.startActivity(i);
	}
	
	public static void ShowFullScreenAd(String adTag)
	{	
	}
	
	public void ConnecterFb(String str)
	{
		responseCounter = 0 ;
		
		// runOnUiThread runs the body at once when already on the UI thread, as from onCreate, and
		// posts it otherwise.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// unknown or missing task ids fall back to logout
				int action_id = TASK_LOGOUT;
				try{
						action_id = Integer.parseInt(str);
				}
				catch (Exception e){
					Log.v("ConnecterFb", e.toString());
				}

				// Stored before LoginToFb is called, so the asynchronous login result resumes this
				// task.
				state_button = action_id;
				switch (action_id) {
				case TASK_LOGIN:
					Log.v("TASK_LOGIN","");
					
					// With a valid session this task does nothing and shows no message.
					if(!fb.isSessionValid())
						LoginToFb(action_id);
					
					break;

				case TASK_LIKEPAGE:
					Log.v("TASK_LIKEPAGE","");
					if(!fb.isSessionValid())
						LoginToFb(action_id);
					else
						getLikedPages();
					
					break;

				// Five task ids share one path, so the score tasks open the same link-sharing feed
				// dialog as TASK_SHARELINK.
				case TASK_SHARELINK:
				case TASK_SHARESCORE:
				case TASK_SAVEUPDATE_SCORE:
				case TASK_GET_SCOREWITHFRINDS:
				case TASK_GET_SCOREGLOBAL:
					Log.v("TASK_SHARELINK","");
					if(!fb.isSessionValid())
						LoginToFb(action_id);
					else
						postToWall();
					
					break;
					
					
				// Logout with no valid session does nothing.
				case TASK_LOGOUT:
					if(fb.isSessionValid())
						fb.getSession().closeAndClearTokenInformation();					
					
					break;

				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onClick(View v) {
	}
	public void onClick(DialogInterface dialog, int which) {
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwards the result of the login activity started in LoginToFb with request code 1, so
		// its DialogListener can receive the outcome.
		fb.authorizeCallback(requestCode, resultCode, data);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onStart() {
		super.onStart();
	}

	void onFbError(String msg) {
		showMsg(Failed_title, Failed_msg);
		// msg must be non-null, since toString is called on it after the alert is queued.
		Log.v("onFbError", msg.toString());
	}

	private void LoginToFb(int action) {
		// Only the two sharing tasks request appPermissions; every other task logs in with no
		// extra permissions.
		String permissions[] = new String[] {};
		switch (action) {
		case TASK_LIKEPAGE:
			break;
		case TASK_SHARELINK:
		case TASK_SHARESCORE:
			permissions = appPermissions;
			break;
		}

		fb.authorize(this, permissions, 1 , new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				if (fb.isSessionValid()) {
					// TASK_LOGIN stops here with the token stored and no message shown.
					access_token = fb.getAccessToken();
					Log.v("MyLog", "access token received");
					fb.setShouldAutoPublishInstall(true);

					switch (state_button) {
					case TASK_LOGIN:
						break;
					case TASK_LIKEPAGE:
						getLikedPages();
						break;

					case TASK_SHARELINK:
					case TASK_SHARESCORE:
					case TASK_SAVEUPDATE_SCORE:
					case TASK_GET_SCOREWITHFRINDS:
					case TASK_GET_SCOREGLOBAL:
						postToWall();
						break;
						
					default:
						showMsg(Failed_title, Failed_msg);
						break;
					}
				} else {
					showMsg(Failed_title, Failed_msg);
				}
			}
		
			@Override
			public void onFacebookError(FacebookError e) {
				showMsg(Failed_title, Failed_msg);
				Log.v("onFacebookError", e.toString());
			}
			
			@Override
			public void onError(DialogError e) {
				showMsg(Failed_title, Failed_msg);
				Log.v("onError", e.toString());
			}
			
			@Override
			public void onCancel() {
				showMsg(Failed_title, Failed_msg);
				Log.v("onFacebookError", "onCancel()");
			}
			
		});
	}

	/**
	 * The request runs on the runner's background thread, so its callbacks reach the UI only
	 * through showMsg, which posts to the UI thread.
	 */
	public void getLikedPages() {
		pd.show();
		mAsyncRunner.request("me/likes",
				new AsyncFacebookRunner.RequestListener() {
					@Override
					public void onComplete(final String response, final Object state) {
						Log.d("Profile", response);

						try {
							JSONObject profile = new JSONObject(response);
							
							// The check is a substring search over the whole serialized JSON text,
							// not a lookup of a particular field.
							String likedpages = profile.toString();
													
							if (likedpages.contains(fb_pageid)) {
								
								showMsg(msg_title, msg_liked);
							} else {
								
								// When the page is not found, the activity finishes without a
								// message and the page opens in a browser. The touch URL is tried
								// first, and the www URL is used only if starting the first
								// throws.
								finish();
								pd.dismiss();
								try
								{
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://touch.facebook.com/pages/"
													+ fb_pagename + "/" + fb_pageid)));
								}catch(Exception e)
								{
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://www.facebook.com/pages/"
													+ fb_pagename + "/" + fb_pageid)));
								}
							}
						} catch (JSONException e) {
							showMsg(Failed_title, Failed_msg);
							e.printStackTrace();
						}
					}

					@Override
					public void onIOException(IOException e, final Object state) {
						showMsg(Failed_title, Failed_msg);

					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e,
							final Object state) {
						showMsg(Failed_title, Failed_msg);

					}

					@Override
					public void onMalformedURLException(MalformedURLException e,
							final Object state) {
						showMsg(Failed_title, Failed_msg);

					}

					@Override
					public void onFacebookError(FacebookError e, final Object state) {
						showMsg(Failed_title, Failed_msg);

					}
				});
	}

	AlertDialog.Builder dlgAlert;

	private void showMsg(String title, String msg) {
		// Dismissing first ensures the spinner never stays over the alert; every path through the
		// alert ends by finishing the activity.
		pd.dismiss();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
		
				dlgAlert = new AlertDialog.Builder(SocialData.this);
				dlgAlert.setTitle(title);
				dlgAlert.setMessage(msg);
				dlgAlert.setCancelable(true);
				dlgAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Returns true for every key, so the dialog consumes all key presses; only
					// back finishes the activity.
					public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK)
							finish();
						return true;
					}
				});
				dlgAlert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int which) {
								finish();
							}
						});
						dlgAlert.create().show();
			}
		});		
	}

	
	public static void myexit(String text)
	{
		instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
		
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(instance);
				alertDialog.setTitle("Confirm Exit...");
				alertDialog.setMessage("Are you sure you want to exit");
				// YES shows the progress dialog and sets isexit on the static instance. NO only
				// lets the dialog close.
				alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					instance.pd.show();
					ShowFullScreenAd("abcd");
					instance.isexit = true;
				}
				});
				alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Assigned in onCreate from the package name, because getPackageName needs a live context.
	 */
	String post_link;
	String post_msg = "Celebrate this Christmas with Santa Funny Face by having your own Santa Face. Download the free app and give pleasure to your family and friends with your Santa Funny Face.";
	String fb_pagename = "ExampleStudioPage";
	String fb_pageid = "YOUR_FB_PAGE_ID";
	String pictureUrl = "http://cdn.example/repository/files/BlowBalloon.png";
	
	/**
	 * Requested only for the share tasks in LoginToFb.
	 */
	String []appPermissions = { "publish_actions" };

	String _scoretxt = "Score";
	Integer _room = 0;
	Integer _level = 0;
	Float _score = 0.0F;

	/**
	 * Opens the feed dialog with the app name, store link and promotional description. The login
	 * paths reach it only after a session is valid.
	 */
	private void postToWall() {



		Bundle parameters = new Bundle();
		parameters.putString("name", getResources().getString(R.string.app_name));
		parameters.putString("link", post_link);
		parameters.putString("message", "Test Photo");
		parameters.putString("display", "page");
		parameters.putString("app_id", getResources().getString(R.string.Facebook_id));
		parameters.putString("description", post_msg);
		
		fb.dialog(this, "feed", parameters,
					new Facebook.DialogListener() {
					
					@Override
					public void onFacebookError(FacebookError e) {
						showMsg(Failed_title, Failed_msg);
					}
					
					@Override
					public void onError(DialogError e) {
						showMsg(Failed_title, Failed_msg);
					}
					
					@Override
					public void onComplete(Bundle values) {
						Log.v("onComplete", values.toString());
						// A missing post_id means the dialog closed without posting, so the
						// activity just finishes. A present post_id shows the share-done message
						// under the same "Message" title as failures.
						if(values.getString("post_id") == null)
						{
							finish();
						}
						else
							showMsg(Failed_title, msg_share_done);

					}
						
					@Override
					public void onCancel() {
						Log.v("onCancel", "While loading");
						// Cancelling the feed dialog finishes the activity without any message.
						finish();
					}
				});


	}
	
	private Runnable successRunnable;
	
}
