/*
 * Binds the eleven annotated view fields of TopicInputBottomLayout by id from a source view, and
 * later clears them. The constructor looks up each id with findRequiredViewAsType, which fails
 * when the view is absent or has another type. unbind sets the same eleven fields back to null.
 */
package com.talsavan.telvara.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.expression.InputExpressionView;
import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;

public class TopicInputBottomLayout_ViewBinding implements Unbinder {
    private TopicInputBottomLayout target;

    /**
     * The source is the view searched for ids; ButterKnife.bind(this) in TopicInputBottomLayout
     * makes the layout both target and source.
     */
    @UiThread
    public TopicInputBottomLayout_ViewBinding(TopicInputBottomLayout target, View source) {
        this.target = target;

        // The quoted field description appears in the error raised when a lookup fails.
        target.replyText = Utils.findRequiredViewAsType(source, R.id.input_edit_text, "field 'replyText'", MaxCharEdit.class);
        target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
        target.iv_send = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'iv_send'", ImageView.class);
        target.rl_like = Utils.findRequiredViewAsType(source, R.id.rl_like, "field 'rl_like'", RelativeLayout.class);
        target.rl_comment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rl_comment'", RelativeLayout.class);
        target.ll_operation = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field 'll_operation'", LinearLayout.class);
        target.iv_like_key = Utils.findRequiredViewAsType(source, R.id.iv_like_key, "field 'iv_like_key'", ImageView.class);
        target.iv_expression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'iv_expression'", ImageView.class);
        target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
        target.iv_add_image = Utils.findRequiredViewAsType(source, R.id.iv_add_image, "field 'iv_add_image'", ImageView.class);
        target.newInputExpressionView = Utils.findRequiredViewAsType(source, R.id.newInputExpressionView, "field 'newInputExpressionView'", InputExpressionView.class);
    }

    @Override
    public void unbind() {
        TopicInputBottomLayout target = this.target;
        // A second unbind throws, because the first call sets target to null before it clears the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.replyText = null;
        target.iv_like = null;
        target.iv_send = null;
        target.rl_like = null;
        target.rl_comment = null;
        target.ll_operation = null;
        target.iv_like_key = null;
        target.iv_expression = null;
        target.ll_edit = null;
        target.iv_add_image = null;
        target.newInputExpressionView = null;
    }
}
