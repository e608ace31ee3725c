package com.talsavan.telvara.model;

import java.io.Serializable;

/**
 * 学校：one university of a Province in the school list.
 */
public class University implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
