/*
 * Carries a place lookup reply: status code, message, total count and an array of PlaceDetail
 * results; it is Serializable with a fixed version id.
 */
package com.android.tataufo.model;

import java.io.Serializable;

public class PlaceDetailResult implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String message;
    private PlaceDetail[] results;
    private int status;
    /**
     * total is set independently of results, so nothing here keeps it equal to results.length.
     */
    private int total;
    
	public String getMessage() {
        return message;
    }
    public PlaceDetail[] getResults() {
        return results;
    }
    public int getStatus() {
        return status;
    }
    public int getTotal() {
        return total;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setResults(PlaceDetail[] results) {
        this.results = results;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    
}
