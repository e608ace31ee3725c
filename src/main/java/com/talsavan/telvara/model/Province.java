/*
 * Pairs a province name with its array of University entries and is marked for the school table.
 * The accessors store the array by reference, without copying it.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Table;

@Table("school")
public class Province{

    private String province;
    private University[] university;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public University[] getUniversity() {
        return university;
    }

    public void setUniversity(University[] university) {
        this.university = university;
    }
}
