/*
 * Shows recommended users in a two-column grid and lets the user follow or unfollow each one, or
 * act on all of them at once. It then moves on to GuideUploadContactActivity. onCreate binds the
 * views, builds the grid, shows a dialog and requests the user list. Every result comes back as a
 * Message to RecommendedUserHandler, which updates the shared users list and refreshes the adapter
 * and the follow-all button. The adapter, the click listener and the handler all read and change
 * users, so positions are checked against its current size before use.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.GuideRecommendedUserAdapter;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.LoadingView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.api.model.ApiProtos.RecommendedUserList.UserListResult;
import com.telvara.proto.user.UserProtocol;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 引导找朋友页面，用于推荐用户
 */
public class GuideRecommendedUserActivity extends BaseActivity {
    /**
     * Sent with single follow requests through updateRecordCounts and with the follow-all request.
     */
    private int sourceId = 38;

    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;
    @BindView(R.id.guide_main_title)
    TextView tvTitle;
    @BindView(R.id.guide_rv)
    RecyclerView rv;
    @BindView(R.id.follow_all)
    Button btnFollowAll;
    @BindView(R.id.guide_loading_view)
    LoadingView loadingView;
    @BindView(R.id.guide_follow_all_sent_tip)
    TextView tvAllSentTip;
    @BindView(R.id.guide_bottom)
    LinearLayout followContactBottomLayout;

