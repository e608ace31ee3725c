/*
 * Entry screen for reporting, with four labelled rows. The first three show an inline guide image
 * and title for their category. The fourth opens the user report for the received userId and
 * closes this screen. If the user is logged out, a toast is shown and the screen finishes during
 * initViews. Guide images and titles sit in parallel arrays indexed by guide position 0 to 2.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.tatalib.util.UserPrefs;

/**
 * 举报流程引导页
 */
public class ReportGuideActivity extends BaseActivity {

    @BindView(R.id.title_bar) ComplexTitleWidget titleBar;
    @BindView(R.id.report_trends) View reportTrends;
    @BindView(R.id.report_replies) View reportReplies;
    @BindView(R.id.report_msg) View reportMsg;
    @BindView(R.id.report_profile) View reportProfile;
    @BindView(R.id.report_guide_img) ImageView reportGuideImg;
    @BindView(R.id.goto_profile) TextView gotoProfile;
    @BindView(R.id.report_guide_layout) RelativeLayout reportGuideLayout;

    /**
     * Defaults to -1 when the extra is absent and is passed on unchanged to openReportUser.
     */
    private int userId = -1;
    /**
     * Parallel to guideTitleIds: index 0 is trends, 1 is replies, 2 is messages, matching the
     * showGuide arguments.
     */
    private int[] guideImageIds = {R.mipmap.report_trends_img, R.mipmap.report_replies_img, R.mipmap.report_msg_img};
    private int[] guideTitleIds = {R.string.report_trends_title, R.string.report_replies_title, R.string.report_msg_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_guide);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        userId = intent.getIntExtra("report_intent_userid", -1);
        initViews();
    }

    private void initViews() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });


        ((TextView)(reportTrends.findViewById(R.id.item_setting_name))).setText(R.string.report_trends);
        ((TextView)(reportReplies.findViewById(R.id.item_setting_name))).setText(R.string.report_replies);
        ((TextView)(reportMsg.findViewById(R.id.item_setting_name))).setText(R.string.report_msg);
        ((TextView)(reportProfile.findViewById(R.id.item_setting_name))).setText(R.string.report_profile);

        // Checked after the labels are set. finish() closes the screen but does not end onCreate
        // early.
        if(UserPrefs.isLoggedOut(activity)) {
            ToastUtil.showShort(getString(R.string.ReportGuideActivity_user_info_fail));
            finish();
        }
    }

    @OnClick void reportTrends() {
        showGuide(0);
    }

    @OnClick void setReportReplies() {
        showGuide(1);
    }

    @OnClick void reportMsg() {
        showGuide(2);
    }

    /**
     * Unlike the guide rows, this row leaves the screen after starting the user report.
     */
    @OnClick void setReportProfile() {
        ActivityLauncher.openReportUser((Context) activity, userId);
        finish();
    }

    @OnClick void gotoProfile() {
        finish();
    }

    /**
     * Ignores positions outside the arrays. Otherwise it shows the guide overlay, shows
     * gotoProfile only for position 0, and sets the image and big title. Example: position 1 shows
     * the replies image and title with gotoProfile hidden.
     */
    private void showGuide(int position) {
        if(position < 0 || position >= guideImageIds.length || position > guideTitleIds.length) {
            return;
        }

        reportGuideLayout.setVisibility(View.VISIBLE);
        if(position == 0) {
            gotoProfile.setVisibility(View.VISIBLE);
        } else {
            gotoProfile.setVisibility(View.GONE);
        }
        reportGuideImg.setImageResource(guideImageIds[position]);
        titleBar.setBigtitleString(getString(guideTitleIds[position]));
    }
}
