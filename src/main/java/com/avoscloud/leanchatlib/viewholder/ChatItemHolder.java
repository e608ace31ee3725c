/*
 * Base chat-row holder that inflates the left or right row layout, looks up the shared avatar,
 * name, time and status views, and binds an AVIMMessage to them. bindData fills the timestamp,
 * builds a LeanchatUser from the sender, hands the avatar and name views to EventBus subscribers,
 * sets the send-status indicator, wires resend and avatar clicks to EventBus events, and finally
 * works out whether the row groups with its neighbours. That grouping reads the adapter and the
 * message list at the neighbouring positions, so setAdapter must be called, and the list must line
 * up with adapter positions, before bindData. The show and set helpers let the adapter adjust
 * time, name, avatar and content visibility per row. Subclasses add a content view in initView and
 * read isTopSame and isBottomSame after calling super.bindData.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.adapter.MultipleItemAdapter;
import com.avoscloud.leanchatlib.event.ChatAvatarNameEvent;
import com.avoscloud.leanchatlib.event.ImTypeMessageResendEvent;
import com.avoscloud.leanchatlib.model.LeanchatUser;
import com.avoscloud.leanchatlib.utils.ChatBubbleUtil;
import com.avoscloud.leanchatlib.utils.Utils;
import com.avoscloud.leanchatlib.view.ChatSendMsgAnimation;
import com.telvara.tatalib.util.DimenUtil;
import com.telvara.tatalib.util.TimeFormatter;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表项基类
 */
public class ChatItemHolder extends CommonViewHolder {

  protected TextView nameView;//用户名控件
  protected ImageView avatarView;//用户头像
  protected TextView timeView;//显示时间的textView对象
  protected LinearLayout conventLayout;//对话体ViewGroup
  protected FrameLayout statusLayout;//消息状态对应布局，可能是progress，也可能是error
  protected ProgressBar progressBar;//消息发送中的进度控件
  protected ImageView errorView;//发送错误时的图标
  protected Context mContext;//这个是上下文
  /**
   * Fixed at construction; it selects which view ids initView looks up and which side-specific
   * show helpers act at all.
   */
  protected boolean isLeft;//布局是否在左侧
  protected int chatType;//chat类型
  /**
   * The same list the adapter shows; setChatBubble indexes it at position-1, position and
   * position+1, so it must stay in step with the adapter's items.
   */
  protected List<AVIMMessage> messageList;
  /**
   * Message from the last bindData; the error-view listener and onErrorClick read this field at
   * click time, so they resend whatever is bound when clicked.
   */
  protected AVIMMessage message;

  protected RelativeLayout contentLayoutTop;
  protected ChatBubbleUtil chatBubbleUtil;
  protected MultipleItemAdapter adapter;
  protected ChatSendMsgAnimation chatSendMsgAnimation;

  /**
   * Recomputed by setChatBubble on every bind. isTopSame is true when the previous row belongs to
   * the same visual group and isBottomSame when the next one does; subclasses use them for corner
   * radii and margins.
   */
  protected boolean isTopSame = false;
  protected boolean isBottomSame = false;
  /**
   * Corner radii in pixels from the dp3 and dp22 dimensions; they are assigned after initView
   * runs, so initView overrides still see them as 0.
   */
  protected float roundSmall;
  protected float roundBig ;
  /**
   * The super call inflates the side's layout first so itemView exists for the findViewById
   * lookups; isLeft must be assigned before initView because it picks the id set.
   */
  public ChatItemHolder(Context context, ViewGroup root, boolean isLeft,List<AVIMMessage> list) {
    super(context, root, (isLeft ? R.layout.chat_item_left_layout : R.layout.chat_item_right_layout));
    this.mContext = context;
    this.isLeft = isLeft;
    this.messageList = list;
    initView();
    roundSmall = getContext().getResources().getDimension(R.dimen.dp3);
    roundBig = getContext().getResources().getDimension(R.dimen.dp22);
  }

