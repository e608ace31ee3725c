package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.report.model.ReportProto.ContentReport.ReportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity implements OnClickListener {
	@BindView(R.id.tib_title)
	MyCustomTitleImgBtnWidget tib_title;
	@BindView(R.id.iv_seqing)
	ImageView iv_seqing;
	@BindView(R.id.iv_saorao)
	ImageView iv_saorao;
	@BindView(R.id.iv_laji)
	ImageView iv_laji;
	@BindView(R.id.iv_cailiao)
	ImageView iv_cailiao;
	@BindView(R.id.iv_weifa)
	ImageView iv_weifa;
	@BindView(R.id.iv_chuanxiao)
	ImageView iv_chuanxiao;
	@BindView(R.id.rl_seqing)
	RelativeLayout rl_seqing;
	@BindView(R.id.rl_saorao)
	RelativeLayout rl_saorao;
	@BindView(R.id.rl_laji)
	RelativeLayout rl_laji;
	@BindView(R.id.rl_cailiao)
	RelativeLayout rl_cailiao;
	@BindView(R.id.rl_weifa)
	RelativeLayout rl_weifa;
	@BindView(R.id.rl_chuanxiao)
	RelativeLayout rl_chuanxiao;
	@BindView(R.id.bt_submit)
	Button bt_submit;

	PopupWindow popupWindow;// 确认举报弹窗

	String reportType; // 举报类型
	String msgId; // 消息id
	int userId = 8; // 被举报人id
	int handleType = 2;
	int contentId = 323; // 被举报内容id

	private List<ImageView> iconViews = new ArrayList<>();

	private void selectIcon(int i) {
		for (int j = 0; j < iconViews.size(); j++) {
			ImageView icon = iconViews.get(j);
            if (i == j)
                icon.setVisibility(View.VISIBLE);
            else
                icon.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		iconViews.add(iv_seqing);
		iconViews.add(iv_saorao);
		iconViews.add(iv_laji);
		iconViews.add(iv_cailiao);
		iconViews.add(iv_weifa);
		iconViews.add(iv_chuanxiao);

		Intent intent = getIntent();
		userId = intent.getIntExtra("report_intent_userid", -1);
		handleType = intent.getIntExtra("report_intent_handletype",
				-1);
		contentId = intent.getIntExtra("report_intent_contentid", -1);
		msgId = intent.getStringExtra("report_intent_msgid");
		if (userId == -1 || handleType == -1
				|| (contentId == -1 && TextUtils.isEmpty(msgId))) {
            ToastHelper.show(getResources().getString(R.string.report_info_error));
			finish();
		}
	}

	/**
	 * 给组件添加事件监听器
	 */
	private void bindListeners() {
        tib_title.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_seqing.setOnClickListener(this);
		rl_saorao.setOnClickListener(this);
		rl_laji.setOnClickListener(this);
		rl_cailiao.setOnClickListener(this);
		rl_weifa.setOnClickListener(this);
		rl_chuanxiao.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	/**
	 * 显示确认举报对话框：确定后提交举报，结果由 ReportHandler 处理
	 */
	private void showConfirmDialog() {
		popupWindow = DialogHelper.showConfirmPopup(this,null,"确定举报?", iv_weifa, true, null,new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ReportRequest request = new ReportRequest();
				request.userId = userId;
				request.handleType = handleType;
				request.contentId = contentId;
				if (msgId != null) {
					request.msgId = msgId;
				}
				request.reason = reportType;
				RemoteRequests.reportContent(activity, request, new ReportHandler());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_seqing: { // 色情举报
			selectIcon(0);
			reportType = getResources().getString(R.string.report_seqing);
			break;
		}
		case R.id.rl_saorao: { // 骚扰
			selectIcon(1);
			reportType = getResources().getString(R.string.report_saorao);
			break;
		}
		case R.id.rl_laji: {// 垃圾信息
			selectIcon(2);
			reportType = getResources().getString(R.string.report_laji);
			break;
		}
		case R.id.rl_cailiao: {
			selectIcon(3);
			reportType = getResources().getString(R.string.report_cailiao);
			break;
		}
		case R.id.rl_weifa: {// 违法
			selectIcon(4);
			reportType = getResources().getString(R.string.report_weifa);
			break;
		}
		case R.id.rl_chuanxiao: {// 传销
			selectIcon(5);
			reportType = getResources().getString(R.string.report_chuanxiao);
			break;
		}
		case R.id.bt_submit: {// 提交
			// 事件统计
			EventLogger.getInstance(activity)
					.logEvent("首页-闪聊-闪聊详情页-举报-提交");
			if (!TextUtils.isEmpty(reportType))// 已选择举报类型
				showConfirmDialog();
			else
				ToastHelper.show("请选择举报类型");
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ButterKnife.bind(this);
		bindListeners();
		initData();
	}

	/**
	 * 处理举报结果：1037（成功）、1038（失败）时提示消息内容，随后关闭页面
	 */
	class ReportHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1037: {
				ToastHelper.show(msg.obj.toString());
				break;
			}

			case 1038: {
				ToastHelper.show(msg.obj.toString());
				break;
			}

			default:
				break;
			}
			finish();
		}
	}

}
