// Stand-in for the sign-in service's error (stubs/, see README).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
