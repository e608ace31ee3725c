/*
 * Runs the nearby-people radar screen. After the window first gains focus, it wires the toolbar
 * buttons and then does one of three things: shows a guide, starts scanning directly, or asks for
 * location permission first. A scan shows a rotating sweep image, asks the server for nearby users
 * with messageHandler as the reply target, and hands the sorted result to the RadarView no sooner
 * than scanDurationMs after the request. The scanning flag, the locationDenied flag and the
 * guide's visibility decide whether the refresh button may start another scan. The settings menu
 * offers clearing the stored location, and messageHandler handles the outcome, either by a confirm
 * popup or by leaving the screen.
 */
package com.talsavan.telvara.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.RadarView;
import com.telvara.proto.api.message.ApiMessages;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述：附近的人
 */
public class RadarActivity extends BaseActivity {
    @BindView(R.id.guide_title)
    TextView guideTitle;
    @BindView(R.id.guide_content)
    TextView guideContent;
    @BindView(R.id.go_button)
    ImageView goButton;
    @BindView(R.id.guide_view)
    RelativeLayout guideView;
    @BindView(R.id.rl_radar_while)
    RelativeLayout rl_radar_while;
    @BindView(R.id.rv_radar)
    RadarView rv_radar;
    @BindView(R.id.iv_anim)
    ImageView iv_anim;
    @BindView(R.id.iv_anim_bg)
    ImageView iv_anim_bg;
    @BindView(R.id.ll_not_location)
    LinearLayout ll_not_location;
    @BindView(R.id.fl_network)
    FrameLayout fl_network;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_setting)
    ImageView iv_setting;
    @BindView(R.id.iv_refresh)
    ImageView iv_refresh;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.iv_fail)
    ImageView iv_fail;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Holds the most recent popup, menu or confirm, so that its own click listeners can dismiss
     * it; each show call replaces it.
     */
    private PopupWindow popupWindow;

    /**
     * Makes setupListeners run only on the first focus gain; later focus changes, such as
     * returning from a popup, do nothing here.
     */
    private boolean firstFocus = true;
    private Animation radarAnimation;
    /**
     * Time the current request was sent; the 1077 branch measures the elapsed scan time from here.
     */
    private long scanStartTime;
    /**
     * Minimum time the sweep runs before users appear, so a fast reply still shows a full scan.
     */
    private long scanDurationMs = 2000;
    /**
     * True from the start of a scan until the sweep has faded out or the scan failed; restartScan
     * ignores taps while it is set.
     */
    private boolean scanning;
    /**
     * Set once permission is refused and never cleared here, so the refresh button stays inert for
     * the life of the screen.
     */
    private boolean locationDenied;
    /**
     * Server replies for this screen are handled here on the main thread, keyed by msg.what; any
     * code not listed falls through and is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1077://加载附近的人基本信息
                    // A reply that is not a NearbyResult counts as a failed scan.
                    if (msg.obj instanceof ApiMessages.NearbyScan.NearbyResult) {
                        List<ApiMessages.NearbyScan.NearbyResult.NearbyUser> userList = Arrays.asList(((ApiMessages.NearbyScan.NearbyResult) msg.obj).users);
                        // Orders users nearest first by subtracting distances, e.g. distances 120,
                        // 50, 300 become 50, 120, 300.
                        Collections.sort(userList, new Comparator<ApiMessages.NearbyScan.NearbyResult.NearbyUser>() {
                            @Override
                            public int compare(ApiMessages.NearbyScan.NearbyResult.NearbyUser o1, ApiMessages.NearbyScan.NearbyResult.NearbyUser o2) {
                                return o1.distance - o2.distance;
                            }
                        });
                        // Holds back early results: a reply 700 ms after the request waits another
                        // 1300 ms as message 1, while one after 2500 ms gives -500 and is shown at
                        // once.
                        long timeCost = System.currentTimeMillis() - scanStartTime;
                        long remainDurationMs = scanDurationMs - timeCost;
                        if (remainDurationMs > 0) {
                            Message remsg = messageHandler.obtainMessage();
                            remsg.what = 1;
                            remsg.obj = userList;
                            messageHandler.sendMessageDelayed(remsg, remainDurationMs);
                        } else {
                            rv_radar.setUserList(userList);
                        }
                    } else {
                        showScanFailed();
                    }
                    break;
                case 1://加载附近的人列表
                    // Receives the delayed list posted by the 1077 branch once the minimum scan
                    // time has passed.
                    if (msg.obj instanceof List) {
                        List<ApiMessages.NearbyScan.NearbyResult.NearbyUser> userList = (List<ApiMessages.NearbyScan.NearbyResult.NearbyUser>) msg.obj;
                        rv_radar.setUserList(userList);
                    }
                    break;
                case 1078:
                    showScanFailed();
                    break;
                // Location cleared: closes the progress dialog and shows a confirm popup anchored
                // on the settings button, whose only action closes this screen.
                case 1079:
                    dismissDialog();
                    popupWindow = PopupUtils.showConfirmPopup(activity, popupWindow, getString(R.string.string_id_location_already_cleared), getString(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                    onBackPressed();
                                }
                            }, null, iv_setting, false);
                    break;
                case 1080:
                    ToastUtil.showShort(getString(R.string.RadarActivity_clean_local));
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        ButterKnife.bind(this);
        // Loaded once and reused by every scan; the linear interpolator keeps the rotation speed
        // constant instead of easing at each turn.
        radarAnimation = AnimationUtils.loadAnimation(RadarActivity.this, R.anim.rotate_radar);
        radarAnimation.setInterpolator(new LinearInterpolator());

        //绑定网络状态
        AppHelper.bindNetworkHint(fl_network);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            setupListeners();
        }
    }

    /**
     * Wires the back, settings and refresh buttons, then picks how to begin: the guide when
     * UserPrefs.isRadarEnabled is true, a direct scan when DeviceUtils.isCustomRom is true,
     * otherwise a permission request whose callback starts the scan or shows the denial panel.
     */
    private void setupListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除当前位置
                ArrayList<String> firstTexts = new ArrayList<>();
                firstTexts.add(getString(R.string.string_id_clear_location_and_exit));
                ArrayList<String> secondTexts = new ArrayList<>();
                secondTexts.add(getString(R.string.string_id_clear_location_and_hide_your_location));
                ArrayList<View.OnClickListener> onClickListeners = new ArrayList<>();
                // The menu's only item; the progress dialog it opens stays up until messageHandler
                // handles the outcome of loadUserProfile.
                onClickListeners.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //exit
                        popupWindow.dismiss();
                        showDefaultOperatingDialog();
                        RemoteRequests.loadUserProfile(activity, messageHandler);
                    }
                });
                popupWindow = PopupUtils.showMenuPopup(activity, firstTexts, secondTexts, onClickListeners, iv_setting);
            }
        });
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartScan();
            }
        });
        UserPrefs.getLocation(this);
        if (UserPrefs.isRadarEnabled(activity)) {
            guideTitle.setText(R.string.radar_guide_title);
            guideContent.setText(R.string.radar_guide_content);
            guideView.setVisibility(View.VISIBLE);
            rl_radar_while.setVisibility(View.GONE);
            guideView.setOnClickListener(null);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.disableRadar(activity);
                    startScan();
                }
            });
        } else if (DeviceUtils.isCustomRom()) {
            startScan();
        } else {
            AppHelper.requestPermission(activity, new ResultCallback() {
                @Override
                public void success() {
                    startScan();
                }

                @Override
                public void failure() {
                    // Permission refused: swaps both the scan panel and the guide panel for the
                    // hint panel, which has a button into the app's system settings page;
                    // locationDenied then blocks refresh.
                    locationDenied = true;
                    ll_not_location.setVisibility(View.VISIBLE);
                    guideView.setVisibility(View.GONE);
                    rl_radar_while.setVisibility(View.GONE);
                    TextView txt = (TextView) findViewById(R.id.tv_not_location_hint);
                    View gotoSetting = findViewById(R.id.bt_goto_setting);
                    gotoSetting.setVisibility(View.VISIBLE);
                    gotoSetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceUtils.openAppDetailsSettings(activity);
                        }
                    });
                    txt.setText(R.string.string_id_no_location_permission_prompted);
                }
            });
        }

    }

    /**
     * Shows the radar panel, scales both sweep images to 1.3 times, starts the rotation and sends
     * the request. The start time is taken just before sending, so the minimum scan duration
     * counts from the request.
     */
    private void startScan() {
        ll_not_location.setVisibility(View.GONE);
        guideView.setVisibility(View.GONE);
        rl_radar_while.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.string_id_search_near_persons);
        iv_anim_bg.setScaleX(1.3f);
        iv_anim_bg.setScaleY(1.3f);
        iv_anim.setScaleX(1.3f);
        iv_anim.setScaleY(1.3f);
        scanning = true;
        rl_content.setVisibility(View.VISIBLE);
        iv_fail.setVisibility(View.GONE);
        iv_anim.startAnimation(radarAnimation);
        // When RadarView reports its users are set up, the sweep fades from opaque to clear. Only
        // at the end of the fade is the rotation stopped and scanning cleared, so refresh stays
        // blocked through the fade.
        rv_radar.setOnUserInitFinishListener(new RadarView.UserInitFinishListener() {
            @Override
            public void onInitFinish() {
                tv_title.setText(R.string.scan_radar);
                fadeView(iv_anim, 1, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_anim.clearAnimation();
                        iv_anim.setVisibility(View.INVISIBLE);
                        scanning = false;
                    }
                });
            }
        });
        scanStartTime = System.currentTimeMillis();
        RemoteRequests.loadSummary(activity, messageHandler);
    }

    /**
     * Starts another scan from the refresh button by reversing the fade. The sweep fades back in,
     * and only then are the old avatars removed and a new request sent with a fresh start time.
     * Unlike startScan, it leaves the panels and scaling as the first scan set them.
     */
    private void restartScan() {
        // Ignored while a scan runs, after permission was refused, or while the guide still waits
        // for its go button.
        if (scanning || locationDenied || guideView.getVisibility() == View.VISIBLE) return;
        tv_title.setText(R.string.string_id_search_near_persons);
        rl_content.setVisibility(View.VISIBLE);
        iv_fail.setVisibility(View.GONE);
        scanning = true;
        iv_anim.setVisibility(View.VISIBLE);
        iv_anim.startAnimation(radarAnimation);
        fadeView(iv_anim, 0, 1, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scanStartTime = System.currentTimeMillis();
                rv_radar.dismissAvatars();
                RemoteRequests.loadSummary(activity, messageHandler);
            }
        });
    }

    /**
     * Animates the view's alpha from start to end over 300 ms; callers pass 0 and 1, and the
     * listener's end callback drives the next step.
     */
    private void fadeView(final View view, int start, int end, AnimatorListenerAdapter listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.start();
    }

    /**
     * Stops the sweep, hides the result area behind the failure image and clears scanning, so the
     * refresh button works again.
     */
    private void showScanFailed() {
        tv_title.setText(R.string.scan_radar);
        iv_anim.clearAnimation();
        iv_anim.setVisibility(View.INVISIBLE);
        scanning = false;
        rl_content.setVisibility(View.GONE);
        iv_fail.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the network hint bound in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unbindNetworkHint();
    }
}
