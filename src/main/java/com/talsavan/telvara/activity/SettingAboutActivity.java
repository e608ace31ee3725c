/*
 * Builds the about screen: five rows that open web pages, a version row and a version label.
 * onCreate binds the views, then labels and wires the rows, then fills in the version, and
 * clickListener dispatches every row by view id. Tapping the version row drives a counter in
 * onVersionTapped that switches the label between the app version and the channel read from
 * AppHelper.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.util.LanguageHelper;

public class SettingAboutActivity extends BaseActivity {

	@BindView(R.id.title_bar)
	MyToolBarWidget titleBar;

	@BindView(R.id.setting_user_agreement)
	FrameLayout settingUserAgreement;

	@BindView(R.id.setting_user_spec)
	FrameLayout settingUserSpec;

	@BindView(R.id.setting_help)
	FrameLayout settingHelp;

	@BindView(R.id.setting_notification)
	FrameLayout settingNotify;

	@BindView(R.id.setting_version_introduction)
	FrameLayout setting_version_introduction;

	@BindView(R.id.setting_current_version)
	LinearLayout settingCurrentVersion;

	@BindView(R.id.tv_version)
	TextView tvVersion;

	@BindView(R.id.current_version_title)
	TextView versionTitle;

	/**
	 * Initial values only; loadVersion replaces both during onCreate, before any tap can read
	 * them.
	 */
	private String versionLabel = "telvaRa";
	private String channel = "tata";
	private boolean showVersion = true;
	/**
	 * Counts version taps from 0 up to 5; -1 means the channel has been shown and later taps
	 * toggle.
	 */
	private int tapCount = 0;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_user_agreement:
				ActivityLauncher.openWebWithShare(activity, ServerUrls.getTermUrl(), false);
				break;

			case R.id.setting_user_spec:
				ActivityLauncher.openWebWithShare(activity, ServerUrls.getBehaviorUrl(), false);
				break;

			case R.id.setting_help:
				ActivityLauncher.openWebWithShare(activity, ServerUrls.helpUrl, false);
				break;

			case R.id.setting_notification:
				ActivityLauncher.openWebWithShare(activity, ServerUrls.guideUrl, false);
				break;

			case R.id.setting_version_introduction:
				// The version page opens with openWeb, while the other rows use openWebWithShare
				// with false.
				ActivityLauncher.openWeb(activity, ServerUrls.getVersionUrl());
				break;

			case R.id.setting_current_version:
				onVersionTapped();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		ButterKnife.bind(this);
		setupTitleBar();
		setupItems();
		loadVersion();
	}

	private void setupTitleBar() {
		titleBar.setLeftIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void setupItems() {
		// Each row is an included layout with its own item_setting_name view, so the text is
		// looked up inside that row rather than on the activity.
		TextView useragreement = (TextView)settingUserAgreement.findViewById(R.id.item_setting_name);
		useragreement.setText(R.string.user_aggreement);
		useragreement.getPaint().setFakeBoldText(true);

		TextView usertSpec = (TextView)settingUserSpec.findViewById(R.id.item_setting_name);
		usertSpec.setText(R.string.user_spec);
		usertSpec.getPaint().setFakeBoldText(true);

		TextView helpText = (TextView)settingHelp.findViewById(R.id.item_setting_name);
		helpText.setText(R.string.help);
		helpText.getPaint().setFakeBoldText(true);

		TextView notifyText = (TextView)settingNotify.findViewById(R.id.item_setting_name);
		notifyText.setText(R.string.setting_notification);
		notifyText.getPaint().setFakeBoldText(true);

		TextView versionText = (TextView)setting_version_introduction.findViewById(R.id.item_setting_name);
		versionText.setText(R.string.setting_version_introduction);
		versionText.getPaint().setFakeBoldText(true);

		versionTitle.getPaint().setFakeBoldText(true);

		settingUserAgreement.setOnClickListener(clickListener);
		settingUserSpec.setOnClickListener(clickListener);
		settingHelp.setOnClickListener(clickListener);
		settingNotify.setOnClickListener(clickListener);
		settingCurrentVersion.setOnClickListener(clickListener);
		setting_version_introduction.setOnClickListener(clickListener);

		// Language type 1 hides the help and notification rows; their listeners stay set but the
		// rows cannot be tapped while gone.
		if (LanguageHelper.getLanguageType(activity) == 1) {
			settingHelp.setVisibility(View.GONE);
			settingNotify.setVisibility(View.GONE);
		}
	}

	private void loadVersion() {
		versionLabel = "telvaRa " + AppHelper.getVersionName(appContext);
		tvVersion.setText(versionLabel);

		channel = AppHelper.getUmengChannel(activity);
	}

	/**
	 * 连点五下版本号显示渠道号，之后每点一下在版本号和渠道号之间切换
	 */
	private void onVersionTapped() {
		if (tapCount < 5) {
			// Trace: taps one to four raise tapCount to 4 with no visible change; tap five shows
			// the channel and sets -1; tap six, with showVersion still true, shows the version,
			// and each later tap flips between the two.
			if (tapCount == -1) {
				if (showVersion) {
					tvVersion.setText(versionLabel);
					versionTitle.setText(R.string.current_version);
				} else {
					tvVersion.setText(channel);
					versionTitle.setText(R.string.current_channel);
				}
				// Flipped after the text is set, so showVersion always names what the next tap
				// will display.
				showVersion = !showVersion;
			} else {
				++tapCount;
				if (tapCount == 5) {
					tvVersion.setText(channel);
					tapCount = -1;
					versionTitle.setText(R.string.current_channel);
				}
			}
		}
	}
}
