/*
 * Lets the user add new profile tags on top of a list passed in by the starting intent. A tag
 * typed into the edit field and confirmed with Done or Enter is appended to tags, marked selected
 * and shown as a tappable chip in the flow layout. toggleTag flips a chip's selection. tags holds
 * the passed-in tags first and the new ones after them, while selectedStates and selectedTags
 * cover only new tags, so index i in selectedStates maps to tags[existingTagCount + i].
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ProfileAddTagActivity extends AppCompatActivity {

    @BindView(R.id.profile_add_tag_et)
    MaxCharEdit etAdd;
    @BindView(R.id.profile_add_tag_layout_fl)
    RelativeLayout fl;

    @BindView(R.id.profile_add_tag_flow_layout)
    FlowLayout flowLayout;

    @BindView(R.id.profile_add_tag_title_bar)
    MyCustomTitleTextWidget titleBar;

    Context context = this;

    /**
     * Passed-in tags first, then each added tag in order; a typed tag is checked against this list
     * before it is added.
     */
    List<String> tags;
    int addTagIndex;
    /**
     * Size of the passed-in array, the offset between a new tag's selectedStates index and its
     * position in tags.
     */
    private int existingTagCount;

    /**
     * New tags that are currently selected; a tag that is deselected and then reselected moves to
     * the end.
     */
    ArrayList<String> selectedTags;
    private List<Boolean> selectedStates;

    /**
     * Flips the selection of the i-th new tag, swaps the chip's colors and adds or removes its
     * text in selectedTags. Example: with 2 passed-in tags, i = 0 refers to tags[2]. remove drops
     * the first equal string, and that can only be this tag because a typed tag that is already in
     * tags is refused.
     */
    final void toggleTag(FrameLayout leftTv, TextView rightTv, int i) {
        if (selectedStates.get(i)) {
            selectedStates.set(i, false);
            leftTv.setBackgroundResource(R.drawable.half_circle_rect_light_blue_solid);
            rightTv.setTextColor(ContextCompat.getColor(context, R.color.tataplus_blue));
            selectedTags.remove(tags.get(existingTagCount + i));
        } else {
            selectedStates.set(i, true);
            leftTv.setBackgroundResource(R.drawable.half_circle_rect_blue_solid);
            rightTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            selectedTags.add(tags.get(existingTagCount + i));
        }
    }

    class TagEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId,
                KeyEvent keyEvent) {
            // keyEvent is null for soft-keyboard actions, so the null check lets Done work on its
            // own while a hardware Enter key also counts.
            boolean isEnter = keyEvent != null
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId == EditorInfo.IME_ACTION_DONE || isEnter) {
                CharSequence text = textView.getText();
                // An empty entry still clears the field and consumes the event, because addTag
                // ignores it; a duplicate only shows a toast before the field is cleared.
                if (text != null) {
                    if (tags.contains(text.toString())) {
                        Toast.makeText(context, "该标签已存在", Toast.LENGTH_SHORT).show();
                    } else {
                        addTag(text.toString());
                    }
                    textView.setText("");
                    return true;
                }
            }
            return false;
        }
    }

    private void addTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return;
        }
        // Read before the insert: the chip goes in at count - 1, just before the last child, and
        // this same count is what the click listener receives.
        int flowLayoutIndex = flowLayout.getChildCount();
        // The three lists grow together, so a new chip starts out selected and its selectedStates
        // slot is the last one.
        tags.add(tag);
        selectedTags.add(tag);
        selectedStates.add(true);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // attachToRoot is true, so inflate returns the wrapping LinearLayout, and that wrapper is
        // what gets clicked and added to the flow layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.tag_text, linearLayout, true);

        FrameLayout leftLayout = (FrameLayout) inflate.findViewById(R.id.tag_top_fl);
        TextView rightTextView = (TextView) inflate.findViewById(R.id.tag_tv);

        rightTextView.setText(tag);

        inflate.setOnClickListener(new TagClickListener(ProfileAddTagActivity.this, leftLayout, rightTextView, flowLayoutIndex));
        flowLayout.addView(inflate, flowLayoutIndex - 1);//默认最后一个为添加按钮
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_add_tag);
        ButterKnife.bind(this);
        // The lists must exist before the editor listener set below can fire.
        tags = new ArrayList<>();
        selectedTags = new ArrayList<>();
        selectedStates = new ArrayList<>();
        etAdd.setMaxEnglishCharCount(30, new MaxLengthCallback(ProfileAddTagActivity.this));
        fl.setOnClickListener(new RootClickListener(ProfileAddTagActivity.this));
        addTagIndex = getIntent().getIntExtra("key_add_tag_index", 0);

        // The launching intent must supply this array, because its length becomes
        // existingTagCount.
        String[] tagsList = getIntent().getStringArrayExtra("key_tags_list");
        existingTagCount = tagsList.length;
        for (String tag : tagsList) {
            tags.add(tag);
        }

        titleBar.setLeftButton(R.mipmap.back_blue, new TagBackClickListener(ProfileAddTagActivity.this));

        etAdd.setOnEditorActionListener(new TagEditorActionListener());
        titleBar.setRightButton(R.string.save, new TagSaveClickListener(ProfileAddTagActivity.this));
    }
}
