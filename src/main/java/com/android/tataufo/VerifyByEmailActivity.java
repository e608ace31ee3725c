/*
 * Runs the mail step of info verification: the user types a mailbox name and a school part, and
 * the address is built as name@school plus a suffix. The Activate button is enabled only while
 * both fields hold non-blank text. The "from_new_verify" extra chooses the mode. Normal mode shows
 * and refreshes the saved suffix and posts the address with the user id to EDU_MAIL_VERIFY.
 * New-verify mode fills the school from the intent and, on activate, runs a task that posts a UI
 * reset. All setup happens in loadContentView, because initComponents is empty. Background work
 * hands its results to the UI thread through handler.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tataufo.callback.JsonObjectParser;
import com.android.tataufo.model.Request;
import com.android.tataufo.util.ApiUrls;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.ToastUtils;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class VerifyByEmailActivity extends BaseActivity {

    private EditText emailInput;
    private EditText schoolInput;
    private View activateButton;
    View progressBar;
    TextView activateText;
    MyCustomButtonTitleWidget titleBar;
    TextView mailEndText;
    Context context = this;
    String email;
    /**
     * -100 is the same default loadUserInfo uses when no user id is stored.
     */
    Long userId = -100L;
    String userKey;
    /**
     * Null means no suffix is known yet, and sendActivationMail then appends ".edu.cn".
     */
    String eduPostFix = null;
    PopupWindow popupWindow;
    private boolean fromNewVerify;
    int verifyId;
    String verifySchool;
    /**
     * Set by the text watchers. Both must be true for updateActivateState to enable the button.
     */
    boolean emailValid;
    boolean schoolValid;

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Changes clickability and look together: a blue background and white text when enabled, grey
     * background and muted text when not.
     */
    private void setActivateEnabled(boolean enabled) {
        activateButton.setClickable(enabled);
        if (enabled) {
            activateButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
            activateText.setTextColor(getResources().getColor(R.color.white));
        } else {
            activateButton.setBackgroundResource(R.drawable.round_rect_grey);
            activateText.setTextColor(getResources().getColor(R.color.username_content));
        }
    }

    final void updateActivateState() {
        setActivateEnabled(emailValid && schoolValid);
    }

    @Override
    public void doProgress() {
        // Only blocks clicks and leaves the button's look unchanged.
        activateButton.setClickable(false);
    }

    public void loadUserInfo() {
        // Reads from the private "userinfo" preferences. A missing id gives -100 and a missing key
        // gives an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userId = sharedPreferences.getLong("userid", -100);
        userKey = sharedPreferences.getString("userkey", "");
    }

    public void saveEduPostFix(String eduPostFix) {
        // A null is ignored, so a stored suffix is never erased by a missing value.
        if (eduPostFix == null)
            return;
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("eduPostFix", eduPostFix);
        // commit writes synchronously and returns only after the preferences are saved.
        editor.commit();

    }

    public String getSavedEduPostFix() {
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sp.getString("eduPostFix", null);
    }

    /**
     * Reads the saved suffix off the UI thread and sends it, null or not, as msg.obj to handler,
     * which displays it.
     */
    class GetEduPostFixThread extends Thread {

        public void run() {
            Message msg = handler.obtainMessage();
            msg.obj = getSavedEduPostFix();
            handler.sendMessage(msg);
        }
    }

    /**
     * Shows the title-bar progress, which the handler hides once the thread's message arrives.
     */
    public void fetchEduPostFix() {
        titleBar.showProgress();
        GetEduPostFixThread thread = new GetEduPostFixThread();
        thread.start();
    }

    public void loadSchoolInfo() {
        titleBar.showProgress();
        SchoolInfoLoader loader = new SchoolInfoLoader();
        TaskExecutor.getInstance().execute(loader);
    }

    /**
     * Posts back at once to put verifySchool into the school field and hide the progress that
     * loadSchoolInfo showed.
     */
    private class SchoolInfoLoader implements Runnable {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    schoolInput.setText(verifySchool);
                    titleBar.hideProgress();
                }
            });
        }

    }

    /**
     * Only GetEduPostFixThread sends messages here, since the posted runnables run directly and
     * bypass handleMessage. A non-null suffix is kept, written back to preferences and shown.
     * Progress is hidden in every case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String emailPostFix = (String) msg.obj;
            if (emailPostFix != null) {
                eduPostFix = emailPostFix;
                saveEduPostFix(eduPostFix);
                mailEndText.setText(eduPostFix);
            }
            titleBar.hideProgress();
        }
    };

    public void sendActivationMail() {
        disableInputs();
        // Setting the trimmed text fires the text watchers, which may re-enable the button. The
        // setActivateEnabled(false) call below must therefore come after this trimming to keep the
        // button off while sending.
        emailInput.setText(emailInput.getText().toString().trim());
        schoolInput.setText(schoolInput.getText().toString().trim());
        setActivateEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        activateText.setText(R.string.sending_activate_link);
        if (eduPostFix == null) {
            email = emailInput.getText().toString() + "@" + schoolInput.getText().toString() + ".edu.cn";
        } else {
            email = emailInput.getText().toString() + "@" + schoolInput.getText().toString() + eduPostFix;
        }
        if (!fromNewVerify) {
            sendEmailRequest();
        } else {
            sendNewVerifyRequest();
        }
    }

    /**
     * Sends the built address as "edumail" and the user id as "userid". A code below zero shows
     * the server's message and unlocks the inputs. Any other code finishes the screen. Every path
     * resets the label and progress, and updateActivateState then recomputes the button from the
     * current field validity.
     */
    public void sendEmailRequest() {
        JsonObjectParser callback = new JsonObjectParser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("edumail", email);
        params.put("userid", String.valueOf(userId));
        getDataFromServer(new Request(ApiUrls.EDU_MAIL_VERIFY, params, callback), new ResultHandler() {

            @Override
            public void onSucceed(JSONObject result) {
                progressBar.setVisibility(View.GONE);
                setActivateEnabled(true);
                int code = result.optInt("code");
                if (code < 0) {
                    activateText.setText(R.string.activate);
                    ToastUtils.show(context, result.optString("message"), 0);
                    enableInputs();
                    updateActivateState();
                } else {
                    activateText.setText(R.string.activate);
                    updateActivateState();
                    finish();
                }
            }

            @Override
            public void onAbnormal(int errorId) {
                progressBar.setVisibility(View.GONE);
                setActivateEnabled(true);
                activateText.setText(R.string.activate);
                enableInputs();
                updateActivateState();
            }

            @Override
            public void onNetworkUnavailable() {
                progressBar.setVisibility(View.GONE);
                setActivateEnabled(true);
                activateText.setText(R.string.activate);
                enableInputs();
                updateActivateState();
            }

        }, null);
    }

    /**
     * The task only posts a runnable that returns the screen to its idle state: progress hidden,
     * label reset, inputs unlocked and button state recomputed.
     */
    public void sendNewVerifyRequest() {
        TaskExecutor.getInstance().execute(new SendNewVerifyRequestTask());
    }

    private class SendNewVerifyRequestTask implements Runnable {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    setActivateEnabled(true);
                    activateText.setText(R.string.activate);
                    enableInputs();
                    updateActivateState();
                }
            });
        }
    }

    private void disableInputs() {
        emailInput.setEnabled(false);
        schoolInput.setEnabled(false);
    }

    final void enableInputs() {
        emailInput.setEnabled(true);
        schoolInput.setEnabled(true);
    }

    @Override
    public void initComponents() {
    }

    @Override
    public void loadContentView() {
        setContentView(R.layout.activity_verify_by_email);
        loadUserInfo();
        // In new-verify mode a missing id becomes -1 and a missing school becomes an empty string,
        // so the school field never receives null.
        fromNewVerify = getIntent().getBooleanExtra("from_new_verify", false);
        if (fromNewVerify) {
            verifyId = getIntent().getIntExtra("from_new_verify_id", -1);
            verifySchool = getIntent().getStringExtra("from_new_verify_school");
            if (verifySchool == null) {
                verifySchool = "";
            }
        }
        titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.vby_email_title_bar);
        titleBar.setTitle(getResources().getString(R.string.info_verify) + "(3/3)");
        titleBar.setLeftButton(R.drawable.head_back1, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes straight to BaseActivity's back handling.
                VerifyByEmailActivity.super.onBackPressed();
            }
        });
        emailInput = (EditText) findViewById(R.id.mail_id);
        schoolInput = (EditText) findViewById(R.id.school_id);
        activateButton = findViewById(R.id.activate_mail);
        mailEndText = (TextView) findViewById(R.id.mail_end);
        progressBar = findViewById(R.id.vby_email_pb);
        activateText = (TextView) findViewById(R.id.vby_email_activate_txt);
        // In normal mode the saved suffix is shown at once, and fetchEduPostFix then reads it
        // again through the handler. New-verify mode loads the school name instead.
        if (!fromNewVerify) {
            String savedPostFix = getSavedEduPostFix();
            if (savedPostFix != null) {
                mailEndText.setText(savedPostFix);
            }
            fetchEduPostFix();
        } else {
            loadSchoolInfo();
        }
    }

    @Override
    public void addListeners() {
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String email = charSequence.toString();
                // Whitespace-only text counts as empty, so "   " keeps the button disabled.
                emailValid = !email.trim().equals("");
                updateActivateState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        schoolInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String school = charSequence.toString();
                schoolValid = !school.trim().equals("");
                updateActivateState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        activateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendActivationMail();
            }
        });
    }
}
