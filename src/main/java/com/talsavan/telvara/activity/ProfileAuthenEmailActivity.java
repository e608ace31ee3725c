/*
 * Collects an email address and returns it to the calling activity. The finish icon is dimmed
 * until the field holds at least one character, and this is checked again after every edit.
 * Tapping the icon tests the text with AppHelper.isValidEmail. Invalid text shows a toast and the
 * screen stays open; valid text is returned with RESULT_OK under the "email" extra. The title
 * bar's close button leaves through onBackPressed, and no result is set here on that path.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

public class ProfileAuthenEmailActivity extends BaseActivity {

    @BindView(R.id.title_bar)             MyCustomTitleImgBtnWidget title_bar;
    @BindView(R.id.et_email)      EditText   et_email;
    @BindView(R.id.iv_finish)     ImageView  iv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_authen_email);
        ButterKnife.bind(this);

        title_bar.setLeftButton(R.mipmap.close_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is tested while typing, so a single letter lights the icon. The
                // format check waits for the tap.
                boolean isValid = s.length() > 0;
                ImageUtil.setImageEnabled(iv_finish, isValid);
            }
        });

        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailStr = et_email.getText().toString();
                // Empty and malformed input both get the same toast, and the return keeps the
                // screen open so the user can correct the text.
                if (TextUtils.isEmpty(emailStr) || !AppHelper.isValidEmail(emailStr)) {
                    ToastUtil.showShort(getString(R.string.ProfileAuthenEmailActivity_mater_email));
                    return;
                }

                // The caller reads the address from the "email" extra when the result code is
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("email", emailStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Starts dimmed because the watcher runs only on edits, and no edit has happened yet when
        // the screen opens.
        ImageUtil.setImageEnabled(iv_finish, false);
    }
}
