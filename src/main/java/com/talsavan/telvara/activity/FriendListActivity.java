/*
 * Shows the user's friends in a side-indexed list below a header of action rows: friend requests,
 * add friend, invite by share, and contact matching. Friends are shown from FriendCache at once,
 * and then an update request is sent; its reply makes the list reread the cache. Long-pressing a
 * friend opens a menu whose delete entry shows a confirm popup, records that friend in
 * selectedFriend and sends a remove request. FriendHandler runs each server reply on the main
 * thread, choosing the work by msg.what. If contact permission is already present, contacts are
 * uploaded at start-up without a dialog; otherwise the contact row offers the upload, and only
 * that tapped path shows the result dialog.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FriendListAdapter;
import com.talsavan.telvara.adapter.ShareItemAdapter;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.model.FriendModel;
import com.talsavan.telvara.model.IconDesModel;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ContactsHelper;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.FriendCache;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.SpanHelper;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ItemMenuDialog;
import com.telvara.tatalib.util.Logger;
import com.telvara.tatalib.util.OwnerChecker;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.SideIndexListView;
import com.telvara.tatalib.widget.TipToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 好友界面
 */
public class FriendListActivity extends BaseActivity {
    @BindView(R.id.titlebar) MyCustomTitleImgBtnWidget titleBar;
    @BindView(R.id.friend_listview) SideIndexListView friendlistView;

    /**
     * Replaced, not edited, by loadFriends and by the 1319 reply, each taking a fresh list from
     * FriendCache.getAll and passing it to the adapter.
     */
    private ArrayList<FriendModel> friends = new ArrayList<FriendModel>();
    private FriendListAdapter friendAdapter;
    /**
     * Filled once by initShareItems at the end of onCreate; the invite row reads it only when
     * tapped, which happens after onCreate has run.
     */
    ArrayList<IconDesModel> shareItems = new ArrayList<IconDesModel>();

    private FriendHandler handler = new FriendHandler(FriendListActivity.this);
    /**
     * Assigned in initHeader, which onCreate calls before loadFriends and before onResume can use
     * these views.
     */
    private TextView friendReqNumView, friendNumView, newFriendNumView;

    /**
     * Kept across calls and handed back to DialogHelper.showConfirmPopup, which returns the popup
     * to store.
     */
    private PopupWindow popupWindow;
    private boolean contactsEnabled = false;
    /**
     * True only after the user taps the contact row, so a contact search result triggers the
     * confirm dialog only for that path and not for the upload started at start-up.
     */
    private boolean searchingContacts = false;
    private View activeContactView, headerView;
    private ContactSearchResponse searchResult;
    /**
     * The friend whose remove request is pending; the 1321 reply uses it to decide what to drop
     * from the list and the cache.
     */
    private FriendModel selectedFriend;

