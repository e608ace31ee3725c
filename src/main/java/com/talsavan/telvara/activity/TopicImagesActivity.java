/*
 * Shows a swipeable full-screen pager of topic images, with one TopicImageFragment per feed item.
 * The first items come from serialized TopicImages bytes in the intent, and readIntentExtras must
 * run before setupPager so that the adapter and the selectedIndex check see them. When the user
 * drags past the last page, pageIndex is increased and the next page is requested. ImagesHandler
 * appends the returned items as new fragments, refreshes the adapter, and sets noMoreImages when a
 * page comes back empty or null, which stops further requests.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.UserTopics.TopicImages;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.TopicHomePagerAdapter;
import com.talsavan.telvara.fragment.TopicImageFragment;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicImagesActivity extends BaseActivity {

    @BindView(R.id.view_pager) ViewPager viewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TopicHomePagerAdapter adapter;

    /**
     * Sent with every page request to identify whose images are being loaded.
     */
    private int hisId;
    private int selectedIndex;
    /**
     * The first page is 1 by default; it is increased before each request, so the first extra
     * request asks for page 2.
     */
    private int pageIndex;

    private ImagesHandler imageHandler = new ImagesHandler();

    /**
     * Once true, further drags past the end only show a "no pictures" toast instead of sending a
     * request.
     */
    private boolean noMoreImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_image);
        ButterKnife.bind(this);

        readIntentExtras();
        setupPager();
    }

    private void readIntentExtras() {
        hisId = getIntent().getIntExtra("his_id", 0);
        // Missing bytes leave the pager empty until a page is loaded.
        byte[] bytes = getIntent().getByteArrayExtra("content_info");
        selectedIndex = getIntent().getIntExtra("selected_index", 0);
        pageIndex = getIntent().getIntExtra("page_index", 1);

        if (bytes != null) {
            try {
                TopicImages ti = TopicImages.parseFrom(bytes);
                if (ti.feeds != null) addImageFragments(ti.feeds);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupPager() {
        // A null titles array is passed, since this pager has no tabs.
        adapter = new TopicHomePagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);

        // An index beyond the loaded items is ignored, and the pager stays on the first page.
        if (selectedIndex < fragments.size()) viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean dragging;

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // True only when the user is dragging on the last page and the page has settled at
                // offset 0, meaning the swipe tried to go past the end. Resetting dragging here
                // makes one drag send at most one request.
                if (pos == fragments.size()-1 && positionOffset == 0 && dragging) {
                    dragging = false;
                    if (!noMoreImages) {
                        ++pageIndex;
                        loadMoreImages();
                    } else {
                        ToastUtil.showShort(getString(R.string.no_pictures));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == fragments.size() -1) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Tracks whether the current scroll comes from the user's finger rather than a
                // programmatic or settling scroll.
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    private void loadMoreImages() {
        // The reply arrives at imageHandler as message 1151.
        RemoteRequests.updateStateWithExtra(activity, hisId, 1, pageIndex, 2, imageHandler);
    }

    private void addImageFragments(FeedItem[] infos) {
        if (infos != null) {
            for (FeedItem info : infos) {
                TopicImageFragment fragment = new TopicImageFragment();
                fragment.setTopic(info);
                fragments.add(fragment);
            }
        }
    }

    class ImagesHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1151: {
                    if (msg.obj != null) {
                        TopicImages e = (TopicImages) msg.obj;
                        // The loaded items are filtered by filterItemsWithPictures and then passed
                        // through splitFeedByPicture before becoming fragments.
                        List<FeedItem> temp = AppHelper.filterItemsWithPictures(Arrays.asList(e.feeds), 0);
                        e.feeds = AppHelper.splitFeedByPicture(temp.toArray(new FeedItem[temp.size()]));
                        if (e.feeds != null) {
                            addImageFragments(e.feeds);
                            // A page that yields no items marks the end, so later drags stop
                            // requesting.
                            noMoreImages = e.feeds.length == 0;
                        } else {
                            noMoreImages = true;
                        }
                        // New fragments are appended at the end, so the current page stays where
                        // it is while the pager learns its new count.
                        adapter.notifyDataSetChanged();
                    }
                    dismissDialog();
                    break;
                }
            }
        }
    }
}
