/*
 * Shows five report-reason rows, labels each with a reason string, and on a tap passes the
 * received report target plus the chosen reason to ReportContentNextActivity, then closes itself.
 * onCreate binds views, then builds the rows, then reads the intent. If the intent lacks a usable
 * target, it shows an error toast and finishes.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.ComplexTitleWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报动弹或者评论
 */
public class ReportContentActivity extends BaseActivity {

    @BindView(R.id.title_bar) ComplexTitleWidget titleBar;
    /**
     * Row order here is the index order used for reasonList, so row i always shows and submits
     * reason i.
     */
    @BindViews({
            R.id.report_content0, R.id.report_content1, R.id.report_content2,
            R.id.report_content3, R.id.report_content4})
    List<View> reportContentViews;

    private List<String> reasonList = new ArrayList<>();
    private String selectedReason;
    /**
     * Set from the bound row count (five ids give 5). The loop reads reasonList with the same
     * index, so every row needs a matching reason string.
     */
    private int reportCount;

    // 接收到的参数
    private int userId = 0; //被举报者ID
    private String msgId; // 被举报的动弹或评论id
    private int handleType = 0;
    private int contentId = 0; //被举报内容的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_content);
        ButterKnife.bind(this);
        initViews();
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("report_intent_userid", 0);
        handleType = intent.getIntExtra("report_intent_handletype", 0);
        contentId = intent.getIntExtra("report_intent_contentid", 0);
        msgId = intent.getStringExtra("report_intent_msgid");

        // A target needs a nonzero handleType and either a nonzero contentId or a non-empty msgId.
        // For example, handleType 2 with contentId 0 and msgId "" fails the check. finish() does
        // not return from onCreate, but the screen closes.
        if (handleType == 0 || ((contentId == 0) && TextUtils.isEmpty(msgId))) {
            ToastUtil.showShort(getResources().getString(R.string.report_info_error));
            finish();
        }
    }

    private void initViews() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        reportCount = reportContentViews.size();
        reasonList.add(getString(R.string.report_seqing));
        reasonList.add(getString(R.string.report_laji));
        reasonList.add(getString(R.string.report_chuanxiao));
        reasonList.add(getString(R.string.report_saorao));
        reasonList.add(getString(R.string.report_weifa));

        // Each row's label view is looked up inside that row, because all rows share the
        // item_setting_name id.
        for(int i = 0; i < reportCount; i++) {
            ((TextView)(reportContentViews.get(i).findViewById(R.id.item_setting_name))).setText(reasonList.get(i));
            // Copied to a final local so each anonymous listener keeps its own row index rather
            // than the loop variable.
            final int position = i;
            reportContentViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    selectedReason = reasonList.get(position);
                    openNextActivity();
                }
            });
        }
    }

    /**
     * Forwards the four target extras under the same keys parseIntent reads, so the next screen
     * can run the same check. Finishing here removes this screen from the back stack, so Back from
     * the next screen skips it.
     */
    private void openNextActivity() {
        Intent intent = new Intent(activity, ReportContentNextActivity.class);
        intent.putExtra("report_intent_userid", userId);
        intent.putExtra("report_intent_handletype", handleType);
        intent.putExtra("report_intent_contentid", contentId);
        intent.putExtra("report_intent_msgid", msgId);

        intent.putExtra("report_intent_reason", selectedReason);
        startActivity(intent);
        finish();
    }
}
