/*
 * Shows the user's daily matches in a pager or, when matching can't run yet, a guide screen with
 * one action button. On create, computeMatchState picks a mode from profile completeness, avatar
 * and setting 403. updateLayoutForState turns that mode into a layout and, in mode 0, requests the
 * match list. Replies from RemoteRequests come back as Messages to MatchHandler, which fills or
 * clears the pager, opens a chat or shows errors. The shared mode, matches and selectedMatch
 * fields link the handler, the page listener and the button clicks, and saveDailyMatchStatus
 * caches a flag until the next 22:00.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MatchAdapter;
import com.talsavan.telvara.event.AppEvent;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.BaseViewPager;
import com.talsavan.telvara.view.SlidePositionLinearLayout;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.proto.server.api.ApiProto.ChatIdQuery.ChatIdResponse;
import com.telvara.proto.match.model.MatchProto.DailyMatch.UserInfoListBean;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.cache.DiskCache;
import com.telvara.tatalib.util.Logger;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.util.OwnerChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MatchActivity extends BaseActivity {


    @BindView(R.id.complex_title_bar)
    ComplexTitleWidget complexTitleWidget;

    @BindView(R.id.vp_match_user)
    BaseViewPager viewPager;

    @BindView(R.id.error_info)
    TextView errorInfo;

    @BindView(R.id.no_match_layout)
    View noMatchLayout;

    @BindView(R.id.guide_text)
    TextView guideText;

    @BindView(R.id.cmd_btn)
    TextView cmdBtn;

    @BindView(R.id.add_friend_btn)
    TextView addFriendBtn;

    @BindView(R.id.ll_position_line)
    SlidePositionLinearLayout positionLayout;

    /**
     * Rebuilt on each non-empty match reply; null until the first one arrives.
     */
    private MatchAdapter adapter;
    // 0: normal, 1: match not opened, 2: info incomplete, 3: avatar missing
    private int mode;

    /**
     * Replaced as a whole by each 501 reply; the page listener and the chat lookup on 1213 both
     * read it.
     */
    private ArrayList<UserInfo> matches = new ArrayList<>();
    /**
     * Follows the current pager page. The main button in mode 0 and addFriendRequest read it, and
     * both do nothing while it is null.
     */
    private UserInfo selectedMatch = null;

    MatchHandler handler = new MatchHandler(this);

    private class MatchHandler extends Handler {
        WeakReference activityRef;

        public MatchHandler(MatchActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The pager is filled by 501 (match list) or cleared by 502 (failure). 166 and 167 are
            // the results of the setting update sent from onClickButton mode 1. 1213 and 1214 are
            // the results of the chat query (requestIdQuery).
            switch (msg.what) {
                // Re-evaluates the mode and redraws, so a change to any input of computeMatchState
                // takes effect without reopening the screen.
                case 1017: {
                    mode = computeMatchState();
                    updateLayoutForState(mode);
                    break;
                }
                case 501:
                    if (msg.obj instanceof UserInfoListBean) {
                        viewPager.setVisibility(View.VISIBLE);
                        errorInfo.setVisibility(View.GONE);
                        UserInfo[] serverPushMatches = ((UserInfoListBean) msg.obj).users;
                        // Copies into a new ArrayList because Arrays.asList is only a fixed-size
                        // view over the proto array.
                        matches = new ArrayList<>(
                                Arrays.asList(serverPushMatches));
                        int size = matches.size();
                        // An empty list leaves the old adapter and selectedMatch in place, yet
                        // both buttons below are still enabled.
                        if (size > 0) {
                            selectedMatch = matches.get(0);
                            adapter = new MatchAdapter(MatchActivity.this, matches);
                            viewPager.setAdapter(adapter);
                            // The position indicator is shown and bound only for two or more
                            // matches, since one match has no other page.
                            if (size > 1){
                                positionLayout.setVisibility(View.VISIBLE);
                                positionLayout.bindPager(viewPager, size);
                            }
                        }
                        cmdBtn.setEnabled(true);
                        addFriendBtn.setEnabled(true);
                    } else {
                        // A reply of the wrong type is handled like a failure; the error text is
                        // also the retry target, because tapping it calls retryGetMatchInfo.
                        viewPager.setVisibility(View.GONE);
                        errorInfo.setText("服务器返回匹配数据为空，点击重试");
                        errorInfo.setVisibility(View.VISIBLE);
                        cmdBtn.setEnabled(false);
                        addFriendBtn.setEnabled(false);
                    }
                    break;
                case 502:
                    if (msg.obj instanceof String) {
                        errorInfo.setText(msg.obj.toString() + "，点击重试");
                    } else {
                        errorInfo.setText("获取匹配失败，点击重试");
                    }
                    viewPager.setVisibility(View.GONE);
                    errorInfo.setVisibility(View.VISIBLE);
                    cmdBtn.setEnabled(false);
                    addFriendBtn.setEnabled(false);
                    break;
                case 1213: {
                    // Dismissed first, so the loading dialog from onClickButton closes whatever
                    // the outcome.
                    MatchActivity.this.dismissDialog();
                    if (msg.obj instanceof ChatIdResponse) {
                        ChatIdResponse bean = (ChatIdResponse) msg.obj;
                        if (selectedMatch == null) {
                            return;
                        }
                        // The chat opens for the match whose userId equals arg1, using that
                        // match's nickname; if no match has that id, only the dialog is dismissed.
                        int chatUserId = msg.arg1;
                        for (UserInfo userInfo : matches) {
                            if (userInfo.userId == chatUserId) {
                                ActivityLauncher.openChatByUser((Context) MatchActivity.this.activity, String.valueOf(chatUserId), userInfo.nickname, null);
                                return;
                            }
                        }
                    }
                    break;
                }
                // Only shows the message; mode and layout stay as they were.
                case 1018:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                case 1214: {
                    MatchActivity.this.dismissDialog();  // 创建聊天失败
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        ButterKnife.bind(this);

        complexTitleWidget.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        // mode must be stored before the layout is drawn, because onClickButton later branches on
        // this stored value.
        mode = computeMatchState();

        updateLayoutForState(mode);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps get() from throwing when position falls outside the
                // current matches list.
                if (StringUtil.isNotEmpty(matches) && position < matches.size() && position >= 0)
                    selectedMatch = matches.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Mode 0 also clears the daily-match hint and starts the fetch; the pager stays empty until
     * the 501 reply. Modes 2 and 3 show the same texts and differ only in which screen
     * onClickButton opens.
     */
    private void updateLayoutForState(int mode) {
        switch (mode) {
            case 0:
                clearDailyMatchStatus();
                viewPager.setVisibility(View.VISIBLE);
                noMatchLayout.setVisibility(View.GONE);
                errorInfo.setVisibility(View.GONE);

                cmdBtn.setText(R.string.goto_chat);
                addFriendBtn.setVisibility(View.VISIBLE);
                complexTitleWidget.setBigtitleString(getString(R.string.daily_match));
                RemoteRequests.getDailyMatch(activity, handler);
                break;
            case 1:
                viewPager.setVisibility(View.GONE);
                noMatchLayout.setVisibility(View.VISIBLE);
                errorInfo.setVisibility(View.GONE);

                cmdBtn.setText(R.string.open_match);
                cmdBtn.setEnabled(true);
                complexTitleWidget.setBigtitleString(getString(R.string.open_match));
                guideText.setText(R.string.match_guide_not_open_match);
                break;
            case 2:
            case 3:
                viewPager.setVisibility(View.GONE);
                noMatchLayout.setVisibility(View.VISIBLE);
                errorInfo.setVisibility(View.GONE);

                cmdBtn.setText(R.string.enable_match);
                cmdBtn.setEnabled(true);
                complexTitleWidget.setBigtitleString(getString(R.string.enable_match));
                guideText.setText(R.string.match_guide_info_not_complete);
                break;
        }
    }

    /**
     * 保存每日匹配状态信息，在下一个 22点失效
     */
    public static void saveDailyMatchStatus(boolean isGotMatchUser) {
        // 取当天的22点
        Date date = Calendar.getInstance().getTime();
        // These calls move today's date to 22:00:00; the milliseconds of the current time are
        // kept.
        date.setHours(22);
        date.setMinutes(0);
        date.setSeconds(0);
        // Seconds until that time: at 20:00 this is 7200; at 23:30 it is -5400, which the next
        // step turns into 81000, the time left until tomorrow's 22:00.
        int time = (int) ((date.getTime() - System.currentTimeMillis()) / 1000);
        if (time <= 0) { // 已过22点
            time += 24 * 60 * 60;
        }
        Logger.debug("MatchActivity", "saveTime:" + time + "hasNew:" + isGotMatchUser);
        AppHelper.getUserCache().putObject("daily_match_status", isGotMatchUser, time);
    }

    private int computeMatchState() {
        // The checks run in a fixed order, so the first unmet need wins. An incomplete profile
        // gives 2 even without an avatar, and a missing avatar gives 3 even if setting 403 is off.
        // 1 is returned only when the profile and avatar are both present.
        if (OwnerChecker.isProfileComplete(activity)) {
            if (OwnerChecker.hasAvatar(activity)) {
                if (!SettingSwitchHelper.isEnabled(403)) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 3;
            }
        } else {
            return 2;
        }
    }

    /**
     * 清除每日匹配提示条状态
     */
    private void clearDailyMatchStatus() {
        DiskCache cache = AppHelper.getUserCache();
        if (cache != null) {
            // The flag is rewritten only when it is absent or true, so an existing false entry
            // keeps its expiry. The hint flag on OwnerChecker is cleared in every case, even when
            // there is no cache.
            Boolean isGotMatchUser = (Boolean) cache.get("daily_match_status");
            if (isGotMatchUser == null || isGotMatchUser) {
                saveDailyMatchStatus(false);
            }
        }
        OwnerChecker.setMatchHint(activity, false);
    }

    @OnClick
    public void addFriendRequest() {
        if (selectedMatch != null)
            ActivityLauncher.openProfileIfValid(activity, selectedMatch.userId, 24, 0);
    }

    @Override
    public void onBackPressed() {
        // Every exit through back, including the title bar's back icon, posts AppEvent(403) before
        // finishing.
        EventBus.getDefault().post(new AppEvent(403));
        finish();
    }

    @OnClick
    public void onClickButton() {
        // Acts on the mode stored at the last computeMatchState call, not on a fresh check.
        switch (mode) {
            case 0:
                if (selectedMatch != null) {
                    // This dialog is dismissed in MatchHandler when 1213 or 1214 arrives.
                    showLoadingDialog("正在创建会话中...", true);
                    RemoteRequests.requestIdQuery(activity, selectedMatch.userId, handler);
                }
                break;
            case 1:
                // Asks the server to turn setting 403 on; the reply goes to MatchHandler.
                RemoteRequests.setSwitch((Context) activity, 403, true, (Handler) handler);
                break;
            case 2:
                // Finishing before starting the guide screen removes this activity from the back
                // stack, so leaving the guide does not return here.
                finish();
                startActivity(new Intent(activity, MatchGuideEditInfoActivity.class));
                break;
            case 3:
                finish();
                startActivity(new Intent(activity, MatchGuideEditAvatarActivity.class));
                break;
            default:
                break;
        }
    }

    @OnClick
    public void retryGetMatchInfo() {
        // Reached by tapping errorInfo; repeats the mode 0 fetch without recomputing the mode or
        // clearing the hint.
        RemoteRequests.getDailyMatch(activity, handler);
    }
}