    /**
     * Highlights the friend's name within the question. Confirming closes the popup, records the
     * friend, shows a loading dialog and sends the remove request; the 1321 or 1322 reply later
     * dismisses that dialog.
     */
    private void showDeleteConfirm(final FriendModel friend) {
        CharSequence des = SpanHelper.highlight("你确定要删除好友 ", friend.getName(), " 吗？",
                activity, R.color.tataplus_blue);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
                selectedFriend = friend;
                showLoadingDialog(
                        getString(R.string.operating), false);
                RemoteRequests.submitRemoveRequest(activity, friend.getUser().getUserid(), 0, 0, handler);
            }
        };

        popupWindow = DialogHelper.showConfirmPopup(activity, popupWindow, des,
                titleBar, false, clickListener);
    }

    private void showShareDialog(ArrayList<IconDesModel> itemsList) {
        // Builds a new full-screen popup on each call, holding the share grid, a cancel label and
        // a content panel that plays the entry animation.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_share_util, null);
        final PopupWindow popup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout share_util = (LinearLayout) inflate.findViewById(R.id.layout_share_util);
        LinearLayout share_content = (LinearLayout) inflate.findViewById(R.id.layout_share_content);
        TextView cancelTv = (TextView) inflate.findViewById(R.id.self_cancel);
        RecyclerView shareItemsRV = (RecyclerView) inflate.findViewById(R.id.share_rv);

        if (itemsList != null) {
            // The grid gets one span per item, so with the default vertical orientation all items
            // sit in a single row; with three items it shows three columns. A null list leaves the
            // grid without an adapter.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, itemsList.size());
            shareItemsRV.setLayoutManager(layoutManager);
            ShareItemAdapter adapter = new ShareItemAdapter(activity, itemsList);
            shareItemsRV.setAdapter(adapter);
        }
        Animation mHiddenAction = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        //2、需要动画的组件播放此动画
        share_content.startAnimation(mHiddenAction);
        // Tapping the outer layout or the cancel label closes the popup.
        share_util.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                popup.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popup.dismiss();
            }
        });
        if (!(popup instanceof PopupWindow)) {
            popup.showAtLocation(titleBar, 0, 0, 0);
        } else {
            VdsAgent.showAtLocation(popup, titleBar, 0, 0, 0);
        }
    }

    /**
     * Adds three share targets, each with an icon, a label and an item id, in the order the grid
     * then shows them.
     */
    private void initShareItems(){
        IconDesModel desModel = new IconDesModel();
        desModel.iconId = R.drawable.ssdk_oks_classic_wechat_selector;
        desModel.desId = R.string.ssdk_wechat;
        desModel.itemId = IconDesModel.ITEM_ID.WECHAT;
        shareItems.add(desModel);

        desModel = new IconDesModel();
        desModel.iconId = R.drawable.ssdk_oks_classic_qq_selector;
        desModel.desId = R.string.ssdk_qq;
        desModel.itemId = IconDesModel.ITEM_ID.QQ;
        shareItems.add(desModel);

        desModel = new IconDesModel();
        desModel.iconId = R.drawable.share_pb_selector;
        desModel.desId = R.string.ssdk_sms;
        desModel.itemId = IconDesModel.ITEM_ID.SMS;
        shareItems.add(desModel);
    }

    /**
     * Inflates the list header, wires its four rows, and looks up the count text views that
     * loadFriends, onResume and updateNewFriendCount write to.
     */
    private void initHeader() {
        headerView = View.inflate(activity, R.layout.friend_list_header, null);
        friendReqNumView = (TextView) headerView.findViewById(R.id.tv_num);
        friendNumView = (TextView) headerView.findViewById(R.id.tv_friend_num);

        View friendReq = headerView.findViewById(R.id.friend_req);
        TextView friend_req_title = (TextView) headerView.findViewById(R.id.friend_req_title);
        TextPaint tp_req = friend_req_title.getPaint();
        tp_req.setFakeBoldText(true);
        friendReq.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the request manager with request code 1, so a RESULT_OK return refetches
                // the friend list in onActivityResult. The badge and the stored request count are
                // cleared at once, before that screen returns.
                startActivityForResult(new Intent(activity, FriendReqManagerActivity.class), 1);
                friendReqNumView.setVisibility(View.GONE);
                OwnerChecker.setFriendReqCount(activity, 0);
            }
        });

        View addFriend = headerView.findViewById(R.id.add_tata);
        TextView add_friend_title = (TextView) headerView.findViewById(R.id.addfriend_title);
        TextPaint tp = add_friend_title.getPaint();
        tp.setFakeBoldText(true);
        addFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The stored new-friend count is zeroed before the add-friend screen opens, so
                // onResume hides the badge on return.
                OwnerChecker.setNewFriendCount(activity, 0);
                ActivityLauncher.openAddFriends(activity, -1, false);
            }
        });
        // Looked up before updateNewFriendCount on the next line, which writes to this view.
        newFriendNumView = (TextView) addFriend.findViewById(R.id.new_friend_num);
        updateNewFriendCount();
        View shareToInviteFriend = headerView.findViewById(R.id.invite_tata);
        TextView invite_user_title = (TextView) headerView.findViewById(R.id.invite_user_title);
        TextPaint titlePaint = invite_user_title.getPaint();
        titlePaint.setFakeBoldText(true);
        shareToInviteFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showShareDialog(shareItems);
            }
        });

        activeContactView = headerView.findViewById(R.id.active_contact);
        TextView phone_book_title = (TextView) headerView.findViewById(R.id.enable_phonebook_title);
        TextPaint enable_phonebook_title_tp = phone_book_title.getPaint();
        enable_phonebook_title_tp.setFakeBoldText(true);
        // If permission is already granted, contacts are uploaded at once with searchingContacts
        // false and the row stays hidden; otherwise the row is shown and the upload waits for a
        // tap.
        contactsEnabled = AppHelper.hasContactPermission(activity, false);
        Logger.d(tag, String.valueOf(contactsEnabled));
        if (contactsEnabled) {
            searchingContacts = false;
            activeContactView.setVisibility(View.GONE);
            ContactsHelper.uploadContacts(activity, handler);
        } else {
            activeContactView.setVisibility(View.VISIBLE);
            activeContactView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Here the check is called with true, unlike the call above; the search dialog
                    // and upload run only if it returns true, and otherwise a tip is shown.
                    if (AppHelper.hasContactPermission(activity, true)) {
                        searchingContacts = true;
                        ContactsHelper.uploadCount = 1;
                        activeContactView.setVisibility(View.GONE);
                        showLoadingDialog(R.string.contact_searching,
                                false);
                        ContactsHelper.uploadContacts(activity, handler);
                    } else {
                        TipToast.show(activity, getString(R.string.contact_permission), Toast.LENGTH_SHORT);
                    }
                }
            });
        }

    }

    /**
     * Shows cached friends at once, then asks the server. The 1319 result re-reads the cache. An
     * empty cache gets one placeholder entry, so the count reads 1.
     */
    private void loadFriends() {
        // Called in onCreate before the adapter is built, so the adapter starts with this list.
        // The update reply is handled on the main looper only after onCreate returns, by which
        // time friendAdapter exists.
        friends = FriendCache.getAll();

        if (friends.size() == 0) {
            friends.add(BasicUser.getTataFriendModel());
        }
        friendNumView.setText(friends.size() + "位好友");

        RemoteRequests.submitUpdateRequest(activity, UserPrefs.getUserId(activity), 1, 4, handler);
    }

    /**
     * A count of 0 or less hides the badge, 1 to 99 shows the number, and 100 or more shows the
     * ellipsis string. For example, 42 shows "42" and 150 shows the ellipsis.
     */
    private void updateNewFriendCount() {
        int newFriends = OwnerChecker.getNewFriendCount(activity);
        if (newFriends > 0) {
            if (newFriends >= 100) {
                newFriendNumView.setText(R.string.ellipsis_sep);
            } else {
                newFriendNumView.setText(newFriends + "");
            }
            newFriendNumView.setVisibility(View.VISIBLE);
        } else {
            newFriendNumView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request-manager screen, launched with code 1, triggers this refetch; the
        // returned intent is not read.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            RemoteRequests.submitUpdateRequest(activity, UserPrefs.getUserId(activity), 1, 4, handler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        ButterKnife.bind(this);
        pageId = 320;
        titleBar.setLeftButton(R.drawable.close_blue_selector,
                new MyCustomTitleWidget.LeftClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        initHeader();
        loadFriends();
        friendAdapter = new FriendListAdapter(activity, friends);
        friendlistView.addListHeader(headerView);
        friendlistView.setListAdapter(friendAdapter, false);
        friendlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Any exception from reading the row or opening the profile is caught and printed,
                // and in debug builds it is also shown as a toast.
                try {
                    Object tag = parent.getItemAtPosition(position);
                    // Rows that do not yield a FriendModel are ignored.
                    if (tag instanceof FriendModel) {
                        FriendModel friend = (FriendModel) tag;
                        int userid = friend.getUser().getUserid();
                        ActivityLauncher.openProfileIfValid((Context) activity, userid, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (AppConfig.DEBUG) {
                        ToastUtil.showShort(e.toString());
                    }
                }
            }
        });

        friendlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Object tag = parent.getItemAtPosition(position);
                if (tag instanceof FriendModel) {
                    final FriendModel friend = (FriendModel) tag;
                    // the built-in official account cannot be deleted
                    if (friend.getUser().getUserid() != 16458) {

                        // The first listener opens the delete confirmation; the second slot is
                        // null.
                        View.OnClickListener[] listeners = new View.OnClickListener[] {
                                new View.OnClickListener() {

                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        showDeleteConfirm(friend);
                                    }
                                },
                                null
                        };

                        ItemMenuDialog.show(activity, "",
                                R.array.normal_item_menu, listeners, true);
                    }
                    // Returning true consumes the long press, so AdapterView does not also deliver
                    // a normal click that would open the profile.
                    return true;
                }

                return false;
            }
        });

        initShareItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新好友请求数
        int friendReqCount = OwnerChecker.getFriendReqCount(activity);
        // Same capping as updateNewFriendCount: 100 or more shows the ellipsis string, and 0 or
        // less hides the badge.
        if (friendReqCount > 0) {
            if (friendReqCount >= 100) {
                friendReqNumView.setText(R.string.ellipsis_sep);
            } else {
                friendReqNumView.setText(friendReqCount + "");
            }

            friendReqNumView.setVisibility(View.VISIBLE);
        } else {
            friendReqNumView.setVisibility(View.GONE);
        }
        // Returning from add-friend, which zeroes the stored count, hides the new-friend badge
        // here.
        updateNewFriendCount();
    }

    /**
     * Confirm action of the contact-search dialog. It opens add-friend with true, where the header
     * row passes false; add-friend's contacts tab fetches the search result itself.
     */
    private View.OnClickListener addFriendClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            dismissDialog();
            // Hides the contact activation row, since the search has already run.
            activeContactView.setVisibility(View.GONE);
            ActivityLauncher.openAddFriends(activity, -1, true);
        }
    };

    /**
     * Created as a field initializer during activity construction, so it is bound to the main
     * looper; each case updates the enclosing activity's views and fields directly.
     */
    private class FriendHandler extends Handler {

        WeakReference activityRef;

        public FriendHandler(Activity parentActivity) {
            activityRef = new WeakReference(parentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // friend list loaded
                case 1319: {
                    // The list is rebuilt from the cache, not from the message. If the cache is
                    // still empty here, the placeholder from loadFriends is not added again, so
                    // the count goes from 1 to 0.
                    friends = FriendCache.getAll();
                    friendAdapter.setData(friends);
                    friendNumView.setText(friends.size() + "位好友");
                }
                    break;
                // friend deleted
                case 1321: {
                    dismissDialog();
                    // The friend is removed from the shown list first, then from the cache by
                    // user, and again by user id as a string.
                    friends.remove(selectedFriend);
                    FriendCache.remove(selectedFriend.getUser());
                    friendAdapter.setData(friends);

                    if (selectedFriend.getUser() != null) {
                        FriendCache.deleteById(
                                selectedFriend.getUser().getUserid() + "");
                    }

                    friendNumView.setText(friends.size() + "位好友");
                }
                    break;
                // deleting friend failed
                case 1322: {
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        Toast toast = Toast.makeText(activity, msg.obj.toString(),
                                Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                }
                    break;

                // Both codes take the same path: the dialog is dismissed and a setting item is
                // fetched with 0.
                case 1095:
                case 1096: {
                    dismissDialog();
                    RemoteRequests.fetchSettingItem(activity, 0, handler);
                }
                    break;

                // contact search finished
                case 1091: {
                    // A null payload is accepted by the cast; contactSize then stays at 1.
                    ContactSearchResponse tmp_contactsList = (ContactSearchResponse) msg.obj;
                    searchResult = tmp_contactsList;

                    int contactSize = 1;

                    if (searchResult != null && searchResult.contacts != null) {
                        // The number shown is the match count plus one. For example, 4 matched
                        // contacts show 5, and a missing list shows 1.
                        contactSize = searchResult.contacts.length + 1;
                    }

                    // The upload started at start-up leaves searchingContacts false, so its result
                    // only updates searchResult and shows no dialog.
                    if (searchingContacts) {
                        showConfirmDialog(getString(R.string.tataer_search_succ,
                                contactSize), getString(R.string.confirm),
                                R.mipmap.search_tataer, addFriendClickListener);
                    }
                }
                    break;
                // contact search failed
                case 1092: {
                    // On failure, only a text payload is shown as a toast; other payloads are
                    // ignored.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                }
                    break;
            }
        }
    }
}
