/*
 * Serializable list of associations plus an int flag telling whether more can be joined.
 */
package com.android.telvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AssociationsList implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<Association> associations;
	public static final int CANNOT_JOIN_MORE_VAL = 0;
	public static final int CAN_JOIN_MORE_VAL = 1;
	private int canJoinMore;
	public ArrayList<Association> getAssociations() {
		return associations;
	}
	public void setAssociations(ArrayList<Association> associations) {
		this.associations = associations;
	}
	/**
	 * True only for exactly 1; the default 0 and any other value give false.
	 */
	public boolean canJoinMore(){
		if(canJoinMore == CAN_JOIN_MORE_VAL){
			return true;
		}
		else{
			return false;
		}
	}
	public void setCanJoinMore(int canJoinMore) {
		this.canJoinMore = canJoinMore;
	}
	/**
	 * Returns the raw int, not a boolean, despite the is prefix.
	 */
	public int isCanJoinMore() {
		return canJoinMore;
	}
}
