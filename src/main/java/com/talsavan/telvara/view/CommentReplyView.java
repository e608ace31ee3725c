/*
 * Builds one emoji-capable text line of the form name, reply word, reply target, ": ", comment, in
 * which the name, the reply target and the comment body are each a separate clickable span. Each
 * span forwards its tap to one of three listener fields, and reads that field only when tapped, so
 * the setters work even after construction. The span offsets are computed from the same pieces
 * that are appended to the builder, so any change to the text layout must change both together.
 * Emoji parsing runs after every span is set, and then the text and a LinkMovementMethod are
 * installed.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.widget.EmojiTextView;

/**
 * 根据
 * "发表评论者 回复 回复者： 评论内容"
 * （顺序：发表评论者 --> 回复者 --> 评论内容）
 * 构建一个可显示表情的TextView
 */

public class CommentReplyView extends EmojiTextView {

    /**
     * Each of these may stay null; the span checks for null, so a tap on that part then does
     * nothing.
     */
    private OnClickListener nameClickListener;
    private OnClickListener reNameClickListener;
    private OnClickListener commentClickListener;

    /**
     * The text is built here at once, so the click targets exist before any listener is set.
     */
    public CommentReplyView(Context context, String name, String reName, String comment) {
        super(context);
        buildText(name, reName, comment);
    }

    private void buildText(String name, String reName, String comment) {
        // Makes the tint that LinkMovementMethod draws on a pressed span invisible; the row
        // background supplies the press feedback.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        setBackgroundResource(R.drawable.item_click_background);
        setWillNotDraw(false);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.title_color));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        // Each piece is appended only when it is non-empty, and the span code below repeats the
        // same checks so that its offsets line up with this text.
        StringBuilder sb = new StringBuilder();
        String replay = getContext().getString(R.string.string_id_reply_in_comment_view);
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (!TextUtils.isEmpty(reName)) {
            sb.append(replay).append(reName);
        }
        if (!TextUtils.isEmpty(comment)) {
            sb.append(": ").append(comment);
        }
        SpannableString spanString = new SpannableString(sb);
        // The name spans start at 0 and end at namePos; for the name "Ann", namePos is 3. An empty
        // name gives the range 0 to 0, which styles nothing.
        int namePos = name.length();
        spanString.setSpan(new ListenerClickSpan(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameClickListener != null) {
                    nameClickListener.onClick(v);
                }
            }
        }), 0, namePos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The name is bold and drawn in the comment color, while the span above makes it tappable.
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, namePos, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color)), 0, namePos,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(reName)) {
            // The reply word is colored but not clickable. For example, with "Ann" and a
            // four-character reply word, it covers 3 to 7, and a reply target "Bo" then covers 7
            // to 9.
            int nameEndPos = namePos + replay.length();
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color)), namePos,
                    nameEndPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int reNamePos = nameEndPos + reName.length();
            spanString.setSpan(new ListenerClickSpan(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reNameClickListener != null) {
                        reNameClickListener.onClick(v);
                    }
                }
            }), nameEndPos, reNamePos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new StyleSpan(Typeface.BOLD), nameEndPos, reNamePos, Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color)),
                    nameEndPos, reNamePos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        if (!TextUtils.isEmpty(comment)) {
            // Recomputes where the name and reply part ends, using the same conditions as the
            // builder; in the example above this gives 9, so commentPos is 11.
            int namePosEnd = namePos;
            if (!TextUtils.isEmpty(reName)) {
                namePosEnd += replay.length();
                namePosEnd += reName.length();
            }
            int commentPos = namePosEnd + ": ".length();
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color)),
                    namePosEnd, commentPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The comment body runs to the end of the built text, because the comment is always
            // appended last.
            int end = sb.length();
            spanString.setSpan(new ListenerClickSpan(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null) {
                        commentClickListener.onClick(v);
                    }
                }
            }), commentPos, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The comment body keeps the normal title color, unlike the name parts.
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color)), commentPos,
                    end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 在已设置好Span的文本上解析表情
        EmojiManager.getInstance().parseEmoji(getContext(), this, spanString, (int) getTextSize());

        // Emoji spans from parseEmoji are already inside spanString when it is set here.
        setText(spanString);
        // ClickableSpans receive taps only when a LinkMovementMethod is installed.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A ClickableSpan that hands taps to a plain view listener and draws itself without an
     * underline.
     */
    class ListenerClickSpan extends ClickableSpan {
        public OnClickListener listener;

        public ListenerClickSpan(OnClickListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
            // Clears the highlight again after each click, so the tapped span does not stay
            // tinted.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the paint's link color and removes the default underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Sets the handler for taps on the commenter name; the span reads it at click time.
     */
    public void setNameClickListener(OnClickListener listener) {
        this.nameClickListener = listener;
    }

    public void setReNameClickListener(OnClickListener listener) {
        this.reNameClickListener = listener;
    }

    public void setCommentClickListener(OnClickListener listener) {
        this.commentClickListener = listener;
    }
}
