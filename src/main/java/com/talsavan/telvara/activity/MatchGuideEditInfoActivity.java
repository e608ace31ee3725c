/*
 * Collects hometown, birthday and, when the cached profile has no school, the school before
 * matching, then submits them. loadProfile parses the cached profile bytes, seeds the fields and
 * posts initialMessage, so bindListeners fills the views and wires the rows on a later pass of the
 * message loop. Each row opens a picker; onActivityResult switches on resultCode, stores the
 * value, sets that row's edited flag and re-checks whether submit is allowed. submitInfo sends
 * hometown and birthday through updateAvatar. On success the handler saves the edited values
 * locally, finishes, and opens either the match page or the avatar step, depending on hasAvatar.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.util.OwnerChecker;

import java.lang.ref.WeakReference;

public class MatchGuideEditInfoActivity extends BaseActivity {
	@BindView(R.id.title_bar) ComplexTitleWidget titlebar;
	@BindView(R.id.profile_info_school_layout) View schoolInfoLayout;
	@BindView(R.id.profile_info_school) TextView tvSchool;
	@BindView(R.id.profile_info_hometown) TextView tvHometown;
	@BindView(R.id.profile_info_birthday) TextView tvBirthday;
	@BindView(R.id.cmd_btn) TextView btnCmd;
	@BindView(R.id.school_label) TextView schoolLabel;
	@BindView(R.id.hometown_label) TextView hometownLabel;
	@BindView(R.id.birthday_label) TextView birthdayLabel;

	/**
	 * Used as a case label in InfoHandler, so it must stay a final field with a constant
	 * initializer; its value shares the msg.what space with 1035 and 1036.
	 */
	private final int initialMessage = 1;
	/**
	 * These edited flags are set only in onActivityResult; they trigger the back confirmation and
	 * decide which values the success handler stores locally.
	 */
	private boolean schoolEdited = false;
	private boolean hometownEdited = false;
	private boolean birthdayEdited = false;
	/**
	 * Empty defaults let the isNotEmpty checks run before loadProfile replaces them with profile
	 * values.
	 */
	private String hometownProvince = "";
	private String hometownCity = "";
	private String birthday = "";
	private String school = "";
	/**
	 * Year, month and day, in that order: sent to the date picker, and saved as "year", "month"
	 * and "day" after a successful submit.
	 */
	private int[] birthdayParts;
	private boolean hasSchool = false;


	InfoHandler handler = new InfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_guide_edit_info);
		ButterKnife.bind(this);

		loadProfile();

		titlebar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});
		// The button label matches where success leads: "submit" when an avatar exists, since the
		// handler then opens the match page, and "next" otherwise, since it opens the avatar step.
		if (OwnerChecker.hasAvatar(activity)) {
			btnCmd.setText(R.string.submit);
		} else {
			btnCmd.setText(R.string.next);
		}
		updateSubmitState();
	}

	/**
	 * Example: ("Ontario", "Ottawa") gives "Ontario Ottawa", (null, "Ottawa") gives "Ottawa", and
	 * ("Ontario", "") gives "Ontario " with a trailing space.
	 */
	private String joinHometown(String province, String city) {
		StringBuilder buff = new StringBuilder();
		if (province != null && !province.isEmpty()) {
			buff.append(province);
			buff.append(" ");
		}
		if (city != null && !city.isEmpty()) {
			buff.append(city);
		}
		return buff.toString();
	}

	/**
	 * Runs only from the initialMessage handler case, after loadProfile has seeded school,
	 * hometown and birthday.
	 */
	private void bindListeners() {
		if (StringUtil.isNotEmpty(school)) {
			tvSchool.setText(school);
		}
		tvHometown.setText(joinHometown(hometownProvince, hometownCity));
		tvBirthday.setText(birthday);
		tvSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// After a school has been chosen on this screen, tapping the row does nothing;
				// before that it opens the editor, prefilled from the cached school and major when
				// a school is stored.
				if (!schoolEdited) {
					String school = OwnerChecker.getSchool(activity);
					EduCompanyModel eduData = null;
					if (StringUtil.isNotEmpty(school)) {
						eduData = new EduCompanyModel();
						eduData.schoolCompany = school;
						eduData.majorPost = OwnerChecker.getMajor(activity);
					}
					// Request code 28 is the one onActivityResult requires before accepting a
					// school result.
					ActivityLauncher.openEditEduCompany(activity, 1, eduData, -1, 0, 28);
				}
			}
		});

		tvBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Re-parses the current birthday string each time, so the picker opens on the last
				// chosen date.
				loadBirthdayParts();
				Intent intent = new Intent(activity, DatePickerActivity.class);
				intent.putExtra("birthday", birthdayParts);
				// The chosen date comes back under resultCode 14, which onActivityResult accepts
				// without checking this request code.
				startActivityForResult(intent, 13);
			}
		});

		tvHometown.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Passes the current province and city so the picker can start from them; its
				// answer is read under resultCode 18.
				Intent intent = new Intent(activity, ProfileChangeInfoActivity.class);
				intent.putExtra("key_str_wheel_type",
						4);
				intent.putExtra("key_str_result_1",
						hometownProvince);
				intent.putExtra("key_str_result_2", hometownCity);
				startActivityForResult(intent, 0);
			}
		});

		btnCmd.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				submitInfo();


			}
		});
	}

	/**
	 * 信息完整时才启用提交按钮
	 */
	private void updateSubmitState() {
		if (isInfoComplete()) {
			btnCmd.setEnabled(true);
		} else {
			btnCmd.setEnabled(false);
		}

	}

	/**
	 * Hometown is sent only when both parts are non-empty, and birthday only when set; school is
	 * not sent here, because onActivityResult already saved it locally.
	 */
	private void submitInfo() {
		AvatarRequest.AvatarBody request = new AvatarRequest.AvatarBody();
		if (StringUtil.isNotEmpty(hometownProvince) && StringUtil.isNotEmpty(hometownCity)) {
			request.hometownProvince = hometownProvince;
			request.hometownCity = hometownCity;
		}
		if (StringUtil.isNotEmpty(birthday)) {
			request.birthday = birthday;
		}
		// The operating dialog is closed by the 1035 or 1036 handler case.
		showDefaultOperatingDialog();
		RemoteRequests.updateAvatar(activity, request,
				handler);
	}

	private void loadBirthdayParts() {
		birthdayParts = AppHelper.parseDate(birthday);
		// An all-zero result counts as no birthday, so the stored year, month and day are used
		// instead, defaulting to 1990, 1 and 1.
		if (birthdayParts[0] == 0 && birthdayParts[1] == 0 && birthdayParts[2] == 0) {
			birthdayParts[0] = OwnerChecker.getInt(activity, "year",
					1990);
			birthdayParts[1] = OwnerChecker.getInt(activity, "month", 1);
			birthdayParts[2] = OwnerChecker.getInt(activity, "day", 1);
		}
	}

	/**
	 * Example: when the profile already has a school, its row is GONE, so hometown province, city
	 * and birthday alone make the info complete.
	 */
	private boolean isInfoComplete() {
		boolean value = true;
		if (schoolInfoLayout.getVisibility() == View.VISIBLE) {
			if (StringUtil.isNotEmpty(hometownProvince) &&
					StringUtil.isNotEmpty(hometownCity) && StringUtil.isNotEmpty(birthday) && StringUtil.isNotEmpty(school)) {
				value = true;
			} else {
				value = false;
			}
		} else {
			if (StringUtil.isNotEmpty(hometownProvince) &&
					StringUtil.isNotEmpty(hometownCity) && StringUtil.isNotEmpty(birthday)) {
				value = true;
			} else {
				value = false;
			}
		}
		return value;
	}

	private boolean hasUnsavedChanges() {
		if (birthdayEdited || hometownEdited || schoolEdited) {
			return true;
		}
		return false;
	}

	/**
	 * If the cache is missing or fails to parse, the user sees a toast, the fields stay empty and
	 * initialMessage is never sent.
	 */
	private void loadProfile() {
		byte[] data = AppHelper.getUserCache().getBytes("profile_info");
		ProfileInfo.Data profileModel = null;
		try {
			if (data != null) {
				profileModel = ProfileInfo.Data.parseFrom(data);

			}
		} catch (InvalidProtocolBufferNanoException e) {
			e.printStackTrace();
		}
		if (profileModel == null) {
			ToastUtil.showShort("没有获取到个人信息");
		} else {
			if (profileModel.school != null && StringUtil.isNotEmpty(profileModel.school.name)) {
				// Hiding the row also drops school from the completeness check in isInfoComplete.
				schoolInfoLayout.setVisibility(View.GONE);
			}
			birthday = profileModel.birthday;
			birthdayParts = AppHelper.parseDate(birthday);
			hometownProvince = profileModel.province;
			hometownCity = profileModel.city;
			// Defers bindListeners to a later pass of the message loop instead of calling it
			// directly.
			handler.sendEmptyMessage(initialMessage);
		}

	}
	private class InfoHandler extends Handler {
		WeakReference activityRef;

		public InfoHandler(Activity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Values are written to local storage only after the server accepts them, and only
				// for the rows edited here; the length check guards the three indexed writes.
				case 1035: {
					dismissDialog();
					if (hometownEdited) {
						OwnerChecker.setHometownProvince(activity, hometownProvince);
						OwnerChecker.setHometownCity(activity, hometownCity);
					}
					if (birthdayEdited) {
						OwnerChecker.setBirthday( activity,birthday);
						if (birthdayParts != null && birthdayParts.length >= 3) {
							OwnerChecker.putInt(activity, "year", birthdayParts[0]);
							OwnerChecker.putInt(activity, "month", birthdayParts[1]);
							OwnerChecker.putInt(activity, "day", birthdayParts[2]);
						}
					}

					// The screen finishes before the next one starts, so back from the next screen
					// skips this one.
					finish();
					if (OwnerChecker.hasAvatar(activity)) {
						ActivityLauncher.openMatchPage(activity);
					} else {
						startActivity(new Intent(activity, MatchGuideEditAvatarActivity.class));
					}
				} break;


				case 1036: {
					dismissDialog();
					if (msg.obj instanceof String) {
						ToastUtil.showShort((String)msg.obj);
					}
				} break;


				case initialMessage: {
					bindListeners();
				} break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When data is null nothing changes, but updateSubmitState still runs.
		if (null != data) {
			switch (resultCode) {

				case 18: {
					// resultCode 18 is handled whatever the requestCode, and the hometown text is
					// rebuilt from both parts.
					hometownProvince = data.getStringExtra("key_str_result_1");
					hometownCity = data.getStringExtra("key_str_result_2");
					hometownEdited = true;
					tvHometown.setText(joinHometown(hometownProvince, hometownCity));
				} break;

				case 36: {
					// Result code 36 (a school) is applied only to the school request (28).
					switch (requestCode) {
						case 28: {
							// Only a non-empty school is accepted; unlike hometown and birthday,
							// it is saved to local storage at once rather than after submit.
							EduCompanyModel school = data.getParcelableExtra("content_info");
							if (school != null && StringUtil.isNotEmpty(school.schoolCompany)) {
								this.school = school.schoolCompany;
								tvSchool.setText(this.school);
								tvSchool.setTextColor(ContextCompat.getColor(activity, R.color.remark_color));
								schoolEdited = true;
								OwnerChecker.setSchool(activity, this.school);
							}
						} break;
					}
				} break;
				case 14: {
					birthdayParts = data.getIntArrayExtra("birthday");
					// The text shown and sent is rebuilt from the returned year, month and day
					// array.
					birthday = AppHelper.formatDate(birthdayParts);
					tvBirthday.setText(birthday);
					birthdayEdited = true;
				} break;
			}
		}

		updateSubmitState();
	}

	@Override
	public void onBackPressed() {
		// Any edit made on this screen triggers the exit confirmation; with no edits, back
		// finishes at once.
		if (hasUnsavedChanges()) {
			AppHelper.showExitConfirm(activity, titlebar);
		} else {
			finish();
		}
	}
}
