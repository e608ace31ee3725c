// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.roster.AbstractContact:
// a chat peer (person or room) of an account.
package com.dorrotro.android.data.roster;

import com.dorrotro.android.data.entity.BaseEntity;

public class AbstractContact extends BaseEntity {
	public AbstractContact(String account, String user) {
		super(account, user);
	}
}
