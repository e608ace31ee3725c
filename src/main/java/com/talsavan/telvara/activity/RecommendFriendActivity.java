/*
 * Shows the owner's name, a row of recommended user avatars and a button that searches the phone's
 * contacts for friends. Every server reply arrives at one Handler and is dispatched on msg.what.
 * onCreate sends updateSettings, and syncProfile when no local name is stored. The handler adds
 * avatars for 1337/1338, appends the name for 1015 and shows a confirm dialog after a contact
 * search. Every route to add-friends uses request code 100, and onActivityResult then closes this
 * screen and opens MainTabActivity. Back is ignored; the only exit is the title bar's left icon,
 * which sends updateStatus first.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.OwnerChecker;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ContactsHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class RecommendFriendActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_msg1)
    TextView tv_msg1;
    @BindView(R.id.tv_msg2)
    TextView tv_msg2;
    @BindView(R.id.ll_avatars)
    LinearLayout ll_avatars;
    /**
     * Created in the constructor so it exists before onCreate passes it to the first requests;
     * because no Looper is given, it runs on the looper of the thread that builds the activity.
     */
    private Handler handler;
    /**
     * Shared by both confirm-dialog paths (1091 and 1092).
     */
    private View.OnClickListener confirmClickListener;
    /**
     * Used twice: as the count passed to updateSettings and as the divisor for the width of each
     * avatar.
     */
    private final int avatarCount = 5;
    /**
     * Stored from a 1091 reply and may be null.
     */
    private ContactSearchResponse searchResult;

    public RecommendFriendActivity() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1095:
                        dismissDialog();
                        // Dismisses the loading dialog, then calls fetchSettingItem with 0 and
                        // this same handler, so its reply also comes back here.
                        RemoteRequests.fetchSettingItem(activity, 0, handler);
                        break;
                    case 1092:
                        // Shows the dialog with a count of 1 and stores no search result.
                        showConfirmDialog(getString(R.string.tataer_search_succ, 1), getString(R.string.confirm),
                                R.mipmap.search_tataer, confirmClickListener);
                        break;
                    case 1091:// contact list received
                        searchResult = (ContactSearchResponse) msg.obj;
                        final int pc;
                        if (searchResult != null) {
                            // The count shown is the number of contacts returned plus one, so 3
                            // contacts show 4; a null response shows 1, the same as the 1092 path.
                            pc = searchResult.contacts.length + 1;
                        } else {
                            pc = 1;
                        }
                        showConfirmDialog(getString(R.string.tataer_search_succ, pc), getString(R.string.confirm),
                                R.mipmap.search_tataer, confirmClickListener);
                        break;
                    case 1096:
                        dismissDialog();
                        // Skips the dialog and opens add-friends straight away with request code
                        // 100.
                        ActivityLauncher.openAddFriends(activity, 100, true);
                        break;
                    case 1337:
                    case 1338:// show the avatars of the received users
                        // Any other payload for 1337 or 1338 is ignored.
                        if (msg.obj instanceof FeedItem.Responses.RecommendUserListResponse) {
                            FeedItem.Responses.RecommendUserListResponse friends = (FeedItem.Responses.RecommendUserListResponse) msg.obj;
                            int m = (int) activity.getResources().getDimension(R.dimen.basic_activity_margin);
                            // Divides the screen width, minus the margin on each side, into
                            // avatarCount equal squares: a 1080 px screen with a 30 px margin
                            // gives (1080 - 60) / 5 = 204 px.
                            int w = (AppHelper.getScreenWidth() - m * 2) / avatarCount;
                            // Views are appended and never removed, so each 1337 or 1338 reply
                            // adds another row's worth to ll_avatars; the only limit is the size
                            // of the returned list.
                            for (FeedItem.RecommendUser friend : friends.users) {

                                ImageView iv = (ImageView) View.inflate(activity, R.layout.item_avatar_phone, null);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
                                iv.setLayoutParams(lp);
                                // The default avatar stays visible until ImageLoader fills in the
                                // image from the resolved URL.
                                iv.setImageResource(AppConfig.defaultAvatarRes);
                                String avatarUrl = ImageUtil.getAbsoluteImageUrl(friend.user.avatar);
                                ImageLoader.display(activity, avatarUrl, iv, AppConfig.avatarPlaceholderRes, (int) activity.getResources().getDimension(R.dimen.dp1), null);
                                ll_avatars.addView(iv);
                            }

                        }
                        break;
                    case 1015:// append the owner's name
                        // Appends to the current text, so each 1015 reply adds the name again.
                        String name = tv_name.getText() + OwnerChecker.getOwnerName(activity);
                        tv_name.setText(name);
                        break;
                }
            }
        };
        confirmClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed before add-friends starts, and the same request code 100
                // leads back through onActivityResult.
                dismissDialog();
                // searchResult may still be null if the 1092 path was taken.
                ActivityLauncher.openAddFriends(activity, 100, true);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every add-friends start here uses 100. Whatever the result code, this screen closes and the
        // main tabs open.
        if (requestCode == 100) {
            finish();
            startActivity(new Intent(activity, MainTabActivity.class));
        }
    }

    @OnClick(R.id.iv_next)
    public void onAuthClick() {//点击开始搜索.
        // With permission, a loading dialog is shown and the contacts are uploaded with this
        // handler so the replies reach handleMessage. Without permission the search is skipped and
        // add-friends opens at once.
        if (AppHelper.hasContactPermission(activity, true)) {
            showLoadingDialog(R.string.contact_searching, false);
            ContactsHelper.uploadContacts(activity, handler);
        } else {
            ActivityLauncher.openAddFriends(activity, 100, true);
        }
    }

    @Override
    public void onBackPressed() {
        // back is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friend);
        ButterKnife.bind(this);
        // The request carries avatarCount along with 1, true and true, and its reply goes to the
        // same handler.
        RemoteRequests.updateSettings(activity, avatarCount, 1, true, true, handler);

        // Fake bold draws the existing font heavier without changing the typeface.
        tv_name.getPaint().setFakeBoldText(true);
        tv_msg1.getPaint().setFakeBoldText(true);

        String name = OwnerChecker.getOwnerName(activity);
        if (!TextUtils.isEmpty(name)) {
            // The owner name is appended to whatever text the layout already gives tv_name.
            tv_name.setText(tv_name.getText() + name);
        } else {
            // Without a local name, the own profile is fetched and saved. Code 1015 then appends the
            // name.
            String phone = OwnerChecker.getOwnerPhone(activity);
            RemoteRequests.syncProfile(activity, handler);
        }
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // updateStatus is sent with 1 before finishing. overridePendingTransition is
                // called right after finish so that the push_down_out exit animation applies.
                RemoteRequests.updateStatus(activity, 1, handler);
                finish();
                overridePendingTransition(0, R.anim.push_down_out);
            }
        });
    }

}
