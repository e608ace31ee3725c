/*
 * Shows one comment line built from a name, an optional separator and reply target, and optional
 * comment text, each part styled and tappable on its own. setupText builds the string once and
 * places spans by tracking a running end offset through the same optional parts the builder
 * appended, so the two must stay in step. Each clickable span wraps a listener that reads a field
 * at click time, which lets callers register name, reply-target and comment listeners after
 * construction.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.telvara.tatalib.util.EmojiHelper;

public class CommentView extends TextView{
    private View.OnClickListener nameClickListener;
    private View.OnClickListener commentClickListener;
    private View.OnClickListener reNameClickListener;

    /**
     * name must not be null because its length is read without a check; reName and comment may be
     * null or empty.
     */
    public CommentView(Context context,String name,String reName,String comment){
        super(context);
        setupText(name,reName,comment);
    }
    private void setupText(String name,String reName,String comment) {
        // A transparent highlight hides the tint LinkMovementMethod draws over a tapped span.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        setBackgroundResource(R.drawable.item_click_background);
        setWillNotDraw(false);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.title_color));


        ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(relativeParams);

        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(name)){
            sb.append(name);
        }
        if(!TextUtils.isEmpty(reName)){
            sb.append(" 回复 ");
            sb.append(reName);
        }
        if(!TextUtils.isEmpty(comment)){
            sb.append(": ");
            sb.append(comment);
        }
        SpannableString spanString = new SpannableString(sb);

        // For name "Ann", reName "Bo" and comment "hi", the name covers 0–3, the separator 3–7,
        // the reply target 7–9, ": " 9–11 and the comment 11–13, which is sb.length().
        int end = name.length();
        // Each tap is reported to VdsAgent first and then forwarded to nameClickListener if one is
        // set.
        spanString.setSpan(new ListenerSpan(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (nameClickListener != null) {
                    nameClickListener.onClick(v);
                }
            }
        }), 0, end, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color)),
                0, end,
                Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);

        // Same condition as the append above, so offsets only advance past text that is really in
        // the string.
        if (!TextUtils.isEmpty(reName)) {
            int start = end;
            end += " 回复 ".length();
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color))
                    , start, end,
                    Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);

            start = end;
            end = start + reName.length();
            spanString.setSpan(new ListenerSpan(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (reNameClickListener != null) {
                        reNameClickListener.onClick(v);
                    }
                }
            }), start, end, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color)), start,
                    end,
                    Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(comment)) {
            int start = end;
            int length = ": ".length();
            end += length;
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topic_comment_color)),
                    start, end,
                    Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);

            start = end;
            // The comment runs to the end of the built string, so its end comes from sb rather
            // than a length.
            end = sb.length();
            spanString.setSpan(new ListenerSpan(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (commentClickListener != null) {
                        commentClickListener.onClick(v);
                    }
                }
            }), start, end, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color2)), start, end,
                    Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Emoji replacement runs on the fully spanned string, before it is shown.
        EmojiHelper.getInstance().replaceEmoji(getContext(), spanString);

        setText(spanString);
        // Without this movement method, taps on ClickableSpan ranges would not reach onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Null makes taps on that part do nothing beyond the VdsAgent report.
     */
    public void setCommentClickListener(OnClickListener listener){
        this.commentClickListener = listener;
    }

    public void setNameClickListener(OnClickListener listener){
        this.nameClickListener = listener;
    }

    public void setReNameClickListener(OnClickListener listener){
        this.reNameClickListener = listener;
    }

    /**
     * A ClickableSpan that forwards taps to an OnClickListener and draws in the paint's link color
     * without an underline.
     */
    class ListenerSpan extends ClickableSpan {
        public OnClickListener listener;

        public ListenerSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this,widget);
            if (listener != null) {
                listener.onClick(widget);
            }
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color
                        .transparent));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // you can change the text color as you need.
            ds.setColor(ds.linkColor);

            // disable the underline.
            ds.setUnderlineText(false);
        }
    }
}
