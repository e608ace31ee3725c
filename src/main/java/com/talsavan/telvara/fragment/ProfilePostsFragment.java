/*
 * Shows a user's posts on a profile page as a paged RecyclerView: a linear list of topic cards
 * with inline video autoplay in modes 0 and 1, or a three-column media grid in mode 2. Requests go
 * out through RemoteRequests and come back on FragmentHandler, which fills the shared topics list
 * that both TopicAdapter and ProfileMediaAdapter are built on, then refreshes the footer, the
 * empty view and the adapter in use. The page and loadedPage fields keep scroll paging to one
 * request at a time, and a failed request rolls page back. One TataVideoView is moved into
 * whichever visible card shows the most video, and EventBus audio and phone events keep the
 * highlighted audio row and that video in step.
 */
package com.talsavan.telvara.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.jalviza.picker.PhotoPicker;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.adapter.ProfileMediaAdapter;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.adapter.TopicAdapter.MyViewHolder;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.event.ValueHolder;
import com.talsavan.telvara.utility.MarginItemDecoration;
import com.talsavan.telvara.utility.GridSpacingDecoration;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.VideoPlayListener;
import com.talsavan.telvara.widget.OnIndexChangedListener;
import com.talsavan.telvara.widget.OnRecyclerScrollListener;
import com.telvara.proto.profile.model.ProfileProtos.ProfileInfo.ProfileInfoResponse;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.Attachment;
import com.telvara.proto.feed.model.FeedProto.UserTopics.TopicImages;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataGridLayoutManager;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnIndexChangedListener because it registers itself as the adapter's video listener,
 * and the video view's completion callback also calls onIndexChanged.
 */
public class ProfilePostsFragment extends BaseFragment implements OnIndexChangedListener {
    /**
     * Pages are numbered from 1, and page holds the page most recently asked for; a reply for page
     * equal to initialPage replaces the list instead of adding to it.
     */
    private int initialPage = 1;
    private int page = initialPage;
    /**
     * The last page whose reply arrived (none yet before the first). While it differs from page a
     * request is in flight, and a failed request goes back to it.
     */
    private int loadedPage = initialPage - 1;

    /**
     * Handed to both adapters when they are built; this class only changes it in place with clear
     * and addAll and then notifies, and never reassigns it.
     */
    private List<FeedItem> topics = new ArrayList<FeedItem>();

    @BindView(R.id.profile_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.profile_lv)
    RecyclerView rvTopic;
    @BindView(R.id.empty_layout)
    ViewGroup flEmpty;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmpty;
    @BindView(R.id.empty_placeholde_btn)
    Button btnEmpty;

    /**
     * Both live inside footView, the adapter footer; updateEmptyState switches them between the
     * loading text and the all-loaded text.
     */
    private ProgressBar footProgress;
    private TextView footHint;

    private LinearLayoutManager layoutManager;

    private TopicAdapter topicAdapter;
    private ProfileMediaAdapter mediaAdapter;
    private GridSpacingDecoration gridDecoration;
    private MarginItemDecoration marginDecoration;

    private HintPopupWindow actionMenu;
    private PopupWindow deletePopup;

    private View footView;
    private Spring scaleSpring;

    /**
     * Set from the reply's hasMore flag, or to true when a reply has no items; while true,
     * scrolling to the bottom asks for no more pages until a pull-to-refresh resets it.
     */
    private boolean loadedAll = false;

    private int sourceType;
    private int sourceId;
    /**
     * Id of the profile owner, which defaults to the current user when the argument is absent.
     */
    private int hisId;

    /**
     * Adapter position of the row whose mediaUrl matches the globally playing audio URL, counting
     * the header row if there is one; -1 when no row matches.
     */
    private int playingPosition = -1;

    private TataVideoView videoView;
    /**
     * Adapter position of the card that currently holds videoView, or -1; every pause, resume and
     * mute call is guarded by it being 0 or more.
     */
    private int videoPosition = -1;

    private boolean isSelf = false;

    /**
     * 0 and 1 show topicAdapter in a linear layout, and 2 shows mediaAdapter in a grid; it starts
     * at 0 and only switchMode or the profile reply changes it.
     */
    private int viewMode;
    private OnRecyclerScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initArguments();

