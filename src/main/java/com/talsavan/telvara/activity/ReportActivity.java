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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity implements OnClickListener {
	@Bind(R.id.tib_title)
	MyCustomTitleImgBtnWidget tib_title;
	@Bind(R.id.iv_seqing)
	ImageView iv_seqing;
	@Bind(R.id.iv_saorao)
	ImageView iv_saorao;
	@Bind(R.id.iv_laji)
	ImageView iv_laji;
	@Bind(R.id.iv_cailiao)
	ImageView iv_cailiao;
	@Bind(R.id.iv_weifa)
	ImageView iv_weifa;
	@Bind(R.id.iv_chuanxiao)
	ImageView iv_chuanxiao;
	@Bind(R.id.rl_seqing)
	RelativeLayout rl_seqing;
	@Bind(R.id.rl_saorao)
	RelativeLayout rl_saorao;
	@Bind(R.id.rl_laji)
	RelativeLayout rl_laji;
	@Bind(R.id.rl_cailiao)
	RelativeLayout rl_cailiao;
	@Bind(R.id.rl_weifa)
	RelativeLayout rl_weifa;
	@Bind(R.id.rl_chuanxiao)
	RelativeLayout rl_chuanxiao;
	@Bind(R.id.bt_submit)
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
        tib_title.setLeftImgBtn(R.mipmap.back_blue, new OnClickListener() {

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
	 * 显示确认举报对话框
	 */
	private void showConfirmDialog() {
		popupWindow = DialogHelper.showConfirmPopup(this,null,"确定举报?", iv_weifa, true, null,new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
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
			EventLogger.getInstance(context)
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
	 * 处理举报结果：216、217 时提示消息内容，随后关闭页面
	 */
	class ReportHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 216: {
				ToastHelper.show(msg.obj.toString());
				break;
			}

			case 217: {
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
