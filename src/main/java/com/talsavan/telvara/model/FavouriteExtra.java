package com.talsavan.telvara.model;

/**
 * The JSON "extra" of a hobby (film, music, book): its name, its author and its cover image.
 * Parsed with fastjson.
 */
public class FavouriteExtra {

    private String name;
    private String author;
    private String coverUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
