/*
 * Adapts a list of feed items to RecyclerView cards, with the optional header and footer handled
 * by HeaderFooterAdapter. onBindItemViewHolder picks the attachment that sits at the same index as
 * the item, then hands off to bindItem. bindItem first resets the reused holder's views, then
 * fills the author, time, text, detail rows and topic info. It then shows at most one media card
 * chosen by attachType, and feedType finally switches some rows on or off and drives a one-shot
 * like-bubble guide. Audio cards are recorded by item id so resetPlayingWave can reach the one
 * playing. adapterToDataPosition and dataToAdapterPosition convert between adapter positions and
 * dataList indices, and both treat the header as one slot.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telvara.proto.user.UserProtocol;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.event.OpenWebLinkEvent;
import com.telvara.tatalib.util.ClipboardUtil;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.HotAudioListActivity;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.activity.MomentActivity;
import com.talsavan.telvara.activity.SearchResultActivity;
import com.talsavan.telvara.activity.TopicHomepageActivity;
import com.talsavan.telvara.audio.FeedAudioLayout;
import com.talsavan.telvara.model.FeedFlashChatExtra;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.TopicContentBuilder;
import com.talsavan.telvara.view.EllipsisTextView;
import com.talsavan.telvara.widget.OnIndexChangedListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends HeaderFooterAdapter<FeedProto.FeedItem> {

    /**
     * Serves as a Context and is also tested against concrete activity classes, which decides
     * whether follow buttons and topic info appear and which activity method a tap calls.
     */
    private Activity activity;
    /**
     * Keyed by item id, not by position. bindItem removes a holder's old entry before it may add a
     * new one, so each audio layout is stored under at most one id.
     */
    private SparseArray<FeedAudioLayout> audioLayouts = new SparseArray<>();
    /**
     * The same list is passed to the superclass. removeItem removes entries from it directly.
     */
    private List<FeedProto.FeedItem> dataList;
    /**
     * Starts at 0 and is changed only by setFeedType. Values 15, 26, 34 and 4 change how the end
     * of bindItem lays out the card.
     */
    private int feedType = 0;
    /**
     * Holds the most recent copy menu. Each long press replaces it, and the menu's own listener
     * dismisses it before copying.
     */
    private PopupWindow popupWindow;
    /**
     * A one-shot flag. The first bind of an unliked item while feedType is 4 clears it and hands
     * the bubble to that item.
     */
    private boolean likeBubblePending = false;
    /**
     * The id of the item whose card shows the like bubble. Tapping the bubble sets it back to 0.
     */
    public int lastLikedId = 0;
    /**
     * Matched to dataList by index. If the array is null or shorter than the list, items past its
     * end get a null attachment.
     */
    private FeedProto.Attachment[] attachments;
    private CommentActionListener itemCallback;
    /**
     * A value of 0 turns off click recording. It is also passed to the detail builder and to
     * openTopicDetail.
     */
    private int sourceType;
    /**
     * Only the value 3 triggers click reporting. The shorter constructor leaves it at 0.
     */
    private int displayType;
    private List<FeedProto.FeedItem> items2 = new ArrayList<>();

    /**
     * Leaves sourceType and displayType at 0, so clicks are neither recorded nor reported.
     */
    public TopicAdapter(Activity activity, CommentActionListener iCallback, List<FeedProto.FeedItem> dataList) {
        super(activity, dataList);
        this.activity = activity;
        this.dataList = dataList;
        itemCallback = iCallback;
        sourceType = 0;
    }

    public TopicAdapter(Activity activity, CommentActionListener iCallback, List<FeedProto.FeedItem> dataList, int sourceType, int displayType) {
        super(activity, dataList);
        this.activity = activity;
        this.dataList = dataList;
        itemCallback = iCallback;
        this.sourceType = sourceType;
        this.displayType = displayType;
    }

    /**
     * Used to highlight the location text in SearchResultActivity and passed on to the content
     * folding. setKeywords keeps the given list itself, so later changes to that list show up on
     * the next bind.
     */
    private ArrayList<String> keywords = new ArrayList<>();

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // With no parent, the layout_ attributes on the layout's root are ignored, and
        // RecyclerView gives the view default layout params from its LayoutManager.
        return new MyViewHolder(View.inflate(activity, R.layout.discovery_normal_item, null));
    }

    /**
     * Does not call any notify method, so only cards bound after this call use the new array.
     */
    public void setAttachments(FeedProto.Attachment[] attachments) {
        this.attachments = attachments;
    }


    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LogUtil.logDebug("topic adapter", "onbind");
        final MyViewHolder holder1 = (MyViewHolder) holder;
        final FeedProto.FeedItem item = dataList.get(position);
        //使用变量来保存每次关联的attachment
        final FeedProto.Attachment attachment;
        // The length check keeps a short array from throwing. For example, with 3 attachments,
        // position 5 gets null.
        if (attachments != null && attachments.length > position) {
            attachment = attachments[position];
        } else {
            attachment = null;
        }


        // bindItem runs first, so whatever the callback does to the like/reply row and moreLayout
        // comes after bindItem set their visibility.
        bindItem(item, position, holder1, attachment);

        if (itemCallback != null) {
            itemCallback.onCommentAction(item, attachment, position, holder1.more_like_reply_root_layout, holder1.moreLayout);
        }

        // The listener is created again on every bind, so it captures this bind's item, attachment
        // and position rather than those of an item the holder showed earlier.
        holder1.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType != 0) {
                    MarkRecorder.getInstance(activity).recordAction(sourceType, 2, 0, 0, "" + item.id);
                }

                //展示类型为3时,点击上报
                if (displayType == 3 && attachment != null) {
                    FeedProto.ActionData.Request.ActionRequest action = new FeedProto.ActionData.Request.ActionRequest();
                    action.attachment = attachment;
                    action.actionType = 1;
                    RemoteRequests.reportAction(context, action, null);
                }

                ActivityLauncher.openTopicDetail(activity, item.id, false, 0, position, 500, sourceType, 0, false);
            }
        });

        // Always returns true, which consumes the long press so the click listener that opens the
        // detail page does not also fire, even when the content is empty.
        holder1.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String content = item.content;
                if (EmptyChecks.isNotEmpty(content)) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copying waits until the dismiss callback finishes, so the menu
                            // closes before the text reaches the clipboard.
                            PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                                @Override
                                public void onFinished() {
                                    ClipboardUtil.copyText(activity, content);
                                }
                            });
                        }
                    };
                    String menu = activity.getString(R.string.menu_copy);
                    // Stored in the field because the listener built above reads popupWindow when
                    // tapped, not when created.
                    popupWindow = PopupUtils.showSingleItemMenu(activity, menu, listener, holder1.root);
                }
                return true;
            }
        });

    }

    /**
     * 绑定Item
     */
    private void bindItem(final FeedProto.FeedItem item, final int position, final MyViewHolder holder1, final FeedProto.Attachment attachment) {

        // A null item returns before any view is reset or listener set, so the holder keeps what
        // its last bind left.
        if (item == null)
            return;

        // bind user avatar and name
        holder1.ivFollow.setVisibility(View.GONE);
        // Holders are reused, so both follow icons are hidden and moreLayout is shown before the
        // follow logic may change them.
        holder1.ivFollowing.setVisibility(View.GONE);
        holder1.moreLayout.setVisibility(View.VISIBLE);
        final UserProtocol.UserInfo user = item.user;
        if (user != null) {
            ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(user.avatar),
                    holder1.authorAvatar, MediaConstants.defaultAvatarRes);
            holder1.authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(activity, user.id, feedType, 0);
                }
            });

            // Follow buttons are considered only in these four activities. Everywhere else both
            // icons stay hidden and moreLayout stays visible.
            if (activity instanceof TopicHomepageActivity ||activity instanceof MomentActivity
                    ||activity instanceof  SearchResultActivity ||activity instanceof HotAudioListActivity) {
                // A followState of 1 or 3 shows the follow icon and 5 shows the following icon.
                // Either one hides moreLayout. Any other value leaves the reset state.
                int isF = user.followState;
                //是否为当前登陆用户
                if (UserPrefs.isCurrentUser(context, user.id)) {
                    holder1.ivFollow.setVisibility(View.GONE);
                    holder1.ivFollowing.setVisibility(View.GONE);
                } else {
                    if (isF == 1 || isF == 3) {//显示关注按钮
                        holder1.moreLayout.setVisibility(View.GONE);
                        holder1.ivFollow.setVisibility(View.VISIBLE);
                        holder1.ivFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switches the icons at once and sets followState to 5. The
                                // notifyItemChanged rebind then takes the 5 branch and keeps the
                                // following icon.
                                holder1.ivFollow.setVisibility(View.GONE);
                                holder1.ivFollowing.setVisibility(View.VISIBLE);
                                item.user.followState = 5;

                                notifyItemChanged(holder1.getAdapterPosition());
                                if (activity instanceof MomentActivity) {
                                    ((MomentActivity) activity).notifyItemProgressChanged(item, position);
                                } else if (activity instanceof TopicHomepageActivity) {
                                    ((TopicHomepageActivity) activity).forwardCommentToFragment(item, position);
                                } else if(activity instanceof SearchResultActivity){
                                    ((SearchResultActivity) activity).loadItemDetail(item, position);
                                }else if(activity instanceof HotAudioListActivity){
                                    ((HotAudioListActivity) activity).shareTopic(item, position);
                                }
                            }
                        });
                    } else if (isF == 5) {//已关注
                        holder1.moreLayout.setVisibility(View.GONE);
                        holder1.ivFollowing.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Passing an empty topic array here keeps the post's topics out of the author line on
            // a topic's own page.
            if (activity instanceof TopicHomepageActivity) {
                AppHelper.bindPostOrigin(context, holder1.authorName, user, new FeedProto.TopicEntry[0], feedType);
            } else {
                AppHelper.bindPostOrigin(context, holder1.authorName, user, item.topics, feedType);
            }

        } else {
            holder1.authorAvatar.setImageResource(MediaConstants.defaultAvatarRes);
            holder1.authorName.setText(R.string.nickname);
        }

        // bind addtime and location
        final StringBuffer timeBuffer = new StringBuffer(TimeFormatter.formatSeconds(item.createTime));
        if (!TextUtils.isEmpty(item.location)) {
            timeBuffer.append("  ").append(item.location);
            if (activity instanceof SearchResultActivity && EmptyChecks.isNotEmpty(keywords)) {
                AppHelper.highlightKeywordsWithColor(activity, holder1.addTime, timeBuffer.toString(), keywords, R.color.tataplus_blue);
            } else {
                holder1.addTime.setText(timeBuffer);
            }
        } else {
                // Without a location the line shows the formatted time alone.
                holder1.addTime.setText(timeBuffer);
        }

        // Old detail rows are cleared first because holders are reused. The list is shown only
        // when addDetailItems reports it added rows. Its counts are likes, replies, comments, as
        // FeedViewHolder hands them.
        holder1.ll_comments.removeAllViews();
        if (TopicContentBuilder.addDetailItems(activity, item, holder1.ll_comments,item.likes,0,item.comments,sourceType,0)) {
            holder1.ll_comments.setVisibility(View.VISIBLE);
        } else {
            holder1.ll_comments.setVisibility(View.GONE);
        }

        // The card is hidden when webLink is null. A tap posts an event with the link's url, and
        // this adapter does nothing else with it.
        if (item.webLink != null) {//weblink
            final FeedProto.FeedItem.WebLink link = item.webLink;
            holder1.webLinkLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlRoundedDefault(context, link.imageUrl, holder1.webLinkImg);
            holder1.webLinkTitle.setText(link.title);
            holder1.webLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new OpenWebLinkEvent(link.url));
                }
            });
        } else {
            holder1.webLinkLayout.setVisibility(View.GONE);
        }

        // bindContentWithFold receives the "more" view, so whether it shows is decided there. With
        // no content both views are hidden.
        if (!TextUtils.isEmpty(item.content)) {
            holder1.discoveryContent.setVisibility(View.VISIBLE);
            AppHelper.bindContentWithFold(context, holder1.discoveryContent, item, holder1.tv_more_content,keywords);
        } else {
            holder1.tv_more_content.setVisibility(View.GONE);
            holder1.discoveryContent.setVisibility(View.GONE);
        }

        //判断是否显示所属话题
        if (EmptyChecks.isNotEmpty(item.topics) && !TextUtils.isEmpty(item.topics[0].circleName) && activity instanceof MomentActivity) {
            final FeedProto.TopicEntry topicEntry = item.topics[0];
            holder1.topicInfoLayout.setVisibility(View.VISIBLE);
            holder1.tvTopicFrom.getPaint().setFakeBoldText(true);
            holder1.tvTopicFrom.setText(String.format(context.getString(R.string.from_topic), topicEntry.name));
            holder1.topicAttenderInfo.setText(StringUtils.formatTopicCount(topicEntry.memberCount, topicEntry.feedCount));
            // A followed topic shows the icon and makes the text INVISIBLE, which keeps its space,
            // and a tap opens the topic page. An unfollowed topic shows the text, and a tap marks
            // the topic followed.
            if (topicEntry.followed) {
                holder1.followTopicIcon.setVisibility(View.VISIBLE);
                holder1.followTopicText.setVisibility(View.INVISIBLE);
                holder1.followTopicButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openTopicHomepageById(context, topicEntry.id);
                    }
                });

            } else {
                holder1.followTopicIcon.setVisibility(View.GONE);
                holder1.followTopicText.setVisibility(View.VISIBLE);
                holder1.followTopicButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is changed only on this local item. The activity is then told
                        // so it can refresh the card, and the next bind shows the icon.
                        item.topics[0].followed = true;
                        ((MomentActivity) context).notifyItemStateChanged(item, position);
                    }
                });

            }

            holder1.topicInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicHomepageById(context, topicEntry.id);
                }
            });

        } else {
            holder1.topicInfoLayout.setVisibility(View.GONE);
        }

        // SparseArray.indexOfValue compares by reference. For example, if this holder last showed
        // audio item 7 and now shows item 9, the entry under 7 is removed, so resetPlayingWave
        // cannot reach a layout that now shows item 9.
        int staleAudioIndex = audioLayouts.indexOfValue(holder1.feedAudioLayout);
        if (staleAudioIndex >= 0) {
            audioLayouts.removeAt(staleAudioIndex);
        }
        // Every attachment container is hidden first, so the switch below only has to show the one
        // that fits this item.
        holder1.llChatLayout.setVisibility(View.GONE);
        holder1.play_video_layout.setVisibility(View.GONE);
        holder1.rl_topic_image.setVisibility(View.GONE);
        holder1.audio_Layout.setVisibility(View.GONE);
        holder1.simpleInfoLayout.setVisibility(View.GONE);
        holder1.preferenceLayout.setVisibility(View.GONE);
        holder1.ivMood.setVisibility(View.GONE);
        switch (item.attachType) {
            case 0:
                // attachType 0 is the image grid. It is shown only when imageUrls has entries.
                if (EmptyChecks.isNotEmpty(item.imageUrls)) {
                    ImageUtil.bindTopicImages(activity, holder1.rl_topic_image, item.images, item.id);
                    holder1.rl_topic_image.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 2:

                // A video card needs a mediaUrl. It takes its cover and height from the first
                // entry of images, so it is shown only when that entry exists.
                if (!TextUtils.isEmpty(item.mediaUrl) && EmptyChecks.isNotEmpty(item.images)) {
                    holder1.play_video_layout.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = holder1.play_video_layout.getLayoutParams();
                    // The first image's width and height set the card height, so the video card
                    // keeps that image's proportions.
                    int video_height = AppHelper.getScaledHeight(item.images[0].width, item.images[0].height,
                            true);
                    lp.height = video_height;
                    // Setting the params again after changing height is what makes the layout use
                    // the new height.
                    holder1.play_video_layout.setLayoutParams(lp);
                    ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl
                                    (item.images[0].url),
                            holder1.ivVideoCover, R.drawable.default_rect_black);
                    holder1.ivVideoCover.setVisibility(View.VISIBLE);
                    holder1.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);
                    ImageLoader.setRandomPlaceholder(holder1.ivVideoCenterPlayBtn);
                    holder1.ivVideoCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        // With no videoListener set, tapping the cover does nothing.
                        if (videoListener != null) {
                                // The holder's current adapter position, which includes any
                                // header, is handed to the listener.
                                int adapterPos = holder1.getAdapterPosition();
                                // getAdapterPosition returns NO_POSITION while the holder is being
                                // removed or waits for a layout pass, so the tap is dropped.
                                if (adapterPos == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                videoListener.onIndexChanged(adapterPos);
                            }
                        }
                    });
                }
                break;
            case 3:
                holder1.llChatLayout.setVisibility(View.VISIBLE);
                // The item's extra string is parsed again on every bind. Each field of the result
                // is checked for null before use, so a field that is absent leaves that view
                // unchanged.
                FeedFlashChatExtra chatExtra = JSON.parseObject(item.extra, FeedFlashChatExtra.class);
                if (chatExtra != null) {
                    if (chatExtra.img != null) {
                        ImageUtil.loadAvatar(context, holder1.ivFeedFlashChatIcon, chatExtra.img);
                    }
                    if (chatExtra.name != null) {
                        holder1.tvFeedFlashChatTitle.setText(chatExtra.name);
                    }
                    if (chatExtra.msg != null) {
                        holder1.tvFeedFlashChatCnt.setText(chatExtra.msg);
                    }
                    if (chatExtra.img != null) {
                        AppHelper.setFlashRoomIconBackground(holder1.llFlashRoom, chatExtra.img);
                    }
                    if (chatExtra.id != null) {
                        holder1.llChatLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is parsed only on tap, so an id that is not a decimal
                                // integer throws NumberFormatException at that point.
                                ChatManagerUtil.loadChatInfo(context, Integer.parseInt(chatExtra.id));
                            }
                        });
                    }
                }
                break;
            case 4:
                holder1.audio_Layout.setVisibility(View.VISIBLE);
                holder1.feedAudioLayout.bindAudio(item, holder1.feedAudioLayout);
                holder1.feedAudioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap on the audio card reports a click for this item along with its
                        // mediaUrl. No callback is given.
                        RemoteRequests.clickedCard(context, item.id, 2, item.mediaUrl, null);
                    }
                });
                // The audio layout is stored under its item id, which is the key
                // resetPlayingWave looks up.
                audioLayouts.put(item.id, holder1.feedAudioLayout);
                break;
            case 5:
                // preferenceLayout was hidden above, and this case does not show it itself. It
                // stays hidden unless bindPreferenceSlider shows it.
                AppHelper.bindPreferenceSlider(holder1.preferenceLayout, holder1.vpPreference, item);
                break;
            case 6:
            case 7:
                // simpleInfoLayout was also hidden above and is left to bindSimpleInfo. The same
                // holds for ivMood in case 8.
                AppHelper.bindSimpleInfo(holder1.simpleInfoLayout, item);
                break;
            case 8:
                AppHelper.bindMoodIcon(holder1.ivMood, item);
                break;
            default:
                // Any other attachType shows no attachment container. These views are already
                // hidden by the reset above.
                holder1.llChatLayout.setVisibility(View.GONE);
                holder1.play_video_layout.setVisibility(View.GONE);
                holder1.rl_topic_image.setVisibility(View.GONE);
                holder1.audio_Layout.setVisibility(View.GONE);
                holder1.simpleInfoLayout.setVisibility(View.GONE);
                holder1.preferenceLayout.setVisibility(View.GONE);
                holder1.ivMood.setVisibility(View.GONE);
                break;
        }

        // These feed types show the like/reply row and hide the detail list and moreLayout,
        // overriding what the steps above chose.
        if (feedType == 15 || feedType == 26 || feedType == 34) {
            holder1.more_like_reply_root_layout.setVisibility(View.VISIBLE);
            holder1.ll_comments.setVisibility(View.GONE);
            holder1.moreLayout.setVisibility(View.GONE);
        } else if (feedType == 4) {
            //开启点赞气泡引导状态、且非赞过的feed
            if (likeBubblePending && !item.liked) {
                //保存feed.id
                lastLikedId = item.id;
                //关闭引导状态
                likeBubblePending = false;
                //显示气泡
                holder1.ivLikeBubble.setVisibility(View.VISIBLE);
            } else {
                //报存的feed.id与当前绑定的feed.id相同则显示气泡
                if (lastLikedId == item.id) {
                    holder1.ivLikeBubble.setVisibility(View.VISIBLE);
                } else {
                    holder1.ivLikeBubble.setVisibility(View.GONE);
                }
            }
            holder1.ivLikeBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder1.ivLikeBubble.setVisibility(View.GONE);
                    UserPrefs.setGuideLikeBubbleInNews(activity, 2);
                    lastLikedId = 0;
                }
            });
        }
    }

    /**
     * Finds the first item whose mediaUrl matches the playing URL and resets the wave of its
     * stored layout. Nothing happens when no URL is playing or no layout was stored for that
     * item id.
     */
    public void resetPlayingWave() {
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            // Only the first item whose mediaUrl equals the playing URL is looked at. The loop
            // stops there even when no layout is stored for that item.
            for (FeedProto.FeedItem item : dataList) {
                if (MainPageActivity.playingAudioUrl.equals(item.mediaUrl)) {
                    int index = item.id;
                    // An entry exists only for audio items whose holder has not since been bound
                    // to another item.
                    if (audioLayouts.get(index) != null) {
                        audioLayouts.get(index).resetWave();
                    }
                    break;
                }
            }
        }
    }

    /**
     * position is an adapter position. Example: with a header, position 3 removes dataList index 2
     * and notifies position 3. A header or footer position maps to -1 and returns without removing
     * anything.
     */
    public void removeItem(int position) {
        int pos = adapterToDataPosition(position);
        if (pos < 0 || pos >= dataList.size()) {
            return;
        }
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        dataList.remove(pos);
        notifyItemRemoved(position);
    }

    private OnIndexChangedListener videoListener;

    public void setVideoListener(OnIndexChangedListener listener) {
        videoListener = listener;
    }

    /**
     * No rebind happens here, so the new type affects only cards bound afterwards.
     */
    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setLikeBubblePending(boolean pending) {
        likeBubblePending = pending;
    }

    /**
     * 适配器的位置转换为数据中的index；如果落在header/footers上，则返回-1
     *
     * @param position
     * @return
     */
    public int adapterToDataPosition(int position) {
        int index = -1;
        // getItemCount is treated as including the header and footer. Example: with a header, a
        // footer and 5 items the count is 7, so position 6 is the footer and gives -1, position 0
        // gives -1 through position - 1, and position 3 gives 2.
        if (position >= 0 && position < getItemCount()) {
            if (position == getItemCount() - 1 && getFooterView() != null) {
                //is last item
                return -1;
            } else {
                //is data item
                index = getHeaderView() == null ? position : position - 1;
            }
        }
        return index;
    }

    /**
     * 数据里面的index转换为适配器的位置，有header时0表示header，数据从1开始
     *
     * @param dataIndex
     * @return
     */
    public int dataToAdapterPosition(int dataIndex) {
        int position = -1;
        // Example: with a header, index 2 maps to 3. An index outside dataList gives -1. The
        // footer needs no adjustment because it comes after all items.
        if (dataIndex >= 0 && dataIndex < dataList.size()) {
            position = getHeaderView() == null ? dataIndex : dataIndex + 1;
        }
        return position;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. Its bound fields
     * are filled by TopicAdapter$MyViewHolder_ViewBinding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        View root;

        @BindView(R.id.author_avatar)
        ImageView authorAvatar;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.add_time)
        TextView addTime;
        @BindView(R.id.follow_iv)
        ImageView ivFollow;
        @BindView(R.id.following_iv)
        ImageView ivFollowing;
        @BindView(R.id.discovery_content)
        EllipsisTextView discoveryContent;
        @BindView(R.id.rl_topic_image)
        RelativeLayout rl_topic_image;
        @BindView(R.id.more_layout)
        RelativeLayout moreLayout;
        @BindView(R.id.ll_comments)
        LinearLayout ll_comments;
        @BindView(R.id.play_video_layout)
        public FrameLayout play_video_layout;
        @BindView(R.id.play_video_cover_iv)
        public ImageView ivVideoCover;
        @BindView(R.id.play_video_mask_iv)
        public ImageView ivVideoCenterPlayBtn;
        @BindView(R.id.ll_chat)
        LinearLayout llChatLayout;
        @BindView(R.id.rl_card)
        RelativeLayout llFlashRoom;
        @BindView(R.id.iv_icon)
        ImageView ivFeedFlashChatIcon;
        @BindView(R.id.tv_title_name)
        TextView tvFeedFlashChatTitle;
        @BindView(R.id.tv_msg_sum)
        TextView tvFeedFlashChatCnt;


        @BindView(R.id.more_like_reply_root_layout)
        View more_like_reply_root_layout;
        @BindView(R.id.like_icon_iv)
        ImageView likeIcon;
        @BindView(R.id.like_count_tv)
        TextView tvLikeCount;
        @BindView(R.id.comment_count_tv)
        TextView tvCommendCount;
        @BindView(R.id.share_content_icon)
        ImageView shareIcon;

        @BindView(R.id.tv_more_content)
        TextView tv_more_content;
        @BindView(R.id.ll_audio_layout)
        View audio_Layout;
        @BindView(R.id.feedAudioLayout)
        FeedAudioLayout feedAudioLayout;
        @BindView(R.id.rl_web_link)
        RelativeLayout webLinkLayout;
        @BindView(R.id.web_link_img)
        ImageView webLinkImg;
        @BindView(R.id.web_link_title)
        TextView webLinkTitle;

        @BindView(R.id.rl_simple_info)
        RelativeLayout simpleInfoLayout;

        //偏好
        @BindView(R.id.rl_preference_layout)
        RelativeLayout preferenceLayout;
        @BindView(R.id.vp_preference)
        ViewPager vpPreference;

        @BindView(R.id.iv_mood)
        ImageView ivMood;

        //绑定所属话题and话题关注情况
        @BindView(R.id.topic_info_layout)
        RelativeLayout topicInfoLayout;
        @BindView(R.id.tv_topic_from)
        TextView tvTopicFrom;
        @BindView(R.id.topic_attender_info)
        TextView topicAttenderInfo;
        @BindView(R.id.follow_topic_button_layout)
        View followTopicButtonLayout;
        @BindView(R.id.follow_topic_icon)
        ImageView followTopicIcon;
        @BindView(R.id.follow_topic_text)
        TextView followTopicText;

        @BindView(R.id.guid_click_like_icon_iv)
        public ImageView ivLikeBubble;

        public MyViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // Must run before the lines below, because the bound fields are null until this call
            // fills them.
            ButterKnife.bind(this, itemView);

            //粗体
            tvFeedFlashChatTitle.getPaint().setFakeBoldText(true);
            webLinkTitle.getPaint().setFakeBoldText(true);
            followTopicText.getPaint().setFakeBoldText(true);
        }
    }
}
