/*
 * Lets the user pick one report category for another user and submit it after a confirmation
 * popup. onCreate binds the views and wires the click listeners, then reads the target user id
 * from the launching intent and closes at once if that id is invalid. Tapping a category recolours
 * the list and remembers its string as reportType. Tapping submit with a category chosen opens the
 * popup, whose button sends a ReportRequest through RemoteRequests. ReportHandler receives the
 * reply, shows any message text and finishes the activity.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.proto.report.model.ReportProto.ContentReport.ReportRequest;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ReportUserActivity extends BaseActivity implements View.OnClickListener {
  @BindView(R.id.title_bar) ComplexTitleWidget titleBar;
  @BindView(R.id.tv_submit) TextView tvSubmit;
  @BindView(R.id.tv_seqing) TextView tvSeqing;
  @BindView(R.id.tv_saorao) TextView tvSaorao;
  @BindView(R.id.tv_laji) TextView tvLaji;
  @BindView(R.id.tv_cailiao) TextView tvCailiao;
  @BindView(R.id.tv_weifa) TextView tvWeifa;
  @BindView(R.id.tv_chuanxiao) TextView tvChuanxiao;

  /**
   * Starts at -1 and is replaced from the intent extra "report_intent_userid", which also falls
   * back to -1 when the extra is absent.
   */
  private int userId = -1;
  /**
   * Localized text of the chosen category, sent as the report reason; submit refuses to go on
   * while it is null or empty.
   */
  private String reportType;
  private PopupWindow reportDialog;
  /**
   * Created together with the activity so it can be passed to the network call; it holds the
   * activity only through a SoftReference.
   */
  private ReportHandler handler = new ReportHandler(this);
  /**
   * Order matters: a position in this list is the index that onClick passes to selectReportType,
   * so tvSeqing is 0, tvLaji 1, tvChuanxiao 2, tvSaorao 3, tvCailiao 4 and tvWeifa 5.
   */
  private List<TextView> typeViews = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report_user);
    ButterKnife.bind(this);
    // Listeners are set before initData runs, so the views are fully set up even when initData
    // finishes the activity because of a bad id.
    initViews();
    initData();
  }

  private void initData() {
    typeViews.add(tvSeqing);
    typeViews.add(tvLaji);
    typeViews.add(tvChuanxiao);
    typeViews.add(tvSaorao);
    typeViews.add(tvCailiao);
    typeViews.add(tvWeifa);
    Intent intent = getIntent();
    userId = intent.getIntExtra("report_intent_userid", -1);
    // finish() does not end onCreate; it only schedules the activity to close after the toast is
    // shown.
    if (UserPrefs.isInvalidId(userId)) {
      ToastUtil.showShort(getResources().getString(R.string.report_info_error));
      finish();
    }
  }

  private void initViews() {
    titleBar.setLeftIconClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    tvSeqing.getPaint().setFakeBoldText(true);
    tvSaorao.getPaint().setFakeBoldText(true);
    tvLaji.getPaint().setFakeBoldText(true);
    tvCailiao.getPaint().setFakeBoldText(true);
    tvWeifa.getPaint().setFakeBoldText(true);
    tvChuanxiao.getPaint().setFakeBoldText(true);
    tvSubmit.getPaint().setFakeBoldText(true);
    tvSeqing.setOnClickListener(this);
    tvSaorao.setOnClickListener(this);
    tvLaji.setOnClickListener(this);
    tvCailiao.setOnClickListener(this);
    tvWeifa.setOnClickListener(this);
    tvChuanxiao.setOnClickListener(this);
    tvSubmit.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Each category case pairs its typeViews index with its string, so adding a category needs an
    // entry in typeViews at the matching position.
    switch (v.getId()) {
      case R.id.tv_submit:
        // Nothing is sent until a category has been chosen; this toast asks for one instead.
        if (TextUtils.isEmpty(reportType)) {
          ToastUtil.showShort(getString(R.string.ReportUserActivity_report_type));
        } else {
          showReportDialog();
        }
        break;
      case R.id.tv_seqing:
        selectReportType(0);
        reportType = getResources().getString(R.string.report_seqing);
        break;
      case R.id.tv_chuanxiao:
        selectReportType(2);
        reportType = getResources().getString(R.string.report_chuanxiao);
        break;
      case R.id.tv_saorao:
        selectReportType(3);
        reportType = getResources().getString(R.string.report_saorao);
        break;
      case R.id.tv_cailiao:
        selectReportType(4);
        reportType = getResources().getString(R.string.report_cailiao);
        break;
      case R.id.tv_weifa:
        selectReportType(5);
        reportType = getResources().getString(R.string.report_weifa);
        break;
      case R.id.tv_laji:
        selectReportType(1);
        reportType = getResources().getString(R.string.report_laji);
        break;
    }
  }

  private void showReportDialog() {
    reportDialog = PopupUtils.showSingleButtonPopup(this, null,
        getString(R.string.sure_to_report),
        tvSubmit, true, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The popup is closed before the loading dialog appears, so only one overlay is on
            // screen while the request runs.
            PopupUtils.dismissDelayed(reportDialog);
            showLoadingDialog(getString(R.string.submiting), true);
            ReportRequest request = new ReportRequest();
            request.userId = userId;
            // type is fixed at 1 for every report from this screen; userId and reason carry the
            // specific target and category.
            request.type = 1;
            request.reason = reportType;
            RemoteRequests.reportContent(activity, request, handler);
          }
        });
  }

  /**
   * Colours the view at index with one colour and all the others with a second, so repeated taps
   * only move the highlight; for example, index 3 colours tvSaorao and greys the other five.
   */
  private void selectReportType(int index) {
    for (int i = 0; i < typeViews.size(); i++) {
      TextView tv = typeViews.get(i);
      if (index == i) {
        tv.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
      } else {
        tv.setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
      }
    }
    // Submit becomes enabled once any category is tapped and is not disabled again anywhere in
    // this class.
    tvSubmit.setEnabled(true);
  }

  static class ReportHandler extends Handler {
    private SoftReference<ReportUserActivity> activityRef;

    public ReportHandler(ReportUserActivity activity) {
      activityRef = new SoftReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      // If the activity has already been released, the reply is dropped.
      ReportUserActivity activity = activityRef.get();
      if (activity != null) {
        // Every message that reaches a live activity dismisses the loading dialog and closes the
        // screen, including codes not listed below.
        activity.dismissDialog();
        switch (msg.what) {
          // Codes 1037 and 1038 both toast the payload, and only when it is a String; any other
          // payload produces no toast.
          case 1037:
            if (msg.obj instanceof String)
              ToastUtil.showShort(msg.obj.toString());

            break;
          case 1038:
            if (msg.obj instanceof String)
              ToastUtil.showShort(msg.obj.toString());
            break;
        }
        activity.finish();
      }
    }
  }
}
