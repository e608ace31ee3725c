/*
 * Shows a profile's hobby overview as a fixed list of three rows (movie, music and book), each
 * with a header and previews of the first two entries in its list. The header shows the count.
 * When the viewer is the profile's user and the count is zero, it shows an add prompt instead.
 * Tapping the header opens search-to-add in that case, and otherwise opens ProfileHobbyActivity
 * for that hobby type and user. The counts start at zero and are set later through setters, each
 * of which refreshes the whole list.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.ProfileHobbyActivity;
import com.talsavan.telvara.model.ProfileHobbyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter so one adapter can create two holder classes; binding casts
 * the holder back to HobbyHolder.
 */
public class ProfileInfoAdapter extends RecyclerView.Adapter {

    private List<ProfileHobbyModel> movieList;
    private List<ProfileHobbyModel> musicList;
    private List<ProfileHobbyModel> bookList;
    /**
     * These constants are final and initialized with literals, so they can serve as case labels.
     * onBindViewHolder uses them to map positions 0, 1 and 2 to movie, music and book.
     */
    private final int viewTypeMovie = 0;
    private final int viewTypeMusic = 1;
    private final int viewTypeBook = 2;
    private final int viewTypeTopic = 3;
    private final int viewTypeFooter = 4;
    /**
     * Used both as the row count from getItemCount and as the cut-off in getItemViewType.
     */
    private final int viewTypeDefault = 3;
    private int totalCount = 0;
    private int topicCount = 0;
    /**
     * The row counts start at 0 and change only through the setters. The header text and the
     * header click read these counts, not the list sizes.
     */
    private int movieCount = 0;
    private int musicCount = 0;
    private int bookCount = 0;
    private int userId;
    private Context context;
    /**
     * True when userId equals the logged-in id from UserPrefs. It turns a zero-count header into
     * an add prompt and sends its click to search.
     */
    private boolean isSelf = false;

    public ProfileInfoAdapter(Context context, int userId,
                              int totalCount, int topicCount,
                              List<ProfileHobbyModel> movieList,
                              List<ProfileHobbyModel> musicList,
                              List<ProfileHobbyModel> bookList) {
        this.context = context;
        this.userId = userId;
        this.totalCount = totalCount;
        this.topicCount = topicCount;
        this.movieList = movieList;
        this.musicList = musicList;
        this.bookList = bookList;

        if (this.userId == UserPrefs.getUserId(this.context)) {
            this.isSelf = true;
        } else {
            this.isSelf = false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three rows every position is below 3, so the result is 4 - 3 = 1, which
        // onCreateViewHolder maps to HobbyHolder. A position of 3 or more would give 4 - 2 = 2 and
        // a TopicHolder.
        if (position < viewTypeDefault) {

            return viewTypeFooter-viewTypeTopic;
        } else {
            return viewTypeFooter-viewTypeBook;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == viewTypeFooter-viewTypeTopic) {
            // No parent is passed, so the row is inflated without layout params from the
            // RecyclerView.
            View v = LayoutInflater.from(context).inflate(R.layout.profile_hobby_overview_item, null);
            viewHolder = new HobbyHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.profile_topic_overview_item, null);
            viewHolder = new TopicHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HobbyHolder hobbyHolder;
        String titleName;
        // hobby type: 1 music, 2 movie, 3 book
        switch (position) {
            case viewTypeMovie:
                // The cast holds because getItemViewType gives every position under 3 a
                // HobbyHolder.
                hobbyHolder = (HobbyHolder) holder;
                titleName = this.context.getString(R.string.profile_movie_home);
                bindHobbyRow(hobbyHolder,
                        this.movieList, titleName,
                        this.movieCount,
                        this.context.getString(R.string.string_id_not_added_any_movies),
                        2);
                break;
            case viewTypeMusic:
                hobbyHolder = (HobbyHolder) holder;
                titleName = this.context.getString(R.string.profile_music_home);
                bindHobbyRow(hobbyHolder,
                        this.musicList, titleName,
                        this.musicCount,
                        this.context.getString(R.string.string_id_not_added_any_musics),
                        1);
                break;
            case viewTypeBook:
                hobbyHolder = (HobbyHolder) holder;
                titleName = this.context.getString(R.string.profile_book_home);

                bindHobbyRow(hobbyHolder,
                        this.bookList, titleName,
                        this.bookCount,
                        this.context.getString(R.string.string_id_not_added_any_books),
                        3);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return viewTypeDefault;
    }

    /**
     * Fills one row: title, header text, header click, and up to two entry slots taken from the
     * first two list items. Every path returns true.
     */
    private boolean bindHobbyRow(HobbyHolder hobbyHolder,
                              final List<ProfileHobbyModel> list,
                              String titleName, int count,
                              String hintName, final int hobbyType) {
        hobbyHolder.hobbyTitleName.setText(titleName);

        String action;
        // Example: on the viewer's own profile, count 0 shows the goto_add text. On another user's
        // profile, count 0 shows "0". A count of 12 shows "12" for anyone.
        if (this.isSelf && count == 0) {
            action = this.context.getResources().getString(R.string.goto_add);
        } else {
            action = String.valueOf(count);
        }
        hobbyHolder.actionNum.setText(action);

        hobbyHolder.rlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = false;
                // Reads the count fields when tapped, not the count passed in, so the tap always
                // follows the latest setter value.
                switch (hobbyType) {
                    case 2:
                        isEmpty = (movieCount == 0) ? true : false;
                        break;
                    case 1:
                        isEmpty = (musicCount == 0) ? true : false;
                        break;
                    case 3:
                        isEmpty = (bookCount == 0) ? true : false;
                        break;
                }

                if (isEmpty && isSelf) {
                    ActivityLauncher.openSearchAddHobby(context, hobbyType, 0);
                } else {
                    Intent intent = new Intent(context, ProfileHobbyActivity.class);
                    // The hobby type code and the profile's user id are passed to
                    // ProfileHobbyActivity as intent extras under these keys.
                    intent.putExtra("key_int_type_hobby", hobbyType);
                    intent.putExtra("intent_user_id", userId);
                    context.startActivity(intent);
                }
            }
        });

