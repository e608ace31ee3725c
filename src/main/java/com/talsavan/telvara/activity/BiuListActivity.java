/*
 * Shows the users who sent biu to a given user, with unread marks when the list is the signed-in
 * user's own. onCreate decides isSelf by comparing the intent's user id with the owner id, shows a
 * one-time guide, starts the request and wires the RecyclerView. Results come back as messages on
 * BiuListHandler, which rebuilds the shared briefModels list that the adapter reads. Swipe refresh
 * sends the same request to the same handler, so both paths end in handleMessage. For the user's
 * own list, each load also stores the current time as the last-read time and stores the summed
 * count.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.BiuAdapter;
import com.talsavan.telvara.model.BiuBriefModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.api.nano.ApiProto.BiuList.BiuListResponse;
import com.telvara.tatalib.util.OwnerChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BiuListActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmptyText;
    @BindView(R.id.biu_listview)
    RecyclerView listView;
    @BindView(R.id.biu_swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.title_bar)
    MyToolBarWidget toolbar;
    @BindView(R.id.go_button)
    ImageView goButton;
    @BindView(R.id.guide_title)
    TextView guideTitle;
    @BindView(R.id.guide_content)
    TextView guideContent;
    @BindView(R.id.guide_view)
    RelativeLayout guideView;
    @BindView(R.id.empty_layout)
    LinearLayout llEmptyLayout;
    /**
     * The adapter is built on briefModels, and the handler edits that same list in place before
     * notifying rather than replacing it.
     */
    private BiuAdapter adapter;
    private List<BiuBriefModel> briefModels = new ArrayList<>();
    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * are handled on the UI thread.
     */
    private BiuListHandler messageHandler = new BiuListHandler();
    /**
     * Read from the intent extra and 0 when the extra is absent; isSelf is set from comparing it
     * with the owner's id.
     */
    private int userId;
    /**
     * Switches the titles, the unread rule, unread clearing on tap and the last-read bookkeeping.
     */
    private boolean isSelf;

    /**
     * Sets titles and empty text for whose list it is and shows the progress dialog; the handler
     * dismisses it on 268 or 269.
     */
    private void loadBiuList() {
        llEmptyLayout.setVisibility(View.GONE);
        if (isSelf) {
            titleView.setTitleText("我收到的光波");
            tvEmptyText.setText("还没人向您发送光波~~");
        } else {
            titleView.setTitleText("ta收到的光波");
            tvEmptyText.setText("还没人向Ta发送光波~~");
        }
        showDefaultOperatingDialog();
        RemoteRequests.getBiuList(activity, userId, messageHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biu_list);
        ButterKnife.bind(this);
        userId = getIntent().getIntExtra("intent_user_id", 0);
        if (userId == OwnerChecker.getUserId(activity)) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        toolbar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        // The guide keeps showing until the go button is tapped, which stores false under
        // "is_first_biu".
        if (OwnerChecker.getBoolean(activity, "is_first_biu", true)) {
            guideTitle.setText(R.string.biu_guide_title);
            guideContent.setText(R.string.biu_guide_content);
            guideView.setVisibility(View.VISIBLE);
            // A null listener still makes the overlay clickable, so taps on it are consumed
            // instead of reaching the list underneath.
            guideView.setOnClickListener(null);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    OwnerChecker.putBoolean(activity, "is_first_biu", false);
                    guideView.setVisibility(View.GONE);
                }
            });
        } else {
            guideView.setVisibility(View.GONE);
        }
        loadBiuList();
        adapter = new BiuAdapter(activity, briefModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        adapter.setClickListener(new AppHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a position that no longer matches the list after a refresh.
                if ((position >=0)&&(position<briefModels.size())) {
                    // Only the owner's own list clears the unread mark, and only locally in the
                    // model.
                    if (isSelf && briefModels.get(position).unRead) {
                        briefModels.get(position).unRead = false;
                        adapter.notifyDataSetChanged();
                    }
                    ActivityLauncher.openProfileIfValid((Context) activity, briefModels.get(position).userId, 7, 0);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh skips the dialog; the handler stops the spinner when any message
                // arrives.
                RemoteRequests.getBiuList(activity, userId, messageHandler);
            }
        });
    }

    class BiuListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, success or failure, ends the pull-to-refresh spinner.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                // biu list received
                case 268:
                    dismissDialog();
                    // A null result is treated as empty: the list is cleared and hidden and the
                    // empty layout is shown.
                    if (null != msg.obj) {
                        int lastRead = OwnerChecker.getLastReadTime(activity);
                        int totalBiu = 0;
                        BiuListResponse response = (BiuListResponse) msg.obj;
                        // A null items array breaks out of the switch, leaving the list and views
                        // as they were and skipping the notify and last-read update.
                        if (null == response.items) {
                            break;
                        }
                        // An empty list means the screen may be in the empty state, so the list is
                        // shown again; otherwise old entries are cleared so a refresh replaces
                        // rather than appends.
                        if (briefModels.isEmpty()) {
                            llEmptyLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            briefModels.clear();
                        }
                        for (int i = 0; i < response.items.length; i++) {
                            // The loop ends at the first item without a user, so that item and
                            // every later one are left out.
                            if (null == response.items[i].user) {
                                break;
                            }
                            BiuBriefModel model = new BiuBriefModel();
                            model.avatarUrl = response.items[i].user.avatarUrl;
                            model.username = response.items[i].user.username;
                            model.userId = response.items[i].user.userId;
                            model.sex = response.items[i].user.sex;
                            model.university = response.items[i].user.university;
                            model.biuCount = response.items[i].biuCount;
                            // Sums biuCount over the copied items; only the owner's list stores
                            // this total.
                            totalBiu += model.biuCount;
                            if (isSelf) {
                                // With lastRead 1000, an item whose lastTime is 1200 is unread and
                                // one at 900 is read; a lastRead of 0 or less marks every item
                                // read.
                                if ((lastRead > 0) && (lastRead < response.items[i].lastTime)) {
                                    model.unRead = true;
                                } else {
                                    model.unRead = false;
                                }

                            } else {
                                // Another user's list marks every item unread.
                                model.unRead = true;
                            }
                            briefModels.add(model);
                        }
                        if (isSelf) {
                            // Seconds since the epoch cast to int, the same unit compared against
                            // lastTime above; it is stored after the loop, so this load's marks
                            // used the previous time.
                            int nowTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
                            OwnerChecker.setLastReadTime(activity, nowTime);
                            OwnerChecker.setBiuTotal(activity, totalBiu);
                        }
                    } else {
                        briefModels.clear();
                        refreshLayout.setVisibility(View.GONE);
                        llEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // request failed
                case 269:
                    dismissDialog();
                    // Failure only shows the server text when it is a String; the list stays
                    // unchanged.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }


    }

}
