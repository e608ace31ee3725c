/*
 * Holds an activity's title, description and list of photo URL strings; the list is stored and
 * returned as given.
 */
package com.android.tataufo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no declared serialVersionUID, the runtime derives one from the class shape, so editing
 * fields changes it.
 */
public class OtherActivityDetail implements Serializable {
	
	private String description;
    private ArrayList<String> photourls;
    private String title;
    public String getDescription() {
        return description;
    }
    public ArrayList<String> getPhotourls() {
        return photourls;
    }
    public String getTitle() {
        return title;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setPhotourls(ArrayList<String> photourls) {
        this.photourls = photourls;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
    

}