  /**
   * 初始化控件
   */
  public  void initView(){
    if (isLeft) {
      avatarView = (ImageView) itemView.findViewById(R.id.chat_left_iv_avatar);
      timeView = (TextView) itemView.findViewById(R.id.chat_left_tv_time);
      nameView = (TextView) itemView.findViewById(R.id.chat_left_tv_name);
      conventLayout =
        (LinearLayout) itemView.findViewById(R.id.chat_left_layout_content);
      contentLayoutTop = (RelativeLayout)itemView.findViewById(R.id.chat_left_rl_top);
      statusLayout = (FrameLayout) itemView.findViewById(R.id.chat_left_layout_status);
      progressBar = (ProgressBar) itemView.findViewById(R.id.chat_left_progressbar);
      errorView = (ImageView) itemView.findViewById(R.id.chat_left_tv_error);
    }
    else {
      avatarView = (ImageView) itemView.findViewById(R.id.chat_right_iv_avatar);
      timeView = (TextView) itemView.findViewById(R.id.chat_right_tv_time);
      nameView = (TextView) itemView.findViewById(R.id.chat_right_tv_name);
      // The right layout never shows a sender name, and showUserName ignores right rows, so it
      // stays hidden.
      nameView.setVisibility(View.GONE);
      contentLayoutTop = (RelativeLayout)itemView.findViewById(R.id.chat_right_rl_top);
      conventLayout = (LinearLayout) itemView.findViewById(R.id.chat_right_layout_content);
      statusLayout = (FrameLayout) itemView.findViewById(R.id.chat_right_layout_status);
      progressBar = (ProgressBar) itemView.findViewById(R.id.chat_right_progressbar);
      errorView = (ImageView) itemView.findViewById(R.id.chat_right_tv_error);
    }
  }

