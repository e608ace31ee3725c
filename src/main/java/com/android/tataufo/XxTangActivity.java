/*
 * Shows the user's current count of one item and lets them open a purchase screen, a share screen
 * or an info screen, keeping the shown count in step with what those screens return.
 * initComponents reads the user id from the "userinfo" preferences and binds the views, so it must
 * run after loadContentView and before addListeners and doProgress, which use those fields.
 * doProgress fetches the count from the server. onActivityResult then changes the count: purchase
 * results add to it and share results replace it.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.tataufo.model.MyGoods;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.MyGoods_Paser;

import java.util.HashMap;
import java.util.Map;

/**
 * 星星糖
 */

public class XxTangActivity extends BaseActivity {
	private TextView xingxing_content;
	private Button buy, share, introduce;
	public static final String DATA_XXT_ADDED = "data_xxt_added";
	private static final int REQUEST_BUY = 1;
	private static final int REQUEST_SHARE = 2;
	/**
	 * Read from preferences; it is -100 when no id is stored, and that value is still sent to the
	 * server.
	 */
	private long user_id;
	TextView xingxing_num;
	/**
	 * Starts at 0, so the label reads zero until the server reply or a returned result changes it.
	 */
	int xingxing_count = 0;

	@Override
	public void loadContentView() {
		setContentView(R.layout.xxt_page);

	}

	@Override
	public void initComponents() {
		SharedPreferences sPreferences = this.getSharedPreferences("userinfo",
				MODE_PRIVATE);
		user_id = sPreferences.getLong("userid", -100);
		((TextView) findViewById(R.id.title_text)).setText("星星糖");
		((ImageButton) findViewById(R.id.title_back)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xingxing_content = (TextView) findViewById(R.id.xxt_content);
		buy = (Button) findViewById(R.id.buy_xxt);
		share = (Button) findViewById(R.id.get_xxt_off_share);
		introduce = (Button) findViewById(R.id.xxt_get_intro);
		xingxing_num = (TextView) findViewById(R.id.xxt_num);
		xingxing_num.setText("剩余" + xingxing_count + "颗");
	}

	@Override
	public void addListeners() {
		buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxTangActivity.this,
						XxPayActivity.class);
				startActivityForResult(intent, REQUEST_BUY);
			}
		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxTangActivity.this,
						ShareActivity.class);
				startActivityForResult(intent, REQUEST_SHARE);
			}
		});
		introduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxTangActivity.this,
						ShareMethodsActivity.class);
				startActivityForResult(intent, REQUEST_SHARE);
			}
		});

	}

	@Override
	public void doProgress() {
		Drawable drawable = this.getResources().getDrawable(R.drawable.xxt_s);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString spannableString = new SpannableString(
				"星星糖是[tata]嗒嗒最爱吃的糖果，可以用来和嗒嗒兑换各种小道具，如“搭乘票”、“冰凌镜”等");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// The image covers the six characters "[tata]" at positions 4 to 10 of the text, the ones
		// right after the first four characters.
		spannableString.setSpan(span, 4, 4 + "[tata]".length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		xingxing_content.setText(spannableString);

		MyGoods_Paser paser = new MyGoods_Paser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(user_id));
		// The reply is parsed by MyGoods_Paser; a null result leaves the count and label as they
		// are.
		getDataFromServer(new Request<MyGoods>("http://www.example-app.example/index.php/mobile/data/get_treasure", params, paser), new RequestCallback<MyGoods>() {
			@Override
			public void progressDate(MyGoods myGoods) {
				if (myGoods != null) {
					xingxing_count = myGoods.getMycandy();
					xingxing_num.setText("剩余" + xingxing_count + "颗");
				}
			}
		}, "requesting");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode must be 1, not Activity.RESULT_OK (-1), so the purchase screen has to set 1
		// itself. The extra is added to the count: 5 held plus 3 returned gives 8, and a missing
		// extra adds 0.
		if (requestCode == REQUEST_BUY && resultCode == 1 && data != null) {
			// 购买
			xingxing_count = xingxing_count
					+ data.getIntExtra(DATA_XXT_ADDED, 0);
			xingxing_num.setText("剩余" + xingxing_count + "颗");

		} else if (requestCode == REQUEST_SHARE && resultCode == 1
				&& data != null) {
			// Share returns a total to show, not an amount to add. The default is the current
			// count, and xingxing_count is set to the returned total.
			int count = data.getIntExtra(ShareActivity.SHARE_RESULT,
					xingxing_count);
			xingxing_count = count;
			xingxing_num.setText("剩余" + count + "颗");
			// 分享
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
