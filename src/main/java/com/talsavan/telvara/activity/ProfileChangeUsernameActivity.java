/*
 * Lets the user edit the login name passed in through the "loginname" extra and hand it back to
 * the caller. onCreate fills the field with the original name. A TextWatcher keeps currentUsername
 * equal to the trimmed text, and onBackPressed compares that value with the original to decide
 * whether to ask before leaving. The save button reads the field again and rejects blank input
 * with a toast; otherwise it returns the text under "loginname" with result code 4 and finishes.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.widget.ClearEditText;

public class ProfileChangeUsernameActivity extends BaseActivity {
    @BindView(R.id.title_bar_change_username)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.profile_change_username_et)
    ClearEditText etUsername;


     /**
      * Holds the activity itself so the anonymous listeners below can pass it to Toast.makeText.
      */
     private Context context = this;

    /**
     * originalUsername is null when the caller sent no extra; currentUsername is set by the
     * watcher and then replaced with the untrimmed text by the save button.
     */
    private String originalUsername, currentUsername;


    @Override
    public void onBackPressed() {
        // Asks only when both names exist and differ, and the watcher has trimmed currentUsername
        // first: original "amy" with field "amy " gives "amy", which matches, so the screen just
        // finishes.
        if (originalUsername != null && currentUsername != null && !currentUsername.equals(originalUsername)) {
            AppHelper.showExitConfirm(this, titleBar);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_change_username);
        // Must follow setContentView; every later use of titleBar and etUsername depends on this
        // binding.
        ButterKnife.bind(this);

        originalUsername = getIntent().getStringExtra("loginname");

        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                // The left button goes through onBackPressed, so it gets the same unsaved-change
                // check as the hardware back key.
                onBackPressed();
            }
        });
        final int maxLength = 10;
        // When the widget reports that the limit is reached, a toast formatted with maxLength and
        // 20 is shown and the whole field is cleared, not just the extra characters.
        etUsername.setMaxLengthListener(maxLength, new ClearEditText.OnMaxLengthListener() {
            @Override
            public void onMaxLength() {
                ToastUtil.showShort(getString(R.string.edit_num_exceed_info,maxLength,
                        20));
                etUsername.clearText();
            }
        });
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                currentUsername =editable.toString().trim();
            }
        });
        if (originalUsername != null) {
            // The watcher is already registered, so this setText also seeds currentUsername with
            // the trimmed original.
            etUsername.setText(originalUsername);
            try {
               // Puts the cursor after the last character; any exception is printed and swallowed,
               // so onCreate still finishes setting up the save button.
               etUsername.setSelection(originalUsername.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        titleBar.setRightButton(R.string.save, new MyCustomTitleWidget.RightClickListener() {
            @Override
            public void onClick(View view) {
                // Save reads the raw, untrimmed text. An empty or whitespace-only string is rejected.
                currentUsername = etUsername.getText().toString();
                // Blank input fails the check, so "   " trims to length 0 and only shows the
                // toast.
                if(currentUsername==null|| currentUsername.trim().length()==0){
                    Toast toast = Toast.makeText(context, R.string.the_username_is_empty, Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("loginname",currentUsername);
                    // The caller gets result code 4 with the untrimmed name in the "loginname"
                    // extra.
                    setResult(4, intent);
                    finish();
                }
            }
        });
    }


}
