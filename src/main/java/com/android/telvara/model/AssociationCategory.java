/*
 * Serializable category with a numeric id and a string copy of it, names, a cover and a display
 * position, built from a category response item and sorted by display position.
 */
package com.android.telvara.model;

import com.client.api.model.ApiModels;

import java.io.Serializable;
import java.util.ArrayList;

public class AssociationCategory implements Serializable, Comparable<AssociationCategory>{
	
	
	private static final long serialVersionUID = 1L;
	private int display_seq;
	private String coverUrl;
	private int id;
	private String _id;
	private String name;
	private String en_name;//英文名
	
	public AssociationCategory(ApiModels.CategoryResponse.Data.Item item){
		this.id = item.id;
		// Keeps the numeric id also as a decimal string, so 7 becomes "7"; set_id can later make
		// the two differ.
		this._id = item.id+"";
		this.name = item.name;
		this.coverUrl = item.coverUrl;
		this.display_seq = item.displaySeq;
		this.en_name = item.enName;
	}
	
	/**
	 * Makes one category per item in array order; the list is not sorted here.
	 */
	public static ArrayList<AssociationCategory> getArrayFromResponse(ApiModels.CategoryResponse.Data.Item[] items){
		ArrayList<AssociationCategory> array = new ArrayList<AssociationCategory>();
		
		for(int i=0;i<items.length;i++){
			array.add(new AssociationCategory(items[i]));
		}
		
		return array;
		
	}
	
	@Override
	public int compareTo(AssociationCategory another) {
		// Ascending by display_seq: 2 against 5 gives -3, so the category with 2 comes first.
		return this.display_seq-another.display_seq;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getDisplay_seq() {
		return display_seq;
	}

	public String getEn_name() {
		return en_name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String get_id() {
		return _id;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDisplay_seq(int display_seq) {
		this.display_seq = display_seq;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
	
	
}
