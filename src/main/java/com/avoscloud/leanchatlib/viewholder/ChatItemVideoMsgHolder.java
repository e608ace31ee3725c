/*
 * Renders a chat video message in a list row as a thumbnail bubble with a play icon. The thumbnail
 * comes from the local file if it exists, then the message's file URL, then the AVFile URL, and
 * otherwise a default picture. Taps and long presses post events on the default EventBus.
 * setViewRound shapes the bubble and sets margins after every bind.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.event.ClickReportEvent;
import com.avoscloud.leanchatlib.event.ImageAndVideoItemClickEvent;
import com.avoscloud.leanchatlib.event.WithdrawMesageEvent;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.widget.ChatBubbleImageView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatItemVideoMsgHolder extends ChatItemHolder {
  protected ChatBubbleImageView contentView;
  private ImageView playImgView;

  public ChatItemVideoMsgHolder(Context context, ViewGroup root,
                                boolean isLeft, List<AVIMMessage> items) {
    super(context, root, isLeft,items);
  }

  @Override
  public void initView() {
    super.initView();

    if (isLeft) {
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_left_video_layout, null));
      // Both layouts share the play icon id, but each side has its own image view id.
      contentView = (ChatBubbleImageView) itemView.findViewById(R.id.chat_item_left_image_view);
      playImgView = (ImageView) itemView.findViewById(R.id.chat_item_play_icon);
    } else {
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_right_video_layout, null));
      contentView = (ChatBubbleImageView) itemView.findViewById(R.id.chat_item_right_image_view);
      playImgView = (ImageView) itemView.findViewById(R.id.chat_item_play_icon);
    }
  }

  @Override
  public void bindData(Object o) {
    super.bindData(o);
    final AVIMMessage message = (AVIMMessage) o;
    if(message instanceof AVIMVideoMessage){
      AVIMVideoMessage videoMessage = (AVIMVideoMessage) message;
      String localPath = videoMessage.getLocalFilePath();
      File file = null;
      if(EmptyChecks.isNotEmpty(localPath)) {
        file = new File(localPath);
      }

      // A non-empty local path is used only if the file exists on disk; otherwise the remote URLs
      // are tried in turn.
      if(file != null && file.exists()){
        ImageLoader.loadFile(mContext,file,contentView);
      }else if(EmptyChecks.isNotEmpty(videoMessage.getFileUrl())){
        // The URL is passed through videoFrameUrl before loading, and the default picture is shown
        // while it loads.
        ImageLoader.loadUrlWithPlaceholder(mContext,
                ImageLoader.videoFrameUrl(videoMessage.getFileUrl()),
                contentView,
                com.telvara.tatalib.MediaConstants.defaultPictureRes);
      }else if(videoMessage.getAVFile() != null && EmptyChecks.isNotEmpty(videoMessage.getAVFile().getUrl())){
        ImageLoader.loadUrlWithPlaceholder(mContext,
                ImageLoader.videoFrameUrl(videoMessage.getAVFile().getUrl()),
                contentView,
                com.telvara.tatalib.MediaConstants.defaultPictureRes);
      }else{
        contentView.setImageResource(com.telvara.tatalib.MediaConstants.defaultPictureRes);
      }
    contentView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        View.OnClickListener clickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ClickReportEvent event = new ClickReportEvent();
            event.message = message;
            EventBus.getDefault().post(event);
          }
        };
        View.OnClickListener withdrawListener=new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WithdrawMesageEvent event=new WithdrawMesageEvent(message);
            EventBus.getDefault().post(event);
          }
        };
        // For your own messages the menu offers only withdraw, and for others' messages it offers
        // only report. There is no copy entry for videos.
        String chatId = message.getFrom();
        View.OnClickListener listeners[] ;
        if(UserPrefs.getUserIdString(getContext()).equals(chatId)){
          listeners = new View.OnClickListener[]{withdrawListener};
          DialogUtils.showListDialog(mContext, "", R.array.withdraw_menu,listeners,true);
        }else{
          listeners = new View.OnClickListener[]{clickListener};
          DialogUtils.showListDialog(mContext, "", R.array.image_menu,listeners,true);
        }

        return true;
      }
    });

    // A plain tap posts an ImageAndVideoItemClickEvent carrying this message, for handling outside
    // this class.
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImageAndVideoItemClickEvent event=new ImageAndVideoItemClickEvent();
        event.message=message;
        EventBus.getDefault().post(event);
      }
    });

    ImageLoader.setRandomPlaceholder(playImgView);
    }
    // This runs even when the object is not an AVIMVideoMessage, so corner radii and margins are
    // always reset for reused rows.
    setViewRound();
  }

  private void setViewRound() {
    // Small and big radii come from the dp5 and dp20 dimensions; the sender-side corner uses the
    // small one when grouped with its neighbour.
    float smallRadius = getContext().getResources().getDimension(R.dimen.dp5);
    float bigRadius = getContext().getResources().getDimension(R.dimen.dp20);
    float leftBottom, leftTop;
    float rightTop, rightBottom;
    if(isLeft) {
      leftTop= isTopSame ? smallRadius: bigRadius;
      leftBottom= isBottomSame ? smallRadius: bigRadius;
      rightTop=rightBottom=bigRadius;
    } else {
      rightTop= isTopSame ? smallRadius: bigRadius;
      rightBottom= isBottomSame ? smallRadius: bigRadius;
      leftTop=leftBottom= bigRadius;
    }
    // The background is the same fixed colour on both sides.
    contentView.setBgColor(getContext().getResources().getColor(R.color.tataplus_background_color));

    // On the right side, only the colour index from the message's color attribute is recorded
    // through the adapter's chatBubbleUtil. A missing, non-Integer or out-of-range value is
    // recorded as 0.
    if(!isLeft) {
      Object colorIndex = null;
      if (message instanceof AVIMVideoMessage) {
        colorIndex = ((AVIMVideoMessage) message).getAttrs().get("color");
      }
      int index = (colorIndex instanceof Integer) ? ((int) colorIndex) : 0;
      if (index < 0 || index >= adapter.getChatBubbleUtil().colors.length) {
        index = 0;
      }
      adapter.getChatBubbleUtil().upColorIndex(position, index);
    }
    contentView.setCornerRadii(leftTop,rightTop,rightBottom,leftBottom);

    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
    int commonMargin = (int) getContext().getResources().getDimension(R.dimen.chat_horizontal_margin);
    int topMargin = (int) getContext().getResources().getDimension(R.dimen.dp3);
    if(isTopSame) {
      // Avatar and name visibility change only for left rows. On the left, the name is shown for
      // every first-of-group row, whatever the chat type.
      if(isLeft){
        avatarView.setVisibility(View.INVISIBLE);
        nameView.setVisibility(View.GONE);
      }
      layoutParams.topMargin = topMargin;
    } else {
      if(isLeft){
        avatarView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
      }
      layoutParams.topMargin = commonMargin;

    }
    itemView.setLayoutParams(layoutParams);
  }
}
