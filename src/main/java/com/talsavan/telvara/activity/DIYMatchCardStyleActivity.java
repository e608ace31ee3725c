/*
 * Shows a live preview of the user's match card and lets them change it: one tab picks which
 * profile fields appear, the other picks a visual template. On create it builds the two built-in
 * templates, binds the preview to stored user data, and requests the saved card style.
 * MessageHandler then fills infoFields, sets templateStyle, picks the matching template and
 * renders it, either at once or after the avatar bitmap loads. The selection state is public
 * static, so it outlives any one instance until resetState clears it in onDestroy.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DIYPageAdapter;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.fragment.DIYInfoFragment;
import com.talsavan.telvara.fragment.DIYTemplateFragment;
import com.talsavan.telvara.model.DIYTemplateModel;
import com.talsavan.telvara.model.FragmentModel;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse;
import com.telvara.tatalib.LibConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class DIYMatchCardStyleActivity extends BaseActivity implements
		DIYInfoFragment.SelectionListener,
		DIYTemplateFragment.OnTemplateSelectedListener {
	/**
	 * Filled by initTemplates with two entries; applyTemplate falls back to index 0 on null, so it
	 * must not be empty when rendering.
	 */
	public static List<DIYTemplateModel> templateList = new ArrayList<DIYTemplateModel>();
	public static List<String> infoFields = new ArrayList<String>();
	/**
	 * Compared with each template's templateId; applyTemplate treats 2 as the overlay layout and
	 * any other value, including the 0 set by resetState, as the default layout.
	 */
	public static int templateStyle = 1;// （默认模板）
	/**
	 * This class only reads this flag and resets it to false; when true, the save button is shown
	 * and back asks for confirmation.
	 */
	public static boolean hasChanges = false;
	@BindView(R.id.diy_match_title_bar)
	MyCustomTitleTextWidget titlebar;
	@BindView(R.id.diy_match_viewpager)
	ViewPager viewPager;
	@BindView(R.id.diy_match_tablayout)
	TabLayout tabLayout;
	@BindView(R.id.diy_display_avatar_iv)
	ImageView ivDisplayAvatar;
	@BindView(R.id.diy_display_template_iv)
	ImageView ivDisplayTemplate;
	@BindView(R.id.diy_display_info_tv)
	TextView tvDisplayInfo;
	@BindView(R.id.diy_display_chat_iv)
	ImageView ivDisplayChat;
	@BindView(R.id.diy_display_username_tv)
	TextView tvUsername;
	@BindView(R.id.diy_display_sex_iv)
	ImageView ivSex;
	private Fragment infoFragment;
	private Fragment templateFragment;
	private DIYPageAdapter pageAdapter;
	private RelativeLayout.LayoutParams avatarLayoutParams;
	private DIYTemplateModel tempTemplate;
	/**
	 * Stays null if no template id equals the server's templateId, and applyTemplate then uses the
	 * first template.
	 */
	DIYTemplateModel selectedTemplate;
	Bitmap avatarBitmap;
	private List<FragmentModel> fragmentModels = new ArrayList<FragmentModel>();
	MessageHandler handler = new MessageHandler();
	private String avatarUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diymatch_card_style);
		ButterKnife.bind(activity);
		initTitleBar();
		initViewPager();
		initTemplates();
		// Computed before the request so the reply can choose between rendering at once and
		// loading the bitmap first.
		avatarUrl = ImageUtil.getAvatarUrl(UserPrefs.getAvatar(activity));
		RemoteRequests.getCardStyle(activity, handler);
		tvUsername.setText(UserPrefs.getUsername(activity));
		// Gender 1 shows the male symbol; any other value shows the female one.
		if (UserPrefs.getGender(activity) == 1) {
			ivSex.setImageResource(R.mipmap.male_symbol);
		} else {
			ivSex.setImageResource(R.mipmap.female_symbol);
		}
		avatarLayoutParams = (RelativeLayout.LayoutParams) ivDisplayAvatar
				.getLayoutParams();
	}

	/**
	 * 应用模板
	 * 
	 * @param template
	 */
	void applyTemplate(DIYTemplateModel template) {
		// A null template means the default, the first list entry.
		if (template == null) {
			template = templateList.get(0);
		}
		// 应用模板
		switch (templateStyle) {
		// Style 2 shows the template overlay above a plain avatar image; other styles hide it and
		// crop the avatar to a circle.
		case 2:
			ivDisplayTemplate.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(activity, avatarUrl, ivDisplayAvatar, LibConfig.DEFAULT_AVATAR);
			ivDisplayTemplate.setImageResource(template.templateAvatarId);
			tvUsername.setTextColor(ContextCompat.getColor(activity,
					R.color.match_mood_name));
			tvDisplayInfo.setTextColor(ContextCompat.getColor(activity,
					R.color.match_mood_info));
			break;
		default:
			ivDisplayTemplate.setVisibility(View.GONE);
			ImageLoader.loadCircleImage(activity, avatarUrl, ivDisplayAvatar, LibConfig.DEFAULT_AVATAR);
			tvUsername.setTextColor(ContextCompat.getColor(activity,
					R.color.tataplus_blue));
			tvDisplayInfo.setTextColor(ContextCompat.getColor(activity,
					R.color.telvara_text_title_color));
			break;
		}
		// The chat icon comes from the passed template, while the layout branch follows the static
		// templateStyle, so the two are set independently.
		ivDisplayChat.setImageResource(template.chatResId);
	}

	/**
	 * 重置
	 */
	private void resetState() {
		// Clears the shared static state so the next instance starts empty instead of appending a
		// second copy of the templates.
		infoFields.clear();
		templateList.clear();
		templateStyle = 0;
		hasChanges = false;
	}

	/**
	 * 初始模板列表
	 */
	private void initTemplates() {
		// Template ids 1 and 2 match the templateStyle values; the default template sets no
		// templateAvatarId because only the style 2 branch reads it.
		tempTemplate = new DIYTemplateModel("default", 1,
				R.mipmap.diy_template_default);
		tempTemplate.chatResId = R.mipmap.go_chat_blue;
		templateList.add(tempTemplate);
		tempTemplate = new DIYTemplateModel("cat", 2,
				R.mipmap.diy_template_cat);
		tempTemplate.templateAvatarId = R.mipmap.diy_template_cat_avatar;
		tempTemplate.chatResId = R.mipmap.go_chat_pink;
		templateList.add(tempTemplate);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		// The save button stays hidden until a listener callback sees hasChanges.
		titlebar.setLeftButton(R.mipmap.back_blue, new BackClickListener(this));
		titlebar.setRightPartVisble(false);
		titlebar.setRightButton(R.string.save, new SaveClickListener(this));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titlebar
				.getRightPart().getLayoutParams();
		layoutParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.margin_normal);
		titlebar.getRightPart().setLayoutParams(layoutParams);
		titlebar.getRightPart().setPadding(0, 0, 0, 0);
	}

	/**
	 * 初始fragment
	 */
	private void initViewPager() {
		infoFragment = new DIYInfoFragment();
		templateFragment = new DIYTemplateFragment();
		// Tab order sets page positions: profile fields at 0, templates at 1.
		fragmentModels.add(new FragmentModel(infoFragment, "个人资料"));
		fragmentModels.add(new FragmentModel(templateFragment, "匹配模板"));
		pageAdapter = new DIYPageAdapter(getSupportFragmentManager(),
				fragmentModels);
		viewPager.setAdapter(pageAdapter);
		tabLayout.setTabTextColors(ContextCompat.getColorStateList(activity,
				R.color.text_blue_selector));
		tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(activity,
				R.color.tataplus_blue));
		tabLayout.setSelectedTabIndicatorHeight(getResources()
				.getDimensionPixelSize(R.dimen.dp3));
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
	}

	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Ignored once the activity is destroyed, because templateList may already be empty
			// then.
			case 557:// 卡片样式已获取
				// A reply that arrives after onDestroy emptied templateList is dropped.
				if (isDestroyed()) {
					break;
				}
				if (msg.obj != null) {
					CardStyleResponse cardStyleResponse = (CardStyleResponse) msg.obj;
					// Cleared first so the server list replaces any earlier fields; a reply with
					// items "age" and "height" leaves exactly those two.
					infoFields.clear();
					if (cardStyleResponse.infoItems != null) {
						for (int i = 0; i < cardStyleResponse.infoItems.length; i++) {
							infoFields
									.add(cardStyleResponse.infoItems[i].name);
						}
					}
					templateStyle = cardStyleResponse.templateId;
					refreshDisplayInfo();
					// Takes the first template whose id equals the server's style, for example id
					// 2 selects the cat template.
					for (DIYTemplateModel template : templateList) {
						if (template.templateId == templateStyle) {
							selectedTemplate = template;
							break;
						}
					}
					// With no avatar URL it renders now; otherwise Glide loads the bitmap and
					// passes it to AvatarLoadListener.
					if (TextUtils.isEmpty(avatarUrl)) {
						applyTemplate(selectedTemplate);
					} else {
						Glide.with(activity).asBitmap()
								.load(avatarUrl)
								.into(new AvatarLoadListener(DIYMatchCardStyleActivity.this));
					}
				} else {
					// A reply with no body renders the default template.
					applyTemplate(null);
				}
				break;
			case 559:// 保存完成
				dismissDialog();
				ToastHelper.show("保存成功");
				finish();
				break;
			// Any other code is treated as a failure whose obj carries the message text.
			default:
				dismissDialog();
				ToastUtil.showShort((String) msg.obj);
				break;
			}
		}
	}

	/**
	 * Reads only the stored values for names in infoFields; others stay empty or 0 and unknown
	 * names are ignored. With infoFields ["age"], only the age is read, and everything else passes
	 * to buildMatchInfo as "" or 0.
	 */
	private void refreshDisplayInfo() {
		String hometownProvince = "";
		String hometownCity = "";
		String university = "";
		String major = "";
		String constellation = "";
		String height = "";
		String monolog = "";
		int age = 0;
		for (String field : infoFields) {
			switch (field) {
			case "university":
				university = UserPrefs.getUniversity(activity);
				break;
			case "major":
				major = UserPrefs.getMajor(activity);
				break;
			case "hometown":
				hometownProvince = UserPrefs.getHometownProvince(activity);
				hometownCity = UserPrefs.getHometownCity(activity);
				break;
			case "age":
				age = UserPrefs.getAge(activity);
				break;
			case "constellation":
				constellation = UserPrefs.getConstellation(activity);
				break;
			case "height":
				height = UserPrefs.getHeight(activity);
				break;
			case "monolog":
				monolog = UserPrefs.getMonolog(activity);
				break;
			default:
				break;
			}
		}
		// Hometown is passed as province followed directly by city.
		String info = AppHelper.buildMatchInfo(
				hometownProvince + hometownCity, university, major, age,
				height, constellation, UserPrefs.getGender(activity), monolog);
		tvDisplayInfo.setText(info);
	}

	@Override
	public void onTemplateSelected(DIYTemplateModel template) {
		// A null selection changes nothing.
		if (template != null) {
			if (hasChanges) {
				titlebar.setRightPartVisble(true);
			}
			applyTemplate(template);
		}
	}

	@Override
	public void onItemsSelected(List<String> items) {
		if (hasChanges) {
			titlebar.setRightPartVisble(true);
		}
		refreshDisplayInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the stored profile after another screen returns RESULT_OK, so edited values
		// show in the preview.
		if (resultCode == RESULT_OK) {// 刷新展示
			refreshDisplayInfo();
		}
	}

	@Override
	public void onBackPressed() {
		// Unsaved changes require confirmation before leaving.
		if (hasChanges) {
			AppHelper.showExitConfirm(activity, titlebar);
		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Static state is reset before the base teardown so a later instance starts fresh.
		resetState();
		super.onDestroy();
	}

	private String emptyText = "";
	private Bundle bundle = new Bundle();

}
