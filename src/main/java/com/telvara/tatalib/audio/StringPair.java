/*
 * A mutable holder of two public string values, with no behaviour.
 */
package com.telvara.tatalib.audio;

public class StringPair {

    public String firstValue;
    public String secondValue;

}
