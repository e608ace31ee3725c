/*
 * Image-message row built on ChatItemHolder. initView adds an image bubble to the content area,
 * bindData loads the picture and wires tap and long press, and setViewRound shapes the bubble from
 * the grouping flags the base bindData has just computed. The picture comes from the local file
 * when it exists, otherwise from the remote URL's thumbnail, otherwise from a placeholder. Taps
 * post ImageAndVideoItemClickEvent; long presses open a report menu for other senders' images and
 * a withdraw menu for the current user's own.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.event.ClickReportEvent;
import com.avoscloud.leanchatlib.event.ImageAndVideoItemClickEvent;
import com.avoscloud.leanchatlib.event.WithdrawMesageEvent;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.ChatBubbleImageView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 具体的图片消息展示类
 */
public class ChatItemImageHolder extends ChatItemHolder {

  /**
   * Assigned by initView during the base constructor, before this class's field initializers run;
   * giving it an initializer would reset it to null.
   */
  protected ChatBubbleImageView contentView;

  public ChatItemImageHolder(Context context, ViewGroup root, boolean isLeft, List<AVIMMessage> list) {
    super(context, root, isLeft,list);

  }

  /**
   * Runs from the ChatItemHolder constructor, where isLeft is already set, so the image layout is
   * added to the correct side's content area.
   */
  @Override
  public void initView() {
    super.initView();
    if (isLeft) {
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_left_image_layout, null));
      contentView = (ChatBubbleImageView) itemView.findViewById(R.id.chat_item_left_image_view);
    }
    else {
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_right_image_layout, null));
      contentView = (ChatBubbleImageView) itemView.findViewById(R.id.chat_item_right_image_view);
    }
  }

  @Override
  public void bindData(final Object o) {
    // Must come first: it sets the message field and the isTopSame and isBottomSame flags that
    // setViewRound reads.
    super.bindData(o);

    final AVIMMessage message = (AVIMMessage) o;

    if (message instanceof AVIMImageMessage) {
      AVIMImageMessage imageMsg = (AVIMImageMessage) message;
      // 获取本地图片路径
      String path = imageMsg.getLocalFilePath();

      File file = null;
      if (EmptyChecks.isNotEmpty(path)) {
        file = new File(path);
      }

      // Example: a path is stored but the file was deleted, so loading falls to the remote
      // thumbnail; with no path and no URL the placeholder drawable is shown.
      if (null != file && file.exists()) {
        // 本地文件存在
        String thumbnailPath = "file://" + ((AVIMImageMessage) message).getLocalFilePath();
        ImageLoader.loadUrlWithPlaceholder(mContext, thumbnailPath, contentView, MediaConstants.defaultPictureRes);
      } else if (EmptyChecks.isNotEmpty(imageMsg.getFileUrl())) {
        // 加载网络图片的缩略图
        ImageLoader.loadUrlWithPlaceholder(mContext,
          ImageLoader.thumbnailUrl(imageMsg.getFileUrl()),
          contentView,
          MediaConstants.defaultPictureRes);
      } else {
        contentView.setImageResource(MediaConstants.defaultPictureRes);
      }
      contentView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          View.OnClickListener onReprotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ClickReportEvent clickReportEvent = new ClickReportEvent();
              clickReportEvent.message = message ;
              EventBus.getDefault().post(clickReportEvent);
            }
          };
          View.OnClickListener onWithDraw = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              WithdrawMesageEvent withdrawMesageEvent = new WithdrawMesageEvent(message);
              EventBus.getDefault().post(withdrawMesageEvent);

            }
          };
          String from = message.getFrom();
          // Compares the sender with the stored current user id. Other senders' images get only
          // the report entry and own images only withdraw; each dialog receives a one-element
          // listener array for its menu.
          if(!UserPrefs.getUserIdString(getContext()).equals(from)){
            View.OnClickListener[] clickListeners = new View.OnClickListener[]{onReprotListener};
            DialogUtils.showListDialog(mContext,"",R.array.image_menu,clickListeners,true);
          }else {
            View.OnClickListener[] clickListeners = new View.OnClickListener[]{onWithDraw};
            DialogUtils.showListDialog(mContext,"",R.array.withdraw_menu,clickListeners,true);
          }
          return true;
        }
      });
      contentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ImageAndVideoItemClickEvent event = new ImageAndVideoItemClickEvent();
          event.message = message ;
          event.view = v ;
          EventBus.getDefault().post(event);
        }
      });
    }
    // Runs for every bound message, image or not, so bubble shape and margins always follow the
    // grouping flags.
    setViewRound();
  }
  /**
   * Sender-side corners use roundSmall when grouped with that neighbour and roundBig otherwise,
   * and the far side is always roundBig. Example: a left row with isTopSame true and isBottomSame
   * false gets leftTop dp3, leftBottom dp22 and both right corners dp22.
   */
  private void setViewRound(){
    float leftTop = 0f;
    float rightTop = 0f;
    float rightBottom = 0f;
    float leftBottom = 0f;

    if(isLeft){
      leftTop = isTopSame?roundSmall:roundBig;
      leftBottom = isBottomSame?roundSmall:roundBig;
      rightTop = roundBig;
      rightBottom = roundBig;
    }else {
      rightTop = isTopSame?roundSmall:roundBig;
      rightBottom = isBottomSame?roundSmall:roundBig;
      leftTop = roundBig;
      leftBottom = roundBig;
    }
    contentView.setBgColor(getContext().getResources().getColor(R.color.tataplus_background_color));
    // Right rows report the "color" attribute, or 0 when it is absent or not an Integer, to the
    // shared ChatBubbleUtil for this position.
    if(!isLeft){
      int colorIndex = 0 ;
      if(message instanceof AVIMImageMessage){
        AVIMImageMessage imageMessage = (AVIMImageMessage) message;
        Map<String, Object> messageAttrs = imageMessage.getAttrs();
        Object colorObject = messageAttrs.get("color");
        if(colorObject instanceof Integer){
          colorIndex = (Integer) colorObject;
        }
      }
      adapter.getChatBubbleUtil().upColorIndex(position,colorIndex);
    }
    contentView.setCornerRadii(leftTop,rightTop,rightBottom,leftBottom);

    ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
    int topMath = (int)(getContext().getResources().getDimension(R.dimen.chat_horizontal_margin));
    int topMathSmall = (int)(getContext().getResources().getDimension(R.dimen.dp3));
    // Grouped rows use a dp3 top margin instead of chat_horizontal_margin. Left rows also hide the
    // avatar with INVISIBLE, which keeps its width so bubbles stay aligned, and drop the name.
    if(isTopSame){
      if(isLeft){
        avatarView.setVisibility(View.INVISIBLE);
        nameView.setVisibility(View.GONE);
      }
      itemParams.topMargin = topMathSmall;
    }else {
      if(isLeft){
        avatarView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
      }
      itemParams.topMargin = topMath;
    }
    itemView.setLayoutParams(itemParams);
  }

}
