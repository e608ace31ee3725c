/*
 * Shows the unfiltered list of expressions in a three-column grid loaded page by page. It offers a
 * back button, an upload button that starts single-photo selection, and a search area that opens
 * ExpressionListActivity. The first page is requested at the end of onCreate under the operating
 * dialog, and the scroll listener asks for further pages. The handler replaces or appends the
 * returned items depending on loading. keyword is never reassigned here, so every request uses the
 * empty keyword; expressions is the one list shared by the recycler view and the adapter.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalviza.util.PhotoSelectLauncher;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ExpressionAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.ExpressionRecyclerView;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;
import com.telvara.proto.api.model.ApiProto.ExpressionSearch.PreviewImageList;
import com.telvara.tatalib.widget.TataGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionMainActivity extends BaseActivity {

    @BindView(R.id.rv_expression)
    ExpressionRecyclerView rv_expression;
    @BindView(R.id.rl_find_expression)
    RelativeLayout rl_find_expression;
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget title_bar;
    @BindView(R.id.tv_hint_not_expression)
    TextView tv_hint_not_expression;

    private List<ExpressionItem> expressions;
    private int page = 1;
    private int pageSize = 21;
    /**
     * Set by the scroll listener while a next page is outstanding; while it is true the handler
     * appends instead of clearing.
     */
    private boolean loading;
    private ExpressionAdapter adapter;
    private String keyword = "";

    private GridLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_main);
        ButterKnife.bind(this);
        expressions = new ArrayList<>();
        title_bar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title_bar.setRightButton(getString(R.string.string_id_upload), getResources().getColor(R.color.tataplus_blue), new MyCustomTitleWidget.RightClickListener() {
            @Override
            public void onClick(View view) {
                PhotoSelectLauncher.startSinglePhotoSelect(activity);
            }
        });
        rv_expression.setDataList(expressions);
        rv_expression.setActivity(this);
        layoutManager = new TataGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv_expression.setLayoutManager(layoutManager);
        adapter = new ExpressionAdapter(expressions);
        rv_expression.setAdapter(adapter);

        rl_find_expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExpressionMainActivity.this, ExpressionListActivity.class));
            }
        });

        rv_expression.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                int itemPosition = 0;

                //获取表情列表最后一项item position
                if (layoutManager != null)
                    itemPosition = layoutManager.findLastVisibleItemPosition();

                // Same paging rule as the search screen: more pages are fetched only when idle at
                // the last item, with every page so far full (size ≥ page × pageSize) and nothing
                // loading. Example: 42 items after page 2 requests page 3; 30 items stops paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null
                        && itemPosition == layoutManager.getItemCount() - 1
                        && expressions.size() >= pageSize * page
                        && !loading) {

                    loading = true;
                    RemoteRequests.updateRelation(activity, keyword, ++page, pageSize, handler);
                }
            }
        });
        // The dialog is closed by the handler once a reply arrives.
        showDefaultOperatingDialog();
        RemoteRequests.updateRelation(activity, "", page, pageSize, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A result for request 504 with a non-empty result_photos list passes only its first
            // path on to openAddEmotionTag.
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

                    // A first-page reply replaces the list; a next-page reply keeps it and
                    // appends.
                    if (!loading) expressions.clear();

                    if (msg.obj instanceof PreviewImageList) {
                        PreviewImageList result = (PreviewImageList) msg.obj;
                        // An empty or null items array leaves the hint as it was, even if the list
                        // is now empty.
                        if (result.items != null && result.items.length > 0) {
                            expressions.addAll(Arrays.asList(result.items));
                            tv_hint_not_expression.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tv_hint_not_expression.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1286:

                    // 1286 empties the list whatever loading is and shows the hint.
                    expressions.clear();
                    tv_hint_not_expression.setVisibility(View.VISIBLE);
                    break;
            }
            // Runs after the switch for every message, including any unlisted what, so each reply
            // refreshes the grid, re-enables paging and closes the dialog.
            adapter.notifyDataSetChanged();
            loading = false;
            dismissDialog();
        }
    };
}
