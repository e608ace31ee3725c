/*
 * Pairs an index letter with an Integer pos. Both are boxed types and stay null until their
 * setters are called.
 */
package com.telvara.tatalib.model;

public class SortModelIndex {

	//对应的用于建立索引的字母
	private Character character;
	private Integer pos;
	
	public Character getCharacter() {
		return character;
	}
	public void setCharacter(Character character) {
		this.character = character;
	}
	public Integer getPos() {
		return pos;
	}
	public void setPos(Integer pos) {
		this.pos = pos;
	}
	
	
}
