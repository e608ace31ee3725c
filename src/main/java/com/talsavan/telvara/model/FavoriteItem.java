package com.talsavan.telvara.model;

import java.util.List;

/**
 * The JSON extra of a friend's hobby trend (film 16, music 17, book 18): cover, name, author, how
 * many users added it and the friend's attitudes. Parsed with Gson.
 */
public class FavoriteItem {

    private String cover_url;
    private String name;
    private String author;
    private int add_count;
    private List<String> attitude;

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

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

    public int getAdd_count() {
        return add_count;
    }

    public void setAdd_count(int add_count) {
        this.add_count = add_count;
    }

    public List<String> getAttitude() {
        return attitude;
    }

    public void setAttitude(List<String> attitude) {
        this.attitude = attitude;
    }
}