  @Override
  public void bindData(Object o){
    // The bound object must be an AVIMMessage or this cast throws.
    message = (AVIMMessage)o;
    timeView.setText(TimeFormatter.formatMillis(message.getTimestamp()));
    try {
      // The user always gets the sender id; name and avatar fall back to "" when the Utils lookups
      // throw, so one bad attribute does not stop binding.
      final LeanchatUser user = new LeanchatUser();
      user.setId(message.getFrom());
      if(message instanceof AVIMTypedMessage){
        try {
          user.setName(Utils.notifyMessageFromName((AVIMTypedMessage)message));
        } catch (Exception e) {
          e.printStackTrace();
          user.setName("");
        }
        try {
          user.setAvatar(Utils.notifyMessageUrl((AVIMTypedMessage)message));
        } catch (Exception e) {
          e.printStackTrace();
          user.setAvatar("");
        }

        // Listeners are only attached for typed messages, so the casts in onAvatarClick and
        // onAvatarLongClick always receive an AVIMTypedMessage.
        nameView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onAvatarClick(user, message);
          }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onAvatarClick(user,message);
          }
        });
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            onAvatarLongClick(user, message);
            // Returning true consumes the long press so the avatar's click listener does not also
            // run.
            return true;
          }
        });

        // Type 0 passes the user, message and both views to subscribers at bind time, while avatar
        // clicks post type 1 and long presses type 2.
        ChatAvatarNameEvent chatAvatarNameEvent = new ChatAvatarNameEvent();
        chatAvatarNameEvent.type = 0 ;
        chatAvatarNameEvent.user = user ;
        chatAvatarNameEvent.message = (AVIMTypedMessage)message;
        chatAvatarNameEvent.avatarView = avatarView;
        chatAvatarNameEvent.nameView = nameView;
        EventBus.getDefault().post(chatAvatarNameEvent);

      }else {
        user.setName("");
        user.setAvatar("");
      }
    } catch (Exception e) {
    }
    // Runs even when the user block above threw, because the outer catch swallows it, so the
    // status indicator and resend listener are refreshed on every bind.
    setProgressState(message);
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //触发ImTypeMessageResendEvent
        ImTypeMessageResendEvent event = new ImTypeMessageResendEvent();
        event.message = message;
        event.context = mContext ;
        EventBus.getDefault().post(event);
      }
    });

    // Called last: it needs the adapter, and it sets the flags that subclasses read as soon as
    // super.bindData returns.
    setChatBubble();
  }
  /**
   * Failed shows the error icon, Sending shows the progress bar, and Sent keeps the slot visible
   * with both children gone. None and Receipt make the whole slot invisible but keep its space and
   * leave the children as they were. Any other status keeps the visibility from the previous bind.
   */
  public void setProgressState(AVIMMessage message){
    switch (message.getMessageStatus()){
      case AVIMMessageStatusFailed:
        statusLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        break;
      case AVIMMessageStatusSent:
        statusLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        break;
      case AVIMMessageStatusSending:
        statusLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        break;
      case AVIMMessageStatusNone:
      case AVIMMessageStatusReceipt:
        statusLayout.setVisibility(View.INVISIBLE);
        break;
    }
  }

  /**
   * Decides grouping by comparing this row with its neighbours' view types, senders, emojiPlus
   * attributes, time headers and unread hints.
   */
  private void setChatBubble(){
    // -1 means there is no neighbour. preType1 and nextType1 become 1 when that neighbour is a
    // text message with a non-empty string "emojiPlus" attribute, which always breaks grouping.
    int preType = -1 ;
    int preType1 = -1 ;
    boolean preHintView = false ;
    boolean preHintTime = false ;
    String preMessageFrom = "" ;
    String nextMessageFrom = "" ;

    if(position > 0){
      preType = adapter.getItemViewType(position - 1);
    }
    if(position >0){
      AVIMMessage preMessage = messageList.get(position - 1);
      if (preMessage instanceof AVIMTextMessage) {
        AVIMTextMessage textMsg = (AVIMTextMessage) preMessage;

        Map<String, Object> messageAttrs = textMsg.getAttrs();
        Object emoJi = messageAttrs.get("emojiPlus");
         if(emoJi instanceof String && !TextUtils.isEmpty(emoJi.toString())){
          preType1 = 1 ;
        }
      } 
      // shouldShowTime(position) tells whether a time header appears above this row, and
      // isNewMsgHint marks the unread divider; either one separates this row from the previous
      // one.
      preHintTime = adapter.shouldShowTime(position);
      preHintView = adapter.isNewMsgHint(position);
      preMessageFrom = messageList.get(position - 1).getFrom();
    }

    int nextType = -1 ;
    int nextType1 = -1 ;
    boolean nextHintView = false ;
    boolean nextHintTime = false ;

    // The last row has no next neighbour, so nextType stays -1 and isBottomSame ends up false.
    if(position < adapter.getItemCount() - 1){
      AVIMMessage nextMessage = messageList.get(position + 1);
      if (nextMessage instanceof AVIMTextMessage) {
        AVIMTextMessage textMsg = (AVIMTextMessage) nextMessage;
        Map<String, Object> messageAttrs = textMsg.getAttrs();
        Object emoJi = messageAttrs.get("emojiPlus");
        if(emoJi instanceof String && !TextUtils.isEmpty(emoJi.toString())){
          nextType1 = 1 ;
        }
      }
      nextType = adapter.getItemViewType(position + 1);
      nextHintTime = adapter.shouldShowTime(position + 1);
      nextHintView = adapter.isNewMsgHint(position + 1);
      nextMessageFrom =  messageList.get(position + 1).getFrom();
    }
    String currentMessageFrom = messageList.get(position).getFrom();

    List<Integer> sameLeftTypeList = adapter.getChatBubbleUtil().getSameLeftTypeList();
    List<Integer> sameRightTypeList = adapter.getChatBubbleUtil().getSameRightTypeList();
    // Left rows group only with a neighbour whose type is in the left list, from the same sender,
    // with no divider between them. Example: rows 3, 4 and 5 from one sender, all with left-list
    // types, no emojiPlus, and no time header or unread hint at rows 4 or 5, give row 4 both
    // isTopSame and isBottomSame true.
    if(isLeft){
      if(preType == -1 || preHintView || preHintTime || !sameLeftTypeList.contains(preType) || !currentMessageFrom.equals(preMessageFrom) || preType1 == 1){
        isTopSame = false ;
      }else {
        isTopSame = true ;
      }
      if(nextType == -1 || nextHintView || nextHintTime || !sameLeftTypeList.contains(nextType) || !currentMessageFrom.equals(nextMessageFrom) || nextType1 == 1){
        isBottomSame = false ;
      }else {
        isBottomSame = true ;
      }
    }else {
      // Right rows skip the sender and unread-hint checks, so adjacent rows with right-list types
      // and no time header between them are grouped.
      if(preType == -1  || preHintTime || !sameRightTypeList.contains(preType) || preType1 == 1){
        isTopSame = false ;
      }else {
        isTopSame = true ;
      }
      if(nextType == -1  || nextHintTime || !sameRightTypeList.contains(nextType) || nextType1 == 1){
        isBottomSame = false ;
      }else {
        isBottomSame = true ;
      }
    }
  }

  /**
   * 点击 status 执行重发操作
   */
  public void onErrorClick(View v) {
    //触发ImTypeMessageResendEvent
    ImTypeMessageResendEvent imTypeMessageResendEvent = new ImTypeMessageResendEvent();
    // Posts the same resend event as the error-view listener in bindData, carrying the holder's
    // context.
    imTypeMessageResendEvent.message = message ;
    imTypeMessageResendEvent.context = mContext;
    EventBus.getDefault().post(imTypeMessageResendEvent);
  }
  /**
   * Posts type 1; it casts the message, so callers must pass an AVIMTypedMessage.
   */
  public void onAvatarClick(LeanchatUser user, AVIMMessage message) {
    ChatAvatarNameEvent event = new ChatAvatarNameEvent();
    event.type = 1 ;
    event.user = user ;
    event.message = (AVIMTypedMessage) message;
    event.avatarView = avatarView;
    EventBus.getDefault().post(event);
  }
  private void onAvatarLongClick(LeanchatUser user, AVIMMessage message) {
    ChatAvatarNameEvent event = new ChatAvatarNameEvent();
    event.type = 2 ;
    event.user = user ;
    event.message = (AVIMTypedMessage) message;
    event.avatarView = avatarView;
    EventBus.getDefault().post(event);
  }
  public void showTimeView(boolean isShow) {
    timeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  /**
   * Reuses the time view as the unread divider label, replacing the timestamp set in bindData; it
   * must run after bindData or the timestamp overwrites it.
   */
  public void setUnreadTag() {
    timeView.setVisibility(View.VISIBLE);
    timeView.setText(mContext.getResources().getString(R.string.char_new_msg_hint));
  }

  /**
   * With topSpace it adds chat_vertical_half_span bottom padding under the time view, and the
   * other paddings are always 0. Reassigning the unchanged layout params requests a new layout.
   */
  public void setTimeViewLayout(boolean topSpace) {
    ViewGroup.LayoutParams layoutParams = timeView.getLayoutParams();
    int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.chat_vertical_half_span);
    if (topSpace) {
      timeView.setPadding(0, 0, 0, paddingBottom);
    } else {
      timeView.setPadding(0, 0, 0, 0);
    }
    timeView.setLayoutParams(layoutParams);
  }
  /**
   * Only affects left rows; right rows keep the name hidden.
   */
  public void showUserName(boolean show){
    if(isLeft){
      nameView.setVisibility(show?View.VISIBLE:View.GONE);
    }
  }
  /**
   * A hidden avatar shrinks to 1x1 px and goes INVISIBLE rather than GONE, so it still occupies a
   * minimal slot; showing it restores the chat_style_avatar_userHead square. It only acts on right
   * rows.
   */
  public void showRightAvatar(boolean show){
    if(!isLeft){
      ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
      if(show){
        layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.chat_style_avatar_userHead);
        layoutParams.height = layoutParams.width;
        avatarView.setLayoutParams(layoutParams);
        avatarView.setVisibility(View.VISIBLE);
      }else {
        layoutParams.width = 1;
        layoutParams.height = layoutParams.width;
        avatarView.setLayoutParams(layoutParams);
        avatarView.setVisibility(View.INVISIBLE);
      }
    }

  }
  /**
   * Same sizing rule as showRightAvatar, but it only acts on left rows.
   */
  public void showLeftAvatar(boolean show){
    if(isLeft){
      ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
      if(show){
        layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.chat_style_avatar_userHead);
        layoutParams.height = layoutParams.width;
        avatarView.setLayoutParams(layoutParams);
        avatarView.setVisibility(View.VISIBLE);
      }else {
        layoutParams.width = 1;
        layoutParams.height = layoutParams.width;
        avatarView.setLayoutParams(layoutParams);
        avatarView.setVisibility(View.INVISIBLE);
      }
    }
  }
  /**
   * Toggles the top content block on right rows only; GONE also removes its space.
   */
  public void showRightContent(boolean show){
    if(!isLeft){
      if(show){
        contentLayoutTop.setVisibility(View.VISIBLE);
      }else {
        contentLayoutTop.setVisibility(View.GONE);
      }
    }
  }
  /**
   * Left-row counterpart of showRightContent.
   */
  public  void showLeftContent(boolean show){
    if(isLeft){
      if(show){
        contentLayoutTop.setVisibility(View.VISIBLE);
      }else {
        contentLayoutTop.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Must be called before bindData, because setChatBubble dereferences adapter.
   */
  public void setAdapter(MultipleItemAdapter adapter){
    this.adapter = adapter ;
    chatBubbleUtil  = adapter.getChatBubbleUtil();
  }
  public void setChatSendMsgAnimation(ChatSendMsgAnimation animation){
    this.chatSendMsgAnimation = animation;
  }
  public void setChatType(int type){
    this.chatType = type;
  }

}
