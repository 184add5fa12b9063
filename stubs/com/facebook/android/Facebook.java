// Stand-in for the sign-in service (stubs/, see README). Nothing is sent anywhere: authorize starts
// a login screen for a result, and that result, handed to authorizeCallback, opens or refuses the
// session. The session is kept for the process, as a signed-in user stays signed in.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	/** What the login screen is started with; the app id rides along as an extra. */
	public static final String LOGIN_ACTION = "com.facebook.android.LOGIN";

	private static Session session;

	private final String appId;
	private int loginRequestCode;
	private DialogListener loginListener;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public static class Session {
		private String accessToken = UUID.randomUUID().toString();

		public void closeAndClearTokenInformation() {
			accessToken = null;
		}
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return session != null && session.accessToken != null;
	}

	public String getAccessToken() {
		return isSessionValid() ? session.accessToken : null;
	}

	public Session getSession() {
		return session;
	}

	public void setShouldAutoPublishInstall(boolean value) {
	}

	public void authorize(Activity activity, String[] permissions, int requestCode, DialogListener listener) {
		loginRequestCode = requestCode;
		loginListener = listener;
		Intent login = new Intent(LOGIN_ACTION);
		login.putExtra("app_id", appId);
		login.putExtra("permissions", permissions);
		activity.startActivityForResult(login, requestCode);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != loginRequestCode || loginListener == null) {
			return;
		}
		DialogListener listener = loginListener;
		loginListener = null;
		if (resultCode == Activity.RESULT_OK) {
			session = new Session();
			Bundle values = new Bundle();
			values.putString("access_token", session.accessToken);
			listener.onComplete(values);
		} else {
			listener.onCancel();
		}
	}

	/** The feed dialog posts at once for a signed-in user and answers with the new post's id. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		// Posts at once with no dialog shown. The real SDK opens a web dialog for the user.
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("not signed in"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", appId + "_" + UUID.randomUUID());
		listener.onComplete(values);
	}
}
