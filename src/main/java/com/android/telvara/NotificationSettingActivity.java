/*
 * Settings screen with one master notification toggle and five per-category toggles, each backed
 * by a value in UserSession. The master flag uses isNotificationEnabled and
 * saveNotificationEnabled; the categories use the keys fatenoti, chatnoti, timelinenoti, signoti
 * and bbsnoti. The overridden BaseActivity hooks divide the work. loadContentView sets the layout,
 * and initComponents finds the views and shows the stored values as both background drawable and
 * checked state. addListeners attaches a click listener and a checked-change listener to every
 * toggle. doProgress makes the category toggles clickable only while the master flag is on, and
 * setNotificationEnabled saves the master flag and forces every category toggle to match it.
 */
package com.android.telvara;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ToggleButton;

import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

public class NotificationSettingActivity extends BaseActivity implements Handler.Callback {

    Context context = this;

    private MyCustomButtonTitleWidget titleView;

    ToggleButton noDisturbButton;
    ToggleButton fateButton;
    ToggleButton chatButton;
    ToggleButton timelineButton;
    ToggleButton sigButton;
    ToggleButton bbsButton;
    private Handler handler;

    /**
     * Package-private so the listener classes can call it. setChecked fires a toggle's
     * checked-change listener only when its state actually changes, so only categories that differ
     * from isEnabled trigger their listeners.
     */
    final void setNotificationEnabled(boolean isEnabled) {
        setTogglesClickable(isEnabled);
        UserSession.saveNotificationEnabled(context, isEnabled);
        fateButton.setChecked(isEnabled);
        chatButton.setChecked(isEnabled);
        timelineButton.setChecked(isEnabled);
        sigButton.setChecked(isEnabled);
        bbsButton.setChecked(isEnabled);
    }

    /**
     * noDisturbButton is left out, so the master toggle stays usable while the category toggles
     * are locked.
     */
    private void setTogglesClickable(boolean clickable) {
        fateButton.setClickable(clickable);
        chatButton.setClickable(clickable);
        timelineButton.setClickable(clickable);
        sigButton.setClickable(clickable);
        bbsButton.setClickable(clickable);
    }

    @Override
    public void addListeners() {
        titleView.addButton(R.drawable.head_back1, new SettingBackClickListener(this));

        noDisturbButton.setOnClickListener(new NoDisturbClickListener(this));
        // Each toggle gets both listeners: the click listener runs only on a user tap, while the
        // checked-change listener also runs when code calls setChecked.
        noDisturbButton.setOnCheckedChangeListener(new NoDisturbCheckListener(this));

        fateButton.setOnClickListener(new FateClickListener(this));
        fateButton.setOnCheckedChangeListener(new FateCheckListener(this));

        chatButton.setOnClickListener(new ChatClickListener(this));
        chatButton.setOnCheckedChangeListener(new ChatCheckListener(this));

        timelineButton.setOnClickListener(new TimelineClickListener(this));
        timelineButton.setOnCheckedChangeListener(new TimelineCheckListener(this));

        sigButton.setOnClickListener(new SigClickListener(this));
        sigButton.setOnCheckedChangeListener(new SigCheckListener(this));

        bbsButton.setOnClickListener(new BbsClickListener(this));
        bbsButton.setOnCheckedChangeListener(new BbsCheckListener(this));
    }

    @Override
    public void doProgress() {
        // Only clickability follows the stored master flag here; the checked states remain as
        // initComponents or a later setNotificationEnabled left them.
        if (UserSession.isNotificationEnabled(context)) {
            setTogglesClickable(true);
        } else {
            setTogglesClickable(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // There are no cases, so every message falls through and false is returned, which lets the
        // Handler carry on with its own handleMessage.
        switch (msg.what) {
            default:
                break;
        }
        return false;
    }

    @Override
    public void initComponents() {
        // The activity itself is the callback, so messages sent to this handler go to
        // handleMessage above.
        handler = new Handler(this);

        titleView = (MyCustomButtonTitleWidget) findViewById(
                R.id.notification_setting_title);
        titleView.setTitle(R.string.notification_setting);

        noDisturbButton = (ToggleButton) findViewById(R.id.no_disturb_button);
        fateButton = (ToggleButton) findViewById(R.id.fate_button);
        chatButton = (ToggleButton) findViewById(R.id.chat_button);
        timelineButton = (ToggleButton) findViewById(R.id.timeline_button);
        sigButton = (ToggleButton) findViewById(R.id.sig_button);
        bbsButton = (ToggleButton) findViewById(R.id.bbs_button);

        // Each drawable is chosen from the same stored flag that sets the matching checked state
        // below: switch_on when the flag is true, switch_off when false.
        noDisturbButton.setBackgroundResource(UserSession.isNotificationEnabled(context) ?
                R.drawable.switch_on :
                R.drawable.switch_off);
        fateButton.setBackgroundResource(UserSession.isSettingEnabled(context,
                "fatenoti") ?
                R.drawable.switch_on :
                R.drawable.switch_off);
        chatButton.setBackgroundResource(UserSession.isSettingEnabled(context,
                "chatnoti") ?
                R.drawable.switch_on :
                R.drawable.switch_off);
        timelineButton.setBackgroundResource(UserSession.isSettingEnabled(
                context, "timelinenoti") ?
                R.drawable.switch_on :
                R.drawable.switch_off);
        sigButton.setBackgroundResource(UserSession.isSettingEnabled(context,
                "signoti") ?
                R.drawable.switch_on :
                R.drawable.switch_off);
        bbsButton.setBackgroundResource(UserSession.isSettingEnabled(context,
                "bbsnoti") ?
                R.drawable.switch_on :
                R.drawable.switch_off);

        // Checked states mirror the stored values read above, so a drawable and its checked state
        // agree on first display.
        noDisturbButton.setChecked(UserSession.isNotificationEnabled(context));
        fateButton.setChecked(UserSession.isSettingEnabled(context,
                "fatenoti"));
        chatButton.setChecked(UserSession.isSettingEnabled(context,
                "chatnoti"));
        timelineButton.setChecked(UserSession.isSettingEnabled(context,
                "timelinenoti"));
        sigButton.setChecked(UserSession.isSettingEnabled(context,
                "signoti"));
        bbsButton.setChecked(UserSession.isSettingEnabled(context,
                "bbsnoti"));
    }

    @Override
    public void loadContentView() {
        // Supplies the layout whose view ids initComponents looks up.
        setContentView(R.layout.notification_setting_activity);
    }
}
