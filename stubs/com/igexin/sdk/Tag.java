// Stand-in for Getui's com.igexin.sdk.Tag: one push tag name.
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }
}
