package com.jalviza.model;

import java.util.ArrayList;

/**
 * A named group of media: a directory of the device, or one of the "all" lists. The list is kept by
 * reference, so the loader can fill it after the folder is made.
 */
public class MediaFolder {

    private String name;
    private ArrayList<MediaItem> images;

    public MediaFolder(String name, ArrayList<MediaItem> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MediaItem> getImages() {
        return images;
    }

    /**
     * Compares the folder's name with the object given: the loader passes a directory name, or a
     * folder whose name is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaFolder) {
            return name.equals(((MediaFolder) o).name);
        }
        return name.equals(o);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
