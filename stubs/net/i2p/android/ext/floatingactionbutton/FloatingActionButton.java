// Stand-in for the i2p fork of FloatingActionButton's
// net.i2p.android.ext.floatingactionbutton.FloatingActionButton (not on Maven Central): a round
// action button; the callers only click it and show or hide it.
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
