/*
 * Lets the user pick an expression tag, by typing it or tapping a tag chip, and hands the choice
 * to the rest of the app as an ExpressionTagResultEvent on the default EventBus before leaving.
 * onCreate wires the search field, the finish button and a keyboard-visibility listener, then
 * starts a request with the handler. The handler turns a tags response into clickable chips.
 * keyboardOpen and finishOnKeyboardClose are shared between onBackPressed and the keyboard
 * listener. While the soft keyboard is up, back only hides it, and the close callback then
 * finishes the activity.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.event.ExpressionTagResultEvent;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SimpleTextWatcher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.api.model.ApiProto;
import com.telvara.tatalib.util.KeyboardVisibilityListener;
import com.telvara.tatalib.util.LayoutListenerHelper;
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.FlowLayout;

import org.greenrobot.eventbus.EventBus;

public class ExpressionFindTagActivity extends BaseActivity {

    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.et_find)
    ClearEditText et_find;
    @BindView(R.id.tv_finish)
    TextView tv_finish;
    @BindView(R.id.fl_expression_tag)
    FlowLayout fl_expression_tag;

    /**
     * Kept current by the keyboard-visibility listener; onBackPressed reads it to decide whether
     * to hide the keyboard instead of leaving at once.
     */
    private boolean keyboardOpen;
    /**
     * Set only by onBackPressed while the keyboard is open, so the next keyboard-close callback
     * finishes the activity.
     */
    boolean finishOnKeyboardClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_find_tag);
        ButterKnife.bind(this);

        // The finish button doubles as cancel: any text turns its label into search, and an empty
        // field turns it back to cancel, matching what its click listener does.
        et_find.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tv_finish.setText(R.string.search);
                } else {
                    tv_finish.setText(R.string.string_id_cancel);
                }
            }
        });

        et_find.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-empty text is consumed; returning false for
                // everything else leaves other actions to the field's normal handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && et_find.getText().length() > 0) {
                    //search
                    postTagResult(et_find.getText().toString());
                    return true;
                }
                return false;
            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same split as the label: text is posted as the tag, and an empty field means
                // cancel.
                if (et_find.getText().length() > 0) {
                    postTagResult(et_find.getText().toString());
                } else {
                    onBackPressed();
                }
            }
        });

        // Finishing is done from this callback so the activity closes only after the layout
        // reports the keyboard as closed.
        LayoutListenerHelper.addGlobalLayoutListener(activity, new KeyboardVisibilityListener(activity) {
            @Override
            public void onKeyboardOpen() {
                keyboardOpen = true;
            }

            @Override
            public void onKeyboardClose() {
                keyboardOpen = false;
                if (finishOnKeyboardClose) {
                    finish();
                }
            }
        });

        // handler is a field initialised when the activity is constructed, so it already exists
        // here even though it is declared further down.
        RemoteRequests.fetchUserStatus(activity, "", handler);
    }

    /**
     * 搜索标签
     */
    private void postTagResult(final String tag) {
        // The event goes out first; onBackPressed then either leaves at once or, with the keyboard
        // up, hides it and leaves when the close callback fires.
        ExpressionTagResultEvent event = new ExpressionTagResultEvent();
        event.tag = tag;
        EventBus.getDefault().post(event);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Example: with the keyboard up, the flag is set and the keyboard hidden, and
        // onKeyboardClose later calls finish; with it down, normal back handling runs.
        if (keyboardOpen) {
            finishOnKeyboardClose = true;
            AppHelper.hideSoftInputFromActivity(ExpressionFindTagActivity.this);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there and may update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1283:

                    if (msg.obj instanceof ApiProto.ExpressionTags.Response) {
                        ApiProto.ExpressionTags.Response aStatus = (ApiProto.ExpressionTags.Response) msg.obj;

                        // Clearing first means a repeated response replaces the chips instead of
                        // adding duplicates.
                        fl_expression_tag.removeAllViews();

                        for (int i = 0; i < aStatus.tags.length; i++) {
                            // Copied into a final local so each chip's click listener captures its
                            // own tag.
                            final String tag = aStatus.tags[i];
                            View expressionView = View.inflate(activity, R.layout.item_expression_tag, null);
                            expressionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    postTagResult(tag);
                                }
                            });
                            TextView tagTv = (TextView) expressionView.findViewById(R.id.tag_tv);
                            tagTv.setText(tag);
                            fl_expression_tag.addView(expressionView);
                        }
                    }
                    break;
            }
        }
    };
}
