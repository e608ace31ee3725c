/*
 * Shows several topic feeds as swipeable pages, one TopicFragment for each topic type passed in
 * the launching Intent, with a SlideSelectView tab strip bound to the ViewPager and a title bar
 * whose three buttons start text, photo and video posts. The fields currentFragment and
 * topicAdapter track the page in front. Tab clicks, page changes and the start page set on first
 * window focus all update them, and every other callback acts through them. EventBus audio and
 * phone-state events, along with the lifecycle methods, pause, resume or stop that page's video
 * and redraw the audio rows that changed. Results from the posting and photo screens come back
 * through onActivityResult.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalviza.util.PhotoSelectLauncher;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MomentAdapter;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.config.AppConfig;
import com.talsavan.telvara.event.ValueHolder;
import com.talsavan.telvara.fragment.TopicFragment;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.DblClickListener;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.view.SlideSelectView;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热点内容列表界面
 */
public class MomentActivity extends BaseActivity {

    /**
     * Holds one fragment per topic type, in Intent order; a tab or page position is used directly
     * as an index into this list.
     */
    private ArrayList<TopicFragment> fragments = new ArrayList<>();

    /**
     * Page to show first. It is read from the Intent in initData but only applied on the first
     * window focus.
     */
    private int initialIndex;
    /**
     * Page in front. topicAdapter is reassigned right after it at every place it changes, so the
     * audio handlers always get the matching adapter.
     */
    private TopicFragment currentFragment;
    private TopicAdapter topicAdapter;

