/*
 * Binds the comment list of a topic detail screen. Each row shows the author's avatar and name,
 * the time, and the text, prefixed with the reply target when there is one. Row taps, avatar taps,
 * the more button and long presses call back into the owning TopicDetailActivity, which does the
 * replying, deleting and reporting. showMenu builds a popup of copy, delete and report entries,
 * depending on whether the viewer wrote the comment or is an admin. setAdmin must be called before
 * the popup opens for admin rights to count. createItemHolder and bindItemHolder are the row hooks
 * this class supplies to BaseListAdapter.
 */
package com.talsavan.telvara.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ItemMenu;
import com.talsavan.telvara.utility.MenuPopupFactory;
import com.talsavan.telvara.utility.TimeFormatter;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.protocol.feed.api.FeedProtocol.Comment;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.EmojiHelper;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.OwnerChecker;
import com.telvara.tatalib.util.TextCopier;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter extends BaseListAdapter {

    private TopicDetailActivity activity;
    private ArrayList<Comment> items;
    private int sourceType;
    /**
     * False until setAdmin is called; showMenu reads it each time it builds its entries.
     */
    private boolean isAdmin;
    /**
     * The last popup returned by MenuPopupFactory.show. It is passed into the next show call, and
     * each action dismisses whatever this field holds when clicked.
     */
    private ItemMenu menuPopup;

    public TopicDetailAdapter(TopicDetailActivity activity, ArrayList<Comment> items, int sourceType) {
        super(activity, items);
        this.activity = activity;
        this.items = items;
        this.sourceType = sourceType;
    }

    /**设置查看评论的更多按钮事件*/
    private void showMenu(MyViewHolder viewHolder, final Comment comment){
        if(comment == null || comment.author == null) return;
        // labels and actions are parallel lists: each entry adds one label and one listener, so
        // index i of one matches index i of the other. An admin viewing someone else's comment
        // gets copy, delete, report. The author gets copy, delete. Any other viewer gets copy,
        // report.
        List<String> labels = new ArrayList<>();
        List<View.OnClickListener> actions = new ArrayList<>();

        actions.add(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MenuPopupFactory.dismiss(menuPopup);
                TextCopier.copy(activity, comment.content);
            }
        });
        labels.add(activity.getString(R.string.menu_copy));

        /**作者或管理员时添加删除按钮*/
        if (OwnerChecker.isSelf(activity, comment.author.id) || isAdmin) {
            labels.add(activity.getString(R.string.menu_delete));
            actions.add(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MenuPopupFactory.dismiss(menuPopup);
                    activity.deleteComment(comment);
                }
            });
        }

        /**不是自己的评论时添加举报按钮，自己不能举报自己*/
        if (!OwnerChecker.isSelf(activity, comment.author.id)) {
            labels.add(activity.getString(R.string.menu_report));
            actions.add(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MenuPopupFactory.dismiss(menuPopup);
                    activity.reportComment(comment);
                }
            });
        }

        // The soft keyboard is hidden before the popup is shown, anchored at the row's down arrow.
        AppHelper.hideSoftInputFromActivity(activity);
        menuPopup = MenuPopupFactory.show(activity, menuPopup, labels, actions, viewHolder.iv_down);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.author_avatar) ImageView authorAvatar;
        @BindView(R.id.author_name) TextView authorName;
        @BindView(R.id.contents) TextView contents;
        @BindView(R.id.tv_content_time) TextView tv_content_time;
        @BindView(R.id.fl_down) FrameLayout fl_down;
        @BindView(R.id.iv_down) ImageView iv_down;
        /**
         * Holds the same view as the inherited itemView.
         */
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new MyViewHolder(View.inflate(activity, R.layout.comment_list_item, null));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final Comment comment = items.get(position);
        // Tapping one's own comment calls showCommentMenu. Anyone else's comment, or one without
        // an author, goes to replyToComment.
        MyViewHolder viewHolder = (MyViewHolder) holder;

        /**回复时间*/
        viewHolder.tv_content_time.setText(TimeFormatter.format(comment.createTime));

        /**item点击事件*/
        if (comment.author!=null && comment.author.id == OwnerChecker.getUserId(activity)) /**点击自己的评论*/
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    activity.showCommentMenu(comment);
                }
            });
        else viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) { VdsAgent.onClick(this, v); activity.replyToComment(comment); }
        });

        /**发表评论的内容详情*/
        final UserInfo author = comment.author;
        if (author != null) {

            /**设置名字*/
            viewHolder.authorName.getPaint().setFakeBoldText(true);
            // Fake bold draws the name bold through the paint, with no bold typeface needed.
            viewHolder.authorName.setText(AppHelper.getPostOriginUserText(author.id, author.nickname));

            /**设置头像*/
            ImageLoader.loadAvatar(activity, ImageUtil.getAbsoluteImageUrl(author.avatar), viewHolder.authorAvatar, AppConfig.DEFAULT_AVATAR);

            /**点击头像，转到别人或自己主页*/
            viewHolder.authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ActivityLauncher.openProfileIfValid(activity, author.id, 6, sourceType);
                }
            });
        } else {
            // Rows are reused, so a comment without an author clears the name, avatar and avatar
            // click left by an earlier comment.
            viewHolder.authorName.setText("");
            viewHolder.authorAvatar.setImageDrawable(null);
            viewHolder.authorAvatar.setOnClickListener(null);
        }

        /**评论内容和评论副标题内容*/
        UserInfo replyUser = comment.replyTo;
        if (replyUser != null) {
            String replyName = AppHelper.getPostOriginUserText(replyUser.id, replyUser.nickname);
            // A reply reads as "回复 ", then the reply target's text from getPostOriginUserText, a
            // full-width colon, and the content.
            EmojiHelper.setEmojiText(activity, viewHolder.contents, "回复 "+ replyName + "："+ comment.content);
            viewHolder.contents.setText(viewHolder.contents.getText());
        }else {
            EmojiHelper.setEmojiText(activity, viewHolder.contents, comment.content);
            viewHolder.contents.setText(viewHolder.contents.getText());
        }

        /**点击更多按钮事件*/
        viewHolder.fl_down.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // showMenu returns at once when the comment or its author is null, so such rows
                // open no popup.
                showMenu(viewHolder, comment);
            }
        });

        /**内容长按事件*/
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                activity.showCommentMenu(comment);
                return true;
            }
        });
    }

    public void setItems(ArrayList<Comment> items) {
        // Only this class's field is replaced; the list given to super in the constructor is not
        // changed here. After notifyDataSetChanged, bindItemHolder reads from the new list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAdmin(boolean admin) {
        this.isAdmin = admin;
    }
}
