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
import com.telvara.proto.social.api.messages.ContactMessages;
import com.telvara.proto.social.api.messages.FriendRequestMessages;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.OwnerChecker;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AccountHelper;
import com.talsavan.telvara.utility.ContactFetcher;
import com.talsavan.telvara.utility.ContentNavigator;
import com.talsavan.telvara.utility.ServerApi;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;

/**
 * Onboarding screen that searches contacts and recommendations, then leads to the main tabs. Back
 * is ignored.
 */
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
     * Created in the constructor on the thread building the activity. It handles every server and
     * contact result code below.
     */
    private Handler handler;
    private View.OnClickListener confirmClickListener;
    private final int avatarCount = 5;
    private ContactMessages.ContactList searchResult;

    public RecommendFriendActivity() {
        // Reads confirmClickListener only when a message arrives. That field is assigned later in
        // this same constructor, before any request is sent.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 280:
                        dismissLoading();
                        ServerApi.retrySearch(activityContext, handler);
                        break;
                    case 277:
                        showSearchResult(getString(R.string.tataer_search_succ, 1), getString(R.string.confirm),
                                R.mipmap.search_tataer, confirmClickListener);
                        break;
                    case 276:// contact list received
                        searchResult = (ContactMessages.ContactList) msg.obj;
                        final int pc;
                        if (searchResult != null) {
                            // Counts the contacts plus one. For example, 3 contacts give 4, and a
                            // null list gives 1.
                            pc = searchResult.contacts.length + 1;
                        } else {
                            pc = 1;
                        }
                        showSearchResult(getString(R.string.tataer_search_succ, pc), getString(R.string.confirm),
                                R.mipmap.search_tataer, confirmClickListener);
                        break;
                    case 281:
                        dismissLoading();
                        ContentNavigator.startForResult(activityContext, null, null, 100, true);
                        break;
                    case 278:
                    case 279:// show the avatars of the received users
                        // Any other payload for 278 or 279 is ignored.
                        if (msg.obj instanceof FriendRequestMessages.FriendRequestList) {
                            FriendRequestMessages.FriendRequestList friends = (FriendRequestMessages.FriendRequestList) msg.obj;
                            int m = (int) activityContext.getResources().getDimension(R.dimen.basic_activity_margin);
                            // Splits the width between the margins into 5 square slots. For
                            // example, a 1080 px screen with a 30 px margin gives (1080 − 60) / 5
                            // = 204 px per avatar.
                            int w = (AccountHelper.getScreenWidth() - m * 2) / avatarCount;
                            for (FriendRequestMessages.FriendRequestList.FriendRequestItem friend : friends.items) {

                                ImageView iv = (ImageView) View.inflate(activityContext, R.layout.item_avatar_phone, null);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
                                iv.setLayoutParams(lp);
                                // Shows the default avatar until the remote image loads.
                                iv.setImageResource(AppConfig.defaultAvatarRes);
                                String avatarUrl = ImageUtil.getAbsoluteImageUrl(friend.user.avatarPath);
                                ImageLoader.display(activityContext, avatarUrl, iv, AppConfig.avatarPlaceholderRes, (int) activityContext.getResources().getDimension(R.dimen.dp1), null);
                                // Avatars are appended; ll_avatars is not cleared first.
                                ll_avatars.addView(iv);
                            }

                        }
                        break;
                    case 272:// append the owner's name
                        // Appends to whatever the label already shows, like the known-name branch
                        // in onCreate.
                        String name = tv_name.getText() + OwnerChecker.getOwnerName(activityContext);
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
                dismissLoading();
                // searchResult may still be null if the 277 path was taken.
                ContentNavigator.startForResult(activityContext, null, searchResult, 100, true);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every startForResult here uses 100. Whatever the result code, this screen closes and the
        // main tabs open.
        if (requestCode == 100) {
            finish();
            startActivity(new Intent(activityContext, MainTabActivity.class));
        }
    }

    @OnClick(R.id.iv_next)
    public void onAuthClick() {//点击开始搜索.
        // Without contact permission the search is skipped. The next screen opens with no
        // contacts.
        if (AccountHelper.checkContactPermission(activityContext, true)) {
            showLoading(R.string.contact_searching, false);
            ContactFetcher.fetch(activityContext, handler);
        } else {
            ContentNavigator.startForResult(activityContext, null, null, 100, true);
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
        // Requests 5 recommendations, one per avatar slot.
        ServerApi.fetchRecommendations(activityContext, 1, avatarCount, handler);

        tv_name.getPaint().setFakeBoldText(true);
        tv_msg1.getPaint().setFakeBoldText(true);

        String name = OwnerChecker.getOwnerName(activityContext);
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(tv_name.getText() + name);
        } else {
            // Without a local name, the phone number is looked up. Code 272 then appends the name.
            String phone = OwnerChecker.getOwnerPhone(activityContext);
            ServerApi.searchByPhone(activityContext, phone, handler);
        }
        // This is the only exit, since system back does nothing. An exit report is sent before
        // closing with the slide-down animation.
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ServerApi.reportExit(activityContext, 1, handler);
                finish();
                overridePendingTransition(0, R.anim.push_down_out);
            }
        });
    }

}
