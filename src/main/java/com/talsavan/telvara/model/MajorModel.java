/*
 * Holds one major's name as a public string, null until set.
 */
package com.talsavan.telvara.model;

public class MajorModel {
    public String name;
}
