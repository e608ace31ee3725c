// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.account.AccountManager:
// keeps the chat accounts of this process (added, looked up, removed).
package com.dorrotro.android.data.account;

import com.dorrotro.android.data.NetworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountManager {
	private static AccountManager instance;

	private final Map<String, AccountItem> accounts = new LinkedHashMap<String, AccountItem>();
	private final List<AccountType> accountTypes = new ArrayList<AccountType>();

	private AccountManager() {
		accountTypes.add(new AccountType("xmpp", null));
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public List<AccountType> getAccountTypes() {
		return Collections.unmodifiableList(accountTypes);
	}

	/**
	 * Registers the account ("user@host") and returns its name.
	 */
	public synchronized String addAccount(String user, String password, AccountType accountType,
			boolean syncable, boolean storePassword, boolean useOrbot) throws NetworkException {
		if (user == null || user.indexOf('@') <= 0) {
			throw new NetworkException("bad account: " + user);
		}
		accounts.put(user, new AccountItem(user, password, accountType));
		return user;
	}

	public synchronized AccountItem getAccount(String account) {
		return account == null ? null : accounts.get(account);
	}

	public synchronized void removeAccount(String account) {
		accounts.remove(account);
	}

	public synchronized Collection<String> getAccounts() {
		return new ArrayList<String>(accounts.keySet());
	}
}
