package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.event.StateHolder;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.TitleView;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.EmptyChecks;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Discovery hub. Feature entries are shown or hidden by switches, both at creation and when a
 * StateHolder event arrives.
 */
public class NewDiscoveryActivity extends BaseActivity {
    /**
     * Must match the case in onActivityResult; change both together.
     */
    private final int requestCode = 1;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.news_rl)
    View newsItemLayout;
    @BindView(R.id.flashchat_rl)
    View flashchatItemLayout;
    @BindView(R.id.addfriend_rl)
    View addFriendItemLayout;
    @BindView(R.id.scan_rl)
    View scanItemLayout;
    @BindView(R.id.radar_rl)
    View radarItemLayout;

    @BindView(R.id.news_avatar)
    ImageView newsAvatar;
    @BindView(R.id.flashchat_topic)
    TextView flashchatTopic;

    @BindView(R.id.news_tv)
    TextView newsTv;
    @BindView(R.id.flashchat_tv)
    TextView flashchatTv;
    @BindView(R.id.addfriend_tv)
    TextView addfriendTv;
    @BindView(R.id.scan_tv)
    TextView scanTv;
    @BindView(R.id.radar_tv)
    TextView radarTv;

    @BindView(R.id.label_unread)
    View topicsUnreadView;

    @OnClick(R.id.news_rl)
    void gotoNews() {
        ActivityLauncher.openMomentHot(activity, 1);
        RemoteRequests.syncProfile(activity, discoveryHandler);
    }

    @OnClick(R.id.flashchat_rl)
    void gotoFlashChat() {
        // Started for a result so that returning here reloads the cached avatar and topic.
        startActivityForResult(new Intent(appContext, FlashroomListActivity.class), requestCode);
        RemoteRequests.syncProfile(activity, discoveryHandler);
    }

    @OnClick(R.id.addfriend_rl)
    void gotoAddFriend() {
        ActivityLauncher.openAddFriends(activity, -1, false);
    }

    @OnClick(R.id.scan_rl)
    void gotoScanQrcode() {
        ActivityLauncher.openScanQrCode(activity);
    }

    @OnClick(R.id.radar_rl)
    void gotoRadarScan() {
        ActivityLauncher.openRadar(activity);
    }

    @OnClick(R.id.rl_label)
    void gotoLabel() {
        // The badge is hidden locally before the topic list opens, without waiting for the server.
        topicsUnreadView.setVisibility(View.GONE);
        ActivityLauncher.openTopicList(activity);
    }


    /**
     * A field initializer, so it exists before any click or lifecycle callback uses it.
     */
    private DiscoveryHandler discoveryHandler = new DiscoveryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_discovery);
        ButterKnife.bind(this);

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        newsTv.getPaint().setFakeBoldText(true);
        flashchatTv.getPaint().setFakeBoldText(true);
        flashchatTopic.getPaint().setFakeBoldText(true);
        addfriendTv.getPaint().setFakeBoldText(true);
        scanTv.getPaint().setFakeBoldText(true);
        radarTv.getPaint().setFakeBoldText(true);

        updateFeatureVisibility();//根据开关初始化模块是否可见

        updateProfileInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logDebug(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logDebug(tag, "onresume");
        // Runs on every resume, so state shown from discoveryHandler updates after returning from other
        // screens.
        RemoteRequests.request11041(activity, discoveryHandler);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Reads only cached preferences; no network. An empty avatar leaves the image INVISIBLE,
     * keeping its space. An empty topic makes the text GONE, collapsing it.
     */
    private void updateProfileInfo() {
        String avatar = UserPrefs.getDiscoveryPageUserAvatar(activity);
        String topic = UserPrefs.getDiscoveryPageFlashchatName(activity);
        if (EmptyChecks.isNotEmpty(avatar)) {
            newsAvatar.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(avatar), newsAvatar, MediaConstants.defaultAvatarRes);
        } else {
            newsAvatar.setVisibility(View.INVISIBLE);
        }
        if (EmptyChecks.isNotEmpty(topic)) {
            flashchatTopic.setText(topic);
            flashchatTopic.setVisibility(View.VISIBLE);
        } else {
            flashchatTopic.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the same switch codes as onEvent; keep the two in step.
     */
    private void updateFeatureVisibility() {
        if (SettingSwitchHelper.isEnabled(401)) {
            newsItemLayout.setVisibility(View.VISIBLE);
        } else {
            newsItemLayout.setVisibility(View.GONE);
        }
        if (SettingSwitchHelper.isEnabled(404)) {
            radarItemLayout.setVisibility(View.VISIBLE);
        } else {
            radarItemLayout.setVisibility(View.GONE);
        }
    }

    /** Shows or hides a feature entry when its switch changes. */
    @Subscribe(threadMode = ThreadMode.POSTING) public void onEvent(StateHolder event) {
        // POSTING mode runs on the poster's thread. The handler changes views, so these events
        // must be posted from the main thread. Null events and other codes are ignored.
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case 401:
                if (event.isEnabled()) {
                    newsItemLayout.setVisibility(View.VISIBLE);
                } else {
                    newsItemLayout.setVisibility(View.GONE);
                }
                break;
            case 404:
                if (event.isEnabled()) {
                    radarItemLayout.setVisibility(View.VISIBLE);
                } else {
                    radarItemLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Static, so it holds no implicit reference to the activity; it reaches the activity only
     * through the weak reference.
     */
    private static class DiscoveryHandler extends Handler {
        WeakReference<NewDiscoveryActivity> activityRef;

        public DiscoveryHandler(NewDiscoveryActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1016:
                    // The toast needs both MediaConstants.enabled and a string payload.
                    if (MediaConstants.enabled && msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                case 1313:
                    if (msg.obj instanceof FeedItem.LabelUnread.UnreadResult) {
                        FeedItem.LabelUnread.UnreadResult result = (FeedItem.LabelUnread.UnreadResult) msg.obj;
                        if (result.hasUnread) activityRef.get().topicsUnreadView.setVisibility(View.VISIBLE);
                        else activityRef.get().topicsUnreadView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 is handled, and resultCode is ignored.
        switch (requestCode) {
            case 1:
                updateProfileInfo();
                break;
            default:
                break;
        }
    }
}
