/*
 * Supplies a list view with two kinds of room tiles drawn from one shared row layout: live rooms
 * as ContactInfo and chat rooms as Conv. getCount caches both list sizes in fields, and getItem
 * and getView read those cached counts to decide which list and index a position belongs to, so
 * getCount must run after any list change before they do. updateRooms swaps both lists and calls
 * notifyDataSetChanged, so the list queries the count again. Both bind methods size the picture
 * and its mask to the same square and load a cover URL with a size suffix, then set a title, a
 * status icon and a status text.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.proto.recommend.api.RecommendProto.HotConvs.Response.Conv;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.tatalib.DefaultImages;
import com.telvara.tatalib.util.ImageUtils;
import com.telvara.tatalib.util.ListUtils;

import java.util.ArrayList;

/**
 * Merges two sources into one list. Live rooms (the hot flash rooms) take positions 0 to
 * liveRoomCount-1 and chat rooms (the flash rooms one is in)
 * follow. For example, 2 live rooms and 3 chat rooms give 5 rows, and position 3 maps to
 * rooms.get(1).
 */
public class RecommendConvAdapter extends BaseAdapter {
  private Context context;

  private LayoutInflater inflater;
  /**
   * One LayoutParams instance is shared by every row's image and mask, so all tiles get the same
   * square size.
   */
  private FrameLayout.LayoutParams imageLayoutParams;
  private ArrayList<Conv> rooms;
  private ArrayList<ContactInfo> liveRooms;

  /**
   * Both counts are written only by getCount and stay stale until it is called again.
   */
  private int roomCount;
  private int liveRoomCount;

  public RecommendConvAdapter(Context context, ArrayList<Conv> rooms,
      ArrayList<ContactInfo> liveRooms) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.rooms = rooms;
    this.liveRooms = liveRooms;

    // A square of one column of the grid, as RecommendActivity sizes the columns.
    int size = (AppHelper.getScreenWidth()
        - context.getResources().getDimensionPixelSize(R.dimen.flash_room_pic_all_margin)) / 2;
    imageLayoutParams = new FrameLayout.LayoutParams(size, size);
  }

  @Override
  public int getCount() {
    // A list that ListUtils.isNotEmpty rejects counts as zero, so size() is never called on it.
    roomCount = ListUtils.isNotEmpty(rooms)
                ? rooms.size()
                : 0;
    liveRoomCount = ListUtils.isNotEmpty(liveRooms)
                    ? liveRooms.size()
                    : 0;
    return roomCount + liveRoomCount;
  }

  // Live rooms are listed first, followed by the chat rooms.
  @Override
  public Object getItem(int position) {
    // The roomCount check keeps rooms.get off an empty chat list. With no live rooms the position
    // is used unchanged, e.g. 0 live and 3 chat rooms map position 2 to rooms.get(2). With both
    // counts zero the result is null.
    if (liveRoomCount > 0 && position < liveRoomCount) {
      return liveRooms.get(position);
    } else if (roomCount > 0) {
      return rooms.get(position - liveRoomCount);
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RoomHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.recommend_chatrooms_item, parent, false);
      holder = new RoomHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (RoomHolder) convertView.getTag();
    }

    // Uses the same split as getItem: positions below liveRoomCount bind a live room, and the rest
    // bind rooms at position - liveRoomCount. When neither list has entries, the recycled row is
    // returned unbound.
    if (liveRoomCount > 0) {
      if (position < liveRoomCount) {
        bindLiveRoom(position, holder);
      } else {
        if (roomCount > 0) {
          int newPos = position - liveRoomCount;
          bindRoom(newPos, holder);
        }
      }
    } else {
      if (roomCount > 0) {
        bindRoom(position, holder);
      }
    }

    return convertView;
  }

  public void updateRooms(ArrayList<Conv> rooms,
      ArrayList<ContactInfo> liveRooms) {
    this.rooms = rooms;
    this.liveRooms = liveRooms;
    notifyDataSetChanged();
  }

  private void bindRoom(int position, RoomHolder holder) {
    final Conv room = rooms.get(position);

    // The cover and its white-corner mask both take the square size, so the mask lines up with the
    // picture.
    holder.picMask.setLayoutParams(this.imageLayoutParams);
    holder.image.setLayoutParams(this.imageLayoutParams);
    // The size suffix comes from the square's width and height and is appended to the absolute
    // cover URL.
    final String avatarUrl = ImageUtil.getAbsoluteImageUrl(room.cover)
        + ImageUtil.getSizeSuffix(this.imageLayoutParams.width, this.imageLayoutParams.height);
    // An OutOfMemoryError from loading is printed and swallowed, so the row still gets its topic
    // and status.
    try {
      ImageUtils.loadImage(context, avatarUrl, holder.image, DefaultImages.PICTURE);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    holder.topic.setText(room.topic);

    boolean isFull = false;
    // A room counts as full when its status is 3 or its member count equals its capacity. For
    // example, capacity 8 with 8 members picks the full icon and the already_full text even if the
    // status is not 3.
    if (room.status == 3 || room.capacity == room.memberCount) {
      isFull = true;
    }

    int resId = isFull
                ? R.mipmap.full
                : R.mipmap.empty;
    holder.button.setBackgroundResource(resId);

    int curMemberCount = room.memberCount >= 0
                         ? room.memberCount
                         : 0;
    String numberString = curMemberCount + "/" + room.capacity;

    String stateString = isFull
                         ? context.getString(R.string.already_full)
                         : context.getString(R.string.not_full);
    holder.state.setText(stateString);
  }

  private void bindLiveRoom(final int position, RoomHolder holder) {
    final ContactInfo chat = liveRooms.get(position);
    holder.picMask.setLayoutParams(imageLayoutParams);
    holder.image.setLayoutParams(imageLayoutParams);
    final String avatarUrl = ImageUtil.getAbsoluteImageUrl(chat.iconUrl)
        + ImageUtil.getSizeSuffix(imageLayoutParams.width, imageLayoutParams.height);
    ImageUtils.loadImage(context, avatarUrl, holder.image, DefaultImages.PICTURE);

    holder.topic.setText(chat.name);

    // Statuses 1 and 2 share the waiting icon; any value outside 1 to 4 leaves the button
    // background as it was.
    switch (chat.status) {
      case 1:
      case 2:
        holder.button.setBackgroundResource(R.mipmap.wating);
        break;
      case 3:
        holder.button.setBackgroundResource(R.mipmap.playing);
        break;
      case 4:
        holder.button.setBackgroundResource(R.mipmap.ended);
        break;
      default:
        break;
    }

    // Negative member counts show as 0, and the text is the count followed by a fixed suffix; e.g.
    // -1 shows "0" plus the suffix.
    int curCount = chat.memberCount;
    if (curCount < 0) {
      curCount = 0;
    }
    String numberString = curCount + "人在线";
    holder.state.setText(numberString);
  }

  /**
   * Holds one tile's views, bound once by ButterKnife and stored in the row tag.
   */
  class RoomHolder {
    @BindView(R.id.recommend_chatrooms_item_iv_iamge)
    ImageView image;
    @BindView(R.id.recommend_chatrooms_item_btn_entre)
    ImageView button;
    @BindView(R.id.recommend_chatrooms_item_tv_status)
    TextView state;
    @BindView(R.id.recommend_chatrooms_item_topic_title)
    TextView topic;
    @BindView(R.id.white_corner_pic_mask)
    ImageView picMask;

    public RoomHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
