/*
 * First registration step: the user types a nickname into a MaxCharEdit that caps its length and
 * shows a remaining-count label. Every text change stores the trimmed text in nickname, which
 * drives the counter, the submit button's look and the submit check. Submitting opens
 * FullRegBasicInfoAvatarActivity with that nickname as the "nickname" extra. Back presses are
 * swallowed, so leaving goes through submitting.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.util.EmptyChecks;

public class FullRegBasicInfoNameActivity extends BaseActivity {

    @BindView(R.id.fill_reg_info_top_layout)
    RelativeLayout fillRegInfoTopLayout;
    @BindView(R.id.big_title)
    TextView bigTitle;
    @BindView(R.id.nickname_label)
    TextView nicknameLabel;
    @BindView(R.id.nickName_et)
    MaxCharEdit etNickName;
    @BindView(R.id.div_line)
    View divLine;
    @BindView(R.id.left_char)
    TextView leftChar;
    @BindView(R.id.submit_button)
    Button submitButton;

    /**
     * Starts as "" rather than null, so the button starts disabled-looking; after any edit it
     * always holds the trimmed field text.
     */
    private String nickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_reg_basic_info_name);
        ButterKnife.bind(this);
        setupNickNameInput();

        bigTitle.getPaint().setFakeBoldText(true);
        nicknameLabel.getPaint().setFakeBoldText(true);

        updateSubmitButton();
        AppHelper.setupHideKeyboardOnTouch(this, fillRegInfoTopLayout);
    }

    private void setupNickNameInput() {
        // The limit is 10 in MaxCharEdit's Chinese-character terms; the listener only shows a
        // toast when input goes past it.
        etNickName.setMaxChineseCharCount(10,
                new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                ToastUtil.showShort(getString(R.string.FullRegBasicInfoNameActivity_max_num));
            }
        });
        // Fills the counter once before any text has been typed.
        updateRemainChars();
    }

    @OnTextChanged(value = R.id.nickName_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void setEtUsername() {
        // Trimming means whitespace-only input counts as empty for both the button and the submit
        // check.
        nickname = etNickName.getText().toString().trim();
        updateRemainChars();
        updateSubmitButton();
    }

    @OnEditorAction(R.id.nickName_et)
    boolean onEnterClicked() {
        AppHelper.hideSoftInputFromActivity(this);
        // Returning true marks the editor action as handled, so hiding the keyboard is its only
        // effect.
        return true;
    }

    @OnClick(R.id.submit_button)
    void submitBasicInfo() {
        MarkRecorder.getInstance(activity).recordAndSend(505, 26, null);
        // The button's look does not block clicks, so an empty name is rejected here with a toast.
        if (EmptyChecks.isEmpty(nickname)) {
            ToastUtil.showShort(getResources().getString(R.string.the_username_is_empty));
        } else {
            final Intent intent = new Intent(activity, FullRegBasicInfoAvatarActivity.class);
            intent.putExtra("nickname", nickname);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() { }

    private void updateRemainChars() {
        final int count = etNickName.getCanInputCharCount();
        // The same count goes into the format string twice, once halved by integer division. For
        // example, 20 yields 10 and 20, and 7 yields 3 and 7.
        leftChar.setText(getString(R.string.remain_words_lenth, count / 2, count));
    }

    private void updateSubmitButton() {
        boolean enable = EmptyChecks.isNotEmpty(nickname);
        if (enable) {
            submitButton.setBackground(ContextCompat.getDrawable(activity,
                    R.drawable.blue_button_selector));
        } else {
            submitButton.setBackground(ContextCompat.getDrawable(activity,
                    R.drawable.big_round_rect_tataplus_disable_blue));
        }
    }

    @OnClick(R.id.left_char)
    void onLeftCharClicked() { }

}
