/*
 * Pairs a state name with an array of city names; setCities keeps the passed array itself, so
 * later changes to it show through getCities.
 */
package com.android.tataufo.model;

public class MArea {
    
    private String state;
    private String[] cities;
    
    public String[] getCities() {
        return cities;
    }
    public String getState() {
        return state;
    }
    public void setCities(String[] cities) {
        this.cities = cities;
    }
    public void setState(String state) {
        this.state = state;
    }
    
    

}
