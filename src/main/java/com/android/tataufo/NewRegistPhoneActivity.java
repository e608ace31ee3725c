/*
 * First step of phone registration: it collects a phone number, a password and an SMS check code,
 * checks them, and then opens NewRegistSchoolActivity with them. Listener objects are built with
 * this activity and use its package-visible fields and methods. updateNextButton turns Next on
 * only when the flags phoneValid, passwordValid and codeValid are all true. Two countdown tasks
 * post an empty message to the handler once a second, with what 0 for the resend countdown and
 * what 1 for the voice countdown, for as long as their volatile flags stay true. The sex and
 * university picked on the school screen come back through request code 1 and are sent forward
 * again on the next visit.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.parser.RegisterCodeResponse;
import com.android.telvara.model.ContryModel;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.util.ActivityStack;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.TextViewUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import com.android.telvara.emoji.FaceConversionUtil;

import java.util.HashMap;
import java.util.Map;

public class NewRegistPhoneActivity extends BaseActivity {
	/**
	 * Chosen country. While it is null, the phone number is checked with the default validator and
	 * requestCheckCode sends an empty prefix.
	 */
	ContryModel selectedCountry;
	PopupWindow countryPopup;
	Context context;
	private ImageView backButton;
	private ImageView nextButton;
	TextView chooseCountryView;
	EditText phoneEdit;
	ImageView clearPhoneButton;
	EditText passwordEdit;
	ImageView togglePasswordButton;
	EditText checkCodeEdit;
	private View checkButtonLayout;
	TextView checkButtonText;
	View checkButtonProgress;
	TextView notReceivedView;
	ImageView clearCheckCodeButton;
	private TextView acceptText;
	/**
	 * Built in initComponents but not started there. CountdownTask exits at once unless
	 * resendRunning is already true.
	 */
	Thread resendThread;
	Thread voiceThread;
	boolean pending = false;
	/**
	 * Seconds left before another code can be requested. CountdownTask lowers it before each
	 * message, so from 60 the first tick reports 59.
	 */
	int resendSeconds = 60;
	/**
	 * Volatile because onDestroy clears it on the UI thread while the countdown loop reads it on
	 * its own thread.
	 */
	volatile boolean resendRunning = false;
	/**
	 * One of the three flags read by updateNextButton. All three must be true for Next to become
	 * clickable.
	 */
	boolean phoneValid = false;
	boolean passwordValid = false;
	boolean codeValid = false;
	volatile boolean voiceRunning = false;
	/**
	 * Voice countdown. VoiceCountdownTask lowers it before each message, so the first tick reports
	 * 119.
	 */
	int voiceSeconds = 120;
	private TextView titleView;
	/**
	 * Sex returned by the school step, with -1 meaning none. goToSchoolStep sends it back so the
	 * earlier choice is restored.
	 */
	private int sex = -1;
	private String university = "";
	/**
	 * Created while the activity is constructed, so the countdown threads can hand their
	 * per-second updates to the UI thread through it.
	 */
	private Handler handler = new PhoneActivityHandler(this);

	@Override
	public void initComponents() {
		ActivityStack.getInstance().addActivity(this);
		titleView = (TextView) this.findViewById(R.id.new_regist_phone_title);
		TextViewUtils.applyTitleStyle(titleView);
		backButton = (ImageView) this.findViewById(R.id.back);
		nextButton = (ImageView) this.findViewById(R.id.next);
		checkButtonLayout = this.findViewById(R.id.check_button_layout);
		checkButtonText = (TextView) this.findViewById(R.id.check_button);
		checkButtonProgress = this.findViewById(R.id.check_button_pb);
		phoneEdit = (EditText) this.findViewById(R.id.phone_number);
		clearPhoneButton = (ImageView) this.findViewById(R.id.clear_phone_num);
		passwordEdit = (EditText) this.findViewById(R.id.password);
		togglePasswordButton = (ImageView) this.findViewById(R.id.check_pwd);

		checkCodeEdit = (EditText) this.findViewById(R.id.check_number);
		notReceivedView = (TextView) this.findViewById(R.id.not_received);
		clearCheckCodeButton = (ImageView) this.findViewById(R.id.clear_check_code);
		acceptText = (TextView) this.findViewById(R.id.accept_items);
		chooseCountryView = (TextView) this.findViewById(R.id.chooseCountry);
		resendThread = new Thread(new CountdownTask());

		// 设置隐私条款的部分样式
		AgreementSpan span = new AgreementSpan();
		// The agreement title goes last, after a space. Both spans cover exactly its final
		// subStr.length() characters. Example: a 10-character notice, a space and a 4-character
		// title give 15 characters, and the spans run from 11 to 15.
		String subStr = getString(R.string.user_agreement_title);
		String text = getString(R.string.notice_item_text) + " " + subStr;
		// Uses context, which is assigned in loadContentView, so loadContentView must run before
		// this method.
		Spannable spanableInfo = FaceConversionUtil.getInstace().getExpressionString(context, text);
		spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.username_content)), spanableInfo.length() - subStr.length(), spanableInfo.length(), 0);
		spanableInfo.setSpan(span, spanableInfo.length() - subStr.length(), spanableInfo.length(), 0);
		acceptText.setText(spanableInfo);
		// LinkMovementMethod is needed for taps on the ClickableSpan to reach
		// AgreementSpan.onClick.
		acceptText.setMovementMethod(LinkMovementMethod.getInstance());
		acceptText.setLinkTextColor(getResources().getColor(R.color.bbs_outside_body));

		VersionBean version = new VersionBean(CommonUtils.getVersionCode(this), CommonUtils.getVersionName(this), 0);
		version.getName();
		// 保存所选国家的区号
		saveCountryPrefix();
	}

	@Override
	public void doProgress() {
		// Next starts unclickable. updateNextButton turns it on only from this state, once all
		// three flags are true.
		nextButton.setClickable(false);
	}

	@Override
	public void addListeners() {
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		checkCodeEdit.addTextChangedListener(new CheckCodeTextWatcher(this));
		checkButtonLayout.setOnClickListener(new CheckButtonClickListener(this));
		// The check-code button starts grey and ignores taps.
		setCheckButtonEnabled(false);
		clearPhoneButton.setOnClickListener(new ClearPhoneClickListener(this));
		togglePasswordButton.setOnClickListener(new TogglePasswordClickListener(this));
		checkCodeEdit.setOnKeyListener(new CheckCodeKeyListener(this));
		clearCheckCodeButton.setOnClickListener(new ClearCheckCodeClickListener(this));
		notReceivedView.setOnClickListener(new NotReceivedClickListener(this));
		backButton.setOnClickListener(new PhoneBackClickListener(this));
		nextButton.setOnClickListener(new PhoneNextClickListener(this));
		chooseCountryView.setOnClickListener(new ChooseCountryClickListener(this));
	}

	@Override
	public void loadContentView() {
		context = this;
		this.setContentView(R.layout.new_regist_phone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result 1 is what NewRegistSchoolActivity.returnResult produces. Sex and
		// university are kept so goToSchoolStep can pass them back.
		if (requestCode == 1 && resultCode == 1) {
			sex = data.getIntExtra("sex", -1);
			university = data.getStringExtra("university");
		} else if (requestCode == 121 && data != null) {
			try {
				// Request 121 carries a chosen country. It is accepted only when its eduPostfix is
				// non-null, and the field then shows its dialling prefix. If reading or casting
				// the extra fails, the failure is swallowed and the previous selection stays.
				ContryModel c = (ContryModel) data.getSerializableExtra("choosedCountry");
				// 如有数据更新
				if (c != null && c.getEduPostfix() != null) {
					selectedCountry = c;
					chooseCountryView.setText(selectedCountry.getTelePrefix());
				}

				saveCountryPrefix();
			} catch (Error e) {
			} catch (Exception e) {
			}
		}
		// Reached on every path, so the base class always sees the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clickability and colours change together, so a disabled button always looks grey.
	 */
	final void setCheckButtonEnabled(boolean enabled) {
		checkButtonLayout.setClickable(enabled);
		if (enabled) {
			checkButtonLayout.setBackgroundResource(R.drawable.round_rect_blue_selector);
			checkButtonText.setTextColor(getResources().getColor(R.color.white));
		} else {
			checkButtonLayout.setBackgroundResource(R.drawable.round_rect_grey);
			checkButtonText.setTextColor(getResources().getColor(R.color.username_content));
		}
	}

	class CountdownTask implements Runnable {

		@Override
		public void run() {
			// This loop has no count limit and does not stop at zero. It ends only when
			// resendRunning is cleared, as onDestroy does. An interrupted sleep is logged and the
			// loop goes on.
			while (resendRunning) {
				try {
					resendSeconds = resendSeconds - 1;
					handler.sendEmptyMessage(0);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class VoiceCountdownTask implements Runnable {

		@Override
		public void run() {
			// Same loop as CountdownTask, driven by voiceRunning and reporting what 1.
			while (voiceRunning) {
				try {
					voiceSeconds = voiceSeconds - 1;
					handler.sendEmptyMessage(1);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	final void goToSchoolStep() {
		// The phone check depends on the country. With no country or +86, isValidPhoneNumber
		// decides. Any other non-null prefix needs at least 2 characters. A country with a null
		// prefix skips the check. Example: under "+1", "5" is rejected and "55" passes.
		if (selectedCountry == null) {
			if (!CommonUtils.isValidPhoneNumber(phoneEdit.getText().toString())) {

				ToastUtils.show(context, R.string.enter_right_num, Toast.LENGTH_SHORT);

				return;
			}
		} else if (selectedCountry.getTelePrefix() != null && selectedCountry.getTelePrefix().equals("+86")) {

			if (!CommonUtils.isValidPhoneNumber(phoneEdit.getText().toString())) {

				ToastUtils.show(context, R.string.enter_right_num, Toast.LENGTH_SHORT);
				return;
			}
		} else if (selectedCountry.getTelePrefix() != null) {
			if (phoneEdit.getText().toString() == null || phoneEdit.getText().toString().length() <= 1) {

				ToastUtils.show(context, R.string.enter_right_num, Toast.LENGTH_SHORT);
				return;
			}
		}
		// The password needs at least 6 characters, so "abc12" (5) is rejected.
		if (passwordEdit.getText() == null || passwordEdit.getText().toString() == null|| passwordEdit.getText().toString().length() < 6) {
			ToastUtils.show(context, R.string.password_min_length, Toast.LENGTH_SHORT);
			return;
		}
		// The code is only checked for null here, so an empty code gets past this method.
		if (checkCodeEdit.getText() == null || checkCodeEdit.getText().toString() == null) {

			ToastUtils.show(context, R.string.enter_right_checknum, Toast.LENGTH_SHORT);

			return;
		}
		String mobile = String.valueOf(phoneEdit.getText().toString());
		String password = String.valueOf(passwordEdit.getText().toString());
		String code = String.valueOf(checkCodeEdit.getText().toString());
		// Request code 1 matches the first branch of onActivityResult, which is how the school
		// step's choices come back.
		Intent intent = new Intent(context, NewRegistSchoolActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("password", password);
		intent.putExtra("code", code);
		intent.putExtra("university", university);
		intent.putExtra("sex", sex);
		startActivityForResult(intent, 1);
	}

	final void updateNextButton() {
		// Acts only on a change of state. It turns Next on when Next is off and all three flags
		// are valid, and off when Next is on and any flag is invalid. Otherwise nothing is
		// touched.
		if (!nextButton.isClickable() && phoneValid && passwordValid && codeValid) {
			nextButton.setClickable(true);
			nextButton.setImageResource(R.drawable.next_enable);
			nextButton.setBackgroundResource(R.drawable.round_white_blue_selector);
		} else if (nextButton.isClickable() && (!phoneValid || !passwordValid || !codeValid)) {
			nextButton.setClickable(false);
			nextButton.setImageResource(R.drawable.next_disable);
			// setBackground needs API 16 (Jelly Bean). Older systems use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				nextButton.setBackground(null);
			} else {
				nextButton.setBackgroundDrawable(null);
			}
		}
	}

	final void requestCheckCode() {
		String mobile = String.valueOf(phoneEdit.getText().toString());
		RegisterCodeResponse r = new RegisterCodeResponse();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", String.valueOf(mobile));
		params.put("from", "");
		// A null country or a null prefix both send an empty "prefix".
		if (selectedCountry != null && selectedCountry.getTelePrefix() != null) {
			params.put("prefix", String.valueOf(selectedCountry.getTelePrefix()));
		} else {
			params.put("prefix", "");
		}

		// Derived from the bare number. A null target shows a toast and returns before any request
		// is made.
		String to = CommonUtils.getSendTarget(mobile);
		if (to == null) {

			Toast.makeText(context, R.string.enter_right_num, Toast.LENGTH_SHORT).show();

			return;
		}

		params.put("to", to);
		// The reply is parsed into RegisterCodeResponse and handed to CheckCodeResponseListener,
		// which also receives this activity.
		getDataFromServer(new Request(ApiUrls.SEND_CHECK_CODE_URL, params, r), new CheckCodeResponseListener(this), "");

	}

	/**
	 * Click handler for the agreement title at the end of acceptText. It opens NoticeWebActivity
	 * with the agreement title and URL.
	 */
	private class AgreementSpan extends ClickableSpan {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, NoticeWebActivity.class);
			intent.putExtra("notice_page_title", getString(R.string.user_agreement_title));
			intent.putExtra("notice_page_weburl", ApiUrls.USER_AGREEMENT_URL);
			startActivity(intent);
		}

	}

	/**
	 * Stores the prefix under "userinfo"/"prefix", where NewRegistSchoolActivity.getSavedPrefix
	 * reads it. With no country chosen it writes nothing, so any prefix stored earlier stays.
	 */
	public void saveCountryPrefix() {
		if (selectedCountry != null) {
			SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("prefix", selectedCountry.getTelePrefix());
			et.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing both flags ends each countdown loop within about one sleep after the activity
		// is destroyed.
		resendRunning = false;
		voiceRunning = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Umeng session tracking. It pairs with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);
		super.onResume();
	}

}
