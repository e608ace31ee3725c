/*
 * Hosts a RongIM conversation screen under a themed title bar. onCreate reads the target id,
 * title, theme id and group flag from the query parameters of the intent's data URI and colours
 * the title bar from that theme. Each onResume compares that theme id with the one stored for this
 * user and target and, on a mismatch, finishes and reopens the conversation with the stored theme.
 * While the screen is resumed, a ConversationListener is registered with RongIM to open profiles
 * and full-size images; onPause clears it.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.telvara.model.ActivityFriend;
import com.android.tataufo.util.ActionLogger;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import io.rong.imkit.RongIM;
import io.rong.imkit.util.ChatTheme;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

public class ChatActivity extends FragmentActivity {

    private MyCustomButtonTitleWidget titleBar;
    Context context = this;
    boolean isGroupChat = false;
    /**
     * Stays -1 only when the intent has no data URI; with a URI it takes the targetId query
     * parameter as given.
     */
    String targetId = "-1";
    int themeId;
    String title = "";
    Uri intentData;
    private long currentUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        currentUserId = UserSession.getUserId(context);
        intentData = getIntent().getData();
        String themeIdString = null;
        if (intentData != null) {
            targetId = intentData.getQueryParameter("targetId");
            title = intentData.getQueryParameter("title");
            themeIdString = intentData.getQueryParameter("theme_id");
            // setGroupFlag treats any present isgroup value as a group chat, so isgroup=false or
            // an empty value still sets true; only a missing parameter means a private chat.
            setGroupFlag(intentData.getQueryParameter("isgroup"));
        }

        // An empty or absent theme_id uses the default background id; a non-numeric one makes
        // Integer.parseInt throw NumberFormatException.
        if (CommonUtils.isNotEmpty((CharSequence) themeIdString)) {
            themeId = Integer.parseInt(themeIdString);
        } else {
            themeId = ChatTheme.getDefaultChatBgId();
        }

        titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.conversation_title);
        titleBar.SetTitleText(title);
        titleBar.SetLeftButton(R.drawable.head_back1, new ChatBackListener(this));
        titleBar.SetRightText("设置", new ChatSettingsListener(this));
        applyTitleBarColor();
        RongIM.setConversationBehaviorListener(new ConversationListener());
    }

    public void setGroupFlag(String isGroup) {
        if (isGroup == null) {
            isGroupChat = false;
        } else {
            isGroupChat = true;
        }
    }

    @Override
    public void onBackPressed() {
        // A press while the emoji panel is showing only hides the panel; otherwise back leaves the
        // screen as usual.
        if (TextInputProvider.getEmojiVisibility() == View.VISIBLE) {
            TextInputProvider.setEmojiVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void applyTitleBarColor() {
        // The scheme for themeId supplies the colour as a string, which Color.parseColor turns
        // into the background colour.
        titleBar.setBackgroundColor(Color.parseColor(ChatTheme.getChatBgScheme(themeId).getTitle_bar_bg_color()));
    }

    @Override
    protected void onResume() {
        // A mismatch means the stored theme changed while this screen was away, e.g. 3 stored
        // against an open theme 1: the screen finishes and RongIM opens a new one with theme 3,
        // choosing the group, customer service or private call by isGroupChat and targetId.
        int newThemeId = CommonUtils.getChatTheme(currentUserId, targetId);
        if (themeId != newThemeId) {
            finish();
            if (isGroupChat) {
                RongIM.getInstance().startGroupChat(context, targetId, title,
                        newThemeId);
            } else if (targetId.equals(AppConfig.CUSTOMER_SERVICE_ID)) {
                RongIM.getInstance().startCustomerServiceChat(context,
                        targetId, title, newThemeId);
            } else {
                RongIM.getInstance().startConversation(context,
                        Conversation.ConversationType.PRIVATE, targetId, title,
                        newThemeId);
            }
        }
        // Registered again on every resume because onPause sets the listener to null.
        RongIM.setConversationBehaviorListener(new ConversationListener());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared so RongIM stops sending clicks to this screen while it is paused.
        RongIM.setConversationBehaviorListener(null);
        super.onPause();
    }

    private class ConversationListener implements RongIM.ConversationBehaviorListener {
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
            // Returns true for every portrait click, including a null user. The customer service
            // id opens one fixed profile; any other user is looked up in the local friends
            // database and opens a friend profile, or shows a toast when not found.
            if (user != null) {
                if (user.getUserId().equals(AppConfig.CUSTOMER_SERVICE_ID)) {
                    ActionLogger.openProfile(ChatActivity.this.context, 16458L,
                            "photos/16458/mobile/16458_smallavatar552baabec4abd0e892661d73d7f4042f.png", 0);
                } else {
                    FriendsDBManager db = new FriendsDBManager();
                    if (db != null) {
                        ActivityFriend friend = db.getFriendInfo(user.getUserId());
                        if (friend != null) {
                            ActionLogger.openFriendProfile(ChatActivity.this.context, Long.parseLong(user.getUserId()), 2, friend.getPhotourl(), friend.getSex());
                        } else {
                            ToastUtils.show(ChatActivity.this.context, "获取信息失败，暂时无法查看Ta的资料", 0);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            // Only image messages are handled: the local URI is preferred and the remote one used
            // when it is null, and the chosen image opens alone at position 0 of
            // ImagePagerActivity. Any image message returns true even when no URI exists; other
            // content returns false.
            if (message.getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();

                Uri largeUri = null;
                Log.d("chatimg", "getLocalUri: " + imageMessage.getLocalUri());
                Log.d("chatimg", "getRemoteUri: " + imageMessage.getRemoteUri());
                Log.d("chatimg", "getThumUri: " + imageMessage.getThumUri());
                if (imageMessage.getLocalUri() == null) {
                    largeUri = imageMessage.getRemoteUri();
                } else {
                    largeUri = imageMessage.getLocalUri();
                }

                if (largeUri != null) {
                    String[] images = new String[1];
                    images[0] = largeUri.toString();

                    Intent intent = new Intent(ChatActivity.this.context, ImagePagerActivity.class);
                    intent.putExtra("com.telvara.IMAGES", images);
                    intent.putExtra("com.telvara.IMAGE_POSITION", 0);
                    startActivity(intent);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }
    }

    ;
}
