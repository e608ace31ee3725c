/*
 * Second registration step: the user picks a school and a gender, and Done stays disabled until
 * both are set. Choices passed in by NewRegistPhoneActivity are restored in doProgress, the gender
 * through the same click listeners a tap would fire. A chosen school returns through request code
 * 1 as a "school" extra. returnResult hands sex and school back to the phone step with result code
 * 1. getSavedPrefix reads the dialling prefix that the phone step stored.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tataufo.parser.LoginResponse;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.TextViewUtils;
import com.android.tataufo.util.ActivityStack;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class NewRegistSchoolActivity extends BaseActivity {
	Context context;
	private ImageView backButton;
	private TextView schoolText;
	ImageView boyButton;
	ImageView girlButton;
	private Button doneButton;
	private String appVersion;
	/**
	 * -1 means no gender. When restoring, doProgress treats 1 as male and 0 as female.
	 */
	int sex = -1;
	/**
	 * While this is null or empty, updateDoneButton keeps Done disabled.
	 */
	String school = null;
	private TextView titleView;
	ImageView maleSelectedImage = null;
	ImageView maleUnselectedImage = null;
	ImageView femaleSelectedImage = null;
	ImageView femaleUnselectedImage = null;
	FrameLayout maleLayout = null;
	FrameLayout femaleLayout = null;
	TextView maleText = null;
	TextView femaleText = null;

	Animation maleSelectAnim = null;
	Animation maleUnselectAnim = null;
	Animation femaleSelectAnim = null;
	Animation femaleUnselectAnim = null;

	@Override
	public void loadContentView() {
		context = this;
		this.setContentView(R.layout.new_regist_school);
	}

	@Override
	public void initComponents() {
		ActivityStack.getInstance().addActivity(this);
		titleView = (TextView) this.findViewById(R.id.new_regist_school_title);
		TextViewUtils.applyTitleStyle(titleView);

		backButton = (ImageView) this.findViewById(R.id.back);
		schoolText = (TextView) this.findViewById(R.id.select_school);
		boyButton = (ImageView) this.findViewById(R.id.select_boy);
		// Hidden at first, and also faded by the animation started below.
		boyButton.setVisibility(View.INVISIBLE);
		girlButton = (ImageView) this.findViewById(R.id.select_girl);
		girlButton.setVisibility(View.INVISIBLE);

		doneButton = (Button) this.findViewById(R.id.done);
		VersionBean version = new VersionBean(CommonUtils.getVersionCode(this), CommonUtils.getVersionName(this), 0);
		appVersion = version.getName();

		maleSelectedImage = (ImageView) this.findViewById(R.id.imgMaleSel);
		maleUnselectedImage = (ImageView) this.findViewById(R.id.imgMaleUnsel);
		femaleSelectedImage = (ImageView) this.findViewById(R.id.imgFemaleSel);
		femaleUnselectedImage = (ImageView) this.findViewById(R.id.imgFemaleUnsel);
		maleText = (TextView) this.findViewById(R.id.txtMale);
		femaleText = (TextView) this.findViewById(R.id.txtFemale);

		maleSelectAnim = AnimationUtils.loadAnimation(this, R.anim.male_select_ani);
		maleUnselectAnim = AnimationUtils.loadAnimation(this, R.anim.male_unselect_ani);
		femaleSelectAnim = AnimationUtils.loadAnimation(this, R.anim.female_select_ani);
		femaleUnselectAnim = AnimationUtils.loadAnimation(this, R.anim.female_unselect_ani);

		// One AlphaAnimation is shared by both icons. It fades them to half opacity and holds that
		// state because of setFillAfter. Its listener receives this activity.
		Animation anim = new AlphaAnimation(1.0f, 0.5f);
		anim.setAnimationListener(new MaleAnimationListener(this));
		anim.setFillAfter(true);
		boyButton.startAnimation(anim);
		girlButton.startAnimation(anim);

		maleLayout = (FrameLayout) this.findViewById(R.id.lay_male);
		maleLayout.setOnClickListener(new MaleLayoutClickListener(this));

		femaleLayout = (FrameLayout) this.findViewById(R.id.lay_female);
		femaleLayout.setOnClickListener(new FemaleLayoutClickListener(this));

	}

	@Override
	public void addListeners() {
		schoolText.setOnClickListener(new SelectSchoolClickListener(this));
		doneButton.setOnClickListener(new SchoolDoneClickListener(this));
		backButton.setOnClickListener(new SchoolBackClickListener(this));

	}

	@Override
	public void doProgress() {
		// Done starts unclickable until updateDoneButton finds both a school and a sex.
		doneButton.setClickable(false);

		// performClick runs the same listener as a real tap, so restoring goes through the normal
		// selection path. Values other than 0 and 1 are ignored.
		int savedSex = getIntent().getIntExtra("sex", -1);
		school = getIntent().getStringExtra("university");
		// school may be null here when the phone step had none to pass.
		schoolText.setText(school);
		if (savedSex != -1) {
			if (savedSex == 1) {
				maleLayout.performClick();
			} else if (savedSex == 0) {
				femaleLayout.performClick();
			}
		}
	}

	final void login(String mail, String password) {
		LoginResponse r = new LoginResponse();
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", mail);
		params.put("md5pwd", password);
		// The string is "android", then the app version name, then ",SDK" with the OS release,
		// then ",INT" with the API level. md5pwd gets the password argument exactly as it is
		// given.
		params.put("platform", "android" + appVersion + ",SDK" + android.os.Build.VERSION.RELEASE + ",INT" + android.os.Build.VERSION.SDK_INT);
		// LoginResponseListener also receives the mail address. logging_in is shown while the
		// request runs.
		getDataFromServer(new Request(ApiUrls.LOGIN_URL, params, r), new LoginResponseListener(this, mail), R.string.logging_in);
	}

	/**
	 * Builds the uid, then "-session-", then a 14-digit timestamp with 12-hour "hh" hours, then 8
	 * characters from DateUtils.randomString. Example: uid 42 gives "42-session-" followed by 22
	 * more characters, 33 in all.
	 */
	final String createSessionId(long uid) {
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(uid)).append("-session-");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		Date now = new Date();
		sb.append(sdf.format(now));
		sb.append(DateUtils.randomString(8));
		return sb.toString();
	}

	final void returnResult() {
		Intent intent = new Intent(context, NewRegistPhoneActivity.class);
		intent.putExtra("sex", sex);
		intent.putExtra("university", school);
		// Result code 1 is what NewRegistPhoneActivity checks, together with request code 1,
		// before it reads sex and university.
		setResult(1, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The school chooser returns its choice under "school", not "university".
		if (requestCode == 1 && data != null) {
			school = data.getStringExtra("school");
			schoolText.setText(school);
			updateDoneButton();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void updateDoneButton() {
		// Enabled only when school is non-empty and sex is not -1. Example: a school is set but
		// sex is -1, so Done stays grey.
		boolean enabled = !CommonUtils.isNotEmpty(school) || sex == -1 ? false : true;
		doneButton.setClickable(enabled);
		if (enabled) {
			doneButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
			doneButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			doneButton.setBackgroundResource(R.drawable.round_rect_grey);
			doneButton.setTextColor(getResources().getColor(R.color.username_content));
		}
	}

	/**
	 * Returns null when the phone step never saved a prefix.
	 */
	public String getSavedPrefix() {
		SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		return sp.getString("prefix", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);
		super.onResume();
	}

}