    @BindView(R.id.title_view)
    TitleView2 titleView;
    @BindView(R.id.fl_network)
    FrameLayout fl_network;
    @BindView(R.id.vp_posts)
    ViewPager vp_posts;
    @BindView(R.id.slideSelectView)
    SlideSelectView slideSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_content);
        ButterKnife.bind(this);
        // Registers the @Subscribe methods below; onDestroy unregisters the same object.
        EventBus.getDefault().register(activity);
        // Passed as the first argument of each MarkRecorder.recordAndSend call made by the title
        // bar buttons.
        counter = 301;
        AppHelper.bindNetworkHint(fl_network);
        // initListeners must run before initData. It sets the default title, which initData then
        // replaces when the Intent carries a non-empty one; in the reverse order the default would
        // overwrite the Intent title.
        initListeners();
        initData();
    }


    /**
     * Cleared on the first focus, so later focus gains, such as coming back from a posting screen,
     * do not move the pager back to initialIndex.
     */
    boolean pendingInitialSelect = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获得焦点时再切换到初始页
        if (pendingInitialSelect) {
            pendingInitialSelect = false;
            // When initialIndex differs from the page shown, the switch fires onPageSelected,
            // which moves currentFragment and topicAdapter to that page.
            vp_posts.setCurrentItem(initialIndex);
        }
    }

    /**
     * Builds the pages from the Intent extras. The type list must hold at least one entry, because
     * the first fragment is taken as the current one at the end.
     */
    private void initData() {
        Intent intent = getIntent();
        ArrayList<Integer> topicTypes = (ArrayList<Integer>)intent.getSerializableExtra("ikey_dis_more_type");
        ArrayList<String> tags = (ArrayList<String>)intent.getSerializableExtra("ikey_dis_more_tag");
        initialIndex = intent.getIntExtra("ikey_dis_more_index", 0);
        String title = intent.getStringExtra("ikey_dis_more_title");
        if(!TextUtils.isEmpty(title)) {
            titleView.setTitleText(title);
        }

        // One page per type: three types give pages 0, 1 and 2, and each fragment is handed the
        // shared title view.
        for(int i = 0; i < topicTypes.size(); i++) {
            TopicFragment topicFragment = new TopicFragment(activity, topicTypes.get(i));
            topicFragment.setTitleView(titleView);
            fragments.add(topicFragment);
        }
        // Tabs are built from the tag list, and a tab position is used as a fragment index, so the
        // tags are expected in the same order and count as the types.
        slideSelectView.setTagData(tags);
        slideSelectView.bindViewPager(vp_posts);
        // Keeps up to five pages on each side of the current one alive, so their fragments and
        // video state are not torn down while swiping.
        vp_posts.setOffscreenPageLimit(5);

        MomentAdapter adapter = new MomentAdapter(fragments);
        vp_posts.setAdapter(adapter);

        // The pager starts on page 0 here; the move to initialIndex happens later in
        // onWindowFocusChanged.
        currentFragment = fragments.get(0);
        topicAdapter = currentFragment.getTopicAdapter();
    }

    /**
     * 初始化标题栏和翻页的监听
     */
    private void initListeners() {
        // Default title, which initData overrides when the Intent supplies one.
        titleView.setTitleText(getString(R.string.string_id_content));
        titleView.setBackButton(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //标题点中的按钮
        titleView.setButton1(R.drawable.main_post_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch happens only when shouldPromptSetting returns true, but the click is
                // recorded either way. The values 5, 6 and 7 tell the text, photo and video
                // buttons apart.
                if (AppHelper.shouldPromptSetting(activity,titleView)) {
                    ActivityLauncher.openPostTopic(activity,null, 0, null,301);
                }
                //发帖点的
                MarkRecorder.getInstance(activity).recordAndSend(counter,
                        5,0);
            }
        });
        titleView.setButton2(R.drawable.main_post_image, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.shouldPromptSetting(activity,titleView)) {
                    PhotoSelectLauncher.startPhotoSelectMaxWithModes(activity,400,503,9);
                }
                MarkRecorder.getInstance(activity).recordAndSend(counter,
                        6,0);
            }
        });
        titleView.setButton3(R.drawable.main_post_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.shouldPromptSetting(activity,titleView)) {
                    ActivityLauncher.openRecord(activity,3);
                }
                MarkRecorder.getInstance(activity).recordAndSend(counter,
                        7,0);
            }
        });
        //这个是点击标题栏返回顶部的监听器
        titleView.setOnClickListener(new DblClickListener(new Handler(),new SimpleCallback(){
            @Override
            public void onFinished() {
                // Scrolls the list of whichever page is in front, since currentFragment follows
                // the pager.
                currentFragment.getRecyclerView().smoothScrollToPosition(0);
            }
        },null));

        // Tab clicks switch the pager and the current fragment together. The page listener below
        // sets them again, so either path leaves them in step.
        slideSelectView.setOnSelectChangeListener(new SlideSelectView.TabClickListener() {
            @Override
            public void onTabSelected(View tab, int position) {
                vp_posts.setCurrentItem(position);
                currentFragment = fragments.get(position);
                topicAdapter = currentFragment.getTopicAdapter();
            }
        });

        vp_posts.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the page in front plays video. For example, going from page 0 to page 2
                // pauses page 0's video and resumes page 2's, each only when that fragment's
                // playingPosition is 0 or more.
                for(int i = 0; i < fragments.size(); i++) {
                    TopicFragment topicFragment = fragments.get(i);
                    if(i == position) {
                        currentFragment = topicFragment;
                        topicAdapter = currentFragment.getTopicAdapter();
                        //找到显示页面的播放video进行播放
                        if(topicFragment.playingPosition >= 0){
                            topicFragment.videoView.resume();
                        }
                    } else {
                        //停留其他页面的，不让其播放
                        if(topicFragment.playingPosition >= 0) {
                            topicFragment.videoView.pause();
                        }
                    }
                }
            }
        });


        // Each configured icon URL replaces the matching button's built-in drawable; a null or
        // empty URL keeps the drawable set above.
        if (!TextUtils.isEmpty(AppConfig.postContentIconUrl)) {
            ImageLoader.loadUrlDefault(activity, ImageUtil.getAbsoluteImageUrl(AppConfig.postContentIconUrl),
                    titleView.getButton1());
        }
        if (!TextUtils.isEmpty(AppConfig.postImageIconUrl)) {
            ImageLoader.loadUrlDefault(activity, ImageUtil.getAbsoluteImageUrl(AppConfig.postImageIconUrl),
                    titleView.getButton2());
        }
        if (!TextUtils.isEmpty(AppConfig.postVideoIconUrl)) {
            ImageLoader.loadUrlDefault(activity, ImageUtil.getAbsoluteImageUrl(AppConfig.postVideoIconUrl),
                    titleView.getButton3());
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whatever happened on this screen.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied to the page in front, and request codes not listed here are ignored.
        switch (requestCode) {
            case 1:
                // Reloads the feed whatever the resultCode is.
                currentFragment.reload();
                break;
            case 500:
                if (resultCode == RESULT_OK) {
                    // Only a successful result is passed on for the fragment to update its items.
                    currentFragment.updateFromIntent(data);
                }
                break;
            // 503 is also the value the photo button passes to PhotoSelectLauncher. A non-empty
            // result_photos list opens the post screen with those photos, while null data or an
            // empty list does nothing.
            case 503:
                if (data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("result_photos");
                    if (photos != null && photos.size()>0) {
                        ActivityLauncher.openPostTopic(activity,photos,0,null,301);
                    }
                }
                break;
        }
    }

    /**
     * EventBus delivers every AudioEvent to all four audio methods, so each one checks the event
     * type and ignores the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_START) {
            // 上次选中的要恢复
            if (currentFragment.selectedPosition >= 0) {
                topicAdapter.notifyItemChanged(currentFragment.selectedPosition);
            }
            // Stops the page's video so that audio and video do not play together.
            if (currentFragment.playingPosition >= 0) {
                currentFragment.videoView.stop();
            }
            //更新当前选中状态
            currentFragment.selectedPosition = currentFragment.getPlayingAudioPosition();
            if(currentFragment.selectedPosition >= 0) {
                topicAdapter.notifyItemChanged(currentFragment.selectedPosition);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_STOP) {
            // Stop, pause and go-on only redraw the selected row so it shows the new audio state.
            if (currentFragment.selectedPosition >= 0) {
                topicAdapter.notifyItemChanged(currentFragment.selectedPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_PAUSE) {
            if (currentFragment.selectedPosition >= 0) {
                topicAdapter.notifyItemChanged(currentFragment.selectedPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoOnAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_GO_ON) {
            if (currentFragment.selectedPosition >= 0) {
                topicAdapter.notifyItemChanged(currentFragment.selectedPosition);
            }
            // Resumed audio stops any playing video, as a start does.
            if (currentFragment.playingPosition >= 0) {
                currentFragment.videoView.stop();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only the page in front; the other pages were paused when the pager left them.
        if(currentFragment.playingPosition >= 0) {
            currentFragment.videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(currentFragment.playingPosition >= 0) {
            currentFragment.videoView.resume();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(topicAdapter != null) {
            // Resets the playing wave of the current page's adapter once the screen is no longer
            // visible.
            topicAdapter.resetPlayingWave();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(activity);
        // Only the video of the page in front is released here.
        if(currentFragment.videoView != null) {
            currentFragment.videoView.release();
        }
        if(Application.springConfig != null) {
            Application.springConfig.removeAllListeners();
        }
        AppHelper.unbindNetworkHint();
        UserPrefs.setGuideLikeBubbleInNews(activity, 2);
    }

    /**
     * Receives every ValueHolder event. A value of 0 pauses the current page's video and any other
     * value resumes it, each only when a video position is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStateChangedEvent(ValueHolder vh) {
        if (vh != null) {
            if (vh.getValue() == 0) {
                if(currentFragment.playingPosition >= 0) {
                    currentFragment.videoView.pause();
                }
            } else {
                if(currentFragment.playingPosition >= 0) {
                    currentFragment.videoView.resume();
                }
            }
        }
    }

    /**
     * 点中了赞的图片回调
     */
    public void notifyItemStateChanged(FeedItem item, int position) {
        // Forwards to the page in front, so position is an index into that page's list.
        currentFragment.updateItem(item, position);
    }

    /**
     * 发送赞
     */
    public void notifyItemProgressChanged(FeedItem item, int position) {
        // Also goes to the page in front; position refers to that page's list.
        currentFragment.sendLikeRequest(item, position);
    }



}
