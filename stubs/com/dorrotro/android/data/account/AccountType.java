// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.account.AccountType:
// a kind of chat account (its server).
package com.dorrotro.android.data.account;

public class AccountType {
	private final String name;
	private final String host;

	public AccountType(String name, String host) {
		this.name = name;
		this.host = host;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}
}
