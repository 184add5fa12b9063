// Stand-in for the sign-in service's graph requests (stubs/, see README). Nothing is sent anywhere:
// the signed-in user of this stand-in has liked no page, and the answer comes on the main thread.
package com.facebook.android;

import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	private final Facebook fb;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final RequestListener listener) {
		// Calls back on the main looper. The real runner uses its request thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!fb.isSessionValid() || !graphPath.equals("me/likes")) {
					listener.onFacebookError(new FacebookError("cannot read " + graphPath), null);
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("data", new JSONArray()).toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		});
	}
}
