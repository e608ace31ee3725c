/*
 * Shows a pull-to-refresh list of hot flash rooms, first filled from a protobuf response cached on
 * disk and then replaced by a server response. onCreate loads the cache and attaches an adapter
 * over the rooms list, and the first window focus asks for a permission and requests rooms whether
 * or not it is granted. Results come back as messages to MessageHandler, which rewrites the cache,
 * refills rooms, may put a nearby entry in front and refreshes the adapter. The loading flag keeps
 * a second request from starting while one is pending, and any room can open a one-item report
 * menu.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.social.nano.SocialProto.GetHotFlashRooms;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.cache.DiskCache;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FlashroomListAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class FlashroomListActivity extends BaseActivity {
    @BindView(R.id.fl_network)
    FrameLayout fl_network;
    @BindView(R.id.title_view)
    TitleView2 titleView;
    @BindView(R.id.discovery_layout)
    BaseSwipeRefreshLayout discoveryLayout;
    @BindView(R.id.discovery_list_view)
    RecyclerViewBindTitle listView;

    /**
     * The adapter is built over this list, and loadCachedRooms and MessageHandler both clear and
     * refill it in place with clear and addAll.
     */
    private ArrayList<ContactInfo> rooms = new ArrayList<>();

    private FlashroomListAdapter adapter;
    /**
     * Assigned in loadCachedRooms and read by MessageHandler to store responses, so
     * loadCachedRooms must run in onCreate before any request goes out.
     */
    private DiskCache cache;
    private MessageHandler handler = new MessageHandler(this);
    /**
     * True from the moment requestRooms sends a request until a handler message with arg1 equal to
     * 2 arrives; while it is true, further requests are refused.
     */
    private boolean loading = false;

    private HintPopupWindow menuPopup = null;
    /**
     * Makes the permission request and the first load run on the first focus change only.
     */
    private boolean firstFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashroom_list);
        ButterKnife.bind(this);

        setupTitleBar();
        // Runs before the adapter is built, so the cached rooms are already in the list the
        // adapter first shows.
        loadCachedRooms();
        adapter = new FlashroomListAdapter(this, rooms);
        TataLinearLayoutManager layoutManager = new TataLinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        discoveryLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRooms();
            }
        });
        AppHelper.bindNetworkHint(fl_network);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Both callbacks go on to requestRooms, the failure path after a long toast, so the list
        // loads with or without the permission.
        if (firstFocus) {
            firstFocus = false;
            AppHelper.requestPermission(activity, new ResultCallback() {
                @Override
                public void success() {
                    requestRooms();
                }

                @Override
                public void failure() {
                    ToastUtil.showLong(getString(R.string.FlashroomListActivity_get_local));
                    requestRooms();
                }
            });
        }
    }

    private void setupTitleBar() {
        titleView.setTitleText(getString(R.string.flashchat));
        titleView.setBackButton(getString(R.string.discovery), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setButton1(R.drawable.create_flash_chat_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create screen opens only when AppHelper.shouldPromptSetting returns true for
                // this activity and title view.
                if (AppHelper.shouldPromptSetting(activity, titleView)) {
                    ActivityLauncher.openCreateFlashRoomDes((Context) activity);
                }
            }
        });
        listView.setTitleView(titleView);
    }

    private void loadCachedRooms() {
        cache = AppHelper.getUserCache();
        // Reads the same key that MessageHandler writes. A null buffer leaves rooms empty, and a
        // parse error is printed and leaves the list unchanged.
        byte[] buf = cache.getBytes2("hot_flashroom_list");
        if (buf != null) {
            try {
                GetHotFlashRooms.Response response = GetHotFlashRooms.Response.parseFrom(buf);
                if (response != null) {
                    rooms.clear();
                    // The adapter is not notified here because it is only created after this
                    // method returns.
                    rooms.addAll(Arrays.asList(response.rooms));
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestRooms() {
        // A pull while a request is pending only stops the refresh spinner. MessageHandler checks
        // msg.arg1 for the same value 2 passed here before it clears loading and notifies the
        // adapter.
        if (!loading) {
            loading = true;
            RemoteRequests.requestStatusQuery(activity, 2, handler);
        } else {
            discoveryLayout.setRefreshing(false);
        }
    }

    public void showRoomMenu(final ContactInfo contact, View targetView) {
        // A null contact shows nothing. The click listener reads menuPopup only when clicked, and
        // by then menuPopup has been assigned just below.
        if (contact != null) {
            String menuText = getString(R.string.menu_report);
            ArrayList<String> menuTexts = new ArrayList<>();
            menuTexts.add(menuText);
            ArrayList<View.OnClickListener> clickListeners = new ArrayList<>();
            View.OnClickListener reportClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopup.dismiss();
                    UserInfo owner = contact.owner;
                    // Reporting needs the owner's id; without an owner the menu just closes.
                    if (owner != null) {
                        ActivityLauncher.reportContent((Context) activity, owner.id, 5, contact.id);
                    }
                }
            };
            clickListeners.add(reportClickListener);
            menuPopup = HintPopupWindowUtil.show(activity, null, menuTexts, clickListeners, targetView);

        }
    }

    @Override
    public void onBackPressed() {
        // A caller waiting for a result always gets OK when the user
        // leaves this way.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the network hint bound in onCreate.
        AppHelper.unbindNetworkHint();
    }

    /**
     * Non-static inner class, so it reaches cache, rooms, adapter and the views of the enclosing
     * activity directly.
     */
    private class MessageHandler extends Handler {
        WeakReference activityRef;

        public MessageHandler(Activity act) {
            activityRef = new WeakReference<Activity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1209:
                    // Success branch. The response is cached and the list replaced only when rooms
                    // is non-null and arg1 is 2; otherwise any nearby entry goes in front of the
                    // current list.
                    if (msg.obj instanceof GetHotFlashRooms.Response) {
                        GetHotFlashRooms.Response response = (GetHotFlashRooms.Response) msg.obj;
                        if (response.rooms != null && msg.arg1 == 2) {
                            cache.putBytes("hot_flashroom_list", MessageNano.toByteArray(response));
                            rooms.clear();
                            rooms.addAll(Arrays.asList(response.rooms));
                        }
                        if (response.hasNearby) {
                            // extra first entry that leads to the nearby rooms
                            ContactInfo nearby = new ContactInfo();
                            // id -1 marks this entry. With a 5-room response and hasNearby set,
                            // rooms ends up with 6 entries, and this one sits at index 0.
                            nearby.id = -1;
                            nearby.name = getString(R.string.nearby_flash_rooms);
                            nearby.nearbyInfo = response.nearbyInfo;
                            rooms.add(0, nearby);
                        }
                    } else {
                        ToastUtil.showShort(getString(R.string.toast_data_null));
                    }
                    // loading is cleared and the adapter notified only for arg1 2, while the
                    // spinner stops for every message of this kind.
                    if (msg.arg1 == 2) {
                        loading = false;
                        adapter.notifyDataSetChanged();
                    }
                    discoveryLayout.setRefreshing(false);
                    break;
                // Failure branch: it frees loading for arg1 2, stops the spinner and shows the
                // message text when msg.obj is a String.
                case 1210:
                    if (msg.arg1 == 2) {
                        loading = false;
                    }
                    discoveryLayout.setRefreshing(false);
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
            }

        }
    }
}
