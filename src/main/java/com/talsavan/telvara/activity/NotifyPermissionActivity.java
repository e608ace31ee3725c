/*
 * Shows three option groups, likes (action 801), comments (802) and mentions (804), each with all,
 * following and closed rows. setupOptions wires each row's click to selectOption and checks the
 * row matching the state SettingSwitchHelper reports. selectOption then checks only the tapped row
 * in its group and sends the new value through RemoteRequests. The lists keep the row order all,
 * follow, close, and both the initial mapping and the click indexes depend on it. onCreate must
 * bind the views before setupOptions runs.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.SettingNotifyView;
import com.talsavan.telvara.widget.ComplexTitleWidget;

import java.util.ArrayList;

public class NotifyPermissionActivity extends BaseActivity {

  /**
   * Rows of the like group in display order; a list position is what selectOption's index refers
   * to.
   */
  private ArrayList<SettingNotifyView> likeOptions = new ArrayList<SettingNotifyView>();
  private ArrayList<SettingNotifyView> commentOptions = new ArrayList<SettingNotifyView>();
  private ArrayList<SettingNotifyView> atOptions = new ArrayList<SettingNotifyView>();
  /**
   * Passed to every updateSetting call; it uses the looper of the thread that constructs the
   * activity.
   */
  private Handler handler = new Handler();
  @BindView(R.id.title_bar) ComplexTitleWidget titleBar;
  @BindView(R.id.settingNotifyView_like_all) SettingNotifyView settingNotifyView_like_all;
  @BindView(R.id.settingNotifyView_like_follow) SettingNotifyView settingNotifyView_like_follow;
  @BindView(R.id.settingNotifyView_like_close) SettingNotifyView settingNotifyView_like_close;
  @BindView(R.id.settingNotifyView_comment_all) SettingNotifyView settingNotifyView_comment_all;
  @BindView(R.id.settingNotifyView_comment_follow) SettingNotifyView settingNotifyView_comment_follow;
  @BindView(R.id.settingNotifyView_comment_close) SettingNotifyView settingNotifyView_comment_close;
  @BindView(R.id.settingNotifyView_at_all) SettingNotifyView settingNotifyView_at_all;
  @BindView(R.id.settingNotifyView_at_follow) SettingNotifyView settingNotifyView_at_follow;
  @BindView(R.id.settingNotifyView_at_close) SettingNotifyView settingNotifyView_at_close;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_like_comment_setting);
    ButterKnife.bind(this);

    titleBar.setLeftIconClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    setupOptions();
  }

  // stored setting values: 1 = all, 2 = following, 0 = closed
  private void setupOptions() {
    settingNotifyView_like_all.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Position and stored value differ: row 0 sends 1, row 1 sends 2 and row 2 sends 0, the
        // inverse of the switch below.
        selectOption(801, 0, 1);
      }
    });
    settingNotifyView_like_follow.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(801, 1, 2);
      }
    });
    settingNotifyView_like_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(801, 2, 0);
      }
    });
    likeOptions.add(settingNotifyView_like_all);
    likeOptions.add(settingNotifyView_like_follow);
    likeOptions.add(settingNotifyView_like_close);
    // Maps the stored value back to a row. For example, a stored 0 selects position 2, the close
    // row. A value other than 0, 1 or 2 leaves position 0, so all is checked.
    int option = SettingSwitchHelper.getState(801);
    int position = 0;
    switch (option) {
      case 1:
        position = 0;
        break;
      case 0:
        position = 2;
        break;
      case 2:
        position = 1;
        break;
    }
    likeOptions.get(position).setCheckState(true);

    settingNotifyView_comment_all.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(802, 0, 1);
      }
    });
    settingNotifyView_comment_follow.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(802, 1, 2);
      }
    });
    settingNotifyView_comment_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(802, 2, 0);
      }
    });
    commentOptions.add(settingNotifyView_comment_all);
    commentOptions.add(settingNotifyView_comment_follow);
    commentOptions.add(settingNotifyView_comment_close);
    // Reuses option and position, so position is reset to 0 before the switch; otherwise a value
    // outside 0 to 2 would inherit the like group's row.
    option = SettingSwitchHelper.getState(802);
    position = 0;
    switch (option) {
      case 1:
        position = 0;
        break;
      case 0:
        position = 2;
        break;
      case 2:
        position = 1;
        break;
    }
    commentOptions.get(position).setCheckState(true);

    settingNotifyView_at_all.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(804, 0, 1);
      }
    });
    settingNotifyView_at_follow.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(804, 1, 2);
      }
    });
    settingNotifyView_at_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectOption(804, 2, 0);
      }
    });
    atOptions.add(settingNotifyView_at_all);
    atOptions.add(settingNotifyView_at_follow);
    atOptions.add(settingNotifyView_at_close);
    option = SettingSwitchHelper.getState(804);
    position = 0;
    switch (option) {
      case 1:
        position = 0;
        break;
      case 0:
        position = 2;
        break;
      case 2:
        position = 1;
        break;
    }
    atOptions.get(position).setCheckState(true);
  }

  /**
   * Action picks the group, index is the row to check and _index is the value sent. For example,
   * selectOption(802, 1, 2) checks comment_follow, unchecks the other two comment rows and sends
   * 2.
   */
  public void selectOption(int action, int index, int _index) {
    ArrayList<SettingNotifyView> list = null;
    switch (action) {
      case 801:
        list = likeOptions;
        break;
      case 802:
        list = commentOptions;
        break;
      case 804:
        list = atOptions;
        break;
    }
    // Unchecks every other row so one row stays checked per group; the check state changes locally
    // before the request is sent.
    for (int i = 0; i < list.size(); i++) {
      SettingNotifyView view = list.get(i);
      if (index == i) {
        view.setCheckState(true);
      } else {
        view.setCheckState(false);
      }
    }
    RemoteRequests.updateSetting(activity, action, _index, handler);
  }
}
