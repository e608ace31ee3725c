/*
 * Shows the static About Us page. It has a titled back button, a paragraph that opens with an
 * inline smile image, and a fixed team description. onCreate does all the work in one pass and
 * keeps no other state.
 */
package com.android.tataufo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomTitleViewWidget;

public class AboutUsActivity extends Activity{
    private TextView tv;
    private TextView tv2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_activity);
		MyCustomTitleViewWidget title = (MyCustomTitleViewWidget)findViewById(R.id.new_ui);
		title.SetTitleText("关于Orbitly");
		title.SetLeftButton(R.drawable.title_back, new MyCustomTitleViewWidget.OnLeftButtonClickListener() {			
			@Override
			public void onClick(View v) {
				finish();			}
		});
		Drawable drawable= this.getResources().getDrawable(R.drawable.smile);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString ss = new SpannableString("[smile](www.orbitly.example)是一个针对高校学生的在线交友平台，以提供高效、真实和高信赖度的交友服务为目标。");
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The span covers exactly the length of the "[smile]" prefix, so those characters are
        // drawn as the drawable and the rest stays plain text. INCLUSIVE_EXCLUSIVE means text
        // inserted at the start would join the span, while text inserted at its end would not.
        ss.setSpan(span, 0, "[smile]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv = (TextView)findViewById(R.id.tv);
        tv.setText(ss);
        
        tv2 = (TextView)findViewById(R.id.tv2);
        String message = "Orbitly团队主要包括北京大学在校学生以及具有创业热情的年轻一代。"
        +"成员有两个共同特征，一是优秀努力，二是资深光棍。\n\n"
        +"我们的口号是：男生们放下试管，公式和Dota，女生们放下淘宝，鬼片和穿越小说，大学，我们先来学习爱吧！";
        tv2.setText(message);
	}
}
