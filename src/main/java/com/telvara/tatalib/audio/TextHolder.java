/*
 * An immutable wrapper around one string, set by the constructor.
 */
package com.telvara.tatalib.audio;

public class TextHolder {

    private String text;

    public TextHolder(String text){
        this.text=text;
    }

    public String getText() {
        return text;
    }
}
