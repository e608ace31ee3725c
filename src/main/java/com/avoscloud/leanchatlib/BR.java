/*
 * Fixed integer ids for bindable properties, with _all at zero.
 */
package com.avoscloud.leanchatlib;

public class BR {
    public static final int _all = 0;
    public static final int fileModel = 1;
}
