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

/**
 * ButterKnife.bind in initView uses this class. It assigns each bound field of
 * TopicInputBottomLayout directly, which is why those fields are not private. Renaming a field,
 * changing its type or changing its view id must be matched here.
 */
public class TopicInputBottomLayout_ViewBinding implements Unbinder {
    private TopicInputBottomLayout target;

    @UiThread
    public TopicInputBottomLayout_ViewBinding(TopicInputBottomLayout target, View source) {
        this.target = target;

        // Every id here must exist in input_keyboard_with_emoji, which initView inflates before
        // binding.
        target.replyText = Utils.a(source, R.id.input_edit_text, "field 'replyText'", MaxCharEdit.class);
        target.iv_like = Utils.a(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
        target.iv_send = Utils.a(source, R.id.iv_send, "field 'iv_send'", ImageView.class);
        target.rl_like = Utils.a(source, R.id.rl_like, "field 'rl_like'", RelativeLayout.class);
        target.rl_comment = Utils.a(source, R.id.rl_comment, "field 'rl_comment'", RelativeLayout.class);
        target.ll_operation = Utils.a(source, R.id.ll_operation, "field 'll_operation'", LinearLayout.class);
        target.iv_like_key = Utils.a(source, R.id.iv_like_key, "field 'iv_like_key'", ImageView.class);
        target.iv_expression = Utils.a(source, R.id.iv_expression, "field 'iv_expression'", ImageView.class);
        target.ll_edit = Utils.a(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
        target.iv_add_image = Utils.a(source, R.id.iv_add_image, "field 'iv_add_image'", ImageView.class);
        target.newInputExpressionView = Utils.a(source, R.id.newInputExpressionView, "field 'newInputExpressionView'", InputExpressionView.class);
    }


}
