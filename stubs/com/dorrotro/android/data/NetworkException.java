// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.NetworkException:
// thrown when an account or connection operation fails.
package com.dorrotro.android.data;

public class NetworkException extends Exception {
	public NetworkException(String message) {
		super(message);
	}
}
