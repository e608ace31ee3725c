/*
 * Shows one topic's detail: a title bar with participant and comment totals and a row of member
 * avatars, above a two-tab pager of posts. onCreate reads the topic id, requests the topic detail
 * and builds the pager. Replies come back on messageHandler, whose 1125 case fills the title area
 * through bindTopicInfo. As a CommentActionListener, onCommentAction wires each feed item's like,
 * comment and menu controls. Registered OnLikeStateListener instances are switched off after a
 * like tap. They are switched back on after request 3 returns OK, or when a 1145 reply arrives for
 * a pending delete.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.LabelPagerAdapter;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.ItemMenu;
import com.talsavan.telvara.utility.MenuPopupFactory;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.ViewUtil;
import com.talsavan.telvara.view.SlideSelectView;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.content.model.ContentProtocol.TopicDetailResponse.TopicDetail;
import com.telvara.proto.feed.model.FeedProto.Attachment;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.OwnerChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 话题详情界面
 */

public class LabelTopicActivity extends BaseActivity implements CommentActionListener {

    private PopupWindow deleteWindow;

    /**
     * Filled only through addListener and never cleared here. Every entry is told whether like
     * actions are currently allowed.
     */
    private List<OnLikeStateListener> listeners = new ArrayList<>();

    private LabelPagerAdapter pagerAdapter;

    private TextView sumText;

    private LinearLayout avatarsLayout;

    /**
     * Kept across calls so MenuPopupFactory.show receives the previous popup, and its return value
     * replaces it. The option handlers dismiss it before acting.
     */
    private ItemMenu popupMenu;
    @BindView(R.id.titleView)
    TitleView2 titleView;

    @BindView(R.id.ssv_label)
    SlideSelectView ssv_label;

    @BindView(R.id.vp_label)
    ViewPager vp_label;

    @BindView(R.id.fl_network)
    FrameLayout fl_network;

    private int topicId;

    /**
     * -1 means no delete is pending. It holds the list position, not the content id, and is reset
     * on message 1145.
     */
    int pendingDeleteId = -1;

    public void addListener(OnLikeStateListener listener) {
        listeners.add(listener);
    }

