/*
 * Plain chat group record with public fields, role name constants, and string constants naming a
 * chatgroup table and its columns.
 */
package com.android.telvara.model;

public class ChatGroup {
	public static String ROLE_NORMAL = "normal";
	public static String ROLE_ADMIN = "admin";
	public static String ROLE_OWNER = "owner";

	/**
	 * These are table and column names used as string keys; FIELD_IMAGE_PATH and FIELD_DATE differ
	 * from the field names headPhoto and date.
	 */
	public static final String FIELD_TABLE_NAME = "chatgroup";
	public static final String FIELD_ID = "id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_IMAGE_PATH = "image_path";
	public static final String FIELD_DATE = "create_date";
	public static final String FIELD_ROLE = "role";
	
	public String id;
	public String name;
	public String date;
	public String headPhoto;
	/**
	 * 最近消息date
	 */
	public String recentMessageDate;
	public String role;
}
