/*
 * Serializable item pairing a name with a chosen flag; the flag is a boxed Boolean, so it stays
 * null until set, and unboxing it before then throws.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class FateChooseItemModel  implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Boolean has_choosed;
	private String name;
	public Boolean getHas_choosed() {
		return has_choosed;
	}
	public String getName() {
		return name;
	}
	public void setHas_choosed(Boolean has_choosed) {
		this.has_choosed = has_choosed;
	}
	public void setName(String name) {
		this.name = name;
	}

	
	
}
