/*
 * Shows a pull-to-refresh list of discover cards and a drop-down mini player for audio that is
 * already playing. Card data comes from RemoteRequests.request11045, whose reply arrives in
 * MessageHandler and replaces the shared cards list that the adapter draws from. The mini player
 * mirrors playback state held in MainPageActivity's static fields and the MusicPlayer singleton.
 * It reacts to AudioEvents on the EventBus, and it also receives CountHolder events that trigger a
 * reload and IntHolder events that remove a card. The activity registers with the bus in onCreate
 * and unregisters in onDestroy.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DiscoverAdapter;
import com.talsavan.telvara.event.CountHolder;
import com.talsavan.telvara.event.IntHolder;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MusicPlayer;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TitleView titleView;

    @BindView(R.id.discover_srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.rv_card)
    RecyclerViewBindTitle rv_card;

    @BindView(R.id.fl_audio)
    FrameLayout flAudio;
    @BindView(R.id.play_audio_avatar)
    ImageView audioIvAvatar;
    @BindView(R.id.play_audio_content)
    TextView audioTvContent;
    @BindView(R.id.play_audio_username)
    TextView audioTvUsername;
    @BindView(R.id.play_audio_start_stop_fl)
    FrameLayout flAudioStop;
    @BindView(R.id.play_audio_start_stop)
    ImageView audioIvStop;
    @BindView(R.id.play_audio_loop_fl)
    FrameLayout flAudioLoop;
    @BindView(R.id.play_audio_loop)
    ImageView audioIvLoop;

    @BindView(R.id.play_audio_white)
    ConstraintLayout audioWhite;
    @BindView(R.id.play_audio_gray)
    View audioGray;

    private DiscoverAdapter adapter;
    /**
     * The adapter gets this same list, so it is changed in place with clear, addAll or remove,
     * each followed by notifyDataSetChanged, and is never replaced.
     */
    private List<FeedItem.Content.Payload.DiscoverItem> cards = new ArrayList<>();
    /**
     * Created with the activity, so it runs on the main thread. It receives request11045 replies
     * and also runs the delayed hide of the audio bar.
     */
    private MessageHandler messageHandler = new MessageHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        ButterKnife.bind(this);
        setupViews();
        // The spinner is turned on before the first request; MessageHandler turns it off again
        // when the reply arrives.
        srl.setRefreshing(true);
        RemoteRequests.request11045(activity, messageHandler);
        // Registering after setupViews means the subscriber methods never run before the adapter
        // and views are set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startBanner here pairs with stopBanner in onPause, so the banner runs only while the
        // screen is in front.
        adapter.startBanner();
        adapter.notifyDataSetChanged();
        // The list's parent is made focusable and given focus on each resume.
        View view = (View) rv_card.getParent();
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.stopBanner();
    }

    private void setupViews() {
        titleView.setButton3(R.drawable.search_icon_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, SearchKeywordsActivity.class));
            }
        });
        adapter = new DiscoverAdapter(activity, cards);
        TataLinearLayoutManager layoutManager = new TataLinearLayoutManager(activity);
        rv_card.setLayoutManager(layoutManager);
        rv_card.setAdapter(adapter);
        rv_card.setTitleView(titleView);
        // A non-empty static playingAudioUrl means audio was playing before this screen opened, so
        // the title icon and bar text are filled from currentAudio.
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            showPlayingAudio(MainPageActivity.currentAudio);
        }
        // The title icon and the bar swap places: tapping the icon hides it and slides the bar in,
        // and tapping the gray area does the reverse.
        titleView.getIvAudio().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.getIvAudio().setVisibility(View.GONE);
                showAudioBar();
            }
        });
        audioIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentAudio can be null, in which case an avatar tap does nothing.
                if (MainPageActivity.currentAudio != null) {
                    ActivityLauncher.openProfileIfValid(activity,
                            MainPageActivity.currentAudio.getUserId(), 3, MainPageActivity.audioId);
                }
            }
        });
        flAudioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AudioEvent(AudioEvent.STOP));
            }
        });
        flAudioLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared player's loop flag and then redraws the icon from the player's
                // own state rather than from the local value.
                boolean looping = !MusicPlayer.getInstance().isLooping();
                MusicPlayer.getInstance().setLooping(looping);
                updateLoopIcon();
            }
        });
        audioWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive audioId opens the topic; 0 or less is ignored.
                if (MainPageActivity.audioId > 0) {
                    ActivityLauncher.openTopicDetailDefault(activity, MainPageActivity.audioId);
                }
            }
        });
        audioGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.getIvAudio().setVisibility(View.VISIBLE);
                hideAudioBar();
            }
        });
        // A pull repeats the same request, and the spinner started by the gesture is cleared in
        // MessageHandler.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RemoteRequests.request11045(activity, messageHandler);
            }
        });
    }

    /**
     * A null event leaves every view untouched. The avatar and username keep their previous values
     * when the event lacks them, while empty content falls back to a generic audio string.
     */
    private void showPlayingAudio(AudioEvent audioEvent) {
        if (audioEvent != null) {
            titleView.getIvAudio().setVisibility(View.VISIBLE);
            ImageLoader.loadResource(activity, R.mipmap.music_icon_dynamic, titleView.getIvAudio());

            if (!TextUtils.isEmpty(audioEvent.getAvatarUrl())) {
                ImageLoader.loadUrlRoundedSmall(activity, ImageUtil.getThumbImageUrl(audioEvent.getAvatarUrl()),
                        audioIvAvatar, MediaConstants.defaultPictureRes);
            }
            String content = audioEvent.getContent();
            if (EmptyChecks.isEmpty(content)) {
                content = getString(R.string.string_id_audio);
            }
            audioTvContent.setText(content);
            if (audioEvent.getUsername() != null) {
                audioTvUsername.setText(audioEvent.getUsername());
            }
        }
    }

    private void showAudioBar() {
        updateLoopIcon();
        flAudio.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_in);
        audioWhite.startAnimation(animation);
    }

    private void hideAudioBar() {
        // The slide-out animation starts now, and the container is set GONE 200 ms later so the
        // animation can run before the whole bar disappears.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
        audioWhite.startAnimation(animation);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flAudio.setVisibility(View.GONE);
            }
        }, 200);
    }

    private void updateLoopIcon() {
        if (MusicPlayer.getInstance().isLooping()) {
            audioIvLoop.setImageResource(R.mipmap.music_loop_true);
        } else {
            audioIvLoop.setImageResource(R.mipmap.music_loop);
        }
    }

    /**
     * All four audio subscribers take AudioEvent, so EventBus calls each of them for every event;
     * each one checks getType() and ignores the others.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.START) {
            adapter.resumeHotAudio();
            showPlayingAudio(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.STOP) {
            adapter.resumeHotAudio();
            titleView.getIvAudio().setVisibility(View.GONE);
            // A stop hides both the title icon and the bar and refreshes the loop icon from the
            // player.
            hideAudioBar();
            updateLoopIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.PAUSE) {
            adapter.resumeHotAudio();
            // Pause and resume only swap the title icon between the static and the animated image;
            // the bar is left as it is.
            ImageLoader.loadResource(activity, R.mipmap.music_icon_static, titleView.getIvAudio());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoOnAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.RESUME) {
            adapter.resumeHotAudio();
            ImageLoader.loadResource(activity, R.mipmap.music_icon_dynamic, titleView.getIvAudio());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the adapter's audio once the screen is hidden; onResume does not undo this, and
        // only the audio event handlers call resumeHotAudio.
        adapter.pauseHotAudio();
    }

    /**
     * Runs on whatever thread posts the CountHolder. A value equal to MainTabActivity.tabDiscovery
     * scrolls to the top and reloads with the spinner on, as onCreate does.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CountHolder event) {
        if (event != null && event.value == MainTabActivity.tabDiscovery) {
            rv_card.smoothScrollToPosition(0);
            srl.setRefreshing(true);
            RemoteRequests.request11045(activity, messageHandler);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder event) {
        if (event != null) {
            // the last card with the matching id is removed
            FeedItem.Content.Payload.DiscoverItem itemToDel = null;
            for (FeedItem.Content.Payload.DiscoverItem item : cards) {
                if (item.id == event.value) {
                    itemToDel = item;
                }
            }
            // When no card matches the id, the list and the adapter are left alone.
            if (itemToDel != null) {
                cards.remove(itemToDel);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is cleared before the switch, so any reply ends the refresh, including
            // one with an unrecognized what code.
            srl.setRefreshing(false);
            switch (msg.what) {
                // A payload whose items array is null keeps the current cards. Any non-null array
                // replaces all of them, and an empty array clears the list.
                case 1329:
                    if (msg.obj instanceof FeedItem.Content.Payload) {
                        FeedItem.Content.Payload payload = (FeedItem.Content.Payload) msg.obj;
                        if (payload.items != null) {
                            cards.clear();
                            cards.addAll(Arrays.asList(payload.items));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 1330:
                    // Error text is shown as a short toast only when obj is a String.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }
}
