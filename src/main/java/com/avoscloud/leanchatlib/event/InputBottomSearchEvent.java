/*
 * Carries a search string and a page index, both set by the constructor.
 */
package com.avoscloud.leanchatlib.event;

public class InputBottomSearchEvent {
    public String searchString;
    public int pageIndex;

    public InputBottomSearchEvent(String searchString, int pageIndex) {
        this.searchString = searchString;
        this.pageIndex = pageIndex;
    }
}
