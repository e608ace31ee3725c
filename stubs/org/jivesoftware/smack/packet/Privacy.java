// Stand-in for Smack 3.x's org.jivesoftware.smack.packet.Privacy: privacy lists (XEP-0016) to set,
// and the name of the list to make active.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Privacy extends IQ {
	private final Map<String, List<PrivacyItem>> lists = new HashMap<String, List<PrivacyItem>>();
	private String activeName;

	public void setPrivacyList(String listName, List<PrivacyItem> items) {
		lists.put(listName, new ArrayList<PrivacyItem>(items));
	}

	public Map<String, List<PrivacyItem>> getPrivacyLists() {
		return lists;
	}

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}
}
