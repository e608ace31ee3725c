/*
 * Renders a chat text message in a list row, either as a single emoji image or as a text bubble.
 * When the message's emojiPlus attribute is a non-empty string, the text is used as a key for an
 * emoji image. Otherwise the text goes into a bubble, with a clickable suffix when a jumpInfo
 * attribute is present. setViewRound then shapes and colours the bubble from the inherited
 * neighbour-grouping flags. Long presses open a copy/withdraw or copy/report menu, and the chosen
 * actions are posted as events on the default EventBus.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.event.ClickReportEvent;
import com.avoscloud.leanchatlib.event.TataMsgEvent;
import com.avoscloud.leanchatlib.event.WithdrawMesageEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.ClipboardUtil;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.model.TataClickable;
import com.telvara.tatalib.widget.ChatBubbleTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatItemTextHolder extends ChatItemHolder {

  protected ChatBubbleTextView contentView;

  public ChatBubbleTextView getContentView() {
    return contentView;
  }

  private ImageView iv_plus_emoji;
  /**
   * Context from the constructor, kept for image loading, string lookups, clipboard access and
   * dialogs.
   */
  private Context mContext;

  public ChatItemTextHolder(Context context, ViewGroup root, boolean isLeft,
      List<AVIMMessage> items) {
    super(context, root, isLeft,items);
    mContext=context;
  }

  @Override
  public void initView() {
    super.initView();

    if (isLeft) {
      // Each side inflates its own layout with different view ids, so contentView and
      // iv_plus_emoji must both be looked up from the layout just added.
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_left_text_layout, null));
      contentView = (ChatBubbleTextView) itemView.findViewById(R.id.chat_left_text_tv_content);
      iv_plus_emoji=(ImageView)itemView.findViewById(R.id.iv_left_plus_emoji);
    } else {
      conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_right_text_layout, null));
      contentView = (ChatBubbleTextView) itemView.findViewById(R.id.chat_right_text_tv_content);
      iv_plus_emoji=(ImageView)itemView.findViewById(R.id.iv_right_plus_emoji);
    }
  }

  @Override
  public void bindData(Object o) {
    super.bindData(o);
    AVIMMessage message = (AVIMMessage) o;
    if (message instanceof AVIMTextMessage) {
      final AVIMTextMessage msg = (AVIMTextMessage) message;
      Map attrsMap = msg.getAttrs();
      // A null text becomes an empty string so that the emoji lookup, concatenation and length
      // calls below work.
      String text = msg.getText() == null ? "" : msg.getText();

      Object emojiPlus = attrsMap.get("emojiPlus");
      if (emojiPlus instanceof String && !TextUtils.isEmpty(emojiPlus.toString())) {

          // In emoji-image mode only the image is shown, and setViewRound is not run for this row.
          contentView.setVisibility(View.GONE);
          iv_plus_emoji.setVisibility(View.VISIBLE);
          itemView.setVisibility(View.VISIBLE);

          // The text is resolved to a drawable id and loaded with disk caching turned off, since
          // it is a local resource.
          int plusResult= EmojiManager.getInstance().getPlusResourceId(text);
          ImageLoader.loadResourceWithStrategy(mContext,plusResult,iv_plus_emoji, DiskCacheStrategy.NONE);
          iv_plus_emoji.setOnLongClickListener(getLongClickListener(text));

      }else{
          contentView.setVisibility(View.VISIBLE);
          iv_plus_emoji.setVisibility(View.GONE);

          // A link is built only when jumpInfo exists, is not null and has non-empty text;
          // otherwise the text is shown with emoji rendering only.
          if(DeviceUtils.containsNonNullValue(attrsMap, "jumpInfo")
                  && EmptyChecks.isNotEmpty(attrsMap.get("jumpInfo").toString())) {
              SpannableString spannableString = initSpannableString(attrsMap, text);
              contentView.setText(spannableString);
              // Without LinkMovementMethod, taps on the TataClickable span inside the TextView
              // would not reach its listener.
              contentView.setMovementMethod(LinkMovementMethod.getInstance());
          } else {
              EmojiManager.setEmojiText(mContext,(TextView) contentView,text);
          }

          setViewRound();
          contentView.setOnLongClickListener(getLongClickListener(text));

          //区分消息是否需要动画,设置显示的位置
          if(chatSendMsgAnimation.isAnimating() && chatBubbleUtil.getCurrAnimationMsg() == message){
              // Rows are recycled, so the hidden state must be reset to visible in the other
              // branch. If it were not, a reused row would stay invisible after the animation
              // ends.
              itemView.setVisibility(View.INVISIBLE);
              chatSendMsgAnimation.setEndLayout(itemView);
          }else{
              itemView.setVisibility(View.VISIBLE);
          }
      }
    }
  }

  /**
   * Builds four corner radii. The corner on the sender's side becomes small when the neighbouring
   * message is grouped with this one, and all other corners stay big. For example, a left bubble
   * with isTopSame true and isBottomSame false gets leftTop=roundSmall and leftBottom=roundBig,
   * with both right corners roundBig.
   */
  private void setViewRound() {
    float leftBottom, leftTop;
    float rightTop, rightBottom;
    if(isLeft) {
      leftTop= isTopSame ? roundSmall: roundBig;
      leftBottom= isBottomSame ? roundSmall: roundBig;
      rightTop=rightBottom=roundBig;
    } else {
      rightTop= isTopSame ? roundSmall: roundBig;
      rightBottom= isBottomSame ? roundSmall: roundBig;
      leftTop=leftBottom= roundBig;
    }
    if(isLeft) {
      contentView.setBgColor(getContext().getResources().getColor(R.color.tataplus_background_color));
    } else {
        // This reads the inherited message field, not the local variable in bindData, so it
        // depends on super.bindData having stored the current message.
        Object colorIndex = null;
        if (message instanceof AVIMTextMessage) {
          colorIndex = ((AVIMTextMessage) message).getAttrs().get("color");
        }
        // A colour attribute that is missing, not an Integer, or outside the palette falls back to
        // index 0. For example, a colour of 7 with a 5-entry colors array becomes index 0.
        int index = (colorIndex instanceof Integer) ? ((int) colorIndex) : 0;
        if (index < 0 || index >= chatBubbleUtil.colors.length) {
          index = 0;
        }
        int color = chatBubbleUtil.colors[index];
        contentView.setBgColor(getContext().getResources().getColor(color));
        // The chosen index is recorded for this row's position in the shared chatBubbleUtil.
        chatBubbleUtil.upColorIndex(position,index);
    }

    contentView.setCornerRadii(leftTop,rightTop,rightBottom,leftBottom);

    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
    // Avatar and name are hidden by default and shown again only on the first message of a group.
    // This matters because holders are reused for rows that may belong to a different group.
    avatarView.setVisibility(View.INVISIBLE);
    nameView.setVisibility(View.GONE);

    int commonMargin = (int) getContext().getResources().getDimension(R.dimen.chat_horizontal_margin);
    int topMargin = (int) getContext().getResources().getDimension(R.dimen.dp3);
    if(isTopSame) {
      layoutParams.topMargin = topMargin;
    } else {
      if(isLeft) {
        avatarView.setVisibility(View.VISIBLE);
        // The sender name is shown only on left-side first-of-group rows in conversations whose
        // type is not Single.
        if(chatType != ConversationAttributes.TypeEnum.Single.getValue()){
          nameView.setVisibility(View.VISIBLE);
        }
      }
      layoutParams.topMargin = commonMargin;
    }
    itemView.setLayoutParams(layoutParams);
  }

  /**
   * Turns the jumpInfo attribute into a TataMsgEvent and appends an action-specific prompt to the
   * text. It returns a SpannableString whose clickable part posts that event.
   */
  private SpannableString initSpannableString(Map attrsMap, String text) {
    SpannableString spannableString;
    TataMsgEvent spannableReportEvent;
    // jumpInfo is parsed as key=value pairs joined by '&'. For example, "a=503&c=12" gives
    // actionType 503 and targetId 12. A part with no '=' is skipped.
    String[] jumpString = attrsMap.get("jumpInfo").toString().split("&");
    int lenth = 0;
    if(jumpString.length>0) {
      spannableReportEvent = new TataMsgEvent();
      Map<String,String> map = new HashMap<String,String>();
      for(int i=0;i<jumpString.length;i++) {
        int location = jumpString[i].indexOf("=");
        if(location < 0) {
          continue;
        }
        map.put(jumpString[i].substring(0,location),jumpString[i].substring(location+1));
      }
      try {
        if(map.containsKey("a")) {
          // Integer.valueOf throws on non-numeric values. The catch below then discards the whole
          // event, so the text is shown without a link.
          spannableReportEvent.actionType = Integer.valueOf(map.get("a"));
        }
        if(map.containsKey("u")) {
          // Several keys write targetId. They are applied in the order u, c, tp, r, so the last
          // one present wins.
          spannableReportEvent.targetId = Integer.valueOf(map.get("u"));
        }
        if(map.containsKey("j")) {
          spannableReportEvent.urlString = map.get("j");
        }
        if(map.containsKey("c")) {
          spannableReportEvent.targetId = Integer.valueOf(map.get("c"));
        }
        if(map.containsKey("tp")) {
          spannableReportEvent.targetId = Integer.valueOf(map.get("tp"));
        }
        if(map.containsKey("r")) {
          spannableReportEvent.targetId = Integer.valueOf(map.get("r"));
        }
      } catch(Exception e) {
        e.printStackTrace();
        spannableReportEvent = null;
      }
    } else {
      spannableReportEvent = null;
    }
    TataClickable span=null;
    // A link is made only for a positive actionType. Actions 103, 104, 105, 122, 501, 503, 504,
    // 505, 507 and 508 append a prompt string, and lenth is set to that prompt's length.
    if(spannableReportEvent != null && spannableReportEvent.actionType > 0) {
      switch(spannableReportEvent.actionType) {
        case 503:
        case 504:
        case 505:
          text = text + mContext.getString(R.string.string_id_click_to_enter);
          lenth = mContext.getString(R.string.string_id_click_to_enter).length();
        break;
        case 105:
          text = text + mContext.getString(R.string.string_id_click_to_modify);
          lenth = mContext.getString(R.string.string_id_click_to_modify).length();
        break;
        case 103:
          text = text + mContext.getString(R.string.string_id_click_to_verify);
          lenth = mContext.getString(R.string.string_id_click_to_verify).length();
        break;
        case 104:
          text = text + mContext.getString(R.string.string_id_click_to_complain);
          lenth = mContext.getString(R.string.string_id_click_to_complain).length();
        break;
        case 110:
          // Action 110 appends nothing and gives the whole original text as the clickable length.
          lenth = text.length();
        break;
        case 122:
          text = text + mContext.getString(R.string.string_id_click_to_view);
          lenth = mContext.getString(R.string.string_id_click_to_view).length();
        break;
        case 508:
        case 507:
        case 501:
          text = text + mContext.getString(R.string.string_id_click_to_view);
          lenth = mContext.getString(R.string.string_id_click_to_view).length();
        break;
      }
      // Any other positive action still gets a span, but lenth stays 0.
      span = new TataClickable(getOnClickListener(spannableReportEvent));
    }
    if(span != null) {
      // The text, the clickable suffix length and the span are passed together. For example, "Hi"
      // plus a 4-character prompt gives a 6-character string with lenth 4.
      spannableString = DeviceUtils.applyClickSpanToSuffix(text,lenth,span);
    } else {
      spannableString = new SpannableString(text);
    }
    return spannableString;
  }

  /**
   * The long-press menu depends on the sender. For your own messages it offers copy and withdraw,
   * and for others' messages it offers copy and report. Each choice posts the inherited message
   * field or copies the given text.
   */
  private View.OnLongClickListener getLongClickListener(final String text) {
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        View.OnClickListener copyClick = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ClipboardUtil.copyText(mContext,text);
          }
        };
        View.OnClickListener withdrawListener=new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WithdrawMesageEvent event=new WithdrawMesageEvent(message);
            EventBus.getDefault().post(event);
          }
        };
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ClickReportEvent event = new ClickReportEvent();
              event.message = message;
              EventBus.getDefault().post(event);
            }
        };

        String chatId = message.getFrom();
        View.OnClickListener listeners[] ;
        // Ownership is decided by comparing the stored user id string with the message's sender
        // id.
        if(UserPrefs.getUserIdString(getContext()).equals(chatId)){
           // Keep the listener array's order in step with the menu array resource passed alongside
           // it.
           listeners = new View.OnClickListener[]{copyClick,withdrawListener};
           DialogUtils.showListDialog(mContext, "", R.array.copy_menu_not_report,listeners,true);
        }else{
           listeners = new View.OnClickListener[]{copyClick,clickListener};
           DialogUtils.showListDialog(mContext, "", R.array.copy_menu,listeners,true);
        }
        // Returning true consumes the long press, so Android does not also deliver a normal click.
        return true;
      }
    };
    return onLongClickListener;
  }

  /**
   * Each tap posts the same TataMsgEvent instance built while parsing jumpInfo.
   */
  private View.OnClickListener getOnClickListener(final TataMsgEvent spannableEvent) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventBus.getDefault().post(spannableEvent);
      }
    };
  }

}
