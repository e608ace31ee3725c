/*
 * Plain holder of public string fields plus an int resource_id, with no methods or checks.
 */
package com.talsavan.telvara.model;

public class PreBean {
    public String actor;
    public String author;
    public String publish;
    public String album;
    public String name;
    public String cover_url;
    public int resource_id;

}
