/*
 * Shows a bold message, a bold next button and an image. A click on the button starts
 * GuideRecommendedTopicActivity and finishes this screen. MarkRecorder is called once when the
 * screen is created and again on the click.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.MarkRecorder;
import com.telvara.tatalib.util.ImageLoader;

public class GuideWelcomeActivity extends BaseActivity {

    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.iv_guide)
    ImageView ivGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_welcome);
        ButterKnife.bind(this);

        tvMsg.getPaint().setFakeBoldText(true);
        btNext.getPaint().setFakeBoldText(true);
        ImageLoader.loadObjectWithPlaceholder(activity, R.mipmap.guide_welcome, ivGuide, R.mipmap.guide_welcome_static);

        MarkRecorder.getInstance(activity).recordAndSend(600, 80, null);
    }

    /**
     * Back does nothing, so the next button is the only way forward from this screen.
     */
    @Override
    public void onBackPressed() {
        // disable back button ...
    }

    /**
     * finish removes this screen from the back stack, so returning from the next screen does not
     * show it again.
     */
    @OnClick(R.id.bt_next)
    void clickGotoCheck() {
        MarkRecorder.getInstance(activity).recordAndSend(600, 81, null);
        startActivity(new Intent(activity, GuideRecommendedTopicActivity.class));
        finish();
    }

}
