/*
 * Binds an audio chat message to a ChatVoiceView inside the shared chat item layout. initView
 * inflates the left or right bubble. It also installs a play-state listener that stores the
 * playing item in the static MultipleItemAdapter.playVoiceBean and posts an AudioEvent. bindData
 * adds a long-press menu, then either restores the playing item's state or picks a playback
 * source. It then styles the bubble's corners, colour and top margin, and hides the newest item
 * while the send animation runs.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.adapter.MultipleItemAdapter;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.event.ClickReportEvent;
import com.avoscloud.leanchatlib.event.WithdrawMesageEvent;
import com.avoscloud.leanchatlib.model.PlayVoiceBean;
import com.avoscloud.leanchatlib.utils.ChatBubbleUtil;
import com.avoscloud.leanchatlib.utils.LocalCacheUtils;
import com.avoscloud.leanchatlib.view.ChatVoiceView;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.DialogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatItemAudioHolder extends ChatItemHolder {
  private ChatVoiceView contentView;

  public ChatItemAudioHolder(Context context, ViewGroup parent, boolean isLeft, List<AVIMMessage> messageList) {
    super(context, parent, isLeft,messageList);
  }

  @Override
  public void initView() {
    super.initView();
    if (isLeft) {
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_audio_left, null));
      contentView = (ChatVoiceView) itemView.findViewById(R.id.chatVoiceView);
    } else {
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_audio_right, null));
      contentView = (ChatVoiceView) itemView.findViewById(R.id.chatVoiceView);
    }
    contentView.setOnPlayStateListener(new ChatVoiceView.OnPlayStateListener() {
      @Override
      public void onPlay() {
        PlayVoiceBean playVoiceBean=new PlayVoiceBean();
        // The bean keeps the holder's position at play time, so a later bind at that position can
        // find and restore the playback in progress.
        playVoiceBean.setItemPosition(position);
        playVoiceBean.setMaxTime((int) contentView.getMax());
        playVoiceBean.setPlayUrl(contentView.getUrl());
        MultipleItemAdapter.playVoiceBean=playVoiceBean;
        EventBus.getDefault().post(new AudioEvent(AudioEvent.STATE_PLAY));
      }

      @Override
      public void onFinish() {
        // Once the static bean is cleared, no later bind tries to sync a playback that has
        // finished.
        MultipleItemAdapter.playVoiceBean=null;
        EventBus.getDefault().post(new AudioEvent(AudioEvent.STATE_FINISH));

      }
    });
  }

  @Override
  public void bindData(Object data) {
    super.bindData(data);
    if (data instanceof AVIMAudioMessage && contentView != null) {
      contentView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
            final String from=message.getFrom();
            // Messages from another user get the report menu, and the user's own messages get the
            // withdraw menu; each menu is wired to the single listener in its array.
            if(!UserPrefs.getUserIdString(getContext()).equals(from)){
                View.OnClickListener menuListener=new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ClickReportEvent report=new ClickReportEvent();
                        report.message=message;
                        EventBus.getDefault().post(report);
                    }
                };
                DialogUtils.showListDialog(mContext, "", R.array.image_menu, new View.OnClickListener[]{menuListener},true);
            }else{
                View.OnClickListener menuListener=new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        WithdrawMesageEvent event=new WithdrawMesageEvent(message);
                        EventBus.getDefault().post(event);
                    }
                };
                DialogUtils.showListDialog(mContext, "", R.array.withdraw_menu, new View.OnClickListener[]{menuListener},true);

            }
            // Returning true consumes the long press, so no click is delivered as well.
            return true;
        }
      });
      //显示播放状态
      if(MultipleItemAdapter.playVoiceBean!=null&&MultipleItemAdapter.playVoiceBean.getItemPosition()==position){
        contentView.syncPlayState(MultipleItemAdapter.playVoiceBean);
      }else{
          AVIMAudioMessage msg = (AVIMAudioMessage)data;
          // The duration is in seconds and becomes milliseconds for the view's maximum: 2.5
          // becomes 2500.
          int duration = (int)(msg.getDuration() * 1000);
          String loadUrl = msg.getFileUrl();
          File localFile=null;
          if(!TextUtils.isEmpty(MessageHelper.getFilePath(msg))){
              localFile = new File(MessageHelper.getFilePath(msg));
          }
          // Sources are tried in this order. With no file URL, the message's private localFile
          // field is read by reflection. Otherwise an existing cached copy at
          // MessageHelper.getFilePath is used. Next, an http or https URL is streamed and
          // downloaded to that cache path in the background. Any other value is used as a local
          // path.
          if (TextUtils.isEmpty(loadUrl)) {
            //获取本地文件地址通过反射
              Class cl = msg.getClass();
              try {
                  Field field = cl.getDeclaredField("localFile");
                  field.setAccessible(true);
                  File file = (File)field.get(msg);
                  // A null field leaves the view's previous url and maximum untouched.
                  if(null != file){
                      initPlayView(file.getPath(), duration);
                  }
              }catch(Exception e){
                  // If the field is missing or cannot be read, the view is reset to its stopped
                  // state and no source is set.
                  contentView.stopPlay();
                  e.printStackTrace();
              }
          } else if (localFile != null && localFile.exists()) {
              initPlayView(MessageHelper.getFilePath(msg), duration);
          } else if (loadUrl.startsWith("http:") || loadUrl.startsWith("https:")) {
              initPlayView(loadUrl, duration);
              // After the download finishes, the next bind finds the file at the cache path and
              // plays it locally.
              LocalCacheUtils.downloadFileAsync(msg.getFileUrl(), MessageHelper.getFilePath(msg));
          } else {
              // The path is passed to the view whether or not the file exists.
              File file = new File(loadUrl);
              if(file.exists()){
                  try {
                      initPlayView(loadUrl, duration);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              } else {
                  initPlayView(loadUrl, duration);
              }
          }

      }
    }
      // This runs for every item bound here, audio or not.
      setViewRound();
      // While the send animation runs, the newest item stays invisible and is handed to the
      // animation as its end layout. Every other item is made visible, which undoes an earlier
      // hide when the holder is reused.
      if(chatSendMsgAnimation.isAnimating()&&position==messageList.size()-1){
          itemView.setVisibility(View.INVISIBLE);
          chatSendMsgAnimation.setEndLayout(itemView);
      }else{
          itemView.setVisibility(View.VISIBLE);
      }
  }

    private void setViewRound(){
        float leftTopRadius;
        float rightTopRadius;
        float leftBottomRadius;
        float rightBottomRadius;
        // Only the corners on the sender's side shrink next to a neighbour from the same sender.
        // For example, a left message with isTopSame true and isBottomSame false gets a small
        // top-left corner and three big ones.
        if (isLeft) {
            leftTopRadius=isTopSame?roundSmall:roundBig;
            leftBottomRadius=isBottomSame?roundSmall:roundBig;
            rightBottomRadius=roundBig;
            rightTopRadius=roundBig;
        }else{
            rightTopRadius=isTopSame?roundSmall:roundBig;
            rightBottomRadius=isBottomSame?roundSmall:roundBig;
            leftBottomRadius=roundBig;
            leftTopRadius=roundBig;
        }
        if(isLeft){
            contentView.setBgColor(getContext().getResources().getColor(R.color.tataplus_background_color));
        }else{
            // Outgoing bubbles use the "color" attribute as an index into the adapter's palette,
            // with 0 when it is absent or not an Integer. upColorIndex then records that index for
            // this position.
            int colorIndex=0;
            if(message instanceof AVIMAudioMessage){
                Object object = ((AVIMAudioMessage)message).getAttrs().get("color");
                if(object instanceof Integer){
                    colorIndex=(int)object;
                }
            }
            ChatBubbleUtil mChatBubbleUtil=adapter.getChatBubbleUtil();
            int colorId=mChatBubbleUtil.colors[colorIndex];
            contentView.setBgColor(getContext().getResources().getColor(colorId));
            mChatBubbleUtil.upColorIndex(position,colorIndex);
        }
        contentView.setRounds(leftTopRadius,rightTopRadius,rightBottomRadius,leftBottomRadius);
        ViewGroup.MarginLayoutParams marginLayoutParams= (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int topMargin=(int)getContext().getResources().getDimension(R.dimen.chat_horizontal_margin);
        int topSameMargin=(int)getContext().getResources().getDimension(R.dimen.dp3);
        // A message grouped with the one above gets a dp3 gap. On the left side the avatar keeps
        // its space (INVISIBLE) while the name is removed (GONE).
        if (isTopSame) {
            if (isLeft) {
                avatarView.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.GONE);
            }
            marginLayoutParams.topMargin =topSameMargin ;
        } else {
            if (isLeft) {
                avatarView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
            }
            marginLayoutParams.topMargin =topMargin ;
        }
        itemView.setLayoutParams(marginLayoutParams);

    }
  private void initPlayView(String url, int duration) {
    contentView.setUrl(url);
    contentView.setMax(duration);
    // Leaves the view idle, holding the new source and length.
    contentView.stopPlay();
  }
}
