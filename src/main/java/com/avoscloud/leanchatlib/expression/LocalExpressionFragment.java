/*
 * Shows the local expression panel: three tab groups (indexes 0, 1 and 2) over an
 * ExpressionViewPager, with a SlidePositionLinearLayout page indicator and a hint text. dataList
 * is loaded into a new ExpressionAdapter when the view is created. notifyData later swaps in a new
 * list by rebuilding the adapter while keeping the current group and page. Paging and tab clicks
 * both call changeBottomType, which highlights the selected tab and hides the indicator for
 * single-page groups. isShowHintText decides whether the hint is visible. The adapter is released
 * when the view is destroyed or replaced.
 */
package com.avoscloud.leanchatlib.expression;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.talsavan.telvara.fragment.BaseFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.util.OwnerChecker;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地表情
 */
public class LocalExpressionFragment extends BaseFragment {

    private ExpressionViewPager vp_local;
    private ImageView          iv_record, iv_collection, iv_tata_gif;
    private SlidePositionLinearLayout spl_expression;
    private           LinearLayout              ll_tab;

    private int clickColor;
    /**
     * Holds one entry per tab group, and each inner list holds that group's pages. The tab
     * handlers and changeBottomType index into it directly, so the selected group must exist.
     */
    private List<List<ExpressionGroup>> dataList = new ArrayList<>();
    private ExpressionAdapter expressionAdapter;
    private TextView tv_hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragmetn_local_expression, null);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (expressionAdapter != null) {
            expressionAdapter.release();
        }
        super.onDestroyView();
    }

    private void init(View view) {
        clickColor = getResources().getColor(R.color.white);
        vp_local = (ExpressionViewPager) view.findViewById(R.id.vp_local);
        iv_record = (ImageView) view.findViewById(R.id.iv_record);
        iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
        iv_tata_gif = (ImageView) view.findViewById(R.id.iv_tata_gif);
        spl_expression = (SlidePositionLinearLayout) view.findViewById(R.id.spl_expression);
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);

        expressionAdapter = new ExpressionAdapter(getActivity());
        // The raw cast lets the nested list pass through the adapter's notifyData parameter.
        expressionAdapter.notifyData((List) dataList);
        vp_local.setAdapter(expressionAdapter);

        vp_local.setOnParentChangeListener(new ExpressionViewPager.OnParentChangeListener() {
            @Override
            public void onParentChange(int parentPosition, int childPosition) {
                // The indicator takes the shown group's page count, with its mark at
                // childPosition. For example, group 2 with 3 pages at page 1 gives changeLength(1,
                // 3). The hint is then rechecked for the new group.
                int dataSize = dataList.get(parentPosition).size();
                spl_expression.changeLength(childPosition, dataSize);
                changeBottomType(parentPosition);
                isShowHintText(parentPosition);
            }
        });

        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tab click resets the indicator to the first page and opens the group there. It
                // does not call isShowHintText itself.
                int dataSize = dataList.get(0).size();
                spl_expression.changeLength(0, dataSize);
                changeBottomType(0);
                vp_local.setCurrentItem(0, 0);
            }
        });

        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int dataSize = dataList.get(1).size();
                spl_expression.changeLength(0, dataSize);
                changeBottomType(1);
                vp_local.setCurrentItem(1, 0);
            }
        });

        iv_tata_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int dataSize = dataList.get(2).size();
                spl_expression.changeLength(0, dataSize);
                changeBottomType(2);
                vp_local.setCurrentItem(2, 0);
            }
        });

        // Picks the starting group. A pending tab forces group 2 and is cleared right away, so it
        // applies only to this creation. Otherwise, tab type 0 restores the saved group, and
        // anything else starts at group 0.
        int parentPosition = 0;
        if (OwnerChecker.hasPendingTab(getActivity())) {
            parentPosition = 2;
            OwnerChecker.clearPendingTab(getActivity());
        } else if (OwnerChecker.getTabType(getActivity()) == 0) {
            parentPosition = OwnerChecker.getSavedPosition(getActivity());
        }

        // Opens the chosen group at its first page, then sets the hint for it.
        vp_local.setCurrentItem(parentPosition, 0);

        isShowHintText(parentPosition);
    }

    /**
     * The hint depends only on the first page of group 0. It shows when position is 0, group 0 has
     * exactly one page and that page's list is null. It also shows whenever that list exists but
     * is empty, whatever the position. An empty dataList leaves the hint unchanged.
     */
    private void isShowHintText(int position) {
        if (dataList.size() > 0) {
            List<ExpressionGroup> expressionGroups = dataList.get(0);
            List<ChatEmoji> expressionList = expressionGroups.get(0).getExpressionList();
            if ((position == 0 && expressionGroups.size() == 1 && expressionList == null) || (expressionList != null && expressionList.size() == 0)) {
                tv_hint.setVisibility(View.VISIBLE);
            } else {
                tv_hint.setVisibility(View.GONE);
            }
        }
    }

    public void changeBottomType(int type) {
        iv_record.setImageResource(R.mipmap.expression_record);
        iv_collection.setImageResource(R.mipmap.expression_collection);
        iv_tata_gif.setImageResource(R.mipmap.expression_tata_gif);
        iv_record.setBackgroundColor(Color.TRANSPARENT);
        iv_collection.setBackgroundColor(Color.TRANSPARENT);
        iv_tata_gif.setBackgroundColor(Color.TRANSPARENT);
        switch (type) {
            case 0:
                iv_record.setBackgroundColor(clickColor);
                iv_record.setImageResource(R.mipmap.expression_record_click);
                break;
            case 1:
                iv_collection.setBackgroundColor(clickColor);
                iv_collection.setImageResource(R.mipmap.expression_collection_click);
                break;
            case 2:
                iv_tata_gif.setBackgroundColor(clickColor);
                iv_tata_gif.setImageResource(R.mipmap.expression_tata_gif_click);
                break;
        }

        // INVISIBLE hides the indicator but keeps its layout space.
        if (dataList.get(type).size() <= 1) {//表情不超过一页
            spl_expression.setVisibility(View.INVISIBLE);
        } else {
            spl_expression.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the adapter which group the pager's current item belongs to.
     */
    public int getParentIndex() {
        int currentItem = vp_local.getCurrentItem();
        return expressionAdapter.getParentPosition(currentItem);
    }

    /**
     * Stores only the list. Unlike notifyData, it does not rebuild the adapter, so it reaches the
     * pager only if called before the view is created.
     */
    public void setDataList(List<List<ExpressionGroup>> dataList) {
        this.dataList = dataList;
    }

    public void notifyData(List<List<ExpressionGroup>> dataList) {
        // The group and page are read from the old adapter before it is released, because the
        // pager's current item is mapped by the adapter that produced it.
        int parentPosition = expressionAdapter.getParentPosition(vp_local.getCurrentItem());
        int childPosition = expressionAdapter.getChildPosition(vp_local.getCurrentItem(), parentPosition);

        this.dataList = dataList;
        // The old adapter is released and a new one is built for the new list. The pager gets it
        // before any position is restored.
        expressionAdapter.release();
        expressionAdapter = new ExpressionAdapter(getActivity());
        expressionAdapter.notifyData((List) dataList);
        vp_local.setAdapter(expressionAdapter);

        // The kept group index must exist in the new list. The indicator shows only for a group
        // with more than one page, with its mark on the kept page. For example, 3 pages at page 1
        // gives changeLength(1, 3).
        if (this.dataList.get(parentPosition).size() <= 1) {//表情不超过一页
            spl_expression.setVisibility(View.INVISIBLE);
        } else {
            spl_expression.setVisibility(View.VISIBLE);
            spl_expression.changeLength(childPosition, this.dataList.get(parentPosition).size());
        }

        // Restores the same group and page in the rebuilt pager.
        vp_local.setCurrentItem(parentPosition, childPosition);

        isShowHintText(parentPosition);

        // Relinks the indicator to the pager using the kept group's page count.
        spl_expression.associateViewPager(vp_local, this.dataList.get(parentPosition).size());

        // The one-page rule is applied again after linking, so it decides the final visibility.
        if (this.dataList.get(parentPosition).size() <= 1) {//表情不超过一页
            spl_expression.setVisibility(View.INVISIBLE);
        } else {
            spl_expression.setVisibility(View.VISIBLE);
        }
    }
}