    //标签话题详情的点赞操作
    @Override
    public void onCommentAction(final FeedItem item, Attachment attachment, final int position, View itemView, View rootView) {
        if ( item == null) {
            return;
        }
        // moreView comes from rootView and serves only as the menu anchor. The like and comment
        // controls are looked up in itemView.
        final View moreView = rootView.findViewById(R.id.more_icon);
        final View likeView = itemView.findViewById(R.id.ll_like);
        final ImageView likeIcon = (ImageView) itemView.findViewById(R.id.like_icon_iv);
        ImageView commentIcon = (ImageView) itemView.findViewById(R.id.comment_icon_iv);

        // The clamp runs before the counts are shown, so a negative count is shown as 0.
        if (item.likeCount < 0) {
            item.likeCount = 0;
        }
        ViewUtil.setLikeIcon(likeIcon, item.selfLiked);
        ViewUtil.setLikeAndCommentCounts(itemView, item.likeCount, item.commentCount);

        final int itemId = item.id;

        // A click anywhere on the root opens the owner or report menu, anchored on the more icon.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showPostMenu(item, moreView, position);
            }
        });
        likeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The spring is shared app-wide, so earlier listeners are dropped first and
                    // only this item's icon follows it. An end value of 1 shrinks the icon toward
                    // half size.
                    Application.springConfig.removeAllListeners();
                    Application.springConfig.addListener(new AvatarScaleListener(LabelTopicActivity.this, likeIcon));
                    Application.springConfig.setEndValue(1.0);
                    break;
                // Cancel only releases the spring, so a gesture that leaves the button does not
                // toggle the like.
                case MotionEvent.ACTION_CANCEL:
                    Application.springConfig.setEndValue(0.0);
                    break;
                case MotionEvent.ACTION_UP:
                    Application.springConfig.setEndValue(0.0);
                    // item was already checked at entry, so only a missing user stops the toggle
                    // here. In that case the tap just releases the spring.
                    if (item != null && item.user != null) {
                        // The flag and count flip as soon as the request is sent, without waiting
                        // for a reply. The count text is redrawn only on the next onCommentAction
                        // for this item. For example, a liked item with 5 likes becomes unliked
                        // with 4.
                        if (item.selfLiked) {
                            RemoteRequests.requestEnumsByTime(activity, itemId, messageHandler);
                            item.selfLiked = false;
                            item.likeCount--;
                        } else if(AppHelper.shouldPromptSetting(activity, titleView)) {
                            RemoteRequests.requestItemListUpdate(activity, itemId, item.contentKey, messageHandler);
                            item.selfLiked = true;
                            item.likeCount++;
                        }
                        // 不允许点赞
                        for (OnLikeStateListener listener : listeners) {
                            listener.setInteractive(false);
                        }
                    }
                    break;
                default:
                    break;
                }
                return true;
            }
        });
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the item id and its list position to the detail screen.
                ActivityLauncher.openTopicDetail(activity, itemId, true, 0, position, 1, 0, 0, false);
            }
        });


    }

    private void showPostMenu(final FeedItem item, View anchor, final int position) {
        if (item == null || item.user == null) {
            return;
        }
        final UserInfo user = item.user;
        // The owner gets a single delete option; anyone else gets a single report option that
        // sends the poster's id and the item id.
        if (OwnerChecker.isSelf(activity, user.id)) {
            ArrayList<String> optionNames = new ArrayList<>();
            final String deleteMenu = activity.getString(R.string.menu_delete_content);
            optionNames.add(deleteMenu);

            ArrayList<View.OnClickListener> optionListeners = new ArrayList<>(1);
            optionListeners.add(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    popupMenu.dismiss();
                    // Deletion goes through a confirm window first, and nothing is sent until the
                    // user accepts it.
                    deleteContent(item.id, position);
                }
            });
            popupMenu = MenuPopupFactory.show(activity, popupMenu, optionNames, optionListeners, anchor);
        } else {
            ArrayList<String> optionNames = new ArrayList<>();
            final String reportMenu = activity.getString(R.string.menu_report);
            optionNames.add(reportMenu);

            ArrayList<View.OnClickListener> optionListeners = new ArrayList<>(1);
            optionListeners.add(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    popupMenu.dismiss();
                    ActivityLauncher.reportContent((Context) activity, user.id, 2, item.id);
                }
            });
            popupMenu = MenuPopupFactory.show(activity, popupMenu, optionNames, optionListeners, anchor);
        }
    }

    /**
     * 删除 热门动态
     */
    private void deleteContent(final int hotContentId, final int pendingId) {
        String contentText = activity.getString(R.string.sure_to_delecontent);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogHelper.dismiss(deleteWindow);
                showLoadingDialog(activity.getString(R.string.operating), true);
                // The position is recorded before the request so the 1145 reply knows a delete was
                // pending.
                pendingDeleteId = pendingId;
                RemoteRequests.requestMoments(activity, hotContentId, messageHandler);
            }
        };
        // deleteWindow is passed in and replaced by the return value, and the confirm click
        // dismisses it before the request goes out.
        deleteWindow = DialogHelper.showConfirmWindow(activity, deleteWindow, contentText, titleView, false, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // Only request code 3 with RESULT_OK re-enables like actions; any other code or
                // result leaves the listeners as they are.
                if (resultCode == RESULT_OK) {
                    for (OnLikeStateListener listener : listeners) {
                        listener.setInteractive(true);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_topic);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // topicId is -1 when the extra is missing, and it is still sent to submitIntCheckRequest and the
        // pager adapter.
        topicId = intent.getIntExtra("topic_infos", -1);
        vp_label.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the pager still handles swipes
                // as usual.
                return false;
            }
        });

        titleView.setBackButton("", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        // The two tab titles line up with the two-entry page array given to LabelPagerAdapter
        // below.
        ssv_label.setTagData(new ArrayList<>(Arrays.asList("热门动态", "全部动态")));
        ssv_label.bindViewPager(vp_label);
        ssv_label.setOnSelectChangeListener(new SlideSelectView.TabClickListener() {
            @Override
            public void onTabSelected(View child, int position) {
                vp_label.setCurrentItem(position);
            }
        });

        // The detail request is sent before the pager exists, and its reply arrives later on
        // messageHandler.
        RemoteRequests.submitIntCheckRequest(activity, topicId, messageHandler);

        pagerAdapter = new LabelPagerAdapter(this, titleView, topicId, new int[]{1, 2});
        vp_label.setAdapter(pagerAdapter);
        vp_label.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Tabs switch pages on tap; this keeps the highlight in step whenever a page is
            // selected, including by swipe.
            @Override
            public void onPageSelected(int position) {
                ssv_label.setCurrentPosition(position);
            }
        });
        View titleCustomView = View.inflate(activity, R.layout.layout_label_topic_avatar, null);
        sumText = (TextView) titleCustomView.findViewById(R.id.tv_sum);
        avatarsLayout = (LinearLayout) titleCustomView.findViewById(R.id.ll_avatars);
        // The avatar row height is one eighth of the title view's inner width, so eight square
        // avatars fill the row. For example, a 720 px screen with 16 px padding on each side gives
        // 688 / 8 = 86 px.
        int width = AppHelper.getScreenWidth() - titleView.getPaddingLeft() - titleView.getPaddingRight();
        avatarsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 8));
        titleView.addCustomView(titleCustomView);

        AppHelper.bindNetworkHint(fl_network);
    }


    private void bindTopicInfo(final TopicDetail info) {
        sumText.setText(info.attenderCount + "人参与 | " + info.commentCount + "条评论数");
        titleView.setTitleText("#" + info.name);
        titleView.setButton3(R.drawable.main_post_content, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityLauncher.openPostTopic(activity, null, 0, new com.talsavan.telvara.model.TargetTopicInfo(topicId, info.name), 0);
            }
        });

        // With 12 members, size is 8: seven avatars from members[0..6] and a more button in the
        // last slot. With 5 members, five avatars are shown and there is no more button.
        int size = composeAvatars(info.members.length);
        int width = avatarsLayout.getWidth();
        // Each avatar is a square one eighth of the laid-out row width, matching the row height
        // set in onCreate.
        int w = width / 8;
        int p3 = (int) getResources().getDimension(R.dimen.dp3);
        for (int i = 0; i < size; i++) {
            ImageView avatarView = new ImageView(this);
            avatarView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            // The last slot, used only when members were cut off, opens the topic's user wall
            // instead of a single profile.
            if (isQuantityToOmit && i == size - 1) {
                int p = (int) getResources().getDimension(R.dimen.dp15);
                avatarView.setPadding(p, p, 0, p);
                avatarView.setImageResource(R.drawable.more_liker_selector);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ActivityLauncher.openUserWallByTopicInfos(activity, topicId);
                    }
                });
            } else {
                final UserInfo user = info.members[i];
                avatarView.setPadding(0, p3, p3, p3);
                ImageLoader.displayImage(activity, ViewUtil.getAvatarUrl(user.avatar), avatarView, AppConfig.avatarOptions);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ActivityLauncher.openProfileIfValid((Context) activity, user.id, 0, 0);
                    }
                });
            }
            avatarsLayout.addView(avatarView);
        }
    }

    /**
     * Set by composeAvatars and read in the avatar loop, so it must be computed before that loop
     * runs.
     */
    private boolean isQuantityToOmit;

    /**
     * Caps the shown count at 8 and records whether the rest was cut off; exactly 8 members shows
     * all eight with no more button.
     */
    private int composeAvatars(int originQuantity) {
        isQuantityToOmit = originQuantity > 8;
        int quantityToShow = isQuantityToOmit ? 8 : originQuantity;
        return quantityToShow;
    }

    /**
     * Built without a Looper argument during activity construction, so it runs handleMessage on
     * the main thread. Every request in this class passes it as the reply target.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1126:
                // Only String payloads are shown, lowercased, as a short toast.
                if (msg.obj instanceof String) {
                    ToastUtil.showShort(((String) msg.obj).toLowerCase());
                }
                break;
            case 1125:
                if (msg.obj instanceof TopicDetail) {
                    bindTopicInfo((TopicDetail) msg.obj);
                }
                break;
            case 1145:
                // Listeners are re-enabled only when a delete was pending. The field is cleared
                // and the loading dialog closed on every 1145 either way.
                if (pendingDeleteId != -1) {
                    for (OnLikeStateListener listener : listeners) {
                        listener.setInteractive(true);
                    }
                }
                pendingDeleteId = -1;
                dismissDialog();
                break;

            }
        }
    };

    /**
     * setInteractive(false) follows each like tap that has a user, and setInteractive(true)
     * follows the re-enable cases in onActivityResult and messageHandler.
     */
    public interface OnLikeStateListener {
        public void setInteractive(boolean isInteractive);
    }

}
