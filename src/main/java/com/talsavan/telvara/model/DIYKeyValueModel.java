/*
 * Holds an intent key and value together with a display label and a checked flag. The constructor
 * sets everything except the flag, which starts false.
 */
package com.talsavan.telvara.model;

public class DIYKeyValueModel {
    public String intentKey;
    public String intentValue;
    public String displayKey;
    public boolean isChecked = false;

    public DIYKeyValueModel(String intentKey, String intentValue, String displayKey) {
        this.intentKey = intentKey;
        this.intentValue = intentValue;
        this.displayKey = displayKey;
    }
}
