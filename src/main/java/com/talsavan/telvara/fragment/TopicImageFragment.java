/*
 * Shows one feed topic's first image full screen, with the time, the text, and a like and comment
 * bar. These start hidden and toggle together when the photo is tapped. setTopic has to be called
 * before onStart, because onStart fills the views and shows nothing while topic is null. The more
 * button opens a menu anchored to the title that offers save, plus report when the author is not
 * the current user. Saving downloads the image on a pool thread, stores it in the gallery, and
 * reports the result through a Handler that shows a toast.
 */
package com.talsavan.telvara.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.user.UserProtocol;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.FileLoadCallback;
import com.talsavan.telvara.widget.ImageFileLoadTask;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopicImageFragment extends BaseFragment {
    @BindView(R.id.back_iv) ImageView ivBack;
    @BindView(R.id.more_iv) ImageView ivMore;
    @BindView(R.id.title_tv) TextView tvTitle;

    @BindView(R.id.photo_iv) ImageView ivPhoto;

    @BindView(R.id.content_tv) TextView tvContent;
    @BindView(R.id.fragment_topic_img_title_layout) ViewGroup vgTitle;
    @BindView(R.id.fragment_topic_img_footer_layout) ViewGroup vgFooterLayout;

    @BindView(R.id.like_icon_iv) ImageView ivLike;
    @BindView(R.id.like_count_tv) TextView tvLikeCount;
    @BindView(R.id.comment_icon_iv) ImageView ivComment;
    @BindView(R.id.comment_count_tv) TextView tvCommentCount;

    @OnClick(R.id.back_iv)
    void setIvBack() {
        activity.onBackPressed();
    }
    /**
     * Until a topic and its user are set, the menu is refused with a please-wait message.
     */
    @OnClick(R.id.more_iv) void setIvMore() {
        if (topic == null || topic.user == null) {
            ToastUtil.showShort(R.string.please_wait_a_moment);
            return;
        }
        final UserProtocol.UserInfo userInfo = topic.user;
        final String saveText = getString(R.string.save);
        // Reads topic.images when the item is clicked, not when the listener is built. It closes
        // the menu through the popupWindow field, which holds the window returned by showMenu
        // below by the time any item is tapped.
        View.OnClickListener saveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic.images != null && topic.images.length > 0) {
                    saveImage(ImageUtil.getAbsoluteImageUrl(topic.images[0].url));
                }
                popupWindow.dismiss();
            }
        };

        final String reportText = getString(R.string.menu_report);
        View.OnClickListener reportListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen opens only after the menu's delayed dismiss finishes, and it
                // is passed the author id, the fixed value 2 and the topic id.
                PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                    @Override
                    public void onFinished() {
                        ActivityLauncher.reportContent(activity, userInfo.userId, 2, topic.topicId);

                    }
                });

            }
        };
        // The author sees only save; anyone else sees save and report. The texts and the listeners
        // are kept in matching order.
        if (UserPrefs.isCurrentUser(activity, userInfo.userId)) {
            ArrayList<String> aItemTextList = new ArrayList<>();
            aItemTextList.add(saveText);
            ArrayList<View.OnClickListener> aItemListeners = new ArrayList<>();
            aItemListeners.add(saveListener);
            this.popupWindow = PopupUtils.showMenu(this.activity, aItemTextList, aItemListeners, this.tvTitle);
        } else {
            ArrayList<String> aItemTextList = new ArrayList<>();
            aItemTextList.add(saveText);
            aItemTextList.add(reportText);
            ArrayList<View.OnClickListener> aItemListeners = new ArrayList<>();
            aItemListeners.add(saveListener);
            aItemListeners.add(reportListener);
            this.popupWindow = PopupUtils.showMenu(this.activity, aItemTextList, aItemListeners, this.tvTitle);
        }

    }

    @OnClick(R.id.photo_iv) void setIvPhoto() {
        // Title and footer share one state, read from the title's visibility, so they show or hide
        // together.
        if (vgTitle.getVisibility() == View.VISIBLE) {
            vgTitle.setVisibility(View.GONE);
            vgFooterLayout.setVisibility(View.GONE);
        } else {
            vgTitle.setVisibility(View.VISIBLE);
            vgFooterLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.view_detail_tv) void setViewDetail() {
        if (topic != null) {
            ActivityLauncher.openTopicDetailDefault(activity, topic.topicId);
        }
    }
    /**
     * The topic on display; it is null until setTopic is called.
     */
    private FeedProto.FeedItem topic;
    /**
     * Holds each topic passed to setTopic. It is handed to the like and comment bar with index 0,
     * which is the first topic added.
     */
    private List<FeedProto.FeedItem> topicList = new ArrayList<>();
    /**
     * The last menu opened by the more button; the save and report listeners read it to close that
     * menu.
     */
    private PopupWindow popupWindow = null;
    public TopicImageFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_image, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (topic != null) {
            // createTime goes to TimeFormatter.formatSeconds, so it is read as a count of seconds.
            tvTitle.setText(TimeFormatter.formatSeconds(topic.createTime));
            if (topic.images != null && topic.images.length > 0) {
                ImageLoader.loadUrl(activity, ImageUtil.getAbsoluteImageUrl(topic.images[0].url), ivPhoto);
            }

            if (TextUtils.isEmpty(topic.content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                AppHelper.bindContent(activity, tvContent, topic, null);
            }

            View moreCommentLayout = vgFooterLayout.findViewById(R.id.more_comment);
            moreCommentLayout.setVisibility(View.GONE);
            ImageUtil.setupLikeCommentBar(activity, topicList, topic, 0, vgFooterLayout, null);
            // Both bars end up hidden after being filled, so the image is first seen on its own
            // until the photo is tapped.
            vgTitle.setVisibility(View.GONE);
            vgFooterLayout.setVisibility(View.GONE);
        }
    }

    private void saveImage(final String url) {
        // An empty URL skips the download and shows no toast.
        if (EmptyChecks.isNotEmpty(url)) {
            ImageFileLoadTask imageTask = new ImageFileLoadTask(activity, url, new FileLoadCallback() {
                @Override
                public void onLoadSuccess(File file) {
                    String imagePath = ImageUtil.saveToGallery(activity, file, url);
                    Message msg = Message.obtain();
                    if (!TextUtils.isEmpty(imagePath)) {
                        // obj carries the gallery path only when saving returned one; what is set
                        // to 112 either way.
                        msg.obj = imagePath;
                    }
                    msg.what = 112;
                    handler.sendMessage(msg);
                }

                @Override
                public void onLoadFailed() {
                    handler.sendEmptyMessage(113);
                }
            });
            // The task runs on the shared pool, and its results reach the UI through the handler
            // rather than from the callbacks directly.
            ThreadPoolManager.getInstance().execute(imageTask); // 放在线程池中下载图片
        }

    }
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * the fragment.
     */
    private Handler handler = new MessageHandler();
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 112 shows the save-success toast and 113 the failure toast; other codes are ignored.
            switch (msg.what) {
                case 112:
                    ToastUtil.showShort(R.string.save_suc);
                    break;
                case 113:
                    ToastUtil.showShort(R.string.save_fail);
                    break;
            }
        }
    }
    public void setTopic(FeedProto.FeedItem topic) {
        // Each call also appends to topicList, so index 0 there stays the first topic ever set,
        // even after a later call replaces topic.
        this.topic = topic;
        this.topicList.add(topic);
    }
}
