/*
 * Holds one chat's settings as a plain bean whose field names match the FIELD_ string constants,
 * with default values exposed as constants. The _VAL constants are the int forms of the boolean
 * defaults, as converted by TextUtil.boolToInt.
 */
package com.telvara.tatalib.model;

import com.telvara.tatalib.util.TextUtil;

public class ChatSettingItem {

	/**
	 * Starts empty rather than null, but the setters accept null.
	 */
	private String group_id="";
	
	private boolean is_group=DEFAULT_IS_GROUP;
	
	private long clear_time=DEFAULT_CLEAR_TIME;
	
	private boolean should_apply_to=DEFAULT_SHOULD_APPLY_TO;
	
	private boolean accept_applied=DEFAULT_ACCEPT_APPLIED;
	
	private String custom_bg_url="";

	public static final String FIELD_GROUP_ID="group_id";
	public static final String FIELD_IS_GROUP="is_group";
	public static final String FIELD_CLEAR_TIME="clear_time";
	public static final String FIELD_SHOULD_APPLY_TO="should_apply_to";
	public static final String FIELD_ACCEPT_APPLIED="accept_applied";
	public static final String FIELD_CUSTOM_BG_URL="custom_bg_url";
	
	/**
	 * All three boolean defaults are true, and new instances start with them.
	 */
	public static final boolean DEFAULT_IS_GROUP=true;
	public static final long DEFAULT_CLEAR_TIME=0;
	public static final boolean DEFAULT_SHOULD_APPLY_TO=true;
	public static final boolean DEFAULT_ACCEPT_APPLIED=true;
	
	public static final int DEFAULT_IS_GROUP_VAL=TextUtil.boolToInt(DEFAULT_IS_GROUP);
	public static final int DEFAULT_SHOULD_APPLY_TO_VAL=TextUtil.boolToInt(DEFAULT_SHOULD_APPLY_TO);
	public static final int DEFAULT_ACCEPT_APPLIED_VAL=TextUtil.boolToInt(DEFAULT_ACCEPT_APPLIED);
		
	/**
	 * Lists all six field names in a different order from the declarations: clear_time comes
	 * before is_group. Code that pairs these names by position must follow this order.
	 */
	public static final String[] ALL_FIELDS=new String[]{FIELD_GROUP_ID,FIELD_CLEAR_TIME,FIELD_IS_GROUP,FIELD_SHOULD_APPLY_TO,FIELD_ACCEPT_APPLIED,FIELD_CUSTOM_BG_URL};
	
	
	public long getClear_time() {
		return clear_time;
	}

	public String getCustom_bg_url() {
		return custom_bg_url;
	}

	public String getGroup_id() {
		return group_id;
	}

	public boolean isAccept_applied() {
		return accept_applied;
	}

	public boolean isShould_apply_to() {
		return should_apply_to;
	}

	public boolean is_group() {
		return is_group;
	}

	public void setAccept_applied(boolean acceptApplied) {
		this.accept_applied = acceptApplied;
	}

	/**
	 * Overwrites all six fields at once with no checks, so null strings are stored as given.
	 */
	public void setAllFields(String groupId,boolean is_group,long clearTime,boolean shouldApplyTo,boolean acceptApplied,String customBgUrl) {
		this.group_id=groupId;
		this.is_group=is_group;
		this.clear_time=clearTime;
		this.should_apply_to=shouldApplyTo;
		this.accept_applied=acceptApplied;
		this.custom_bg_url=customBgUrl;
	}
	
	public void setClear_time(long clearTime) {
		this.clear_time = clearTime;
	}

	public void setCustom_bg_url(String customBgUrl) {
		this.custom_bg_url = customBgUrl;
	}

	public void setGroup_id(String groupId) {
		this.group_id = groupId;
	}

	public void setIs_group(boolean is_group) {
		this.is_group = is_group;
	}

	public void setShould_apply_to(boolean shouldApplyTo) {
		this.should_apply_to = shouldApplyTo;
	}
	
	
}
