/*
 * A FrameLayout that holds one InputExpressionView and links its emoji taps to a topic page's
 * EditText. Construction only adds the child view. bindInput must then be called to store the
 * activity and text box, build the default and custom emoji groups, and attach the click listener.
 * Building a group overwrites each emoji's type code, and the listener switches on that code to
 * preview an image, delete text, open the manager, or insert a tag or a span at the cursor.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.avoscloud.leanchatlib.expression.ExpressionGroup;
import com.avoscloud.leanchatlib.expression.InputExpressionView;
import com.talsavan.telvara.activity.ExpressionManagerActivity;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.utility.ImageUrlUtils;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.model.PreviewImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题表情容器
 * 内部持有inputexpressionview
 */

public class TopicExpressionLayout extends FrameLayout {

    /**
     * Filled from getContext in initView; used to build the intent in the listener and the emoji
     * spans.
     */
    private Context context;

    private InputExpressionView inputExpressionView;

    /**
     * Both stay null until bindInput. The listener uses them, but it is attached to the child view
     * only inside bindInput, after they are set.
     */
    private TopicDetailActivity topicDetailActivity;
    private EditText inputEditText;

    public TopicExpressionLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public TopicExpressionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicExpressionLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the child is added once per instance, at full width and
     * wrapped height.
     */
    private void initView() {
        this.context = getContext();
        inputExpressionView = new InputExpressionView(context);
        inputExpressionView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputExpressionView);

    }

    private ExpressionGroup.OnExpressionClickListener expressionClickListener = new ExpressionGroup.OnExpressionClickListener() {
        @Override
        public void OnExpressionClick(View view, ChatEmoji chatEmoji) {
            // The type codes come from the group builders below; a code not listed here does
            // nothing.
            switch (chatEmoji.getType()) {
                case 200://网络表情
                    //点击预览
                    if (!TextUtils.isEmpty(chatEmoji.getFaceUrl())) {
                        PreviewImage previewImage = new PreviewImage();
                        previewImage.setImageType(2);
                        previewImage.setImageUrl(ImageUrlUtils.getFullUrl(chatEmoji.getFaceUrl()));
                        previewImage.setImageName(chatEmoji.getFaceId());
                        topicDetailActivity.showPreviewImage(previewImage);
                    }
                    break;
                case 201://删除文字或者表情
                    // The check below skips the delete when the cursor is at position 0 or
                    // getSelectionStart returns -1.
                    int selection = inputEditText.getSelectionStart();
                    String text = inputEditText.getText().toString();
                    if (selection > 0) {
                        // This takes the one character before the cursor. If it is "]" and a "["
                        // comes before it, the text from that "[" up to the cursor is deleted.
                        // For example, in "hi[smile]" with the cursor at 9, the
                        // code deletes from the "[" at index 2 up to 9, which leaves "hi".
                        String lastChar = text.substring(selection - 1, selection);
                        if ("]".equals(lastChar) && text.lastIndexOf("[", selection - 1) >= 0) {
                            int start = text.lastIndexOf("[", selection - 1);
                            int end = selection;
                            inputEditText.getText().delete(start, end);
                            // Returning here has the same effect as break, because nothing runs
                            // after the switch.
                            return;
                        }
                        // Otherwise only the single char before the cursor is removed.
                        inputEditText.getText().delete(selection - 1, selection);
                    }

                    break;
                case 202://切换到表情管理器
                    topicDetailActivity.startActivity(new Intent(context, ExpressionManagerActivity.class));
                    break;
                case 203://插入自定义表情uri
                    // The tag is inserted as plain text at the cursor, with no span attached.
                    int index = inputEditText.getSelectionStart();
                    inputEditText.getText().insert(index, chatEmoji.getTag());
                    break;
                case 204://缓存的本地的自定义表情
                    // The span carries both the tag text and the image made from the resource id,
                    // so the saved text still holds the tag.
                    SpannableString spannableString = EmojiManager.getInstance().buildEmojiSpan(context,
                            chatEmoji.getResourceId(), chatEmoji.getTag());
                    int cursor = inputEditText.getSelectionStart();
                    inputEditText.getText().insert(cursor, spannableString);
                    break;
            }
        }
    };

    /**
     * Returns three groups in a fixed order: ordered local, normal, ordered online. The types are
     * set on the same emoji objects that were put in those lists.
     */
    private List<List<ChatEmoji>> buildDefaultEmojiGroups() {
        List<ChatEmoji> emojiOrderLocalList = EmojiManager.getInstance().getOrderLocalEmojis();

        List<ChatEmoji> emojiNormalList = EmojiManager.getInstance().getNormalEmojis();

        List<ChatEmoji> emojiOrderOnlineList = EmojiManager.getInstance().getOrderOnlineEmojis();

        List<List<ChatEmoji>> emojiGroupList = new ArrayList<>();
        emojiGroupList.add(emojiOrderLocalList);
        emojiGroupList.add(emojiNormalList);
        emojiGroupList.add(emojiOrderOnlineList);

        // The first normal emoji keeps the type it already had, and every later one becomes 200
        // (preview). With three items, indexes 1 and 2 change and index 0 does not.
        for(int i=0;i<emojiNormalList.size();i++) {
            if(i != 0){
                emojiNormalList.get(i).setType(200);
            }
        }
        for(ChatEmoji chatEmoji : emojiOrderOnlineList){
            chatEmoji.setType(200);
        }

        return emojiGroupList;
    }

    /**
     * Collection and ordered custom emojis get 204, so a tap inserts an image span. Normal custom
     * emojis get 203, so a tap inserts their tag as plain text.
     */
    private List<List<ChatEmoji>> buildCustomEmojiGroups() {
        List<ChatEmoji> customCollectionExp = EmojiManager.getInstance().getCustomCollectionEmojis();

        List<ChatEmoji> customOrderExp = EmojiManager.getInstance().getCustomOrderEmojis();

        List<ChatEmoji> customNormalExp = EmojiManager.getInstance().getCustomNormalEmojis();

        List<List<ChatEmoji>> customExpList = new ArrayList<>();
        customExpList.add(customCollectionExp);
        customExpList.add(customOrderExp);
        customExpList.add(customNormalExp);

        for (ChatEmoji emoji : customCollectionExp) {
            emoji.setType(204);
        }

        for (ChatEmoji emoji : customOrderExp) {
            emoji.setType(204);
        }

        for (ChatEmoji emoji : customNormalExp) {
            emoji.setType(203);
        }

        return customExpList;

    }

    /**
     * 重置表情列表 这里主要处理表情收藏显示
     */
    public void refreshExpressions() {
        // Only the default groups are rebuilt and passed to the view; the custom groups are left
        // as they were.
        List<List<ChatEmoji>> defaultEmojiList = buildDefaultEmojiGroups();
        inputExpressionView.notifyFragment(defaultEmojiList);
    }

    /**
     * 绑定文本框,绑定后输入框才接受具体输出
     * 1:设置表情
     * 2:设置点击监听
     */
    public void bindInput(TopicDetailActivity topicDetailActivity, EditText inputEditText) {
        this.topicDetailActivity = topicDetailActivity;
        this.inputEditText = inputEditText;

        // Every bind rebuilds both group sets, so the type codes are written again each time.
        List<List<ChatEmoji>> defaultEmojiList = buildDefaultEmojiGroups();

        List<List<ChatEmoji>> customEmojiList = buildCustomEmojiGroups();

        // The listener is set before the groups are handed to the view, so the groups are never
        // shown with the old or no listener.
        inputExpressionView.setOnExpressionClick(expressionClickListener);
        inputExpressionView.setCollectionExpression(defaultEmojiList, customEmojiList);
    }

    public InputExpressionView getInputExpressionView() {
        return inputExpressionView;
    }

    /**
     * Forwards the child view's current emoji mode.
     */
    public int getModeIndex() {
        return inputExpressionView.getCurEmojiMode();
    }
}
