/*
 * Action name constants, one for a single pick and one for a multiple pick.
 */
package com.android.telvara.model;

public class Action{
    public static final String ACTION_MULTIPLE_PICK = "telvara.ACTION_MULTIPLE_PICK";
    public static final String ACTION_PICK = "telvara.ACTION_PICK";
}
