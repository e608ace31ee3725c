/*
 * Public holder pairing a state name with its array of city names.
 */
package com.talsavan.telvara.model;

public class ProvinceCityModel {

    /** 省份 */ 
    public String state;
    /** 城市list */
    public String[] cities;
}
