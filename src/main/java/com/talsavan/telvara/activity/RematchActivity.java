/*
 * Shows the rematch options as a two-column grid. The rows and their click handling come entirely
 * from RematchAdapter, which is built with this activity as its context; the title bar's left
 * button only passes back through onBackPressed.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.RematchAdapter;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

public class RematchActivity extends BaseActivity {

    @BindView(R.id.rematch_title_bar)
    MyCustomTitleImgBtnWidget titleBar;
    @BindView(R.id.rematch_option)
    RecyclerView rvOptions;
    private RematchAdapter adapter;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rematch);
        ButterKnife.bind(this);
        pageId=401;

        adapter = new RematchAdapter(context);

        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A span count of 2 puts two options on each row, so 5 options fill three rows, the last
        // with one item.
        rvOptions.setLayoutManager(new GridLayoutManager(context,2));
        rvOptions.setAdapter(adapter);

    }
}
