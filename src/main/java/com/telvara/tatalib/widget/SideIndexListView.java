/*
 * A FrameLayout that stacks three children built in init: a full-size ListView, a 24dp alphabet
 * bar on the right, and a 72dp letter bubble in the centre that stays hidden until used. The bar
 * maps a touch's y position to an entry of LETTERS, shows that letter in the bubble and scrolls
 * the list to its first match. Lifting or cancelling the touch hides the bubble again.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvara.tatalib.model.SortModel;

/**
 * A list with an alphabet bar on its right edge. Touching a letter jumps the list to the first
 * item whose SortModel.getSortLetters() is that letter ("@" entries sit on top, "#" at the end),
 * and shows the letter large in the middle while the finger is down.
 */
public class SideIndexListView extends FrameLayout {

    /**
     * The bar draws these top to bottom in equal cells. Their count sets the cell height and the
     * touch mapping.
     */
    public static final String[] LETTERS = {"@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private ListView listView;
    private IndexBar indexBar;
    private TextView letterHint;

    public SideIndexListView(Context context) {
        super(context);
        init(context);
    }

    public SideIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        listView = new ListView(context);
        // The list is added first so it is drawn underneath the bar and the bubble.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexBar = new IndexBar(context);
        int barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(indexBar, new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));

        letterHint = new TextView(context);
        letterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        letterHint.setTextColor(Color.WHITE);
        letterHint.setGravity(Gravity.CENTER);
        letterHint.setBackgroundColor(0x99000000);
        letterHint.setVisibility(GONE);
        int hintSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        addView(letterHint, new LayoutParams(hintSize, hintSize, Gravity.CENTER));
    }

    public ListView getListView() {
        return listView;
    }

    /** Adds a header row above the list items; call before setListAdapter. */
    public void addListHeader(View header) {
        listView.addHeaderView(header);
    }

    /** Sets the list's adapter; hideIndex hides the alphabet bar (e.g. while showing search results). */
    public void setListAdapter(ListAdapter adapter, boolean hideIndex) {
        listView.setAdapter(adapter);
        // Only the bar is hidden; while it is GONE, no touch reaches the jump logic.
        indexBar.setVisibility(hideIndex ? GONE : VISIBLE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    /**
     * List position (headers counted) of the first item with the given index letter, or -1.
     */
    public int getPositionForLetter(String letter) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || letter == null) {
            return -1;
        }
        // This is a linear scan of every adapter item on each letter change. When headers were
        // added, the adapter counts those rows too, so i is a position that setSelection accepts.
        // Items that are not SortModel are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SortModel && letter.equalsIgnoreCase(((SortModel) item).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    private void onLetterTouched(String letter) {
        letterHint.setText(letter);
        letterHint.setVisibility(VISIBLE);
        int position = getPositionForLetter(letter);
        // When no item carries the letter, the list stays where it is, but the bubble still shows
        // the letter.
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    private void onLetterReleased() {
        letterHint.setVisibility(GONE);
    }

    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The LETTERS index of the cell under the finger, or -1 between touches. It bolds that
         * letter and stops repeated jumps within one cell.
         */
        private int touched = -1;

        IndexBar(Context context) {
            super(context);
            paint.setColor(0xFF888888);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Before the first layout the height is 0, so the cell size would be 0.
            if (getHeight() == 0) {
                return;
            }
            float cell = getHeight() / (float) LETTERS.length;
            for (int i = 0; i < LETTERS.length; i++) {
                paint.setFakeBoldText(i == touched);
                // The baseline sits at three quarters of the cell. For example, a 560-pixel bar
                // gives 20-pixel cells, so letter 0 is drawn at y 15 and letter 1 at y 35.
                canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With 28 letters and a 560-pixel bar, y 250 gives 250 / 560 * 28 = 12.5, which
            // truncates to 12, "L". A y at or below the bar's bottom gives 28 or more, and the
            // check below ignores it.
            int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // index != touched keeps a drag inside one cell from repeating the jump and
                    // redraw on every move event.
                    if (index >= 0 && index < LETTERS.length && index != touched) {
                        touched = index;
                        onLetterTouched(LETTERS[index]);
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing touched lets the next touch on the same letter jump again.
                    touched = -1;
                    onLetterReleased();
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }
    }
}