    private GuideRecommendedUserAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Created with the field, so it already exists when onCreate submits the first request that
     * replies to it.
     */
    private RecommendedUserHandler recommendedUserHandler = new RecommendedUserHandler(this);
    /**
     * Starts empty and is filled in place by reply 1333. The adapter is built with this list and
     * told of each change through notify calls.
     */
    private ArrayList<UserProtocol.UserInfo> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_follow_user_and_topic);
        ButterKnife.bind(this);

        initViews();

        // The dialog stays up until the handler gets reply 1333 or 1334, which both dismiss it.
        showDefaultOperatingDialog();
        RemoteRequests.submitFetchRequest(activity, recommendedUserHandler);

        MarkRecorder.getInstance(activity).recordAndSend(602, 86, null);
    }

    /**
     * Back is ignored. The only ways out are the toolbar skip action, the finish button, or the
     * delayed step after follow-all.
     */
    @Override
    public void onBackPressed() {
        // disable back button ...
    }

    private void initViews() {
        loadingView.setVisibility(View.GONE);
        tvAllSentTip.setVisibility(View.GONE);
        tvAllSentTip.setText(getString(R.string.string_id_all_user_followed));
        btnFollowAll.setText(R.string.string_id_add_all_persons);

        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(getString(R.string.string_id_recommend_user_title));
        toolbar.setFunctionTextAndClickListener(getString(R.string.string_id_skip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkRecorder.getInstance(activity).recordAndSend(602, 91, null);
                gotoUploadContact();
            }
        });
        toolbar.setFunctionTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));

        loadingView.setOnAnimationListener(new LoadingView.OnAnimationListener() {
            @Override
            public void onTick() {

            }

            @Override
            public void onFinish() {

            }
        });

        adapter = new GuideRecommendedUserAdapter(activity, users);
        layoutManager = new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false);
        // Toggles one user before any reply arrives: status 1 or 3 becomes 2 and calls
        // updateRecordCounts, and any other status becomes 1 and calls submitRemoveRequest. The
        // position goes along with each request.
        adapter.setListener(new GuideRecommendedUserAdapter.UserFollowListener() {
            @Override
            public void onFollowClick(View view, int position) {
                if (position >= 0 && position < users.size()) {
                    UserProtocol.UserInfo user = users.get(position);
                    if (user.followStatus == 1 || user.followStatus == 3) {
                        user.followStatus = 2;
                        RemoteRequests.updateRecordCounts(activity, user.userId, position, -1, sourceId, 0, recommendedUserHandler);
                        MarkRecorder.getInstance(activity).recordAndSend(602, 87, null);
                    } else {
                        user.followStatus = 1;
                        RemoteRequests.submitRemoveRequest(activity, user.userId, position, 0, recommendedUserHandler);
                        MarkRecorder.getInstance(activity).recordAndSend(602, 88, null);
                    }
                    adapter.notifyItemChanged(position);
                    refreshFollowAllButton();
                }
            }
        });
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        // users is still empty at this point, so the button starts with the add-all text.
        refreshFollowAllButton();
    }

    /**
     * Returns true at the first user with status 2 or 4. An empty list gives false.
     */
    private boolean hasFollowingUsers() {
        for (UserProtocol.UserInfo user : users) {
            if (user.followStatus == 2 || user.followStatus == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * The label depends only on hasFollowingUsers. With any such user it reads finish and a click
     * leaves the screen; otherwise it offers adding everyone.
     */
    private void refreshFollowAllButton() {
        btnFollowAll.setVisibility(View.VISIBLE);
        if (hasFollowingUsers()) {
            btnFollowAll.setText(R.string.finish);
        } else {
            btnFollowAll.setText(R.string.string_id_add_all_persons);
        }
    }

    /**
     * Removing a pending 2001 first means the delayed message posted after follow-all cannot start
     * GuideUploadContactActivity a second time when skip or finish got here first.
     */
    private void gotoUploadContact() {
        recommendedUserHandler.removeMessages(2001);
        startActivity(new Intent(activity, GuideUploadContactActivity.class));
        finish();
    }

    /**
     * Works in two modes. If anyone has status 2 or 4, it leaves the screen. Otherwise it swaps
     * the button for the loading view and sends one request covering users at status 1 or 3;
     * replies 1115 and 1116 finish that path.
     */
    @OnClick(R.id.follow_all)
    void setBtnAddAll() {
        if (hasFollowingUsers()) {
            MarkRecorder.getInstance(activity).recordAndSend(602, 89, null);
            gotoUploadContact();
        } else {
            btnFollowAll.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            tvAllSentTip.setVisibility(View.INVISIBLE);
            loadingView.startLoading();
            // ids has one slot per user, indexed like users. Slots for users at other statuses
            // keep the default 0: for example, statuses [1, 2, 3] with ids 7, 8, 9 give [7, 0, 9].
            int[] ids = new int[users.size()];
            for (int i = 0; i < users.size(); ++i) {
                UserProtocol.UserInfo user = users.get(i);
                if (user != null && (user.followStatus == 1 || user.followStatus == 3)) {
                    ids[i] = user.userId;
                }
            }
            RemoteRequests.submitArrayStringRequest(activity, ids, sourceId, "", recommendedUserHandler);
            MarkRecorder.getInstance(activity).recordAndSend(602, 90, null);
        }
    }

    /**
     * Receives every result on the Looper of the thread that built it. Through the SoftReference
     * the activity can be collected, after which incoming messages are dropped.
     */
    public static class RecommendedUserHandler extends Handler {
        private SoftReference<GuideRecommendedUserActivity> activityRef;

        public RecommendedUserHandler(GuideRecommendedUserActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                GuideRecommendedUserActivity activity = activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        // Appends the returned users after any already in the list and redraws the
                        // whole grid.
                        case 1333: {
                            activity.dismissDialog();
                            if (msg.obj instanceof UserListResult) {
                                UserProtocol.UserInfo[] result = ((UserListResult) msg.obj).users;
                                Collections.addAll(activity.users, result);
                                activity.adapter.notifyDataSetChanged();
                                activity.refreshFollowAllButton();
                            }
                            break;
                        }
                        // Leaves users unchanged. It only dismisses the dialog, shows any string
                        // payload and recomputes the button label.
                        case 1334: {
                            activity.dismissDialog();
                            if (msg.obj instanceof String) {
                                ToastUtil.showShort(msg.obj.toString());
                            }
                            activity.refreshFollowAllButton();
                            break;
                        }
                        // Sets the user at position arg1 to status 2. For example, arg1 = 3 with
                        // five users redraws row 3, while an out-of-range arg1 only shows the
                        // toast.
                        case 1322: {
                            if (msg.obj instanceof String) {
                                ToastUtil.showShort(msg.obj.toString());
                            }
                            int pos = msg.arg1;
                            if (pos >= 0 && pos < activity.users.size()) {
                                activity.users.get(pos).followStatus = 2;
                                activity.adapter.notifyItemChanged(pos);
                                activity.refreshFollowAllButton();
                            }
                            break;
                        }
                        // Mirror of 1322, but it sets status 1 at position arg1.
                        case 1056: {
                            if (msg.obj instanceof String) {
                                ToastUtil.showShort(msg.obj.toString());
                            }
                            int pos = msg.arg1;
                            if (pos >= 0 && pos < activity.users.size()) {
                                activity.users.get(pos).followStatus = 1;
                                activity.adapter.notifyItemChanged(pos);
                                activity.refreshFollowAllButton();
                            }
                            break;
                        }
                        // Sets every user to status 2 whatever their earlier state, stops the
                        // loading animation and shows the tip. It schedules 2001 one second later
                        // so the tip stays visible before the screen closes.
                        case 1115:
                        case 1116: {
                            for (UserProtocol.UserInfo user : activity.users) {
                                user.followStatus = 2;
                            }
                            activity.adapter.notifyDataSetChanged();
                            activity.loadingView.stopLoading();
                            activity.tvAllSentTip.setVisibility(View.VISIBLE);
                            activity.recommendedUserHandler.sendEmptyMessageDelayed(2001, 1000);
                            break;
                        }
                        // Delayed step from the follow-all reply. gotoUploadContact finishes this
                        // activity.
                        case 2001: {
                            activity.gotoUploadContact();
                            break;
                        }
                    }
                }
            }
        }
    }
}
