// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.entity.BaseEntity:
// something that belongs to one account and one peer (bare jid).
package com.dorrotro.android.data.entity;

public class BaseEntity {
	protected final String account;
	protected final String user;

	public BaseEntity(String account, String user) {
		this.account = account;
		this.user = user;
	}

	public String getAccount() {
		return account;
	}

	public String getUser() {
		return user;
	}
}
