/*
 * Second step of changing the account's phone number: the screen takes a new number and a
 * verification code, and its buttons turn blue and clickable only when their flags allow. Sending
 * a code hands the work to TaskExecutor through SendCodeCallback, and the phone status query goes
 * the same way through PhoneStatusCallback. Two countdown runnables each decrement their own
 * counter once a second and post message 0 or 1 to the one handler while their volatile flag stays
 * true. Picking a country returns through request 121, and its telephone prefix is written to the
 * "userinfo" preferences under "prefix".
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.telvara.model.ContryModel;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改手机第二步
 */
public class ModifyPhoneTwo extends BaseActivity
{
	Context context;
	private MyCustomButtonTitleWidget modifyPhoneTitle;
	private TextView modifyPhoneDes;

	/**
	 * 验证码按钮布局
	 */
	private View checkButtonLayout;
	/**
	 * 发送验证码按钮
	 */
	TextView checkButton;
	/**
	 * 发送验证码进度条
	 */
	View checkButtonProgress;
	EditText phoneEdit;
	ImageView clearPhoneButton;
	EditText checkCodeEdit;
	/**
	 * 收不到验证码
	 */
	TextView notReceivedText;
	/**
	 * 清空验证码
	 */
	ImageView clearCheckCodeButton;
	/**
	 * 选择国家
	 */
	TextView chooseCountryText;
	// 所选的国家
	ContryModel selectedCountry;
	SharedPreferences prefs;

	/**
	 * 保存国家区号
	 */
	public void saveCountryPrefix()
	{
		// With no country chosen nothing is written, so any prefix already stored under "prefix"
		// is left as it was.
		if (selectedCountry != null)
		{
			SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("prefix", selectedCountry.getTelePrefix());
			// commit writes synchronously on the calling thread; its success result is ignored.
			edit.commit();
		}
	}
	
	private Button nextButton;
	String phoneNumber;
	String countryPrefix;
	
	/**
	 * Seconds left before a code may be resent; it starts at 60 and loses one per tick of
	 * ResendCountdownTask.
	 */
	int resendSeconds = 60;
	/**
	 * Built in initComponents but never started in this class; a Thread object can be started only
	 * once.
	 */
	Thread resendThread;
	/**
	 * 倒计时
	 */
	class ResendCountdownTask implements Runnable
	{
		@Override
		public void run()
		{
			// The flag is read once per pass, so after it is cleared the loop ends within about
			// one second, when the current sleep finishes.
			while (resendRunning) 
			{
				// The counter drops before the message is posted, so the first tick already
				// carries 59 rather than 60.
				resendSeconds --;
				try 
				{
					// Message 0 marks a resend tick; CallbackCountdownTask uses 1, so the handler
					// can tell the two counters apart.
					handler.sendEmptyMessage(0);
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) {e.printStackTrace();}
			}
		}
	}
	
	/**
	 * volatile so that a write from the UI thread, as in onDestroy, is seen by the countdown
	 * thread's loop.
	 */
	volatile boolean resendRunning = false;
	/**
	 * Both flags must be true before Next becomes clickable; see updateNextButtonState.
	 */
	boolean phoneValid = false;
	boolean codeValid = false;
	/**
	 * 验证码按钮状态
	 */
	final void setCheckButtonEnabled(boolean enabled)
	{
		// Clickability is set on the layout, not on the inner text view, because the click
		// listener is attached to the layout in addListeners.
		checkButtonLayout.setClickable(enabled);
		if(enabled)
		{
			checkButtonLayout.setBackgroundResource(R.drawable.round_rect_blue_selector);
			checkButton.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			checkButtonLayout.setBackgroundResource(R.drawable.round_rect_grey);
			checkButton.setTextColor(getResources().getColor(R.color.username_content));
		}
	}
	/**
	 * 下一步按钮状态
	 */
	final void updateNextButtonState()
	{
		// For example, a valid phone with a code not yet valid gives false, so Next stays grey and
		// unclickable.
		boolean btnClickable = phoneValid && codeValid;

		nextButton.setClickable(btnClickable);
		if (btnClickable)
		{
			nextButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
			nextButton.setTextColor(getResources().getColor(R.color.white));
		} else
		{
			nextButton.setBackgroundResource(R.drawable.round_rect_grey);
			nextButton.setTextColor(getResources().getColor(R.color.username_content));
		}
	}
	
	volatile boolean callbackRunning = false;
	/**
	 * Starts at 120 and drops by one per tick of CallbackCountdownTask, which posts message 1.
	 */
	int callbackSeconds = 120;
	Thread callbackThread;
	/**
	 * 倒计时（120秒）
	 */
	class CallbackCountdownTask implements Runnable
	{
		@Override
		public void run()
		{
			while (callbackRunning) 
			{
				callbackSeconds --;
				try 
				{
					handler.sendEmptyMessage(1);
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) {e.printStackTrace();}
			}
		}
	}
	
