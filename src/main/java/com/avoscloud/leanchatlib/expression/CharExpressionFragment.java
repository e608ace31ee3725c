/*
 * Shows a text-expression panel: three tab icons over an ExpressionViewPager whose pages come from
 * the groups in dataList, with a SlidePositionLinearLayout as the page indicator. setDataList must
 * be called before the view is created, because init hands dataList to a new ExpressionAdapter.
 * Paging reports a group and page through OnParentChangeListener, and tab clicks jump to a group.
 * Both paths resize the indicator and call changeExpressionType, so the icons, indicator and pager
 * stay in step. The adapter is released when the view is destroyed.
 */
package com.avoscloud.leanchatlib.expression;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avoscloud.leanchatlib.R;
import com.talsavan.telvara.fragment.BaseFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.util.OwnerChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字表情
 */
public class CharExpressionFragment extends BaseFragment {

    private ExpressionViewPager vp_char;
    private ImageView    iv_tata_emoji, iv_weixin, iv_char;
    private           SlidePositionLinearLayout spl_expression;
    private           LinearLayout              ll_tab;
    private           int                       clickColor;
    /**
     * Holds one entry per tab group, and each inner list holds that group's pages. The tab click
     * handlers read indexes 0, 1 and 2, so all three groups must exist before a tab is clicked.
     */
    private           List<List<ExpressionGroup>> dataList = new ArrayList<>();
    private ExpressionAdapter expressionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragmetn_char_expression, null);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is null if init never ran, so it is released only when one was created.
        if (expressionAdapter != null) {
            expressionAdapter.release();
        }
        super.onDestroyView();
    }

    private void init(View view) {
        clickColor = getResources().getColor(R.color.white);
        vp_char = (ExpressionViewPager) view.findViewById(R.id.vp_char);
        iv_tata_emoji = (ImageView) view.findViewById(R.id.iv_tata_emoji);
        iv_weixin = (ImageView) view.findViewById(R.id.iv_weixin);
        iv_char = (ImageView) view.findViewById(R.id.iv_char);
        spl_expression = (SlidePositionLinearLayout) view.findViewById(R.id.spl_expression);
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);

        expressionAdapter = new ExpressionAdapter(getActivity());
        // The raw cast lets the nested list pass through the adapter's notifyData parameter.
        expressionAdapter.notifyData((List) dataList);
        vp_char.setAdapter(expressionAdapter);

        vp_char.setOnParentChangeListener(new ExpressionViewPager.OnParentChangeListener() {
            @Override
            public void onParentChange(int parentPosition, int childPosition) {
                // The indicator length is the page count of the group now shown, and its mark
                // moves to childPosition. For example, group 1 with 4 pages at page 2 gives
                // changeLength(2, 4).
                int dataSize = dataList.get(parentPosition).size();
                spl_expression.changeLength(childPosition, dataSize);
                changeExpressionType(parentPosition);
            }
        });

        iv_tata_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int dataSize = dataList.get(0).size();
                spl_expression.changeLength(0, dataSize);
                changeExpressionType(0);
                // This overload takes the group and then the page, so each tab opens its group at
                // the first page, which matches the indicator reset to 0 above.
                vp_char.setCurrentItem(0, 0);
            }
        });

        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int dataSize = dataList.get(1).size();
                spl_expression.changeLength(0, dataSize);
                changeExpressionType(1);
                vp_char.setCurrentItem(1, 0);
            }
        });

        iv_char.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int dataSize = dataList.get(2).size();
                spl_expression.changeLength(0, dataSize);
                changeExpressionType(2);
                vp_char.setCurrentItem(2, 0);
            }
        });

        // With no groups, the indicator is never linked. Tab type 2 moves the pager to the saved
        // group and sizes the indicator for that group. Any other type leaves the pager where it
        // is and sizes the indicator for group 0.
        if (dataList.size() > 0) {
            if (OwnerChecker.getTabType(getActivity()) == 2) {
                int parentIndex = OwnerChecker.getSavedPosition(getActivity());
                vp_char.setCurrentItem(parentIndex, 0);
                int childNumber = dataList.get(parentIndex).size();
                spl_expression.associateViewPager(vp_char, childNumber);
            } else {
                spl_expression.associateViewPager(vp_char, dataList.get(0).size());
            }
        }
    }

    /**
     * Resets all three tabs to their normal icon and a transparent background, then highlights the
     * one for type. A type outside 0 to 2 leaves every tab plain.
     */
    public void changeExpressionType(int type) {
        iv_tata_emoji.setImageResource(R.mipmap.tata_emoji);
        iv_weixin.setImageResource(R.mipmap.weixin_emoji);
        iv_char.setImageResource(R.mipmap.char_expression);
        iv_tata_emoji.setBackgroundColor(Color.TRANSPARENT);
        iv_weixin.setBackgroundColor(Color.TRANSPARENT);
        iv_char.setBackgroundColor(Color.TRANSPARENT);
        switch (type) {
            case 0:
                iv_tata_emoji.setBackgroundColor(clickColor);
                iv_tata_emoji.setImageResource(R.mipmap.tata_emoji_click);
                break;
            case 1:
                iv_weixin.setBackgroundColor(clickColor);
                iv_weixin.setImageResource(R.mipmap.weixin_emoji_click);
                break;
            case 2:
                iv_char.setBackgroundColor(clickColor);
                iv_char.setImageResource(R.mipmap.char_expression_click);
                break;
        }
    }

    /**
     * Asks the adapter which group the pager's current item belongs to.
     */
    public int getParentIndex() {
        int currentItem = vp_char.getCurrentItem();
        return expressionAdapter.getParentPosition(currentItem);
    }

    /**
     * Replaces only the field. Since init is the only place here that builds the adapter, the list
     * reaches the pager only if this is called before the view is created.
     */
    public void setDataList(List<List<ExpressionGroup>> dataList) {
        this.dataList = dataList;
    }
}