        // onStop unregisters, so onStart registers again; the check there keeps this first
        // registration from being repeated.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_posts, container, false);
        ButterKnife.bind(this, view);

        // viewMode is still 0 here, so initList always starts with the linear layout and the
        // margin decoration; switchMode swaps them later if needed.
        initList();

        initVideoView();


        // On the own profile the cached posts are shown first, and the message sent by
        // loadCachedTopics calls loadPosts, so both branches end with a network request.
        if (isSelf) {
            loadCachedTopics();
        } else {
            loadPosts();
        }

        // The own profile, and the one listed id, go straight to mode 0; otherwise the user state
        // reply arrives as message 1033, which switches to mode 1 for profile types 0, 1 and 3.
        if (isSelf || hisId == 16458) {
            viewMode = 0;
            switchMode(viewMode);
        } else {
            RemoteRequests.queryUserState(activity, hisId, handler);
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so this only re-registers
        // after onStop has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    private void initArguments() {
        // A single spring is shared by every like button; each touch on a like button swaps its
        // own listener onto it.
        scaleSpring = Application.springConfig;

        Bundle bundle = getArguments();
        // getArguments must not be null here; a missing his_id falls back to the current user,
        // which then makes isSelf true.
        hisId = bundle.getInt("his_id", UserPrefs.getUserId(activity));
        sourceType = bundle.getInt("ikey_source_type", 0);
        sourceId = bundle.getInt("ikey_source_id", 0);

        // isSelf decides whether the cache is read and written, which empty-state text is shown,
        // and whether the empty view offers a post button.
        if (hisId == UserPrefs.getUserId(activity)) {
            isSelf = true;
        }
    }

    private void loadCachedTopics() {
        // Holds the serialized TopicImages of the last mode-0 reply on the own profile, written in
        // the handler's 1151 case.
        byte[] bytes = AppHelper.getUserCache().getBytes("ckey_behavior_post_topic");
        TopicImages images = null;
        if (bytes != null) {
            try {
                // If parsing fails, images stays null and topics is left as it was.
                images = TopicImages.parseFrom(bytes);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }

            if (images != null) {
                topics.clear();
                topics.addAll(Arrays.asList(images.items));
            }
        }

        // Sent even when nothing was cached, because its handler case is what starts the first
        // loadPosts for the own profile.
        handler.sendEmptyMessage(1);
    }