	/**
	 * Both countdown threads post through this single handler, told apart only by the message
	 * code.
	 */
	Handler handler = new ModifyPhoneTwoHandler(this);
	
	/**
	 * 向新手机发送验证码
	 */
	final void sendCheckCode(String phone, String prefix, int type)
	{
		// Phone and prefix are kept before the asynchronous send, so later steps can read the
		// number the code was sent to.
		this.phoneNumber = phone;
		this.countryPrefix = prefix;
		TaskExecutor.getInstance().execute(new SendCodeCallback(this, phone, prefix, type));
	}
	
	protected void queryPhoneStatus() 
	{
		TaskExecutor.getInstance().execute(new PhoneStatusCallback(this));
	}

	@Override
	public void loadContentView()
	{
		// context is assigned here, so code that runs before loadContentView sees it as null.
		context = this;
		setContentView(R.layout.modify_phone_two);
	}

	@Override
	public void initComponents()
	{
		prefs = getSharedPreferences("userinfo", MODE_PRIVATE);
		String email = prefs.getString("useremail", "");

		modifyPhoneTitle = (MyCustomButtonTitleWidget) findViewById(R.id.change_phone_title);
		// The suffix marks this as step 2 of the three-step change.
		modifyPhoneTitle.setTitle(getString(R.string.account_phone_change) + "(2/3)");
		modifyPhoneTitle.setButton(R.drawable.head_back1, new ModifyPhoneBackListener(this));

		modifyPhoneDes = (TextView) findViewById(R.id.change_phone_des);
		modifyPhoneDes.setText(getString(R.string.change_phone_des2, email));

		checkButtonLayout = findViewById(R.id.check_button_layout);
		checkButton = (TextView) findViewById(R.id.check_button);
		checkButtonProgress = findViewById(R.id.check_button_pb);

		phoneEdit = (EditText) findViewById(R.id.phone_number);
		clearPhoneButton = (ImageView) findViewById(R.id.clear_phone_num);
		checkCodeEdit = (EditText) findViewById(R.id.check_number);
		notReceivedText = (TextView) findViewById(R.id.not_received);
		clearCheckCodeButton = (ImageView) findViewById(R.id.clear_check_code);
		chooseCountryText = (TextView) findViewById(R.id.chooseCountry);
		// The resend thread is only constructed here and is not started.
		resendThread = new Thread(new ResendCountdownTask());
		
		// Runs before any country is picked on this screen, so it writes only if selectedCountry
		// was already set.
		saveCountryPrefix();
		nextButton = (Button) findViewById(R.id.next_btn);
	}

	PopupWindow popupWindow;
	
	@Override
	public void addListeners() 
	{
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		checkCodeEdit.addTextChangedListener(new CheckCodeTextWatcher(this));
		checkButtonLayout.setOnClickListener(new CheckButtonClickListener(this));
		// The code button starts disabled and stays so until something enables it again.
		setCheckButtonEnabled(false);
		
		clearPhoneButton.setOnClickListener(new ClearPhoneNumberListener(this));
		checkCodeEdit.setOnKeyListener(new CheckCodeKeyListener(this));
		clearCheckCodeButton.setOnClickListener(new ClearCheckCodeListener(this));
		notReceivedText.setOnClickListener(new NotReceivedClickListener(this));
		chooseCountryText.setOnClickListener(new ChooseCountryClickListener(this));
		nextButton.setOnClickListener(new ModifyPhoneNextListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// 121 is the country chooser's request code; resultCode is not checked, so any returned
		// intent is processed.
		if(requestCode == 121 && intent != null)
		{
			try
			{
				ContryModel contry = (ContryModel) intent.getSerializableExtra("choosedCountry");
				// A country is accepted only if it has an edu postfix; otherwise the earlier
				// selection and label are kept.
				if (contry != null && contry.getEduPostfix() != null)
				{
					selectedCountry = contry;
					chooseCountryText.setText(selectedCountry.getTelePrefix());
				}
				
				// Called even when the returned country was rejected, in which case it saves the
				// prefix of the earlier selection again.
				saveCountryPrefix();
			} 
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// super is called for every request code, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void doProgress() 
	{
		// Here progress only blocks repeated taps on Next; no request is started.
		nextButton.setClickable(false);
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Clearing both flags ends the countdown loops; the threads are not interrupted, so each
		// may sleep up to a second more before exiting.
		resendRunning = false;
		callbackRunning = false;
		super.onDestroy();
	}
}
