/*
 * A card view that inflates its own layout and shows a titled, horizontally scrolling list of user
 * search results; tapping the title opens the full user list. The constructors build everything
 * once through setupViews. setKeyword later updates the stored keyword and the adapter. The title
 * click reads the field at click time, so it sees the latest keyword.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SearchUserAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.SpacingItemDecoration;

public class SearchUserCardLayout extends FrameLayout {
    private String titleText = "";
    private LinearLayout titleLayout;
    private TextView emptyGuideView;
    private ImageView checkMoreView;
    private TextView titleView;
    private RecyclerView userCardList;
    private SearchUserAdapter userAdapter;
    private String keyword = "";

    public SearchUserCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchUserCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both constructors start with an empty keyword; setKeyword gives the searched term to the
     * adapter and the title click.
     */
    private void init(final Context context) {
        setupViews(context, keyword);
    }

    private void setupViews(final Context context, final String keyword) {
        // Inflated without a parent, so the root's XML layout params are not applied; addView
        // gives it this FrameLayout's default params.
        addView(View.inflate(context, R.layout.layout_search_user_card, null));
        titleText = context.getString(R.string.string_id_search_result_user);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        checkMoreView = (ImageView) findViewById(R.id.iv_user_check_more);
        emptyGuideView = (TextView) findViewById(R.id.tv_no_user_guide);
        userCardList = (RecyclerView) findViewById(R.id.rv_user_card);

        titleView.setText(titleText);

        ((SimpleItemAnimator) userCardList.getItemAnimator()).setSupportsChangeAnimations(false);

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field, not the parameter of the same name, which holds only the initial
                // empty keyword. The context must be an Activity, or this cast fails on click.
                ActivityLauncher.openSearchUserList((Activity) context, titleText, SearchUserCardLayout.this.keyword, 43);
            }
        });
        userCardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Starts with null data and the initial empty keyword.
        userAdapter = new SearchUserAdapter(context, null, keyword);
        userCardList.setAdapter(userAdapter);

        int margin = (int) getResources().getDimension(R.dimen.basic_activity_margin2);
        // Example: a margin of 9 px gives the arguments 18, 9, 0 and 4; the last comes from
        // integer division.
        userCardList.addItemDecoration(new SpacingItemDecoration(margin * 2, margin, 0, margin / 2));
    }

    /** The searched term: the cards highlight it and the title's full list searches it. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        userAdapter.setKeyword(keyword);
    }
}
