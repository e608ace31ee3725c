/*
 * Final onboarding screen: it shows a message and an image and, when the next button is tapped,
 * sends an enable request whose reply comes to EndHandler. On reply 1327 the screen closes. On
 * reply 1328 the handler calls clickDiscovery again once, and it closes on the second such reply.
 * Every close goes through the overridden finish, which posts a CountHolder carrying
 * MainTabActivity.tabHome on the default EventBus before finishing.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.event.CountHolder;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.tatalib.util.ImageLoader;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public class GuideEndActivity extends BaseActivity {

	@BindView(R.id.tv_msg)
	TextView tvMsg;
	@BindView(R.id.bt_next)
	Button btNext;
	@BindView(R.id.iv_guide)
	ImageView ivGuide;

	/**
	 * Reply handler. It holds this activity only by soft reference and ignores messages once the
	 * activity is gone.
	 */
	private EndHandler handler = new EndHandler(this);
	/**
	 * Counts 1328 replies: the first triggers a retry and the second ends the screen.
	 */
	private int clickCount = 0;

	public static class EndHandler extends Handler {
		private SoftReference<GuideEndActivity> activityRef;

		public EndHandler(GuideEndActivity activity) {
			this.activityRef = new SoftReference<GuideEndActivity>(activity);
		}

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) { return; }
			GuideEndActivity activity = activityRef.get();
			if (activity == null) { return; }
			switch (msg.what) {
				case 1327:
				activity.finish();
				break;
				case 1328:
					// Retry once, then give up and close
					activity.clickCount++;
					// clickCount is 1 after the first reply, so clickDiscovery runs again. After
					// the second reply it is 2 and the activity finishes.
					if(activity.clickCount > 1) {
						activity.finish();
						break;
					}
				activity.clickDiscovery();
				break;
				default:
				break;
			}
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guide_end);
		ButterKnife.bind(this);

		tvMsg.getPaint().setFakeBoldText(true);
		btNext.getPaint().setFakeBoldText(true);
    ImageLoader.loadObjectWithPlaceholder(activity,R.mipmap.guide_discover,ivGuide,R.mipmap.guide_discover_static);


		MarkRecorder.getInstance(activity).recordAndSend(605, 101, null);

	}

	@Override
	public void finish() {
		CountHolder holder = new CountHolder();
		// Posting here means every way out of the screen, whether from a handler reply or a direct
		// finish call, delivers tabHome to CountHolder subscribers.
		holder.value = MainTabActivity.tabHome;
		EventBus.getDefault().post(holder);
		super.finish();
	}

	@Override public void onBackPressed() { /* Disable back button */ }

	@OnClick(R.id.bt_next)
	void clickDiscovery() {
		MarkRecorder.getInstance(activity).recordAndSend(605, 102, null);
		// The reply arrives at handler; the retry in handleMessage calls this same method again,
		// so it also records the 605/102 mark a second time.
		RemoteRequests.submitEnableRequest(activity, handler);
	}
}
