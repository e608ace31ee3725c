/*
 * Draws an emoji drawable as a square span of size pixels inside text. When animated and hosted by
 * an EmojiTextView, a FrameAnimationDrawable decodes frames from the same raw resource; after a
 * successful load it resets and asks the view to start animating. getDrawable then serves the
 * current frame and falls back to the static drawable while no frame is ready.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import com.telvara.tatalib.widget.EmojiTextView;

public class EmojiSpan extends DynamicDrawableSpan {

    private TextView textView;
    private Context context;
    private Drawable drawable;
    private int size; //尺寸
    private int resId; //资源ID
    private boolean animated ;//是否可动画化
    private FrameAnimationDrawable gifDrawer;

    public EmojiSpan(Context context, TextView textView, int resourceId, int size, boolean animated) {
        this.context = context;
        this.textView = textView;
        this.size = size;
        this.resId = resourceId;
        this.animated = animated;
        setupDrawable();
    }

    private void setupDrawable() {
        this.drawable = ContextCompat.getDrawable(context, resId);
        // The bounds give the static image its size; draw reads them to center it.
        drawable.setBounds(0, 0, size, size);
        if (animated && textView instanceof EmojiTextView) {
            gifDrawer = new FrameAnimationDrawable(context.getResources().openRawResource(resId), size, new FrameAnimationDrawable.OnLoadListener() {
                @Override
                public void onLoaded(boolean result) {
                    if (result == true) {
                        gifDrawer.reset();
                        ((EmojiTextView) textView).startAnimation();
                    }
                }
            });
        }
    }

    @Override
    public Drawable getDrawable() {
        if (gifDrawer == null) {
            return drawable;
        }
        Drawable drawable = gifDrawer.getCurrentFrame();
        if (drawable != null) {
            return drawable;
        }
        return this.drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // The line metrics make the span reach size pixels above the baseline and none below; fm
        // may be null, and then only the width is returned.
        if (fm != null) {
            fm.ascent = -size;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // image to draw
        Drawable b = getDrawable();
        if (b != null) {

            // compute the position of the emoji
            canvas.save();
            int transY = 0;
            // Centers the image in the line: top + (line height − image height) / 2, e.g. top 0,
            // bottom 60 and size 40 give 10.
            transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY = transY - paint.getFontMetricsInt().descent;
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            // save and restore keep the translation from carrying over into later drawing on the
            // canvas.
            canvas.restore();
        }
    }

}
