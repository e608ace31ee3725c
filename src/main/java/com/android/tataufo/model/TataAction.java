/*
 * Holds the action string constant used for a multiple-pick request.
 */
package com.android.tataufo.model;

public class TataAction {
    public static final String ACTION_MULTIPLE_PICK = "telvara.ACTION_MULTIPLE_PICK";
}
