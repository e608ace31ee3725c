/*
 * Supplies a grid of recommended users: each tile shows the first picture of the user's media
 * item, its title, the user's name and a phrase chosen by media type. getView recycles tiles
 * through a ButterKnife-bound ViewHolder kept in the view tag, and bindUser fills the holder from
 * one User. The user list is held by reference and replaced through setUsers, which asks the grid
 * to redraw. All tiles share one square LayoutParams computed in the constructor from the screen
 * width.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.proto.common.CommonModels.MediaInfo;
import com.telvara.proto.recommend.api.RecommendProto.RecommendUsers.Response.User;
import com.telvara.tatalib.util.ImageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedUsersAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private ArrayList<User> users;
  private Context context;

  /**
   * Shared by every tile's picture and mask, giving each the same square size.
   */
  RelativeLayout.LayoutParams backgroundLayoutParams;

  public RecommendedUsersAdapter(Context context, ArrayList<User> items) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.users = items;

    // A square of one column of the grid, as RecommendActivity sizes the columns.
    int size = (AppHelper.getScreenWidth()
        - context.getResources().getDimensionPixelSize(R.dimen.grid_pic_all_margin)) / 3;
    backgroundLayoutParams = new RelativeLayout.LayoutParams(size, size);
  }

  public void setUsers(ArrayList<User> users) {
    this.users = users;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return users.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns null for an empty list; on a non-empty list an out-of-range position still throws.
    return users.isEmpty()
           ? null
           : users.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.recommend_users_item, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Keeps bindUser from indexing into an empty list.
    if (!users.isEmpty()) {
      bindUser(position, holder);
    }

    return convertView;
  }

  private void bindUser(int position, ViewHolder holder) {
    final User item = users.get(position);
    final MediaInfo content = item.media;
    // The pictures field holds a JSON array as text, and only the first element's cover_url is
    // used.
    if (content.pictures != null && !content.pictures.isEmpty()) {
      String pictureUrl = null;
      JSONArray array;
      // A malformed array, a first element that is not an object, or a missing cover_url raises
      // JSONException. The exception is printed, pictureUrl stays null and no picture is loaded.
      try {
        array = new JSONArray(content.pictures);
        if (array != null && array.length() > 0) {
          JSONObject object = array.getJSONObject(0);
          pictureUrl = object.get("cover_url").toString();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Layout params and loading are applied only when a non-empty URL was found; the thumbnail
      // URL is derived from it, with default_picture as the placeholder.
      if (pictureUrl != null && !pictureUrl.isEmpty()) {
        holder.picMask.setLayoutParams(backgroundLayoutParams);
        holder.background.setLayoutParams(backgroundLayoutParams);
        ImageUtils.loadImage(context, ImageUtil.getThumbImageUrl(pictureUrl), holder.background,
            R.drawable.default_picture);
      }
    }

    holder.topic.setText(content.title);
    holder.userName.setText(item.userName);

    // Types 1, 2 and 3 each pick a phrase; any other type leaves action empty, which clears a
    // recycled tile's old phrase.
    String action = "";
    switch (content.type) {
      case 1:
        action = context.getString(R.string.comment_the_music);
        break;
      case 2:
        action = context.getString(R.string.praise_the_film);
        break;
      case 3:
        action = context.getString(R.string.read_the_book);
        break;
      default:
        break;
    }

    holder.content.setText(action);
  }

  /**
   * Holds one user tile's views, bound once by ButterKnife and stored in the tile's tag.
   */
  class ViewHolder {
    @BindView(R.id.recommend_users_item_poster)
    ImageView background;
    @BindView(R.id.recommend_users_item_poster_name)
    TextView topic;
    @BindView(R.id.recommend_users_item_user_name)
    TextView userName;
    @BindView(R.id.recommend_users_item_user_action)
    TextView content;
    @BindView(R.id.white_corner_pic_mask)
    ImageView picMask;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