        // The list must not be null; list.get(0) below relies on this check finding it non-empty.
        if (list.isEmpty()) {
            if (this.isSelf) {
                // 空数据的时候我们隐藏子view
                hobbyHolder.glChild1.setVisibility(View.GONE);
                hobbyHolder.glChild2.setVisibility(View.GONE);
                hobbyHolder.dividerLine.setVisibility(View.GONE);
            } else {
                hobbyHolder.glChild1.setVisibility(View.GONE);
                hobbyHolder.glChild2.setVisibility(View.GONE);
                hobbyHolder.dividerLine.setVisibility(View.GONE);
            }
        } else {
            // Slot 1 shows item 0 and slot 2 shows item 1; items after the second are not
            // previewed.
            ProfileHobbyModel hobby = list.get(0);
            // Set back to VISIBLE because an earlier bind of this recycled holder with an empty
            // list may have hidden it.
            hobbyHolder.glChild1.setVisibility(View.VISIBLE);
            // Each field is written from its value, or cleared when the value is null.
            if (hobby.getPosterUrl() != null) {
                ImageLoader.loadUrlRoundedWithPlaceholder(context,
                        ImageUtil.getAvatarUrl(hobby.getPosterUrl()),
                        hobbyHolder.child1Poster,
                        MediaConstants.defaultPictureRes);
            } else {
                hobbyHolder.child1Poster.setImageDrawable(null);
            }
            if (hobby.getResourceName() != null) {
                hobbyHolder.child1PosterName.setText(hobby.getResourceName());
            } else {
                hobbyHolder.child1PosterName.setText("");
            }
            if (hobby.getResourceDes() != null) {
                hobbyHolder.tvChild1PosterNote.setText(hobby.getResourceDes());
            } else {
                hobbyHolder.tvChild1PosterNote.setText("");
            }
            // getNum is formatted into the addCount template, the same template the hobby list
            // rows use.
            String child1Num = context.getString(R.string.addCount, hobby.getNum());
            hobbyHolder.child1LikerNum.setText(child1Num);

            // Example: a one-item list shows slot 1 and hides slot 2 and the divider. Two or more
            // items show both slots with the divider between them.
            if (list.size()>1) {
                ProfileHobbyModel hobby2 = list.get(1);
                hobbyHolder.dividerLine.setVisibility(View.VISIBLE);
                hobbyHolder.glChild2.setVisibility(View.VISIBLE);
                if (hobby2.getPosterUrl() != null) {
                    ImageLoader.loadUrlRoundedWithPlaceholder(context, ImageUtil.getAvatarUrl(hobby2.getPosterUrl()), hobbyHolder.child2Poster, MediaConstants.defaultPictureRes);
                } else {
                    hobbyHolder.child2Poster.setImageDrawable(null);
                }
                if (hobby2.getResourceName() != null) {
                    hobbyHolder.child2PosterName.setText(hobby2.getResourceName());
                } else {
                    hobbyHolder.child2PosterName.setText("");
                }
                if (hobby2.getResourceDes() != null) {
                    hobbyHolder.tvChild2PosterNote.setText(hobby2.getResourceDes());
                } else {
                    hobbyHolder.tvChild2PosterNote.setText("");
                }
                String child2Num = context.getString(R.string.addCount, hobby2.getNum());
                hobbyHolder.child2LikerNum.setText(child2Num);
            } else {
                hobbyHolder.glChild2.setVisibility(View.GONE);
                hobbyHolder.dividerLine.setVisibility(View.GONE);
            }
        }

