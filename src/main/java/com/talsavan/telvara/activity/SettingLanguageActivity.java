/*
 * Shows a three-option language picker and restarts the app in the chosen language. onCreate binds
 * the views, bolds the buttons and records their ids in radioButtonIds. It then maps the stored
 * language id to a list index and checks that button. When the user checks a different button,
 * switchLanguage turns its id back into a stored value and recolors the buttons. It then saves and
 * applies the language, asks AppManager to finish all activities and starts FirstActivity.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppManager;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.util.DeviceSettings;
import com.telvara.tatalib.util.LanguageHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SettingLanguageActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.rg_language)
    RadioGroup rgLanguage;
    @BindViews({R.id.rb_auto, R.id.rb_chinese, R.id.rb_english})
    List<RadioButton> radioButtonList;
    /**
     * Holds the button ids in the same order as radioButtonList, so index i in one matches index i
     * in the other; onCreate and switchLanguage compare against it by position.
     */
    private List<Integer> radioButtonIds = new ArrayList<>();
    private SettingLanguageHandler handler = new SettingLanguageHandler(this);
    /**
     * A queued message keeps only a soft reference to the activity, so the activity can still be
     * collected; handleMessage skips all work once the reference has been cleared.
     */
    private static class SettingLanguageHandler extends Handler {

        private SoftReference<SettingLanguageActivity> activityRef;

        SettingLanguageHandler(SettingLanguageActivity context) {
            activityRef = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingLanguageActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language);
        ButterKnife.bind(this);

        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //加粗
        radioButtonList.get(0).getPaint().setFakeBoldText(true);
        radioButtonList.get(1).getPaint().setFakeBoldText(true);
        radioButtonList.get(2).getPaint().setFakeBoldText(true);

        //将RadioButton的id存放在集合
        radioButtonIds.add(radioButtonList.get(0).getId());
        radioButtonIds.add(radioButtonList.get(1).getId());
        radioButtonIds.add(radioButtonList.get(2).getId());


        //语言设置 -1、0、1 对应按钮下标 0、1、2，其他值按 0 处理
        int languageId = DeviceSettings.getLanguageId(activity);
        if (languageId <= 1 && languageId >= -1) {
            // Adding one turns the stored range -1..1 into a valid index 0..2, so
            // radioButtonList.get below cannot go out of range.
            languageId = languageId + 1;
        } else {
            languageId = 0;
        }

        //当前语言设置的checked status
        final int selectedId = radioButtonList.get(languageId).getId();
        // The initial check happens before the change listener is attached below, so restoring the
        // saved choice does not trigger switchLanguage.
        rgLanguage.check(selectedId);
        if (selectedId == radioButtonIds.get(0)) {
            radioButtonList.get(0).setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
        } else if (selectedId == radioButtonIds.get(1)) {
            radioButtonList.get(1).setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
        } else if (selectedId == radioButtonIds.get(2)) {
            radioButtonList.get(2).setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
        }

        //切换
        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                //设置颜色
                if (selectedId != checkedId) {
                    // selectedId is fixed when the screen is created, so re-checking the button
                    // that was selected on entry does nothing; any other button starts a language
                    // switch.
                    switchLanguage(checkedId);
                }
            }
        });
    }

    /**
     * Inverts the mapping used in onCreate: first button gives -1, second gives 0, third gives 1.
     * An id matching no button leaves the default -1. Only the chosen button gets the dark color
     * and the other two get the note color.
     */
    private void switchLanguage(int checkedId) {
        int id = -1;
        if (checkedId == radioButtonIds.get(0)) {
            radioButtonList.get(0).setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
            radioButtonList.get(1).setTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));
            radioButtonList.get(2).setTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));
            id = -1;
        } else if (checkedId == radioButtonIds.get(1)) {
            radioButtonList.get(0).setTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));
            radioButtonList.get(1).setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
            radioButtonList.get(2).setTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));
            id = 0;
        } else if (checkedId == radioButtonIds.get(2)) {
            radioButtonList.get(0).setTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));
            radioButtonList.get(1).setTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));
            radioButtonList.get(2).setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
            id = 1;
        }
        // The new id is saved first, then applied, then every screen is rebuilt from FirstActivity
        // with extra ikey_source_type set to 0.
        DeviceSettings.setLanguageId(activity, id);
        LanguageHelper.applyLanguage(activity);
        Intent intent = new Intent(activity, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppManager.getInstance().finishAllActivities();
        intent.putExtra("ikey_source_type", 0);
        startActivity(intent);
    }
}
