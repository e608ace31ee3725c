/*
 * Lays out five fixed-size tags in a FlowLayout 100 pixels wide. Tags wrap onto a new line when
 * the next one does not fit. The measured height grows one line at a time, and setLineMax caps the
 * number of lines that count toward the height.
 */
package com.telvara.tatalib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void wrapsTagsOntoNewLinesUpToTheLineLimit() {
        Application app = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(app);
        for (int i = 0; i < 5; i++) {
            View tag = new View(app);
            // Each tag is 40 by 20 with no margins, so two fit in 100 (80 used) and a third would
            // need 120.
            tag.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 20));
            layout.addView(tag);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // two tags a line: 3 lines of 20
        assertEquals(60, layout.getMeasuredHeight());
        layout.layout(0, 0, 100, 60);
        // Child 2 opens the second line, so its top is one line height, 20.
        assertEquals(20, layout.getChildAt(2).getTop());
        // Child 3 is second on that line, so its left is one tag width, 40.
        assertEquals(40, layout.getChildAt(3).getLeft());

        layout.setLineMax(2);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With at most 2 lines, the third line holding the fifth tag no longer adds height, so 2
        // times 20 gives 40.
        assertEquals(40, layout.getMeasuredHeight());
    }
}
