/*
 * Password recovery screen. The user's email is checked locally, then posted to the server, which
 * sends a reset link. An "ok" reply shows a confirmation and closes the screen, "err" shows the
 * server's error text, and a null reply shows a failure message. The title-bar back button and an
 * underlined text link also close the screen.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
	/**
	 * Assigned in initComponents and used in addListeners, so initComponents must run first or the
	 * listener setup will fail.
	 */
	private Button send;
	EditText email;

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_forget);
	}

	@Override
	public void initComponents() {
		MyCustomButtonTitleWidget my = (MyCustomButtonTitleWidget) findViewById(R.id.mytitle);
		my.SetTitleText("找回密码");
		my.SetLeftButton(R.drawable.mgr_ico_back_nor,
				new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		send = (Button) findViewById(R.id.send);
		email = (EditText) findViewById(R.id.email);
		// 下划线
		TextView txtRegister = (TextView) findViewById(R.id.btn_back);
		// The underline makes this text look like a link; tapping it only closes the screen.
		txtRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txtRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void addListeners() {
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String emailString = email.getText().toString();
				// Addresses that fail the local check never reach the server and only get the
				// error toast below.
				boolean valid = Util.isEmailAddress3(emailString);
				if (valid) {

					Simple_Paser paser = new Simple_Paser();
					Map<String, String> params = new HashMap<String, String>();
					params.put("email", emailString);
					Request<SimpleResult> request = new Request<SimpleResult>(
							"http://api.starlight.example/index.php/mobile/data/phone_sendpwdurl", params,
							paser);// 建立一个请求：URL，解析器，发送的参数
					getDataFromServer(request, new RequestCallback<SimpleResult>() {
						@Override
						public void progressDate(SimpleResult t) {
							if (t != null) {
								// Putting the literal first means a null result will not throw;
								// any result other than "ok" or "err" shows nothing.
								if ("ok".equals(t.getResult())) {
									Toast.makeText(ForgetPwdActivity.this, "发送成功！请到您的邮箱进行更改",
											Toast.LENGTH_LONG).show();
									finish();
								} else if ("err".equals(t.getResult())) {
									Toast.makeText(ForgetPwdActivity.this,
											t.getErrinfo(), Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								// A null reply is reported as a failed send, and the screen stays
								// open so the user can retry.
								Toast.makeText(ForgetPwdActivity.this, "发送失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, "正在提交...");
				} else {

					Toast.makeText(context, getString(R.string.Email_is_wrong),
							Toast.LENGTH_SHORT).show();

				}

			}
		});
	}

	@Override
	public void doProgress() {
		
	}

	/**
	 * Takes a View parameter, the signature Android requires for layout onClick handlers; it only
	 * closes the screen.
	 */
	public void back(View view) {
		finish();
	}
}
