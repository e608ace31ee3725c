// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.account.AccountItem:
// one registered chat account.
package com.dorrotro.android.data.account;

public class AccountItem {
	private final String account;
	private final String password;
	private final AccountType accountType;

	AccountItem(String account, String password, AccountType accountType) {
		this.account = account;
		this.password = password;
		this.accountType = accountType;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public AccountType getAccountType() {
		return accountType;
	}
}
