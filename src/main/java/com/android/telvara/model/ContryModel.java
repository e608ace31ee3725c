/*
 * Serializable country entry with a name, a telephone prefix and an education postfix, each
 * exposed through a getter and a setter.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class ContryModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String name;
	private String telePrefix;
	private String eduPostfix;

	
	public String getEduPostfix() {
		return eduPostfix;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTelePrefix() {
		return telePrefix;
	}
	
	public void setEduPostfix(String eduPostfix) {
		this.eduPostfix = eduPostfix;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setTelePrefix(String telePrefix) {
		this.telePrefix = telePrefix;
	}
}
