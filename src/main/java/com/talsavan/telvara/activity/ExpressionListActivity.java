/*
 * Searches expressions by keyword and shows the results in a three-column grid that loads more
 * pages as the user scrolls to the end. A query comes from the search field, the finish button or
 * a tag chip. search resets the paging state and sends the request with the handler, and the
 * handler either replaces or appends results depending on loading. expressions is one list shared
 * by the recycler view and the adapter, so each change to it is followed by notifyDataSetChanged.
 * The tag panel gives way to the result grid once a search runs; the keyboard is shown on first
 * focus and hidden when a search starts or the user leaves.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ExpressionAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.ExpressionRecyclerView;
import com.telvara.proto.api.model.ApiProto;
import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;
import com.telvara.proto.api.model.ApiProto.ExpressionSearch.PreviewImageList;
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.FlowLayout;
import com.telvara.tatalib.widget.TataGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionListActivity extends BaseActivity {
    @BindView(R.id.et_find)
    ClearEditText et_find;
    @BindView(R.id.tv_finish)
    TextView tv_finish;
    @BindView(R.id.rv_expression)
    ExpressionRecyclerView rv_expression;
    @BindView(R.id.fl_expression_tag)
    FlowLayout fl_expression_tag;
    @BindView(R.id.ll_tag)
    LinearLayout ll_tag;
    @BindView(R.id.tv_hint_not_expression)
    TextView tv_hint_not_expression;

    /**
     * The same list instance is handed to rv_expression and adapter; it is mutated in place and
     * never replaced.
     */
    private List<ExpressionItem> expressions;
    /**
     * 1-based page of the latest request; with pageSize it tells the scroll listener whether every
     * page so far came back full.
     */
    private int page = 1;
    private int pageSize = 21;
    /**
     * True while a next-page request is outstanding; the 1285 handler reads it to append instead
     * of clearing, then resets it.
     */
    private boolean loading;
    private ExpressionAdapter adapter;
    /**
     * Last searched text, reused by the scroll listener so later pages belong to the same query.
     */
    private String keyword = "";

    private GridLayoutManager layoutManager;
    /**
     * Makes onWindowFocusChanged show the keyboard only on its first call.
     */
    private boolean needsFocus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_list);
        ButterKnife.bind(this);
        expressions = new ArrayList<>();
        rv_expression.setDataList(expressions);
        rv_expression.setActivity(this);
        // Three columns; with pageSize 21 a full page fills seven rows.
        layoutManager = new TataGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv_expression.setLayoutManager(layoutManager);
        adapter = new ExpressionAdapter(expressions);
        rv_expression.setAdapter(adapter);

        //输入完成之后
        et_find.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-empty search action is consumed; the result grid replaces the tag
                // panel and the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && et_find.getText().length() > 0) {
                    //search
                    search(et_find.getText().toString());
                    ll_tag.setVisibility(View.GONE);
                    rv_expression.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        et_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label mirrors the click listener below: search with text, cancel when empty.
                if (s.length() > 0) {
                    tv_finish.setText(R.string.search);
                } else {
                    tv_finish.setText(R.string.string_id_cancel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_find.getText().length() > 0) {
                    search(et_find.getText().toString());
                    ll_tag.setVisibility(View.GONE);
                    rv_expression.setVisibility(View.VISIBLE);
                    hideKeyboard();
                } else {
                    onBackPressed();
                }
            }
        });

        rv_expression.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                int itemPosition = 0;

                //获取表情列表最后一项item position
                if (layoutManager != null)
                    itemPosition = layoutManager.findLastVisibleItemPosition();

                // Loads the next page only when scrolling has stopped with the last item visible,
                // the list holds at least page × pageSize items (every page so far came back full)
                // and no page request is running. Example: page 1 with 21 items gives 21 ≥ 21, so
                // page 2 is requested; if it brings 15 items the list holds 36 < 42 and paging
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null
                        && itemPosition == layoutManager.getItemCount() - 1
                        && expressions.size() >= pageSize * page
                        && !loading) {

                    loading = true;
                    // Pre-increment so the request asks for the new page and page already reflects
                    // it when the next scroll check runs.
                    RemoteRequests.updateRelation(activity, keyword, ++page, pageSize, handler);
                }
            }
        });

        RemoteRequests.fetchUserStatus(activity, "", handler);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (needsFocus) {
            needsFocus = false;
            showKeyboard();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden with et_find's window token after the normal back handling.
        hideKeyboard();
    }


    private void search(final String str) {

        // Resets to page 1 without touching loading, so the handler treats the reply as a fresh
        // result set and clears the old items.
        showDefaultOperatingDialog();
        keyword = str;
        page = 1;
        RemoteRequests.updateRelation(activity, str, page, pageSize, handler);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_find.getWindowToken(), 0);
    }

    private void showKeyboard() {
        // The field is made visible, focusable and focused before the forced showSoftInput so the
        // keyboard targets it.
        et_find.setVisibility(View.VISIBLE);
        et_find.setFocusable(true);
        et_find.setFocusableInTouchMode(true);
        et_find.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_find, InputMethodManager.SHOW_FORCED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a result for request 504 whose result_photos list is non-empty is handled, and
            // only its first path is passed on.
            if (requestCode == 504) {

                ArrayList<String> result = data.getStringArrayListExtra("result_photos");
                if (result != null && result.size() > 0) {
                    ActivityLauncher.openAddEmotionTag(activity, result.get(0), 2);
                }
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {

                case 1285:

                    // A fresh search (loading false) replaces the list; a next-page reply keeps it
                    // and appends.
                    if (!loading) expressions.clear();

                    if (msg.obj instanceof PreviewImageList) {
                        PreviewImageList result = (PreviewImageList) msg.obj;
                        // A null or empty items array leaves the panels as they were, and shows
                        // the hint when the list is left empty.
                        if (result.items != null && result.items.length > 0) {
                            expressions.addAll(Arrays.asList(result.items));
                            tv_hint_not_expression.setVisibility(View.INVISIBLE);
                            // Switching panels here also covers searches started from a tag chip,
                            // whose click handler does not swap them itself.
                            ll_tag.setVisibility(View.GONE);
                            rv_expression.setVisibility(View.VISIBLE);
                        } else if (expressions.isEmpty()) {
                            tv_hint_not_expression.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other payload leaves the list as cleared or kept above and shows the
                        // hint.
                        tv_hint_not_expression.setVisibility(View.VISIBLE);
                    }

                    // Each 1285 reply ends by refreshing the grid, re-enabling paging and closing
                    // the dialog opened by search.
                    adapter.notifyDataSetChanged();
                    loading = false;
                    dismissDialog();
                    break;
                case 1286:

                    // 1286 empties the list whatever loading is, then refreshes the grid and shows
                    // the hint.
                    expressions.clear();
                    adapter.notifyDataSetChanged();
                    loading = false;
                    dismissDialog();
                    tv_hint_not_expression.setVisibility(View.VISIBLE);
                    break;

                case 1283:

                    if (msg.obj instanceof ApiProto.ExpressionTags.Response) {
                        ApiProto.ExpressionTags.Response aStatus = (ApiProto.ExpressionTags.Response) msg.obj;

                        // Cleared first so a repeated tag response replaces the chips.
                        fl_expression_tag.removeAllViews();

                        for (final String tag : aStatus.tags) {
                            View expressionView = View.inflate(activity, R.layout.item_expression_tag, null);
                            expressionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a chip runs the same search as typing the tag; the
                                    // 1285 reply then swaps the tag panel for the grid.
                                    search(tag);
                                }
                            });

                            TextView tagTv = (TextView) expressionView.findViewById(R.id.tag_tv);
                            tagTv.setText(tag);
                            fl_expression_tag.addView(expressionView);
                        }
                    }
                    break;
            }
        }
    };
}
