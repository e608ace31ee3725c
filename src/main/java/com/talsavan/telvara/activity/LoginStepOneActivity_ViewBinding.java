/*
 * ButterKnife view binding for LoginStepOneActivity: the constructor looks up the required views,
 * assigns the activity's fields and attaches listeners that pass clicks, the editor action and all
 * three text-change callbacks to the activity's annotated methods. The views that received
 * listeners, and the text watcher itself, are kept in fields so unbind can remove exactly what was
 * added. After unbind, the binding has no target and a further call throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class LoginStepOneActivity_ViewBinding implements Unbinder {
    private LoginStepOneActivity target;

    private View phoneNumView;
    /**
     * removeTextChangedListener needs this same instance, so it is kept here.
     */
    private TextWatcher phoneNumTextWatcher;
    private View verifyButtonView;
    private View userAgreementView;
    /**
     * The prefix row only gets a click listener and has no field in the activity.
     */
    private View telPrefixView;

    @UiThread
    public LoginStepOneActivity_ViewBinding(final LoginStepOneActivity target, View source) {
        this.target = target;

        View view;
        target.topLayout = Utils.findRequiredView(source, R.id.login_step_one_top_layout, "field 'topLayout'");
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
        target.bigTitle = Utils.findRequiredViewAsType(source, R.id.big_title, "field 'bigTitle'", TextView.class);
        target.prefix = Utils.findRequiredViewAsType(source, R.id.prefix_text, "field 'prefix'", TextView.class);
        // One view backs the phoneNum field and four methods; the description string names all of
        // them in the missing-view error.
        view = Utils.findRequiredView(source, R.id.phone_num,
                "field 'phoneNum', method 'onInputDone', method 'beforePhoneNumChanged', method 'onPhoneNumChanged', and method 'afterPhoneNumChanged'");
        target.phoneNum = Utils.castView(view, R.id.phone_num, "field 'phoneNum'", EditText.class);
        phoneNumView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The activity's return value decides whether the action is consumed, and
                // onInputDone returns true.
                return target.onInputDone();
            }
        });
        // One watcher serves all three callbacks, which Android calls before, during and after
        // each edit, so phoneNumber is recomputed after onPhoneNumChanged has reformatted the
        // text.
        phoneNumTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPhoneNumChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                target.beforePhoneNumChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterPhoneNumChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(phoneNumTextWatcher);
        // castView throws with the field name if the view with this id is not a Button.
        view = Utils.findRequiredView(source, R.id.get_verify_button, "field 'getVerifyButton' and method 'getVerifyCode'");
        target.getVerifyButton = Utils.castView(view, R.id.get_verify_button, "field 'getVerifyButton'", Button.class);
        verifyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getVerifyCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_agreement, "field 'userAgreement' and method 'gotoUserAgreement'");
        target.userAgreement = Utils.castView(view, R.id.user_agreement, "field 'userAgreement'", TextView.class);
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoUserAgreement();
            }
        });
        // A click on the prefix row opens the country picker through selectTelPrefix.
        view = Utils.findRequiredView(source, R.id.telprefix_layout, "method 'selectTelPrefix'");
        telPrefixView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTelPrefix();
            }
        });
    }

    /**
     * May be called only once, because the second call finds target already null and throws.
     */
    @Override
    public void unbind() {
        LoginStepOneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topLayout = null;
        target.titleBar = null;
        target.bigTitle = null;
        target.prefix = null;
        target.phoneNum = null;
        target.getVerifyButton = null;
        target.userAgreement = null;

        ((TextView) phoneNumView).setOnEditorActionListener(null);
        ((TextView) phoneNumView).removeTextChangedListener(phoneNumTextWatcher);
        phoneNumTextWatcher = null;
        phoneNumView = null;
        // Clearing each click listener stops later clicks from reaching the unbound activity.
        verifyButtonView.setOnClickListener(null);
        verifyButtonView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        telPrefixView.setOnClickListener(null);
        telPrefixView = null;
    }
}
