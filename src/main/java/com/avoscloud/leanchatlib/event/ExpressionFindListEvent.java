/*
 * Page request that ExpressionAdapter posts with a 1-based page index, page size 20 and a tag.
 */
package com.avoscloud.leanchatlib.event;

public class ExpressionFindListEvent {
    public int pageIndex;
    public int pageSize;
    public String tag;
}
