/*
 * Serves grouped page views to a ViewPager and runs a paged list of found emojis on the last page,
 * talking to the rest of the app only through the default EventBus. The constructor registers,
 * then posts a first list request and a default-tag request. Replies arrive as
 * ExpressionListResultEvent and ExpressionTagResultEvent on the posting thread. Instantiating the
 * last page binds its views and wires click forwarding and a load-more scroll listener. pageIndex,
 * expressionTag, isLoadingMore and hasMoreData link each request to its reply, and release must be
 * called to unregister.
 */
package com.avoscloud.leanchatlib.expression;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.adapter.ExpressionFindListAdapter;
import com.avoscloud.leanchatlib.event.ExpressionFindListEvent;
import com.avoscloud.leanchatlib.event.ExpressionFindTagEvent;
import com.avoscloud.leanchatlib.event.ExpressionListResultEvent;
import com.avoscloud.leanchatlib.event.ExpressionTagResultEvent;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressionAdapter extends PagerAdapter {

    /**
     * Groups of pages that getCount flattens; with group sizes 2 and 2, position 3 maps to group
     * 1, child 1.
     */
    private List<List<View>> dataList = new ArrayList<>();

    private InputExpressionRecyclerView rv_expression_find;
    private RelativeLayout ll_goto_find;
    private TextView tv_default_tag;
    private LinearLayout ll_not_data;
    private ImageView iv_find_cancel;
    private ProgressBar pb_expression;
    private ExpressionFindListAdapter expressionFindListAdapter;
    /**
     * Handed to the list adapter and RecyclerView and only changed in place through clear and
     * addAll, never reassigned.
     */
    private List<ChatEmoji> chatEmojiList = new ArrayList<>();
    private String expressionTag;
    private String defaultTag;
    /**
     * 1-based page number, reset to 1 for a new or cleared tag.
     */
    private int pageIndex;


    private ExpressionGroup.OnExpressionClickListener onExpressionClickListener;

    private Activity mActivity;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.OnScrollListener findScrollListener;
    /**
     * Set when a load-more request is posted and cleared by any list reply, so at most one extra
     * page is requested at a time.
     */
    private boolean isLoadingMore;
    /**
     * Recomputed on every list reply; an empty page stops load-more until a non-empty reply
     * arrives.
     */
    private boolean hasMoreData = true;


    public ExpressionAdapter(Activity activity) {
        this.mActivity = activity;
        // Registering first lets a reply posted back on the same thread during these requests
        // reach this instance while the find-page views are still unbound.
        EventBus.getDefault().register(this);

        this.expressionTag = "";
        this.pageIndex = 1;
        getExpressionFindList(expressionTag, pageIndex);
        getExpressionTag();
    }


    @Override
    public int getCount() {
        int number = 0;
        for (List<View> viewList : dataList) {
            number = number + viewList.size();
        }
        return number;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int parentPosition = this.getParentPosition(position);
        int childPosition = this.getChildPosition(position, parentPosition);
        View view = dataList.get(parentPosition).get(childPosition);
        container.addView(view);
        // Only the last flat position hosts the find layout, so its views and list wiring are
        // rebuilt each time that page is instantiated.
        if (position == getCount() - 1) {
            initFindExpressionLayout(view);
        }
        return view;
    }


    public void notifyData(List<List<View>> modelList) {
        this.dataList = modelList;
        this.notifyDataSetChanged();
    }


    public List<List<View>> getDataList() {
        return dataList;
    }

    /**
     * Subtracts the sizes of all earlier groups from position, clamped at 0; with sizes 3 and 4,
     * position 5 in group 1 gives 5 - 3 = 2. Returns 0 when parentPosition is past the last group.
     */
    public int getChildPosition(int position, int parentPosition) {
        int ii = 0;
        if (dataList.size() > parentPosition) {
            int number = 0;
            for (int ii1 = 0; ii1 < parentPosition; ii1++) {
                number = number + dataList.get(ii1).size();
            }
            ii = position - number;
            if (ii < 0) {
                ii = 0;
            }
        }
        return ii;
    }

    /**
     * Counts the groups whose running total does not exceed position; with sizes 3 and 4, position
     * 2 gives 0 and position 3 gives 1. A position at or past the total returns dataList.size().
     */
    public int getParentPosition(int position) {
        int iii = 0;
        for (int ii = 0; ii < dataList.size(); ii++) {
            int number = 0;
            for (int ii1 = 0; ii1 < ii + 1; ii1++) {
                number = number + dataList.get(ii1).size();
            }
            if (position < number) {
                break;
            } else {
                iii++;
            }
        }
        return iii;
    }

    /**
     * 初始化动态表情
     */
    private void initFindExpressionLayout(View view) {
        // The setup below dereferences every one of these views, so a page that contains
        // rv_expression_find must contain the others too.
        ll_goto_find = view.findViewById(R.id.ll_goto_find);
        tv_default_tag = view.findViewById(R.id.tv_default_tag);
        ll_not_data = view.findViewById(R.id.ll_not_data);
        iv_find_cancel = view.findViewById(R.id.iv_find_cancel);
        pb_expression = view.findViewById(R.id.pb_expression);
        rv_expression_find = view.findViewById(R.id.rv_expression_find);
        if (rv_expression_find != null) {
            initFindlExpressionList();
        }
    }

    public void setOnExpressionClick(ExpressionGroup.OnExpressionClickListener onExpressionClickListener) {
        this.onExpressionClickListener = onExpressionClickListener;
    }

    private void initFindlExpressionList() {
        rv_expression_find.setActivity(mActivity);
        gridLayoutManager = new GridLayoutManager(mActivity, 2, GridLayoutManager.HORIZONTAL, false);
        rv_expression_find.setLayoutManager(gridLayoutManager);
        expressionFindListAdapter = new ExpressionFindListAdapter(mActivity, chatEmojiList);
        rv_expression_find.setAdapter(expressionFindListAdapter);
        expressionFindListAdapter.setOnItemClickListener(new ExpressionFindListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatEmoji data) {
                if (onExpressionClickListener != null) {
                    onExpressionClickListener.OnExpressionClick(view, data);
                }

            }
        });

        // Drops the previous listener so rebuilding the last page does not stack scroll listeners
        // on one RecyclerView.
        if (findScrollListener != null) {
            rv_expression_find.removeOnScrollListener(findScrollListener);
        }
        findScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // An idle stop within the last two items asks for the next page when no page
                    // is pending and more data is expected; pageIndex is incremented before posting.
                    if (!isLoadingMore && hasMoreData && !chatEmojiList.isEmpty()
                            && lastVisibleItem >= chatEmojiList.size() - 2) {
                        // The flag is set before posting so that a same-thread reply, which clears
                        // it, is not overwritten. With 20 items loaded, stopping with position 18
                        // or 19 visible requests page 2.
                        isLoadingMore = true;
                        getExpressionFindList(expressionTag, ++pageIndex);
                    }
                }
            }
        };
        rv_expression_find.addOnScrollListener(findScrollListener);


        // Posts a tag request with the activity and request code 0, leaving isDefaultTag false.
        ll_goto_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpressionFindTagEvent expressionFindTagEvent = new ExpressionFindTagEvent();
                expressionFindTagEvent.activity = mActivity;
                expressionFindTagEvent.requestCode = 0;
                EventBus.getDefault().post(expressionFindTagEvent);
            }
        });

        iv_find_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除标签
                tv_default_tag.setText(defaultTag);
                // Going back to page 1 makes the next list reply clear chatEmojiList instead of
                // appending to it.
                ExpressionAdapter.this.expressionTag = "";
                ExpressionAdapter.this.pageIndex = 1;
                getExpressionFindList(expressionTag, pageIndex);
            }
        });

        rv_expression_find.setDataList(chatEmojiList);
        notFindData();
        if (!TextUtils.isEmpty(expressionTag)) {
            tv_default_tag.setText(expressionTag);
        } else if (!TextUtils.isEmpty(defaultTag)) {
            tv_default_tag.setText(defaultTag);
        }
    }

    /**
     * Shows the empty placeholder only when no emojis are held, and hides the progress bar in both
     * cases.
     */
    private void notFindData() {
        if (chatEmojiList.size() > 0) {
            ll_not_data.setVisibility(View.GONE);
        } else {
            ll_not_data.setVisibility(View.VISIBLE);
        }
        if (pb_expression.getVisibility() == View.VISIBLE) {
            pb_expression.setVisibility(View.GONE);
        }
    }

    private void getExpressionTag() {
        ExpressionFindTagEvent expressionFindTagEvent = new ExpressionFindTagEvent();
        expressionFindTagEvent.isDefaultTag = true;
        EventBus.getDefault().post(expressionFindTagEvent);
    }

    /**
     * Each request asks for 20 items; this pageIndex parameter shadows the field.
     */
    private void getExpressionFindList(String tag, int pageIndex) {
        ExpressionFindListEvent expressionFindListEvent = new ExpressionFindListEvent();
        expressionFindListEvent.pageIndex = pageIndex;
        expressionFindListEvent.pageSize = 20;
        expressionFindListEvent.tag = tag;
        EventBus.getDefault().post(expressionFindListEvent);
    }

    /**
     * Runs on the poster's thread and updates views, so results must be posted from the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ExpressionListResultEvent response) {
        if (response != null) {
            isLoadingMore = false;
            hasMoreData = response.chatEmojiList != null && response.chatEmojiList.size() > 0;
            // pageIndex is read when the reply arrives, not taken from it; page 1 replaces the
            // list and later pages append.
            if (pageIndex == 1) {
                chatEmojiList.clear();
            }
            if (response.chatEmojiList != null && response.chatEmojiList.size() > 0) {
                chatEmojiList.addAll(response.chatEmojiList);
            }
            // Before the find page is built, the data is only stored; initFindlExpressionList
            // shows it later.
            if (expressionFindListAdapter != null) {
                expressionFindListAdapter.notifyDataSetChanged();
                notFindData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ExpressionTagResultEvent response) {
        if (response != null) {
            if (response.isDefaultTag) {
                // Only builds hint text; the label shows it when the find page is next built or
                // when the cancel button is tapped.
                defaultTag = mActivity.getString(R.string.string_id_try_to_search) + response.tag;
            } else {
                // tv_default_tag must already be bound, which happens once the last page has been
                // instantiated.
                this.expressionTag = response.tag;
                tv_default_tag.setText(expressionTag);
                this.pageIndex = 1;
                getExpressionFindList(expressionTag, pageIndex);
            }
        }
    }

    /**
     * The default EventBus keeps a reference to every registered subscriber until it is
     * unregistered here.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

}
