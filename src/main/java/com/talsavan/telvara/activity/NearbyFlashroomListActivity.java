/*
 * Shows a pull-to-refresh list of nearby flash rooms fetched from the server. onCreate binds
 * views, sets up the adapter over flashroomList, and starts a request whose reply arrives as a
 * Message on RoomListHandler. The handler refills flashroomList in place, notifies the adapter and
 * stops the spinner. The loading flag is shared by the first fetch, the 500 ms progress-dialog
 * timer and refreshData, so this screen never starts a second request while one is pending.
 * showReportMenu opens a one-item report menu anchored at a given view.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.NearbyFlashroomListAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.chat.model.ContactModels;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class NearbyFlashroomListActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TitleView2 titleView;
    @BindView(R.id.fl_network)
    FrameLayout fl_network;
    @BindView(R.id.discovery_layout)
    BaseSwipeRefreshLayout discoveryLayout;
    @BindView(R.id.discovery_list_view)
    RecyclerViewBindTitle listView;
    private NearbyFlashroomListAdapter listAdapter;
    /**
     * Passed to the adapter at creation; the handler changes it only with clear and addAll, so
     * this field never points at a different list.
     */
    private ArrayList<com.telvara.proto.room.nano.RoomProto.ContactInfo> flashroomList = new ArrayList<>();
    /**
     * Receives the replies to fetchSignInInfo and also runs the delayed dialog check; onDestroy
     * empties its queue.
     */
    private RoomListHandler roomListHandler = new RoomListHandler(this);
    /**
     * True from the start of a fetch until the handler processes either handled reply code; read
     * by the dialog timer and by refreshData.
     */
    private boolean loading = false;
    private HintPopupWindow menuPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashroom_list);
        // Binding must come before setupTitleBar and the list setup, which use the bound
        // titleView, listView and discoveryLayout.
        ButterKnife.bind(this);
        setupTitleBar();

        listAdapter = new NearbyFlashroomListAdapter(this, flashroomList);
        TataLinearLayoutManager layoutManager = new TataLinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(listAdapter);

        discoveryLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        // loading is set before the request, so a pull-to-refresh during the first fetch is
        // ignored by refreshData.
        loading = true;
        RemoteRequests.fetchSignInInfo(activity, roomListHandler);
        // Show the progress dialog only if loading takes longer than half a second
        roomListHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the reply was handled within 500 ms, loading is already false and no dialog
                // appears; otherwise the dialog stays until the handler dismisses it.
                if (loading) {
                    showDefaultOperatingDialog();
                }
            }
        }, 500);

        AppHelper.bindNetworkHint(fl_network);
    }

    private void setupTitleBar() {
        titleView.setTitleText(getString(R.string.nearby_flash_rooms));
        titleView.setBackButton(getString(R.string.flashchat), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setTitleBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The right-hand title button is hidden on this screen.
        titleView.getRl_button().setVisibility(View.GONE);
        listView.setTitleView(titleView);
    }

    /**
     * Called on pull-to-refresh. While a fetch is pending it only stops the spinner, so two quick
     * pulls send one request and the pending reply updates the list.
     */
    private void refreshData() {
        if (!loading) {
            loading = true;
            RemoteRequests.fetchSignInInfo(activity, roomListHandler);
        } else {
            discoveryLayout.setRefreshing(false);
        }
    }


    private class RoomListHandler extends Handler {
        WeakReference activityRef;

        public RoomListHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NearbyFlashroomListActivity activity = NearbyFlashroomListActivity.this;
            // Only these two what codes are handled; any other message is ignored and leaves
            // loading unchanged.
            switch (msg.what) {
                // Expects a ListResult in obj. A null rooms array keeps the old list, and any
                // other obj type shows a toast and leaves the list as is. In every outcome loading
                // is cleared, the adapter is notified and the spinner is stopped.
                case 1257:
                    activity.dismissDialog();
                    if (msg.obj instanceof ContactModels.ContactResponse.ListResult) {
                        ContactModels.ContactResponse.ListResult result = (ContactModels.ContactResponse.ListResult) msg.obj;
                        if (result.rooms != null) {
                            activity.flashroomList.clear();
                            activity.flashroomList.addAll(Arrays.asList(result.rooms));
                        }
                    } else {
                        ToastUtil.showShort(R.string.toast_data_null);
                    }

                    activity.loading = false;
                    activity.listAdapter.notifyDataSetChanged();
                    activity.discoveryLayout.setRefreshing(false);
                    break;
                // Clears the same state without touching the list; obj is shown as a toast only
                // when it is a String.
                case 1258:
                    activity.loading = false;
                    activity.discoveryLayout.setRefreshing(false);
                    activity.dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing for a null room. The click listener reads menuPopup at click time, after
     * HintPopupWindowUtil.show below has assigned it.
     */
    public void showReportMenu(final com.telvara.proto.room.nano.RoomProto.ContactInfo chatRoom, final View v) {
        if (chatRoom == null) {
            return;
        }
        final String reportName = getString(R.string.menu_report);
        final ArrayList<String> items = new ArrayList<String>();
        items.add(reportName);
        final ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                // A room without an owner closes the menu but sends no report; otherwise the
                // owner's id and the room id as a string are passed to reportContentWithMsg.
                UserProtocol.UserInfo u = chatRoom.owner;
                if (u != null) {
                    ActivityLauncher.reportContentWithMsg(activity, u.id, 5, String.valueOf(chatRoom.id));
                }
            }
        };
        listeners.add(l);

        menuPopup = HintPopupWindowUtil.show(activity, null,
                items, listeners, v);
    }


    @Override
    public void onBackPressed() {
        // Both title-bar back listeners route here, so leaving this screen always returns
        // RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops the pending 500 ms dialog runnable and any queued replies, so none reach the
        // activity after it is destroyed.
        roomListHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        AppHelper.unbindNetworkHint();
    }


}
