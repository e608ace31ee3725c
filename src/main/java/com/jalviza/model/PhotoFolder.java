/*
 * Pairs a folder name with its list of photo items, equal to another folder or object by name.
 */
package com.jalviza.model;

import java.util.ArrayList;

public class PhotoFolder {

    private String name;
    private ArrayList<PhotoItem> images;

    public PhotoFolder(String name, ArrayList<PhotoItem> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PhotoItem> getImages() {
        return images;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PhotoFolder) {
            // Another folder is equal when the names match; anything else is compared with the
            // name directly, so a folder named "Camera" equals the string "Camera".
            return name.equals(((PhotoFolder) o).name);
        }
        return name.equals(o);
    }

}
