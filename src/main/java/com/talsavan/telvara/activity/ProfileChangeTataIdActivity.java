/*
 * Lets the user edit a tata id and submit it. Text typed into etTataId is trimmed, capped by
 * display width and copied into the tataId field, which Save, Back and the reply handler all read.
 * Save checks that field, then shows a confirmation popup whose confirm click sends an
 * AvatarRequest through RemoteRequests. The request is given resultHandler, which closes the
 * progress dialog and either returns the id to the caller and finishes, or shows a text error.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SimpleTextWatcher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.tatalib.util.DeviceUtils;

import java.util.regex.Pattern;

/**
 * Edits the tata id, checks it locally, and sends it after a confirmation popup. The reply arrives
 * through resultHandler.
 */
public class ProfileChangeTataIdActivity extends BaseActivity {

    @BindView(R.id.my_toolbar)
    MyToolBarWidget myToolBarWidget;
    @BindView(R.id.profile_tata_id_des)
    TextView tvDes;
    @BindView(R.id.profile_change_tata_id_et)
    EditText etTataId;
    @BindView(R.id.profile_change_tata_id_save)
    TextView tvSave;
    private Context context = this;

    /**
     * Starts empty and changes only in the text watcher, so an untouched field counts as no input
     * for Save and Back.
     */
    private String tataId = "";
    private ResultHandler resultHandler = new ResultHandler();
    /**
     * Kept so the confirm click can dismiss the popup it belongs to.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_change_tata_id);
        ButterKnife.bind(this);

        myToolBarWidget.setLeftIconAndClickListener(R.drawable.blue_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String firstPart = getString(R.string.change_tata_id_first_part);
        String redPart = getString(R.string.change_tata_id_des_red_part);
        tvDes.setText(StringUtils.appendColoredText(activity, firstPart, redPart, R.color.tataplus_red));

        etTataId.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text != null) {
                    text = text.trim();
                    int textWidth = DeviceUtils.getStringDisplayWidth(text);
                    // For example, text with a display width of 24 shows the 20-character toast
                    // and is replaced by its cut to a width of 10.
                    if (textWidth > 20) {
                        ToastUtil.showShort(getString(R.string.max_input_chars, 20));
                        String truncatedText = DeviceUtils.truncateToWidth(text, 10);
                        // setText fires this watcher again with the shortened text, so tataId is
                        // also stored on that second pass.
                        etTataId.setText(truncatedText);
                        etTataId.setSelection(truncatedText.length());
                        // Reassigned so tataId holds the shortened text, not the rejected longer
                        // one.
                        text = truncatedText;
                    }
                    tataId = text;
                }
            }
        });
        // Limits keyboard input to ASCII letters, digits and underscore, the same characters
        // isTataIdValid accepts after the first one.
        etTataId.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    @OnClick(R.id.profile_change_tata_id_save)
    void setTvSave() {
        // The empty case is checked first so it gets its own message rather than the
        // invalid-format one.
        if (TextUtils.isEmpty(tataId)) {
            ToastUtil.showShort(getString(R.string.tata_id_is_empty));
        } else {
            if (isTataIdValid()) {
                // The confirm listener reads tataId at click time, dismisses the popup, sends a
                // request carrying only that id and shows the progress dialog that the handler
                // closes on reply.
                popupWindow = PopupUtils.showDualButtonPopupSimple(activity, null,
                        getString(R.string.are_u_sure_change_tata_id), getString(R.string.change_tata_id_des),
                        myToolBarWidget, false, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                AvatarRequest.AvatarBody requestBody = new AvatarRequest.AvatarBody();
                                requestBody.tataId = tataId;
                                showDefaultOperatingDialog();
                                RemoteRequests.updateAvatar(activity, requestBody, resultHandler);
                            }
                        });
            } else {
                ToastUtil.showShort(getString(R.string.tata_id_not_regular));
            }
        }
    }

    // A letter followed by 7 to 19 letters, digits or underscores
    private boolean isTataIdValid() {
        if (!TextUtils.isEmpty(tataId)) {
            // matches() must cover the whole string, so the pattern works without a trailing
            // anchor; "ab_12345" (8 chars) passes, "1abcdefgh" fails on its first char, and any id
            // over 20 chars fails.
            return Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{7,19}").matcher(tataId).matches();
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Any non-empty input, valid or not, asks for exit confirmation instead of finishing at
        // once.
        if (!TextUtils.isEmpty(tataId)) {
            AppHelper.showExitConfirm(this, myToolBarWidget);
        } else {
            finish();
        }
    }

    /**
     * Inner class, so it can read tataId and call setResult and finish on the activity.
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including codes not handled below, so the progress dialog
            // never stays open after a reply.
            dismissDialog();
            switch (msg.what) {
                case 1035: {
                    Intent i = new Intent();
                    // The id sent back is tataId as it is when the reply arrives.
                    i.putExtra("his_id", tataId);
                    setResult(31, i);
                    finish();
                    break;
                }

                case 1036: {
                    // Only a String payload is shown; any other payload ends with no message.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                }

            }
        }
    }

}
