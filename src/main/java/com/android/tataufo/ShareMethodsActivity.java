/*
 * Shows a fixed explanation text with the listed reward counts recoloured and enlarged, plus a
 * button that opens ShareActivity for a result. When that screen reports SHARE_SUCCESS with data,
 * this screen hands the same result code and data to its own caller and closes.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ShareMethodsActivity extends Activity {
	
	private TextView textView;
	private Button share_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharemethods);
		((TextView)findViewById(R.id.title)).setText("获得方式");
		((ImageButton)findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		textView = (TextView)findViewById(R.id.sharemethod_text);
		SpannableStringBuilder builder = new SpannableStringBuilder("1.新加入用户将自动获得40个星星糖\n\n2.邀请朋友。\n\n将您的邀请链接发给您的朋友。一旦有朋友通过这个链接成功注册，并通过审核，并将获得星星糖奖励。邀请男生获得10个 星星糖，邀请女生获得30个星星糖。\n\n3.为匹配的对象评分。\n\n每次评分将随机获得1-5个星星糖。\n\n4.分享tataUFO。\n\n点击分享链接，在人人、新浪微博等分享tataUFO，你将获得20个 星星糖，通过分享获得的星星糖每个月不超过60个。");
		
		// Each entry is found by its first occurrence only, so a count that appears twice in the
		// text is styled just once.
		String[] highLightString = { "40个", "10个", "30个", "1-5个", "20个", "60个" };
		for (String light : highLightString) {
			// The text passed here must match the builder's contents character for character,
			// because the indexOf offsets found in it are applied as span positions in the
			// builder.
			highLight(builder, "1.新加入用户将自动获得40个星星糖\n\n2.邀请朋友。\n\n将您的邀请链接发给您的朋友。一旦有朋友通过这个链接成功注册，并通过审核，并将获得星星糖奖励。邀请男生获得10个 星星糖，邀请女生获得30个星星糖。\n\n3.为匹配的对象评分。\n\n每次评分将随机获得1-5个星星糖。\n\n4.分享tataUFO。\n\n点击分享链接，在人人、新浪微博等分享tataUFO，你将获得20个 星星糖，通过分享获得的星星糖每个月不超过60个。", light);
		}
		textView.setText(builder);
		share_btn = (Button)findViewById(R.id.share_methods);
		share_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShareMethodsActivity.this, ShareActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
	}
	
	private void highLight(SpannableStringBuilder style,String text,String content) {
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.light_blue)), text.indexOf(content),
				text.indexOf(content) + content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan((int)textView.getTextSize() + 3), text.indexOf(content),
				text.indexOf(content)+content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the one used when ShareActivity is started. Without data the
		// result is ignored and this screen stays open.
		if (requestCode == 0 && resultCode == ShareActivity.SHARE_SUCCESS) {
			if (data != null) {
				setResult(resultCode, data);
				finish();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
