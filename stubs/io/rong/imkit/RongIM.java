// Stand-in for the RongCloud IM kit's io.rong.imkit.RongIM: set-up of the in-process chat
// (RongIMClient holds the messages). It keeps the user and group info providers and the input
// bar's extension providers per conversation type; getUserInfo/getGroupInfo ask the providers.
// start*Chat opens the app's conversation screen by its rong://<package>/conversation/<type> Uri;
// the conversation screen's taps go to the ConversationBehaviorListener. Arriving messages are
// posted on RongContext's event bus and counted for the unread-count listener; opening a
// conversation marks it read.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.Event;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Taps in a conversation screen; true means the app handled it. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    /** The unread count of the watched conversation types grew to count. */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static ConversationBehaviorListener conversationBehaviorListener;
    private OnReceiveUnreadCountChangedListener unreadCountListener;
    private Conversation.ConversationType[] unreadCountTypes;
    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extensionProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private boolean messageAttachedUserInfo;

    public static void init(Context context) {
        RongContext.init(context);
        if (instance == null) {
            instance = new RongIM();
            RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                public boolean onReceived(Message message, int left) {
                    instance.onReceived(message, left);
                    return true;
                }
            });
        }
    }

    public static RongIM getInstance() {
        return instance;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public boolean isMessageAttachedUserInfo() {
        return messageAttachedUserInfo;
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        RongIMClient.setOnReceivePushMessageListener(listener);
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type,
            InputProvider.ExtendProvider[] providers) {
        extensionProviders.put(type, providers);
    }

    public static InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        return extensionProviders.get(type);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
    }

    public Group getGroupInfo(String groupId) {
        return groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(groupId);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    /** The listener the conversation screen reports taps on avatars and messages to. */
    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public RongIMClientWrapper getRongIMClient() {
        return new RongIMClientWrapper(RongIMClient.getInstance());
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title,
            int themeId) {
        markRead(type, targetId);
        context.startActivity(conversationIntent(context, type, targetId, title, themeId));
    }

    public void startGroupChat(Context context, String targetId, String title, int themeId) {
        Intent intent = conversationIntent(context, Conversation.ConversationType.GROUP, targetId, title, themeId);
        intent.setData(intent.getData().buildUpon().appendQueryParameter("isgroup", "true").build());
        markRead(Conversation.ConversationType.GROUP, targetId);
        context.startActivity(intent);
    }

    public void startCustomerServiceChat(Context context, String targetId, String title, int themeId) {
        markRead(Conversation.ConversationType.CUSTOMER_SERVICE, targetId);
        context.startActivity(conversationIntent(context, Conversation.ConversationType.CUSTOMER_SERVICE, targetId,
                title, themeId));
    }

    /** rong://<package>/conversation/<type>?targetId=&title=&theme_id=, opened by the app's chat screen. */
    private static Intent conversationIntent(Context context, Conversation.ConversationType type, String targetId,
            String title, int themeId) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.name().toLowerCase()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .appendQueryParameter("theme_id", String.valueOf(themeId)).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
        unreadCountListener = listener;
        unreadCountTypes = types;
    }

    /** A message arrived: posted on the kit's event bus, and the unread listener hears the new count. */
    private void onReceived(Message message, int left) {
        RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(message, left));
        OnReceiveUnreadCountChangedListener listener = unreadCountListener;
        if (listener != null && unreadCountTypes != null) {
            listener.onMessageIncreased(RongIMClient.getInstance().getUnreadCount(unreadCountTypes));
        }
    }

    /** Opening a conversation reads it: its unread count is cleared and that is posted. */
    private static void markRead(Conversation.ConversationType type, String targetId) {
        if (RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId) && RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().post(new Event.ConversationUnreadEvent(type, targetId));
        }
    }
}
