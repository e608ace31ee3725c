// Stand-in for Smack 3.x's org.jivesoftware.smack.packet.PrivacyItem: one rule of a privacy list.
package org.jivesoftware.smack.packet;

public class PrivacyItem {
	private final String type;
	private final boolean allow;
	private final int order;
	private String value;
	private boolean filterMessage;
	private boolean filterPresence_in;
	private boolean filterPresence_out;

	public PrivacyItem(String type, boolean allow, int order) {
		this.type = type;
		this.allow = allow;
		this.order = order;
	}

	public String getType() {
		return type;
	}

	public boolean isAllow() {
		return allow;
	}

	public int getOrder() {
		return order;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isFilterMessage() {
		return filterMessage;
	}

	public void setFilterMessage(boolean filterMessage) {
		this.filterMessage = filterMessage;
	}

	public void setFilterPresence_in(boolean filterPresence_in) {
		this.filterPresence_in = filterPresence_in;
	}

	public void setFilterPresence_out(boolean filterPresence_out) {
		this.filterPresence_out = filterPresence_out;
	}
}
