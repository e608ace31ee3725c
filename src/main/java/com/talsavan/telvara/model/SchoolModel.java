/*
 * Sortable school entry that adds a numeric school id and a province to SortModel.
 */
package com.talsavan.telvara.model;

import com.telvara.tatalib.model.SortModel;

public class SchoolModel extends SortModel {
    private int id_p; // 学校ID
    private String province; // 所在省份
    
    /**
     * The accessor pair is named getId/setId but reads and writes the id_p field.
     */
    public int getId() {
        return id_p;
    }
    
    public String getProvince() {
        return province;
    }
    
    public void setId(int id_p) {
        this.id_p = id_p;
    }
    
    public void setProvince(String province) {
        this.province = province;
    }
}
