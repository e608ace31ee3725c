package com.talsavan.telvara.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.utils.Utils;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.NotificationActivity;
import com.talsavan.telvara.model.NotifyExtraModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.SpanTouchListener;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.ArrayList;

/**
 * Binds notification rows; items and extras are parallel lists indexed by the same adapter
 * position.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NotiListResponse.NotiItem> items;
    private ArrayList<NotifyExtraModel> extras;
    NotificationActivity activity;
    private int avatarSize;
    private final int textColor;
    private final int titleColor;
    private int screenWidth;

    private ArrayList<String> readIds = new ArrayList<>();

    public NotificationAdapter(NotificationActivity context, ArrayList<NotiListResponse.NotiItem> items,
                               ArrayList<NotifyExtraModel> extras) {
        this.activity = context;
        this.items = items;
        this.extras = extras;
        // getDimension returns pixels as a float; the cast truncates the fraction.
        avatarSize = (int) activity.getResources().getDimension(R.dimen.dp30);
        textColor = activity.getResources().getColor(R.color.tataplus_black);
        titleColor = ContextCompat.getColor(Application.appContext, R.color.title_color2);
        screenWidth = UserPrefs.getUserId(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are dropped;
        // NotifyViewHolder sets its own width and height for that reason.
        return new NotifyViewHolder(View.inflate(activity, R.layout.item_notify, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        final NotifyViewHolder holder = (NotifyViewHolder) viewHolder;
        final NotiListResponse.NotiItem item = items.get(pos);
        // extras must hold at least as many entries as items, since the count comes from items
        // alone; an entry may be null, which hides the extra block.
        final NotifyExtraModel extra = extras.get(pos);

        ImageLoader.loadUrlRoundedWithSize(activity, ImageUtil.getThumbImageUrl(item.avatarUrl), holder.avatar,
                MediaConstants.defaultAvatarRes, avatarSize, null);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openProfileIfValid(activity, item.userId, 6, 0);
            }
        });
        holder.timeText.setText(TimeFormatter.formatSeconds(item.time));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readIds lives only as long as this adapter; it keeps the dot hidden when the row
                // is rebound. A repeated tap adds a duplicate id, which contains() still matches.
                readIds.add(item.notiId);
                holder.unreadDot.setVisibility(View.GONE);

                String contentId = "";
                // A nonzero comment id opens the content at that comment; otherwise the feed id
                // comes from the "c" query parameter of item.link.
                if (extra != null && extra.getContent_comment_id() != 0) {
                    contentId += extra.getContent_id();
                    ActivityLauncher.openTopicDetail(activity, extra.getContent_id(), true, extra.getContent_comment_id(), -1, 0,
                            401, 0, true);
                } else {
                    try {
                        // A missing or non-numeric "c" makes parseInt throw; the catch shows a
                        // toast and contentId stays "".
                        int feedId = Integer.parseInt(AppHelper.parseQueryParams(item.link).get("c"));
                        contentId += feedId;
                        ActivityLauncher.openTopicDetail(activity, feedId, false, 0, -1, 0, 401, 0, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(activity.getString(R.string.NotificationAdapter_topic_fail));
                    }
                }

                // Runs after either branch, including a failed parse, so the record may carry an
                // empty contentId.
                MarkRecorder.getInstance(activity).record(401, 0, 0, 0, contentId);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String topicId = AppHelper.parseQueryParams(item.link).get("c");
                View.OnClickListener[] listeners = {new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not from pos, because rows can move
                        // after binding; it is -1 if the row is gone from the adapter.
                        RemoteRequests.setRemarkName(activity, item.notiId, holder.getAdapterPosition(), activity.handler);
                    }
                }, null};

                DialogUtils.showListDialog(activity, "", R.array.noti_item_menu, listeners, true);
                return true;
            }
        });

        // Read on every bind, so a new timestamp applies to rows as they are rebound. A row is
        // unread when it is at least as new as that timestamp and has not been tapped here.
        int lastNotifyTime = UserPrefs.getLastNotiTimestamp(activity);
        if (item.time >= lastNotifyTime && !readIds.contains(item.notiId))
            holder.unreadDot.setVisibility(View.VISIBLE);
        else
            holder.unreadDot.setVisibility(View.GONE);

        // Runs for every row, whether or not an extra exists.
        setupText(holder, item, extra);
        if (extra != null) {
            // Clears any image left in a recycled holder before the type decides what the cover
            // shows.
            holder.cover.setImageResource(0);
            holder.extraLayout.setVisibility(View.VISIBLE);
            // Types 4 and 5 show a cover with an image or video icon, 6 an audio tile with a
            // duration, 19 a cover with the extra's content over it, and 0 text only.
            switch (extra.getType()) {
                case 4:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(View.VISIBLE);
                    holder.recordTimeText.setVisibility(View.GONE);
                    holder.bodyText.setVisibility(View.GONE);
                    holder.backgroundView.setVisibility(View.VISIBLE);

                    holder.typeIcon.setImageResource(R.mipmap.notify_image_icon);
                    ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getThumbImageUrl(extra.getCover_url())
                            , holder.cover, MediaConstants.defaultRectPictureRes);
                    break;
                case 5:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(View.VISIBLE);
                    holder.recordTimeText.setVisibility(View.GONE);
                    holder.bodyText.setVisibility(View.GONE);
                    holder.backgroundView.setVisibility(View.VISIBLE);

                    holder.typeIcon.setImageResource(R.mipmap.notify_video_icon);
                    ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getThumbImageUrl(extra.getCover_url())
                            , holder.cover, MediaConstants.defaultRectPictureRes);
                    break;
                case 6:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(View.VISIBLE);
                    holder.recordTimeText.setVisibility(View.VISIBLE);
                    holder.bodyText.setVisibility(View.GONE);
                    holder.backgroundView.setVisibility(View.VISIBLE);

                    // record_len is scaled by 1000 before formatting; 75 becomes 75000.
                    String duration = Utils.fromMMss(extra.getRecord_len() * 1000);
                    holder.recordTimeText.setText(duration);
                    holder.typeIcon.setImageResource(R.mipmap.notify_audio_icon);
                    holder.cover.setImageResource(0);
                    holder.cover.setBackgroundResource(R.mipmap.notify_audio);
                    break;
                case 19:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(View.VISIBLE);
                    holder.recordTimeText.setVisibility(View.VISIBLE);
                    holder.bodyText.setVisibility(View.GONE);
                    holder.backgroundView.setVisibility(View.VISIBLE);

                    holder.recordTimeText.setText(extra.getContent());
                    holder.typeIcon.setImageResource(R.mipmap.notify_chat_icon);
                    holder.cover.setBackgroundResource(MediaConstants.defaultRectPictureRes);
                    ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getThumbImageUrl(extra.getCover_url())
                            , holder.cover, MediaConstants.defaultRectPictureRes);
                    break;
                case 0:
                    holder.bodyText.setVisibility(View.VISIBLE);
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.cover.setVisibility(View.GONE);
                    holder.recordTimeText.setVisibility(View.GONE);
                    holder.backgroundView.setVisibility(View.GONE);

                    holder.bodyText.setText(extra.getContent());
                    break;
                default:
                    break;
            }
        } else {
            holder.extraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the row text. Types 1, 2 and 3 get a bold, colored, clickable name; any other type
     * gets plain text with no spans.
     */
    private void setupText(final NotifyViewHolder holder, final NotiListResponse.NotiItem item, NotifyExtraModel extra) {
        String action_ = item.action;
        String username1 = AppHelper.getPostOriginUserText(item.userId, item.nickname);
        SpannableString actionSpan = null;
        switch (item.type) {
            case 1:
                if (item.replyUser == null) {
                    String replyText = username1 + " " + action_;
                    EmojiManager.setEmojiText(activity, holder.contentText, replyText, EmojiManager.getDefaultSize(activity));
                    // The cast throws ClassCastException unless setEmojiText left a
                    // SpannableString in contentText.
                    actionSpan = (SpannableString) holder.contentText.getText();
                    // The name spans cover [0, nameLen), the name at the start of the text.
                    int nameLen = username1.length();
                    actionSpan.setSpan(new NotifySpan() {
                        @Override
                        public void onClick(View widget) {
                            ActivityLauncher.openProfileIfValid(activity, item.userId, 6, 0);
                        }
                    }, 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    actionSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    actionSpan.setSpan(new ForegroundColorSpan(textColor), 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    String username2 = AppHelper.getPostOriginUserText(item.replyUser.userId, item.replyUser.nickname);
                    String replyComm = username1 + " " + item.replyPrefix + username2 + ": " + item.content;
                    EmojiManager.setEmojiText(activity, holder.contentText, replyComm, EmojiManager.getDefaultSize(activity));
                    actionSpan = (SpannableString) holder.contentText.getText();
                    int nameLen = username1.length();
                    actionSpan.setSpan(new NotifySpan() {
                        @Override
                        public void onClick(View widget) {
                            ActivityLauncher.openProfileIfValid(activity, item.userId, 6, 0);
                        }
                    }, 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    actionSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    actionSpan.setSpan(new ForegroundColorSpan(textColor), 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // range of the replied user's name, including the trailing ':'
                    int startIn = nameLen + item.replyPrefix.length() + 1;
                    // For "Ann to Bob: hi" with replyPrefix "to ", startIn is 3 + 3 + 1 = 7 and
                    // endIn is 7 + 3 + 1 = 11, covering "Bob:". The +1 in startIn skips the space
                    // after the first name.
                    int endIn = startIn + username2.length() + 1;
                    actionSpan.setSpan(new NotifySpan() {
                        @Override
                        public void onClick(View widget) {
                            ActivityLauncher.openProfileIfValid(activity, item.replyUser.userId, 6, 0);
                        }
                    }, startIn, endIn, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    actionSpan.setSpan(new StyleSpan(Typeface.BOLD), startIn, endIn, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    actionSpan.setSpan(new ForegroundColorSpan(textColor), startIn, endIn, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            case 2:
            case 3:
                String commentText = username1 + " " + action_;
                EmojiManager.setEmojiText(activity, holder.contentText, commentText, EmojiManager.getDefaultSize(activity));
                actionSpan = (SpannableString) holder.contentText.getText();
                int nameLen = username1.length();
                actionSpan.setSpan(new NotifySpan() {
                    @Override
                    public void onClick(View widget) {
                        ActivityLauncher.openProfileIfValid(activity, item.userId, 6, 0);
                    }
                }, 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                actionSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                actionSpan.setSpan(new ForegroundColorSpan(textColor), 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        // Taps on contentText outside a span act like taps on the row.
        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.callOnClick();
            }
        });

        // actionSpan is null only for types other than 1, 2 and 3.
        if (actionSpan != null) {
            holder.contentText.setText(actionSpan);
            holder.contentText.setOnTouchListener(new SpanTouchListener(textColor, titleColor));
            // Clears the highlight TextView draws behind a pressed ClickableSpan.
            holder.contentText.setHighlightColor(Color.TRANSPARENT);
        } else {
            holder.contentText.setText(username1 + action_);
        }
    }

    /**
     * Skips super, so ClickableSpan's default link color and underline are not applied; the name
     * color comes from the ForegroundColorSpan.
     */
    abstract class NotifySpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NotifyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView contentText, timeText;

        private ImageView cover;
        private TextView recordTimeText;

        private RelativeLayout extraLayout;
        private TextView bodyText;
        private ImageView typeIcon;
        private ImageView unreadDot; //未读点
        private View backgroundView;

        /**
         * Holds the same view as the inherited itemView.
         */
        private View itemView;

        public NotifyViewHolder(View convertView) {
            super(convertView);
            // Needed because the layout was inflated without a parent.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
            this.itemView = convertView;
            avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            contentText = (TextView) convertView.findViewById(R.id.tv_content);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);

            cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            recordTimeText = (TextView) convertView.findViewById(R.id.tv_record_time);

            extraLayout = (RelativeLayout) convertView.findViewById(R.id.rl_extra);
            bodyText = (TextView) convertView.findViewById(R.id.tv_text);
            typeIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            unreadDot = (ImageView) convertView.findViewById(R.id.iv_unread);
            backgroundView = convertView.findViewById(R.id.v_background);
        }
    }

}
