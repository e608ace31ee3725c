/*
 * Holds a version number, a name, a level and a content text. Version_Paser fills it from JSON
 * with Gson through the no-argument constructor.
 */
package com.android.tataufo.model;

/**
 * 版本信息: the server's answer to android_getversion, and the running app's own version.
 */
public class VersionBean {
	private int version;
	private String name;
	private int level;
	private String content;

	public VersionBean() {
	}

	/**
	 * Both value constructors leave content null; only setContent fills it.
	 */
	public VersionBean(int version, String name, int level) {
		this.version = version;
		this.name = name;
		this.level = level;
	}

	/**
	 * Takes the same three values with name first, and delegates to the constructor above. So new
	 * VersionBean("x", 3, 1) equals new VersionBean(3, "x", 1).
	 */
	public VersionBean(String name, int version, int level) {
		this(version, name, level);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
