/*
 * Holds one photo record: owning user id, slot number, type, URL and add time, with addtime kept
 * as unparsed text.
 */
package com.android.tataufo.model;

public class Photo{

 
    private String addtime;
    private String photourl;
    /**
     * Slot is a plain int with no range check; the setter accepts any value.
     */
    private int slot;
    private String type;
    /**
     * Primitive long, so an unset userid reads as 0 rather than null.
     */
    private long userid;
    
    public String getAddtime() {
        return addtime;
    }
    public String getPhotourl() {
        return photourl;
    }
    public int getSlot() {
        return slot;
    }
    public String getType() {
        return type;
    }
    public long getUserid() {
        return userid;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }
    public void setSlot(int slot) {
        this.slot = slot;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUserid(long userid) {
        this.userid = userid;
    }
    
    
}
