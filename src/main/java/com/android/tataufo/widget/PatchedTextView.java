/*
 * A TextView that catches ArrayIndexOutOfBoundsException and StringIndexOutOfBoundsException while
 * measuring, changing gravity or setting text. It then replaces the text with a plain String,
 * which drops any spans, and tries once more.
 */
package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PatchedTextView extends TextView {

    public PatchedTextView(Context context) {
        super(context);
    }

    public PatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
	    	// The text is reset to a plain String before the second measure, so the layout is
	    	// rebuilt without styling spans.
	    	setText(getText().toString());
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
    }

    @Override    
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        try {
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
            // Goes through the one-argument setText, which re-enters this override with the plain
            // String.
            setText(text.toString());
        }
    }
}
