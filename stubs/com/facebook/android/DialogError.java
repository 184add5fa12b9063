// Stand-in for the sign-in service's dialog error (stubs/, see README).
package com.facebook.android;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