        return true;
    }

    /**
     * Each count setter rebinds every row, so the header text and the empty check on click reflect
     * the new value.
     */
    public void setMovieCount(int count) {
        this.movieCount = count;
        notifyDataSetChanged();
    }

    public void setMusicCount(int count) {
        this.musicCount = count;
        notifyDataSetChanged();
    }

    public void setBookCount(int count) {
        this.bookCount = count;
        notifyDataSetChanged();
    }

    /**
     * Updates the topic and total counts together with a single refresh.
     */
    public void setTopicCounts(int count, int totaCount) {
        this.topicCount = count;
        this.totalCount = totaCount;
        notifyDataSetChanged();
    }


    /**
     * Holds the header and two entry slots of a hobby row; the constructor fills the annotated
     * fields through ButterKnife.
     */
    class HobbyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.profile_hobby_overview_item_secondary_rl)
        RelativeLayout rlTop;
        @BindView(R.id.profile_hobby_overview_item_title_name_tv)
        TextView hobbyTitleName;
        @BindView(R.id.profile_hobby_overview_item_action_num)
        TextView actionNum;
        @BindView(R.id.profile_hobby_overview_item_child1_gl)
        RelativeLayout glChild1;
        @BindView(R.id.profile_hobby_overview_item_child2_gl)
        RelativeLayout glChild2;
        @BindView(R.id.profile_hobby_overview_item_child1_poster)
        ImageView child1Poster;
        @BindView(R.id.profile_hobby_overview_item_child2_poster)
        ImageView child2Poster;
        @BindView(R.id.profile_hobby_overview_item_child1_poster_name)
        TextView child1PosterName;
        @BindView(R.id.profile_hobby_overview_item_child2_poster_name)
        TextView child2PosterName;
        @BindView(R.id.profile_hobby_overview_item_child1_poster_note)
        TextView tvChild1PosterNote;
        @BindView(R.id.profile_hobby_overview_item_child2_poster_note)
        TextView tvChild2PosterNote;
        @BindView(R.id.profile_hobby_overview_item_child1_liker_num)
        TextView child1LikerNum;
        @BindView(R.id.profile_hobby_overview_item_child2_liker_num)
        TextView child2LikerNum;
        @BindView(R.id.profile_like_overview_between_gl)
        View dividerLine;


        public HobbyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the container, description and action count views of a topic row, bound in the
     * constructor.
     */
    class TopicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.profile_topic_overview_item_rl)
        RelativeLayout rlTopicItem;
        @BindView(R.id.profile_topic_overview_item_des_tv)
        TextView topicDes;
        @BindView(R.id.profile_topic_overview_item_action_num)
        TextView actionNum;

        public TopicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
