/*
 * Describes a layout move with one of four type codes, start and destination coordinates, and a
 * scale, all defaulting to zero, plus a non-null button position.
 */
package com.avoscloud.leanchatlib.event;

import android.graphics.Point;

public class LayoutMoveEvent {
    public static final int TYPE_MOVE_IMMEDIATELY = 0; // 立即移动
    public static final int TYPE_MOVE_DRAG = 1; // 拖动移动
    public static final int TYPE_MOVE_SCALE = 2; // 缩放
    public static final int TYPE_MOVE_DISMISS = 3; // 隐藏按钮

    public int type = TYPE_MOVE_IMMEDIATELY;
    public float startX = 0;
    public float startY = 0;
    public float destX = 0;
    public float destY = 0;
    public int scale = 0;
   // 按钮的最新位置
    public Point buttonDest = new Point();

}