    private void initList() {
        // Inflating with a null parent drops the root's layout parameters, so full-width,
        // wrap-height parameters are set by hand.
        footView = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        footProgress = (ProgressBar) footView.findViewById(R.id.pb_loading);
        footHint = (TextView) footView.findViewById(R.id.tv_hint);
        FrameLayout frameLayout = (FrameLayout) footView.findViewById(R.id.item_foot_hint_empty_fl);
        footProgress.setVisibility(View.VISIBLE);
        footHint.setText(R.string.tata_loading);

        topicAdapter = new TopicAdapter(activity, new PostItemBinder(), topics);
        mediaAdapter = new ProfileMediaAdapter(activity, topics);

        // Tapping a video card in the adapter reaches onIndexChanged, which opens the video list.
        topicAdapter.setVideoListener(this);

        topicAdapter.setFooterView(footView);

        int gapWidth = activity.getResources().getDimensionPixelSize(R.dimen.dp1);
        gridDecoration = new GridSpacingDecoration(gapWidth);

        int margin = activity.getResources().getDimensionPixelSize(R.dimen.basic_activity_margin_half);
        marginDecoration = new MarginItemDecoration(margin);

        if (viewMode == 2) {
            layoutManager = new TataGridLayoutManager(activity, 3);
        } else {
            layoutManager = new TataLinearLayoutManager(activity);
        }

        if (viewMode == 2) {
            rvTopic.addItemDecoration(gridDecoration);
        } else {
            rvTopic.addItemDecoration(marginDecoration);
        }

        rvTopic.setLayoutManager(layoutManager);
        rvTopic.setAdapter(topicAdapter);

        // The spinner is hidden at once rather than on the reply; resetting page to initialPage
        // makes the 1151 reply clear topics before adding the fresh items.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadedAll = false;
                swipeRefreshLayout.setRefreshing(false);

                page = initialPage;

                loadPosts();

                // Only the linear list hosts videoView, so the grid has no video to stop.
                if (viewMode != 2) {
                    stopVideoAt(videoPosition);
                }
            }
        });

        rvTopic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling settles, autoplay runs first, then paging: a new page is asked
                // for only if more exist, no request is pending (page equals loadedPage) and the
                // last visible position is the adapter's last item. With pages 1 and 2 loaded,
                // reaching the bottom makes page 3 and sends a request; further idle events see 3
                // against 2 and send nothing until the reply sets loadedPage to 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (viewMode != 2) {
                        autoPlayVisible(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                    }


                    if (viewMode != 2) {

                        if (!loadedAll && page == loadedPage) {
                            int lastPosition = layoutManager.findLastVisibleItemPosition();
                            if (lastPosition == topicAdapter.getItemCount() - 1) {
                                page++;
                                loadPosts();
                            }
                        }

                    } else {
                        // The grid compares against mediaAdapter's item count, since mediaAdapter
                        // is the adapter attached in this mode.
                        if (!loadedAll && page == loadedPage) {
                            int lastPosition = layoutManager.findLastVisibleItemPosition();
                            if (lastPosition == mediaAdapter.getItemCount() - 1) {
                                page++;

                                loadPosts();
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }

                // The video is stopped as soon as no part of its card is inside the visible range;
                // a partly visible card keeps playing until the next idle autoplay picks again.
                if (viewMode != 2) {
                    int firstCompletePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastCompletePosition = layoutManager.findLastVisibleItemPosition();
                    if (videoPosition >= 0 && (videoPosition < firstCompletePosition || videoPosition > lastCompletePosition)) {
                        stopVideoAt(videoPosition);
                    }
                }
            }
        });

    }


    /**
     * Runs after each 1151 reply; an empty list hides the footer's spinner and text and shows the
     * placeholder, and a filled list sets the footer to loading or all-loaded.
     */
    private void updateEmptyState() {
        if (topics.isEmpty()) {
            flEmpty.setVisibility(View.VISIBLE);
            footProgress.setVisibility(View.GONE);
            footHint.setText("");

            if (isSelf) {
                if (viewMode == 2) {
                    tvEmpty.setText(R.string.self_no_pic_or_video);
                } else {
                    tvEmpty.setText(R.string.self_no_post_topic);
                }

                btnEmpty.setVisibility(View.VISIBLE);
                btnEmpty.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppHelper.shouldPromptSetting(activity, rvTopic)) {
                            if (viewMode == 2) {
                                // Request code 503 brings the picked media back through
                                // onActivityResult.
                                PhotoPicker.start(fragment, 400, 503, 9);
                            } else {
                                ActivityLauncher.openPostTopic(activity, null, 0, null, 0);
                            }


                        }
                    }
                });
            } else {

                if (viewMode == 2) {
                    tvEmpty.setText(R.string.self_no_pic_or_video);
                } else {
                    tvEmpty.setText(R.string.ta_no_post_topic);
                }

                btnEmpty.setVisibility(View.GONE);
            }
        } else {
            flEmpty.setVisibility(View.GONE);

            if (loadedAll) {
                footProgress.setVisibility(View.GONE);
                footHint.setText(R.string.has_load_all);
            } else {
                footProgress.setVisibility(View.VISIBLE);
                footHint.setText(R.string.tata_loading);
            }
        }
    }

    /**
     * Sends the current page and viewMode; the reply comes back on the handler as 1151 on success
     * or 1152 on failure.
     */
    private void loadPosts() {
        RemoteRequests.updateStateWithExtra(activity, hisId, 1, page, viewMode, handler);
    }

    /**
     * Resets paging and reloads for a new mode. Only a change between the linear modes and the
     * grid rebuilds the layout manager, decoration and adapter; a change between modes 0 and 1
     * keeps them, and its first-page reply still clears topics.
     */
    public void switchMode(int newMode) {
        page = initialPage;

        if (viewMode == 2) {
            if (newMode == 0 || newMode == 1) {

                if (flEmpty.getVisibility() == View.VISIBLE) {
                    flEmpty.setVisibility(View.GONE);
                }

                layoutManager = new TataLinearLayoutManager(activity);
                rvTopic.setLayoutManager(layoutManager);
                rvTopic.removeItemDecoration(gridDecoration);
                rvTopic.addItemDecoration(marginDecoration);

                rvTopic.setAdapter(topicAdapter);
                topics.clear();
                topicAdapter.setLoadState(1);
            }
        } else if (newMode == 2) {
            if (flEmpty.getVisibility() == View.VISIBLE) {
                flEmpty.setVisibility(View.GONE);
            }

            layoutManager = new TataGridLayoutManager(activity, 3);
            rvTopic.setLayoutManager(layoutManager);
            rvTopic.removeItemDecoration(marginDecoration);
            rvTopic.addItemDecoration(gridDecoration);

            rvTopic.setAdapter(mediaAdapter);
            topics.clear();

        }

        // The list is being reloaded, so the old audio row index no longer applies; the next reply
        // recomputes it.
        playingPosition = -1;

        if (videoPosition >= 0) {
            stopVideoAt(videoPosition);
        }

        // The checks above compared the old mode, and this must be set before loadPosts so the
        // request carries the new one.
        this.viewMode = newMode;

        loadPosts();
    }

    /**
     * Linear search of topics by id; returns the data index, not the adapter position, or -1 when
     * no item has that id.
     */
    private int findTopicIndex(int id) {
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).id == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Shows a one-entry popup: delete for the current user's own item, report for anyone else's.
     * Items without a user are ignored, and actionMenu is kept in a field so the entry's click can
     * dismiss it.
     */
    private void showItemMenu(final FeedItem item, View anchor) {
        if (item == null || item.user == null) {
            return;
        }

        final UserInfo userInfo = item.user;
        if (UserPrefs.isCurrentUser(activity, userInfo.id)) {
            String title = getString(R.string.menu_delete);
            ArrayList<String> labels = new ArrayList<String>();
            labels.add(title);

            ArrayList<OnClickListener> listeners = new ArrayList<OnClickListener>();
            OnClickListener listener = new OnClickListener() {
                public void onClick(View v) {
                    actionMenu.dismiss();
                    confirmDelete(item.id);
                }
            };
            listeners.add(listener);

            actionMenu = HintPopupWindowUtil.show(activity, null, labels, listeners, anchor);
        } else {
            String title = getString(R.string.menu_report);
            ArrayList<String> labels = new ArrayList<String>();
            labels.add(title);

            ArrayList<OnClickListener> listeners = new ArrayList<OnClickListener>();
            OnClickListener listener = new OnClickListener() {
                public void onClick(View v) {
                    actionMenu.dismiss();
                    //举报
                    ActivityLauncher.reportContent(activity, userInfo.id, 2, item.id);
                }
            };
            listeners.add(listener);

            actionMenu = HintPopupWindowUtil.show(activity, null, labels, listeners, anchor);
        }
    }

    /**
     * The previous deletePopup is passed back in so the helper can reuse it; confirming dismisses
     * it with a delay and starts the delete.
     */
    private void confirmDelete(final int id) {
        String content = getString(R.string.sure_to_delecontent);
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                PopupUtils.dismissDelayed(deletePopup);
                deleteTopic(id);
            }
        };
        deletePopup = PopupUtils.showSingleButtonPopup(activity, deletePopup, content, rvTopic, false, listener);
    }

    /**
     * The reply is handled as message 1145, which reads msg.arg1 as the id of the topic to remove.
     */
    private void deleteTopic(int id) {
        showLoading();
        RemoteRequests.requestMoments(activity, id, handler);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Audio may have started or stopped while the fragment was paused, so the playing row is
        // found again before it is redrawn.
        playingPosition = findPlayingIndex();
        if (MainPageActivity.audioState == 1 && playingPosition >= 0) {
            topicAdapter.notifyItemChanged(playingPosition);
        }

        if (videoPosition >= 0) {
            videoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPosition >= 0) {
            videoView.pause();
        }
    }

    /**
     * Handles the photo picker result started from the empty view. Types 1 and 2 each carry one
     * video path and are passed on as post types 1 and 2; type 3 carries a photo list, sent as
     * post type 0, and nothing is opened when that list is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as from a cancelled picker, returns before any request code is checked.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 503:
                int type = data.getIntExtra("result_type", 0);
                ArrayList<String> listPaths = new ArrayList<>();
                switch (type) {
                    case 1:
                        String videoPath = data.getStringExtra("result_video_path");
                        listPaths.clear();
                        listPaths.add(videoPath);

                        ActivityLauncher.openPostTopic(activity, listPaths, 1, null, 100);
                        break;

                    case 2:
                        String videoPath1 = data.getStringExtra("result_video_path");
                        listPaths.clear();
                        listPaths.add(videoPath1);
                        ActivityLauncher.openPostTopic(activity, listPaths, 2, null, 100);
                        break;

                    case 3:
                        ArrayList<String> files = data.getStringArrayListExtra("result_photos");
                        if (files != null && files.size() > 0) {
                            ActivityLauncher.openPostTopic(activity, files, 0, null, 100);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Pauses or resumes the video when a pager shows or hides this page; it can run before the
     * view exists, which is covered because videoPosition is -1 until playVideoAt runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            if (videoPosition >= 0) {
                videoView.pause();
            }
        } else {
            if (videoPosition >= 0) {
                videoView.resume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        topicAdapter.resetPlayingWave();

        // Paired with the re-registration in onStart, so no events reach the fragment while it is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(activity);

        // The single video view is released once, along with whatever it has loaded.
        if (videoView != null) {
            videoView.release();
        }

        if (scaleSpring != null) {
            // The spring is shared through Application, so its listeners, which hold this
            // fragment's like icons, are cleared here.
            scaleSpring.removeAllListeners();
        }

        AppHelper.unbindNetworkHint();
    }

    /**
     * All four audio subscribers take AudioEvent, so EventBus hands each of them every AudioEvent,
     * and each filters by type. On START the previous row is redrawn first so it loses its playing
     * state, then the new row is found and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.START) {
            if (playingPosition >= 0) {
                topicAdapter.notifyItemChanged(playingPosition);
            }

            playingPosition = findPlayingIndex();
            if (playingPosition >= 0) {
                topicAdapter.notifyItemChanged(playingPosition);
            }

            if (videoPosition >= 0) {
                // The inline video is muted so it does not play over the audio that just started.
                videoView.turnOffVoice2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.STOP) {
            if (playingPosition >= 0) {
                topicAdapter.notifyItemChanged(playingPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.PAUSE) {
            if (playingPosition >= 0) {
                topicAdapter.notifyItemChanged(playingPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoOnAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.GO_ON) {
            if (playingPosition >= 0) {
                topicAdapter.notifyItemChanged(playingPosition);
            }

            if (videoPosition >= 0) {
                videoView.turnOffVoice2();
            }
        }
    }

    /**
     * Finds the first topic whose mediaUrl equals the globally playing URL and turns the data
     * index into an adapter position by adding one when a header exists: a match at index 2 with a
     * header gives 3, and no match stays -1.
     */
    private int findPlayingIndex() {
        int index = -1;
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i) != null && MainPageActivity.playingAudioUrl.equals(topics.get(i).mediaUrl)) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= 0 && topicAdapter.getHeaderView() != null) {
            index = index + 1;
        }

        return index;
    }

    /**
     * A value of 0 pauses the inline video, and any other value resumes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStateChangedEvent(ValueHolder holder) {
        if (holder != null) {
            if (holder.getValue() == 0) {
                if (videoPosition >= 0) {
                    videoView.pause();
                }
            } else {
                if (videoPosition >= 0) {
                    videoView.resume();
                }
            }
        }
    }

    /**
     * Only one video view is made for the whole list; when a video ends, onIndexChanged gets the
     * current videoPosition and opens the video list at that item.
     */
    public void initVideoView() {
        videoView = new TataVideoView(activity);
        videoView.setListener(new VideoPlayListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();

                onIndexChanged(videoPosition);
            }
        });
    }

    /**
     * Moves the shared video view into the card at this adapter position. It is first detached
     * from its old parent, since a View can have only one parent, and then added at index 0 so it
     * draws beneath the card's other children such as the cover image.
     */
    public void playVideoAt(int position) {
        MyViewHolder holder = getViewHolder(position);
        if (holder != null) {
            ViewGroup vg = (ViewGroup) videoView.getParent();
            if (vg != null) {
                vg.removeView(videoView);
            }

            int realPosition = topicAdapter.adapterToDataPosition(position);
            FeedItem fd = null;
            if (realPosition >= 0 && realPosition < topics.size()) {
                fd = topics.get(realPosition);
            }

            if (fd != null) {
                holder.play_video_layout.addView(videoView, 0);

                // The media URL is made absolute and then routed through the video cache proxy;
                // the cover is the item's first image, or an empty string when it has none.
                String url = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(fd.mediaUrl));
                String cover = "";
                if (fd.images != null && fd.images.length > 0) {
                    cover = ImageUtil.getAbsoluteImageUrl(fd.images[0].url);
                }

                videoView.loadVideo(url, cover, true, 0);

                // Set even without Wi-Fi; in that case the video is loaded but not resumed, and
                // the cover and play button stay visible.
                videoPosition = position;

                if (AppHelper.isWifiAvailable(activity)) {
                    videoView.resume();
                    holder.ivVideoCover.setVisibility(View.GONE);
                    holder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Safe to call with -1: no holder is found, but the video is still muted and stopped and
     * videoPosition is reset. A holder gets its cover and play button back only while a video is
     * active.
     */
    public void stopVideoAt(int position) {
        MyViewHolder holder = getViewHolder(position);
        if (holder != null && videoPosition >= 0) {
            holder.ivVideoCover.setVisibility(View.VISIBLE);
            holder.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);
        }

        videoView.turnOffVoice2();

        videoView.stop();

        videoPosition = -1;
    }

    /**
     * Does nothing on an invalid range or when the best candidate is already playing; otherwise it
     * stops the current video and plays the new one. With video at 3 and a best candidate of 5, it
     * stops 3 and plays 5; a best of -1 only stops.
     */
    public void autoPlayVisible(int firstPosition, int lastPosition) {
        if (firstPosition < 0 || lastPosition < 0 || lastPosition >= topicAdapter.getItemCount()) {
            return;
        }

        // This local variable hides the field of the same name, so the field is always written as
        // this.videoPosition below.
        int videoPosition = findVideoPositionInRange(firstPosition, lastPosition);
        if (this.videoPosition == videoPosition) {
            return;
        }

        stopVideoAt(this.videoPosition);

        if (videoPosition >= 0) {
            playVideoAt(videoPosition);
        }
    }

    /**
     * Returns the adapter position of the type 1 or type 2 item whose video area is the most
     * visible. The strict greater-than means a tie keeps the earlier row and a card with 0 visible
     * is never picked; -1 when none qualifies.
     */
    public int findVideoPositionInRange(int firstPosition, int lastPosition) {
        int position = -1;
        int visibleHeight = 0;
        FeedItem fd;
        for (int i = firstPosition; i <= lastPosition; i++) {
            int realPosition = topicAdapter.adapterToDataPosition(i);
            fd = null;
            if (realPosition >= 0 && realPosition < topics.size()) {
                fd = topics.get(realPosition);
            }
            if (fd == null || (fd.type != 1 && fd.type != 2)) {
                continue;
            }

            MyViewHolder holder = getViewHolder(i);
            if (holder != null) {
                int vh = AppHelper.getVisiblePercent(holder.play_video_layout);
                if (vh > visibleHeight) {
                    visibleHeight = vh;
                    position = i;
                }
            }
        }

        return position;
    }

    /**
     * Returns null for the header at position 0 and the footer at the last position when they
     * exist, and for positions out of range, since only content rows are cast to MyViewHolder.
     */
    public MyViewHolder getViewHolder(int position) {
        MyViewHolder holder = null;
        if (position >= 0 && position <= topicAdapter.getItemCount() - 1) {
            if (position == 0 && topicAdapter.getHeaderView() != null) {

            } else if (position == topicAdapter.getItemCount() - 1 && topicAdapter.getFooterView() != null) {

            } else {
                holder = (MyViewHolder) rvTopic.findViewHolderForAdapterPosition(position);
            }
        }
        return holder;
    }

    /**
     * Converts the adapter position to a data index, builds the filtered item list and opens the
     * video list at the clicked item's index in it; List.indexOf gives -1 if the filter dropped
     * that item.
     */
    @Override
    public void onIndexChanged(int index) {
        int position = topicAdapter.adapterToDataPosition(index);
        FeedItem clickedItem = topics.get(position);
        List<FeedItem> items = AppHelper.filterActiveItems(topics, 0);
        int selectedIndex = items.indexOf(clickedItem);
        ActivityLauncher.openVideoListWithItems(activity, 0, items, selectedIndex);
    }

    /**
     * 移除position处的topic
     * <p/>
     * 如果是索引超出范围，或者不正确的索引，则不作处理
     */
    private void removeTopicAt(int position) {
        // position is an adapter position; when rows are removed above the playing audio row, its
        // index shifts up by one, so a playing row at 5 becomes 4 after removing row 2.
        if (position < 0 || position >= topicAdapter.getItemCount()) {
            return;
        }

        boolean needDelayReloadVideoHeader = false;

        // If the removed row is the one playing audio, a STOP event is posted so playback and
        // every subscriber react.
        if (playingPosition >= 0) {
            if (playingPosition == position) {
                AudioEvent event = new AudioEvent(AudioEvent.STOP);
                EventBus.getDefault().post(event);
            } else if (playingPosition > position) {
                playingPosition--;
            }
        }

        // A video at or below the removed row sits in a card that is about to move, so it is
        // stopped, and message 100 reruns autoplay a second later on the settled layout.
        if (videoPosition >= 0 && videoPosition >= position) {
            stopVideoAt(videoPosition);
            needDelayReloadVideoHeader = true;
        }

        topicAdapter.removeItem(position);

        if (needDelayReloadVideoHeader) {
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    /**
     * Called by TopicAdapter for each bound card to wire its like, comment, share and more
     * controls. position is used directly as an index into topics.
     */
    class PostItemBinder implements CommentActionListener {

        @Override
        public void onCommentAction(FeedItem item, Attachment at, final int position, View itemBottomLayout, final View viewHeader) {
            final FeedItem feed = topics.get(position);

            final ImageView moreIcon = (ImageView) viewHeader.findViewById(R.id.more_icon);
            final ViewGroup likeLayout = (ViewGroup) itemBottomLayout.findViewById(R.id.ll_like);
            final ImageView likeIcon = (ImageView) itemBottomLayout.findViewById(R.id.like_icon_iv);
            ImageView comment = (ImageView) itemBottomLayout.findViewById(R.id.comment_icon_iv);
            ImageView share = (ImageView) itemBottomLayout.findViewById(R.id.share_content_icon);

            ImageUtil.setLikeIcon(activity, likeIcon, feed.liked);

            // Negative like counts are raised to 0 before display and before any later change.
            if (feed.likeCount < 0) {
                feed.likeCount = 0;
            }
            ImageUtil.setLikeAndCommentCount(itemBottomLayout, feed.likeCount, feed.commentCount);

            if (UserPrefs.isDisplayShareIcon(activity)) {
                share.setVisibility(View.VISIBLE);
                share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtil.shareFeed(activity, item);
                    }
                });
            } else {
                share.setVisibility(View.GONE);
            }

            // The id is copied once so the listeners below use the item bound at this moment.
            final int feedId = feed.id;

            viewHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemMenu(feed, moreIcon);
                }
            });

            // Maps the spring's 0 to 1 range onto a scale of 1 down to 0.5: pressing drives it to
            // 1 so the icon shrinks to half size, and releasing drives it back to 0; halfway, 0.5
            // gives a scale of 0.75.
            final SimpleSpringListener scaleSpringListener = new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float scaleValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
                    likeIcon.setScaleY(scaleValue);
                    likeIcon.setScaleX(scaleValue);
                }
            };

            likeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The spring is shared, so listeners from other cards are removed
                            // first and only this card's icon scales.
                            scaleSpring.removeAllListeners();
                            scaleSpring.addListener(scaleSpringListener);
                            scaleSpring.setEndValue(1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            scaleSpring.setEndValue(0);
                            break;
                        // The like state changes locally before any reply arrives: unliking always
                        // sends a request and decrements the count, while liking does so only when
                        // shouldPromptSetting returns true; the layout is then redrawn from the
                        // new values.
                        case MotionEvent.ACTION_UP:
                            scaleSpring.setEndValue(0);
                            if (feed.user != null) {
                                if (feed.liked) {
                                    RemoteRequests.requestEnumsByTime(activity, feedId, handler);
                                    feed.liked = false;
                                    feed.likeCount--;
                                } else {
                                    if (AppHelper.shouldPromptSetting(activity, rvTopic)) {
                                        RemoteRequests.requestItemListUpdate(activity, feedId, feed.topics, handler);
                                        feed.liked = true;
                                        feed.likeCount++;
                                    }
                                }

                                ImageUtil.setLikeState(likeLayout, feed.liked, feed.likeCount);
                            }
                            break;
                    }
                    // Returning true consumes every touch, so the layout receives the whole press
                    // and release sequence.
                    return true;
                }
            });

            comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicDetail(activity, feedId, true, 0, position, 500, 0, 0, true);
                }
            });
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * every request reply and the delayed autoplay message arrive here.
     */
    class FragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Follows loadCachedTopics: shows the cached items and then asks for fresh ones.
                case 1:
                    topicAdapter.notifyDataSetChanged();
                    loadPosts();

                    break;

                case 1033:
                    if (msg.obj instanceof ProfileInfoResponse) {
                        ProfileInfoResponse response = (ProfileInfoResponse) msg.obj;
                        if (response.profile != null) {
                            if (response.profile.type == 0 || response.profile.type == 1 || response.profile.type == 3) {
                                viewMode = 1;
                                switchMode(viewMode);
                            }
                        }
                    }
                    break;

                // loadedPage is set before any checks, so paging unlocks even on an empty reply.
                // On the own profile, a mode-0 reply is cached before any grid splitting, and in
                // mode 2 items are split by picture. The first page replaces topics and later
                // pages are appended, after which the footer, empty view, adapter and audio row
                // are brought up to date.
                case 1151:
                    loadedPage = page;
                    swipeRefreshLayout.setRefreshing(false);

                    TopicImages images = (TopicImages) msg.obj;
                    if (images != null) {

                        if (isSelf && viewMode == 0) {
                            AppHelper.getUserCache().putBytes("ckey_behavior_post_topic", TopicImages.toByteArray(images));
                        }

                        if (viewMode == 2) {
                            images.items = AppHelper.splitFeedByPicture(images.items);
                        }

                        if (images.items != null) {
                            if (page == initialPage) {
                                topics.clear();
                            }
                            topics.addAll(Arrays.asList(images.items));

                            loadedAll = !images.hasMore;
                        } else {
                            loadedAll = true;
                        }

                        updateEmptyState();

                        if (viewMode == 2) {
                            mediaAdapter.notifyDataSetChanged();
                            mediaAdapter.setFromType(page);
                        } else {
                            topicAdapter.notifyDataSetChanged();
                        }

                        playingPosition = findPlayingIndex();
                    }

                    dismissLoading();
                    break;

                // The spinner is stopped here as well, and an error text, if present, is shown as
                // a toast.
                case 1152:
                    // Goes back to the page the list holds, so the next bottom scroll asks for the
                    // failed page again.
                    page = loadedPage;
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;

                // A delete reply maps the topic id to its data index, then to an adapter position;
                // removeTopicAt returns without change for a negative or out-of-range position.
                case 1145:
                    dismissLoading();

                    int index = findTopicIndex(msg.arg1);
                    int position = topicAdapter.dataToAdapterPosition(index);
                    removeTopicAt(position);
                    break;

                // Sent one second after a removal that stopped the video, so autoplay picks again
                // once the rows have moved.
                case 100:
                    if (layoutManager != null) {
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        autoPlayVisible(first, last);
                    }

                    break;
            }
        }
    }

    /**
     * Although declared last, this field initializer runs when the fragment is constructed, before
     * onCreate, so every method and callback above can use handler.
     */
    private FragmentHandler handler = new FragmentHandler();

}
