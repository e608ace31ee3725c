/*
 * Shows a two-page pager of topic and label feeds under a sliding tab bar. A title bar lets the
 * user go back or start a text, image or video post. initContent builds the pages and tab titles
 * in matching order, then wires the tabs and pager to follow each other. Audio events from
 * EventBus refresh the topic list's adapter on the main thread, and onStop resets its playing
 * wave. Results arrive through onActivityResult, which either opens the post screen with picked
 * images or resets the label page's follow state.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.utils.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.HotContentAdapter;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.fragment.LabelFrameLayout;
import com.talsavan.telvara.fragment.TopicFrameLayout;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.DblClickListener;
import com.talsavan.telvara.video.RecordActivity;
import com.talsavan.telvara.view.SlideSelectView;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.ImagePicker;
import com.telvara.tatalib.util.OwnerChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现热门界面
 */

public class HotContentActivity extends BaseActivity {


    @BindView(R.id.ssv_hot_content)
    SlideSelectView ssv_hot_content;
    @BindView(R.id.titleView)
    TitleView2 titleView;
    @BindView(R.id.vp_hot)
    ViewPager vp_hot;

    @BindView(R.id.fl_network)
    FrameLayout fl_network;

    /**
     * Holds the pager pages in display order; the tab titles and the double-tap check both depend
     * on this order matching vp_hot's items.
     */
    private List<FrameLayout> pages = new ArrayList<>();
    private TopicFrameLayout topicLayout;
    private LabelFrameLayout labelLayout;
    /**
     * Filled lazily from topicLayout by the audio event handlers. It stays null until one of them
     * runs, so onStop does no wave reset before then.
     */
    private TopicAdapter topicAdapter;


    private void switchPage(int position) {
        vp_hot.setCurrentItem(position);

    }

    private void initContent() {

        topicLayout = new TopicFrameLayout(this);
        labelLayout = new LabelFrameLayout(this);
        // A value of 1 puts the label page first and any other value puts the topic page first.
        // Titles are built in the same order, so tab i always names page i.
        int role = OwnerChecker.getHotContentTabOrder(activity);
        String[] titles;
        if (role == 1) {
            titles = new String[]{"话题圈", "动态"};
            pages.add(labelLayout);
            pages.add(topicLayout);
        } else {
            titles = new String[]{"动态", "话题圈"};
            pages.add(topicLayout);
            pages.add(labelLayout);
        }
        topicLayout.setTitleView(titleView);
        labelLayout.setTitleView(titleView);
        HotContentAdapter pagerAdapter = new HotContentAdapter(pages);
        vp_hot.setAdapter(pagerAdapter);
        ssv_hot_content.setTagData(new ArrayList<>(Arrays.asList(titles)));
        ssv_hot_content.bindViewPager(vp_hot);
        ssv_hot_content.setOnSelectChangeListener(new SlideSelectView.TabClickListener() {
            @Override
            public void onTabSelected(View child, int position) {
                switchPage(position);
            }
        });

        // The tab bar is updated only once scrolling settles, so during a swipe the highlighted
        // tab stays on the old page until the pager is idle.
        vp_hot.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    ssv_hot_content.setCurrentPosition(vp_hot.getCurrentItem());
                }
            }
        });


        titleView.setTitleText("新鲜事");
        titleView.setBackButton("发现", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        titleView.setButton1(R.drawable.main_post_content, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Posting actions require school or work info; shouldPromptSetting gates each of the three buttons.
                if (AppHelper.shouldPromptSetting(activity, titleView)) {
                    ActivityLauncher.openPostTopic(activity, null, 0, null, 0);
                }
            }
        });

        titleView.setButton2(R.drawable.main_post_image, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (AppHelper.shouldPromptSetting(activity, titleView)) {
                    ImagePicker.pickImages(activity, 9);
                }
            }
        });
        titleView.setButton3(R.drawable.main_post_video, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (AppHelper.shouldPromptSetting(activity, titleView)) {
                    Intent intent = new Intent(activity, RecordActivity.class);
                    startActivityForResult(intent, 3);
                }
            }
        });

        // Only acts while the topicLayout page is showing, and then only ever scrolls topicLayout.
        titleView.setOnClickListener(new DblClickListener(new Handler(), new SimpleCallback() {
            @Override
            public void onFinished() {
                if (pages.get(vp_hot.getCurrentItem()) == topicLayout) {
                    topicLayout.scrollToTop();
                }
            }
        }, null));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Picked image paths arrive in the "result" extra. Only a non-empty list opens the
            // post screen with them, so a missing intent or an empty pick does nothing.
            case 503:
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("result");
                    if (images != null && images.size() > 0) {
                        ActivityLauncher.openPostTopic(activity, images, 0, null, 0);
                    }
                }
                break;
            // Request code 1 makes the label page reset its follow state, whatever the result code
            // is.
            case 1:
                labelLayout.resetFollowState();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finish, so the caller sees success whether the user leaves by
        // the back key or by the title back button, which calls this method.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_content);
        ButterKnife.bind(this);
        initContent();
        AppHelper.bindNetworkHint(fl_network);
        // This pairs with the unregister in onDestroy. The @Subscribe handlers below are delivered
        // on the main thread, so they can touch the adapter directly.
        EventBus.getDefault().register(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(activity);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoOnAudioEvent(Utils.GoOnAudioEvent event) {
        if (topicAdapter == null) {
            topicAdapter = topicLayout.getTopicAdapter();
        }
        topicAdapter.notifyDataSetChanged();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseAudioEvent(Utils.PauseAudioEvent event) {
        if (topicAdapter == null) {
            topicAdapter = topicLayout.getTopicAdapter();
        }
        topicAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        // Unlike the other handlers, this one reads the adapter into a local and null-checks it,
        // leaving the cached field as it is.
        TopicAdapter topicAdapter = topicLayout.getTopicAdapter();
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (topicAdapter != null) {
            topicAdapter.resetPlayingWave();
        }
    }

    /**
     * onStartAudioEvent subscribes to the same AudioEvent type, so each AudioEvent posted reaches
     * both handlers and the list is refreshed twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        if (topicAdapter == null) {
            topicAdapter = topicLayout.getTopicAdapter();
        }
        topicAdapter.notifyDataSetChanged();
    }


}
