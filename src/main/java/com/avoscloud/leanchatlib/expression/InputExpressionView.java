/*
 * Builds an expression picker. It combines a paged ExpressionViewPager whose pages are grouped
 * into categories, a row of bottom tab icons, a page-dot indicator, and a select line that slides
 * under the active tab. setExpressionData turns the ChatEmoji lists into per-category pages, and
 * notifyExpression stores them in dataList and hands them to the adapter. changeBottomType keeps
 * the tab icons, select line and currentPosition in step. The tab clicks, the pager listeners and
 * the first layout pass all share currentPosition (the category) and childIndex (the page within
 * it), which are saved to and restored from UserPrefs so the picker reopens where it was left.
 */
package com.avoscloud.leanchatlib.expression;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class InputExpressionView extends RelativeLayout {
    /**
     * Page-dot indicator for the pages of the current category; it is rebuilt whenever the
     * category or its page count changes.
     */
    private SlidePositionLinearLayout spl_expression;
    /**
     * Index of the selected category in dataList, which doubles as the bottom tab index (0 emoji
     * to 4 more); set by changeBottomType and restored from UserPrefs in init.
     */
    private int currentPosition;
    private ExpressionAdapter expressionAdapter;
    private ImageView iv_emoji, iv_record, iv_collection, iv_tata_gif, iv_expression_more;
    /**
     * One entry per category, each holding that category's pages as views; rebuilt by
     * notifyExpression and indexed by the tab clicks and the hint and dot logic, so those need
     * data loaded for the index they use.
     */
    private List<List<View>> dataList = new ArrayList<>();
    private ExpressionViewPager vp_local;
    private Activity mActivity;
    private ExpressionGroup.OnExpressionClickListener onExpressionClickListener;
    private OnExpressionPositionChangeListener onExpressionPositionChangeListener;
    private TextView tv_expression_more;
    private TextView tv_hint;
    private View v_select_line, v_line;
    /**
     * Page within the current category; -1 means no page has been restored yet, which makes
     * notifyExpression read the saved value from UserPrefs instead of asking the pager.
     */
    private int childIndex = -1;

    private LinearLayout ll_show_find_expression;

    public static final int TYPE_BOTTOM_INDEX_EMOJI = 0;
    public static final int TYPE_BOTTOM_INDEX_RECORD = 1;
    public static final int TYPE_BOTTOM_INDEX_COLLECTION = 2;
    public static final int TYPE_BOTTOM_INDEX_TATAGIF = 3;
    public static final int TYPE_BOTTOM_INDEX_MORE_EXPRESSION = 4;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the adapter free what it holds once this view leaves the window.
        expressionAdapter.release();
    }

    /**
     * Guards onLayout so the tab highlight is redone only once, after the first layout, when the
     * icons and select line have real positions and widths.
     */
    boolean isFirst = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isFirst) {
            isFirst = false;
            // changePosition centres the select line using getX and getWidth, which are still zero
            // before layout, so the highlight is applied again here.
            changeBottomType(currentPosition);
        }
    }

    public InputExpressionView(Context context) {
        super(context);
        init(context);
    }

    public InputExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputExpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException.
        mActivity = (Activity) context;
        View layout = View.inflate(mActivity, R.layout.new_fragmetn_local_expression, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(layout);
        vp_local = (ExpressionViewPager) layout.findViewById(R.id.vp_local);
        iv_emoji = (ImageView) layout.findViewById(R.id.iv_emoji);
        iv_record = (ImageView) layout.findViewById(R.id.iv_record);
        iv_collection = (ImageView) layout.findViewById(R.id.iv_collection);
        iv_tata_gif = (ImageView) layout.findViewById(R.id.iv_tata_gif);
        spl_expression = (SlidePositionLinearLayout) layout.findViewById(R.id.spl_expression);

        tv_hint = (TextView) layout.findViewById(R.id.tv_hint);
        iv_expression_more = (ImageView) layout.findViewById(R.id.iv_expression_more);
        tv_expression_more = (TextView) layout.findViewById(R.id.tv_expression_more);
        v_select_line = layout.findViewById(R.id.v_select_line);
        v_line = layout.findViewById(R.id.v_line);

        ll_show_find_expression = (LinearLayout) layout.findViewById(R.id.ll_show_find_expression);
        expressionAdapter = new ExpressionAdapter(mActivity);
        vp_local.setAdapter(expressionAdapter);
        // Each page change saves the category and the page within it, so a later init and
        // notifyExpression can restore the same spot.
        vp_local.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                UserPrefs.setExpressionPagerIndex(mActivity, currentPosition);
                // getChildPosition turns the pager's current item into a page index inside
                // category currentPosition.
                childIndex = expressionAdapter.getChildPosition(vp_local.getCurrentItem(), currentPosition);
                UserPrefs.setExpressionPagerChildIndex(mActivity, childIndex);
            }
        });

        // Fired when paging crosses into another category; the dots are rebuilt for that
        // category's page count, with childCount passed as the highlighted dot.
        vp_local.setOnParentChangeListener(new ExpressionViewPager.OnParentChangeListener() {
            @Override
            public void onParentChange(int parentIndex, int childCount) {
                int length = dataList.get(parentIndex).size();
                spl_expression.changeLength(childCount, length);
                // paging into another group also switches the bottom tab
                if (currentPosition != parentIndex) {
                    changeBottomType(parentIndex);
                    isShowHintText(parentIndex);
                }
            }
        });
        // Each category tab resets the dots to the first page of its category, highlights the tab,
        // jumps to page 0 of that category and updates the hint. The more tab below skips the dots
        // because changeBottomType hides them for index 4.
        iv_emoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spl_expression.changeLength(0, dataList.get(0).size());
                changeBottomType(0);
                vp_local.setCurrentItem(0, 0);
                isShowHintText(0);
            }
        });

        iv_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                spl_expression.changeLength(0, dataList.get(1).size());
                changeBottomType(1);
                vp_local.setCurrentItem(1, 0);
                isShowHintText(1);
            }
        });
        iv_collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                spl_expression.changeLength(0, dataList.get(2).size());
                changeBottomType(2);
                vp_local.setCurrentItem(2, 0);
                isShowHintText(2);
            }
        });
        iv_tata_gif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                spl_expression.changeLength(0, dataList.get(3).size());
                changeBottomType(3);
                vp_local.setCurrentItem(3, 0);
                isShowHintText(3);
            }
        });

        ll_show_find_expression.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBottomType(4);
                vp_local.setCurrentItem(4, 0);
                isShowHintText(4);
            }
        });

        // A saved label for the more tab replaces the layout's text only when it is non-empty.
        String expressionMoreText = UserPrefs.getExpressionMoreText(mActivity);
        if (!TextUtils.isEmpty(expressionMoreText)) {
            tv_expression_more.setText(expressionMoreText);
        }
        // Restores the last category; -1 from UserPrefs falls back to the saved first index.
        currentPosition = UserPrefs.getExpressionPagerIndex(mActivity);
        if (currentPosition == -1) {
            currentPosition = UserPrefs.getExpressionFirstIndex(mActivity);
        }
    }


    public void setOnExpressionPositionChangeListener(OnExpressionPositionChangeListener listener) {
        onExpressionPositionChangeListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Moves the pager first, then rebuilds the dots for that category with childIndex highlighted.
     */
    private void setViewPagerIndex(int parentIndex, int childIndex) {
        vp_local.setCurrentItem(parentIndex, childIndex);
        isShowHintText(parentIndex);
        spl_expression.associateViewPager(vp_local, dataList.get(parentIndex).size(), childIndex);
    }

    /**
     * Native lists come first and local lists after them, so local categories start right after
     * the last native one. A null localListData leaves only the native categories: the other tabs
     * and the separator are hidden, and category 0 is forced. isFirst only decides whether the
     * find-more page is appended.
     */
    public void setExpressionData(List<List<ChatEmoji>> localListData, List<List<ChatEmoji>> nativeListData, boolean isFirst) {
        List<List<ExpressionGroup>> expressionGroups = new ArrayList<>();
        expressionGroups.addAll(initCharData(nativeListData));
        if (localListData == null) {
            currentPosition = 0;
            iv_record.setVisibility(GONE);
            iv_collection.setVisibility(GONE);
            iv_tata_gif.setVisibility(GONE);
            ll_show_find_expression.setVisibility(GONE);
            v_line.setVisibility(GONE);
        } else {
            expressionGroups.addAll(initLocalData(localListData));
        }

        notifyExpression(expressionGroups, isFirst);
    }

    /**
     * Splits each native list into pages of 20 items; an empty or null list still yields one blank
     * page, so its category keeps a slot in dataList.
     */
    private List<List<ExpressionGroup>> initCharData(List<List<ChatEmoji>> listData) {
        List<List<ExpressionGroup>> expressionGroups = new ArrayList<>();
        if (listData == null || listData.size() == 0) {
            return expressionGroups;
        }
        for (int i = 0; i < listData.size(); i++) {
            List<ChatEmoji> data = listData.get(i);
            List<ExpressionGroup> groups = null;
            if (data == null || data.size() == 0) {
                groups = new ArrayList<>();
                groups.add(new ExpressionGroup(mActivity));
            } else {
                //每个个数
                int size = 20;
                switch (i) {
                    case 0 -> groups = getExpressionGroups(data, 103, size);
                    case 1 -> groups = getExpressionGroups(data, 104, size);
                }
            }
            // Inserting at 0 reverses the order: with two lists, list 1 (mode 104) ends at index 0
            // and list 0 (mode 103) at index 1.
            expressionGroups.add(0, groups);
        }
        return expressionGroups;
    }

    /**
     * Splits each local list into pages of 8 items with modes 100, 101 and 102 by list position,
     * appending them in the given order; empty lists get one blank page.
     */
    private List<List<ExpressionGroup>> initLocalData(List<List<ChatEmoji>> listData) {
        List<List<ExpressionGroup>> expressionGroups = new ArrayList<>();
        if (listData == null || listData.size() == 0) {
            return expressionGroups;
        }
        for (int i = 0; i < listData.size(); i++) {
            List<ChatEmoji> data = listData.get(i);
            List<ExpressionGroup> groups = null;
            if (data == null || data.size() == 0) {
                groups = new ArrayList<>();
                groups.add(new ExpressionGroup(mActivity));
            } else {
                //每个个数
                int size = 8;
                switch (i) {
                    case TYPE_BOTTOM_INDEX_EMOJI -> groups = getExpressionGroups(data, 100, size);
                    case TYPE_BOTTOM_INDEX_RECORD -> groups = getExpressionGroups(data, 101, size);
                    case TYPE_BOTTOM_INDEX_COLLECTION -> groups = getExpressionGroups(data, 102, size);
                }
            }
            expressionGroups.add(groups);
        }
        return expressionGroups;
    }

    public void setOnExpressionClick(ExpressionGroup.OnExpressionClickListener onExpressionClickListener) {
        this.onExpressionClickListener = onExpressionClickListener;
        expressionAdapter.setOnExpressionClick(onExpressionClickListener);
    }

    /**
     * Cuts datas into consecutive pages of size items, with the last page taking the remainder.
     * Example: 45 items with size 20 gives j = 0, 20, 40 and counts 20, 20, 5, so three pages. An
     * empty list yields one blank group, so a category never has zero pages.
     */
    private List<ExpressionGroup> getExpressionGroups(List<ChatEmoji> datas, int type, int size) {
        List<ExpressionGroup> groups = new ArrayList<>();
        for (int j = 0; j < datas.size(); j += size) {
            ExpressionGroup group = new ExpressionGroup(mActivity);
            group.setExpressionMode(type);
            int count = datas.size() - j < size ? datas.size() - j : size;
            List<ChatEmoji> cl = new ArrayList<>();
            cl.addAll(datas.subList(j, count + j));
            // Modes 103 and 104 mark the native pages; each gets a trailing entry of type 204 with
            // the del icon, so a full page holds 21 cells.
            if (type == 103 || type == 104) {
                // append a delete key to each page
                ChatEmoji emoji = new ChatEmoji();
                emoji.setType(204);
                emoji.setResourceId(R.mipmap.del);
                cl.add(emoji);
            }
            group.addExpressions(cl);
            groups.add(group);
            // The listener is attached here only if setOnExpressionClick was called before the
            // data was built.
            if (onExpressionClickListener != null) {
                group.setOnExpressionClickListener(onExpressionClickListener);
            }
        }
        if (groups.size() == 0) {
            groups.add(new ExpressionGroup(mActivity));
        }
        return groups;
    }

    /**
     * Only the record tab (index 1) can show the hint, and only when its first page holds a null
     * or empty expression list. If that first page is not an ExpressionGroup, the hint keeps its
     * current visibility.
     */
    private void isShowHintText(int parentIndex) {
        if (parentIndex != TYPE_BOTTOM_INDEX_RECORD) {
            tv_hint.setVisibility(GONE);
        } else {
            List<View> views = dataList.get(parentIndex);
            if (views.size() == 0) {
                tv_hint.setVisibility(GONE);
            } else {
                View view = views.get(0);
                if (view instanceof ExpressionGroup) {
                    List<ChatEmoji> expressionList = ((ExpressionGroup) view).getExpressionList();
                    if (expressionList == null || expressionList.size() == 0) {
                        tv_hint.setVisibility(VISIBLE);
                    } else {
                        tv_hint.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Copies the groups into dataList as plain views and optionally appends the find-more layout
     * as a one-page category. It then settles childIndex, refreshes the adapter, highlights the
     * tab and moves the pager. The adapter must hold the new dataList before setViewPagerIndex
     * moves to a page inside it.
     */
    private void notifyExpression(List<List<ExpressionGroup>> expressionGroups, boolean isFirst) {
        dataList.clear();
        for (List<ExpressionGroup> expressionGroup : expressionGroups) {
            List<View> groups = new ArrayList<>();
            groups.addAll(expressionGroup);
            dataList.add(groups);
        }
        // The find-more layout becomes the last category, reached by the more tab's index 4 when
        // the categories before it fill indices 0 to 3.
        if (isFirst) {
            List<View> type_group = new ArrayList<>();
            View layout = View.inflate(mActivity, R.layout.include_expression_find_list_layout, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            type_group.add(layout);
            dataList.add(type_group);
        }
        // The first call uses the saved page; later calls keep whatever page the pager is showing
        // now.
        if (childIndex == -1) {
            childIndex = UserPrefs.getExpressionPagerChildIndex(mActivity);
        } else {
            childIndex = expressionAdapter.getChildPosition(vp_local.getCurrentItem(), currentPosition);
        }
        expressionAdapter.notifyData(dataList);
        changeBottomType(currentPosition);
        setViewPagerIndex(currentPosition, childIndex);
    }

    /**
     * Resets every tab icon and the more label to their normal look, then highlights only the
     * selected one, so a switch never leaves two tabs highlighted.
     */
    private void changeBottomType(int parentIndex) {
        iv_emoji.setImageResource(R.mipmap.tata_emoji);
        iv_record.setImageResource(R.mipmap.expression_record);
        iv_collection.setImageResource(R.mipmap.expression_collection);
        iv_tata_gif.setImageResource(R.mipmap.expression_tata_gif);
        iv_expression_more.setImageResource(R.mipmap.expression_more);
        tv_expression_more.setTextColor(getResources().getColor(R.color.title_color2));
        switch (parentIndex) {
            case TYPE_BOTTOM_INDEX_EMOJI -> {
                iv_emoji.setImageResource(R.mipmap.tata_emoji_click);
                changePosition(iv_emoji, parentIndex);
            }
            case TYPE_BOTTOM_INDEX_RECORD -> {
                iv_record.setImageResource(R.mipmap.expression_record_click);
                changePosition(iv_record, parentIndex);
            }
            case TYPE_BOTTOM_INDEX_COLLECTION -> {
                iv_collection.setImageResource(R.mipmap.expression_collection_click);
                changePosition(iv_collection, parentIndex);
            }
            case TYPE_BOTTOM_INDEX_TATAGIF -> {
                iv_tata_gif.setImageResource(R.mipmap.expression_tata_gif_click);
                changePosition(iv_tata_gif, parentIndex);
            }
            // The more tab has no dots or select line, so both are hidden; changePosition shows
            // the line again, and the dots if needed, when another tab is chosen.
            case TYPE_BOTTOM_INDEX_MORE_EXPRESSION -> {
                iv_expression_more.setImageResource(R.mipmap.expression_more_click);
                tv_expression_more.setTextColor(getResources().getColor(R.color.title_color));
                spl_expression.setVisibility(INVISIBLE);
                v_select_line.setVisibility(INVISIBLE);
            }
        }
        // Updated after the switch, so any index, even one with no case, becomes current and is
        // reported to the listener.
        this.currentPosition = parentIndex;
        if (onExpressionPositionChangeListener != null) {
            onExpressionPositionChangeListener.onExpressionPositionChange(parentIndex);
        }
    }

    private void changePosition(View view, int parentIndex) {
        // Dots are shown only when the category has more than one page.
        if (dataList.get(parentIndex).size() <= 1) {
            spl_expression.setVisibility(INVISIBLE);
        } else {
            spl_expression.setVisibility(VISIBLE);
        }
        if (!v_select_line.isShown()) {
            v_select_line.setVisibility(VISIBLE);
        }
        float x = view.getX() + view.getWidth() / 2 - v_select_line.getWidth() / 2;
        v_select_line.setX(x);
    }


    /**
     * Receives the category index each time changeBottomType runs, including repeated selections
     * of the same index.
     */
    public interface OnExpressionPositionChangeListener {
        void onExpressionPositionChange(int currentPostion);
    }

}
