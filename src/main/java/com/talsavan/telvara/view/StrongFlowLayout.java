/*
 * Shows a list of strings as tags inside a FlowLayout and tracks which ones are selected. setTags
 * turns the strings into Tag models, and each model gets an inflated view whose layout depends on
 * whether selection is enabled. Every selection change or clearSelection removes all views and
 * inflates them again from the models, so the models are the only source of truth. setSelectType
 * should run before setTags, because the selectable flag is read when views are created.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签设计测试
 */
public class StrongFlowLayout extends LinearLayout {

    private final int startIndex = 0;

    private final int endIndex = 1;

    private Context context;

    private FlowLayout flowLayout; //自定义

    private boolean selectable = true;//可选

    private SelectType selectType;

    private TagSelectCallback callback;

    private List<String> selectedTags = new ArrayList<>();

    private List<Tag> tags = new ArrayList<>();

    /**
     * The type must not be null, because a switch on a null enum throws NullPointerException.
     */
    public void setSelectType(SelectType type) {
        switch (type) {
            case TYPE_SINGLE_SELECT:
            case TYPE_MULTIPLE_SELECT:
                this.selectable = true;
                this.selectType = type;
                break;
            case TYPE_NON_SELECT:
            default:
                this.selectable = false;
                this.selectType = type;
                break;
        }
    }

    public StrongFlowLayout(Context context) {
        super(context);
        this.context = context;
        initFlowLayout(context);
    }

    public StrongFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFlowLayout(context, attrs);
    }

    private void initFlowLayout(Context context, AttributeSet attrs) {
        flowLayout = new FlowLayout(context, attrs);
        addView(flowLayout);
    }

    private void initFlowLayout(Context context) {
        flowLayout = new FlowLayout(context);
        addView(flowLayout);
    }

    public void setTags(List<String> tagList) {
        // A null or empty list returns early, so the previous tags and views stay as they were.
        if (tagList == null || tagList.size() == 0)
            return;
        // Replaces the models with new, unselected ones, so any earlier selection is lost.
        loadTags(tagList);
        flowLayout.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            View tagView = createTagView(i == tagList.size() - 1 ? endIndex : startIndex,
                    tags.get(i));
            flowLayout.addView(tagView);
        }
    }

    private View createTagView(int index, final Tag tag) {

        if (tag == null)
            return null;

        View view;

        TextView label;

        // Selectable is true by default, so without setSelectType the tags are clickable but
        // selectTag ignores them while selectType is still null.
        if (selectable) {
            // With attachToRoot true, inflate returns the new FrameLayout wrapper, and that
            // wrapper is what gets added to the flow.
            view = LayoutInflater.from(context).inflate(R.layout.tag_text, new FrameLayout
                    (context), true);
            FrameLayout topfl = (FrameLayout) view.findViewById(R.id.tag_top_fl);
            label = (TextView) view.findViewById(R.id.tag_tv);

            if (tag.selected) {
                topfl.setBackgroundResource(R.drawable.semicircle_rect_black_solid);
                label.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                topfl.setBackgroundResource(R.drawable.semicircle_rect_gray_solid);
                label.setTextColor(ContextCompat.getColor(context, R.color.tata_black_45));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The callback fires only when an unselected tag is tapped, so deselecting a
                    // tag in multiple mode sends no notification.
                    if (callback != null && !tag.selected)
                        callback.onTagSelected(tag.text);
                    selectTag(tag);
                }
            });

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.disable_tag_text, new
                    FrameLayout
                    (context), true);
            FrameLayout topfl = (FrameLayout) view.findViewById(R.id.tag_top_fl);

            label = (TextView) view.findViewById(R.id.tag_tv);
        }

        label.setText(tag.text);

        return view;

    }

    private void selectTag(Tag tag) {
        // A non-select or unset type changes nothing.
        if (tag == null || (selectType != SelectType.TYPE_SINGLE_SELECT
                && selectType != SelectType.TYPE_MULTIPLE_SELECT))
            return;
        flowLayout.removeAllViews();
        if (selectType == SelectType.TYPE_SINGLE_SELECT) {
            for (Tag t : tags) {
                // Tag does not override equals, so this is an identity match, and two tags with
                // the same text stay independent.
                if (t.equals(tag))
                    t.selected = true;
                else
                    t.selected = false;
                flowLayout.addView(createTagView(startIndex, t));
            }
        } else if (selectType == SelectType.TYPE_MULTIPLE_SELECT) {
            for (Tag t : tags) {
                if (t.equals(tag))
                    t.selected = !t.selected;
                flowLayout.addView(createTagView(startIndex, t));
            }
        }
    }

    /**
     * The same list instance is cleared and refilled on every call, so a list returned earlier
     * changes after the next call. Results follow the tag order.
     */
    public List<String> getSelectedTag() {
        selectedTags.clear();
        for (Tag t : tags) {
            if (t.selected)
                selectedTags.add(t.text);
        }
        return selectedTags;
    }

    private void loadTags(List<String> tagList) {
        // An empty or null list leaves the existing models in place.
        if (tagList == null || tagList.isEmpty())
            return;
        tags.clear();
        for (int i = 0; i < tagList.size(); i++) {
            // The stored index is the tag's position in the input list.
            Tag tag = new Tag(i, tagList.get(i), false);
            tags.add(tag);
        }
    }

    public void clearSelection() {
        flowLayout.removeAllViews();
        for (Tag tag : tags) {
            tag.selected = false;
            // Views are rebuilt so their backgrounds match the cleared state.
            flowLayout.addView(createTagView(startIndex, tag));
        }
    }

    public void setCallback(TagSelectCallback callback) {
        this.callback = callback;
    }

    public interface TagSelectCallback {
        void onTagSelected(String tag);
    }


    /**
     * tag
     */
    class Tag {

        public Tag(int index, String name, boolean selected) {
            this.index = index;
            this.text = name;
            this.selected = selected;
        }

        public int index;

        public String text;

        public boolean selected;
    }

    public enum SelectType {
        TYPE_NON_SELECT, TYPE_SINGLE_SELECT, TYPE_MULTIPLE_SELECT
    }

}
