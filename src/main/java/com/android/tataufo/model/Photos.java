/*
 * Wraps a photo-list reply: a result string, an error code and message, and an array of Photo
 * records.
 */
package com.android.tataufo.model;

public class Photos {
    
    private String errinfo;
    private int errtype;
    private Photo[] photos;
    private String result;
    
    public String getErrinfo() {
        return errinfo;
    }
    public int getErrtype() {
        return errtype;
    }
    /**
     * Returns the stored array itself, or null when none was set, so callers must check before
     * iterating.
     */
    public Photo[] getPhotos() {
        return photos;
    }
    public String getResult() {
        return result;
    }
    public void setErrinfo(String errinfo) {
        this.errinfo = errinfo;
    }
    public void setErrtype(int errtype) {
        this.errtype = errtype;
    }
    public void setPhotos(Photo[] photos) {
        this.photos = photos;
    }
    public void setResult(String result) {
        this.result = result;
    }

    
}
