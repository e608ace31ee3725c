/*
 * Shares static sticker state for the photo decoration page: the current sticker list, and which
 * of those stickers have been used. Its helpers put stickers on the overlay and labels in the draw
 * area, and drawOverlay and drawLabel paint both onto an export canvas. Because the lists are
 * static, they carry over until init clears them.
 */
package com.privaNia.privania.app.camera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.privaNia.customview.LabelView;
import com.privaNia.customview.MyImageViewDrawableOverlay;
import com.privaNia.customview.OverlayItem;
import com.privaNia.privania.app.model.StickerItem;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理页的贴纸和标签：当前分组的贴纸列表、已使用的贴纸，贴纸加到覆盖层上，
 * 标签放到绘制区里，导出时把两者画到图片上。
 * selectedIds 记录已使用贴纸在 stickerItems 中的下标（同一个贴纸只记一次）。
 */
public class StickerManager {
    public static final List<StickerItem> stickerItems = new ArrayList<StickerItem>();
    /**
     * Holds indexes into stickerItems, so the entries no longer match if stickerItems is reordered
     * without clearing this list.
     */
    public static final List<Integer> selectedIds = new ArrayList<Integer>();

    /**
     * 进入图片处理页时清空上一次的数据
     */
    public static void init() {
        stickerItems.clear();
        selectedIds.clear();
    }

    /**
     * 加载贴纸图片，加到覆盖层中央（边长为覆盖层宽度的三分之一），加好后回调
     */
    public static void applySticker(final MyImageViewDrawableOverlay overlay, Context context, final StickerItem item,
                                    final StickerSelectListener listener) {
        Object source = ImageUtil.getAbsoluteImageUrl(item.getUrl());
        // Glide delivers onResourceReady on the main thread, so the overlay can be changed
        // directly there.
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Sizes are read when the bitmap arrives, not when the call is made. On a 900x1200
                // overlay the sticker is a 300x300 square from (300,450) to (600,750).
                float side = overlay.getWidth() / 3f;
                float cx = overlay.getWidth() / 2f;
                float cy = overlay.getHeight() / 2f;
                RectF rect = new RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
                overlay.addOverlay(new OverlayItem(item, resource, rect));
                // indexOf matches by equals, and contains keeps each index only once however often
                // a sticker is applied. Items not in stickerItems are not recorded.
                int index = stickerItems.indexOf(item);
                if (index >= 0 && !selectedIds.contains(index)) {
                    selectedIds.add(index);
                }
                if (listener != null) {
                    listener.onStickerSelected(item);
                }
            }
        });
    }

    /**
     * 把标签放到绘制区的 (x, y)，长按标签请求删除
     */
    public static void placeLabel(final MyImageViewDrawableOverlay overlay, ViewGroup drawArea, final LabelView label, int x, int y) {
        label.setPosition(x, y);
        // Adding only when the label has no parent lets this method also move a label already
        // placed.
        if (label.getParent() == null) {
            drawArea.addView(label);
        }
        // Each call installs a new long-click listener, replacing the previous one.
        label.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                overlay.requestLabelDelete(label);
                return true;
            }
        });
    }

    public static void removeLabel(MyImageViewDrawableOverlay overlay, ViewGroup drawArea, LabelView label) {
        drawArea.removeView(label);
        overlay.invalidate();
    }

    /**
     * 把覆盖层上的贴纸按画布与覆盖层的宽度比例画到画布上
     */
    public static void drawOverlay(Canvas canvas, MyImageViewDrawableOverlay overlay) {
        // For a 1080 px wide canvas and a 540 px overlay the scale is 2. An overlay of width 0
        // draws at scale 1.
        float scale = overlay.getWidth() > 0 ? canvas.getWidth() / (float) overlay.getWidth() : 1f;
        for (OverlayItem item : overlay.getOverlays()) {
            item.draw(canvas, scale);
        }
    }

    /**
     * 把标签按它在绘制区中的位置画到画布上
     */
    public static void drawLabel(Canvas canvas, LabelView label) {
        canvas.save();
        // Labels are drawn at their draw-area pixel position with no scaling, unlike the stickers
        // in drawOverlay.
        canvas.translate(label.getLeft(), label.getTop());
        label.draw(canvas);
        canvas.restore();
    }

    public interface StickerSelectListener {
        void onStickerSelected(StickerItem item);
    }
}
