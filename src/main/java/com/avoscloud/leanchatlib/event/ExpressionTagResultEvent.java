/*
 * Returns a tag; with isDefaultTag true, ExpressionAdapter only builds hint text and does not
 * reload.
 */
package com.avoscloud.leanchatlib.event;

public class ExpressionTagResultEvent {
    public String tag;
    public boolean isDefaultTag;//是否是默认的标签
}
