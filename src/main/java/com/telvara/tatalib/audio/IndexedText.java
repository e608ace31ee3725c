/*
 * An immutable pairing of an integer id with a text label, both set only by the constructor.
 */
package com.telvara.tatalib.audio;

public class IndexedText {

    private int id;
    private String label;

    public IndexedText(int id,String label){
        this.id=id;
        this.label=label;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }
}
