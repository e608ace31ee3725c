/*
 * Shows one group event's detail screen, the event's attendee grid and a button that changes
 * between applying to join the group, signing up for the event and cancelling a sign-up. onCreate
 * reads the group and event ids from the intent and the stored user credentials, binds every view
 * and the attendee adapter, and then starts loading the event. The three AsyncTask classes post
 * the same user and event parameters to their own endpoint and pass the raw response to a result
 * runnable on the UI thread. The shared state is eventDetail, the attenders list behind the grid,
 * and the flags signedUp, applyState, hideApply and isOwner, which updateApplyButton reads to pick
 * the button's look.
 */
package com.android.telvara;

import com.android.tataufo.PlaceDetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.Association;
import com.android.tataufo.model.SigEventAttender;
import com.android.tataufo.model.SigEventDetail;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.AssociationUtils;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.widget.CircleImageView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.AttenderGridAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SigEventDetailActivity extends BaseActivity {

	/**
	 * Read from the "userinfo" preferences by loadUserInfo and sent with every request below.
	 */
	String userKey;
	long userId;
	String sigId;
	private String sigName;
	String eventId;

	MyCustomButtonTitleWidget titleWidget;

	private TextView eventTitleView;
	private TextView sigNameView;
	private LinearLayout placeLayout;
	private TextView placeView;
	private TextView dateView;
	private TextView descView;
	private CircleImageView avatarView;
	private TextView authorNameView;
	private ImageView sexView;
	private TextView universityView;
	private TextView constellationView;
	private TextView attenderInfoView;
	private GridView attenderGrid;
	private LinearLayout attenderLayout;
	TextView applyButton;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	private ScrollView scrollView;
	SigEventDetail eventDetail;
	Context context = this;

	/**
	 * Request code that onActivityResult checks; only a RESULT_OK answer for this code changes the
	 * button.
	 */
	final private int requestApply = 73;
	final private int requestSignup = 74;
	final private int requestCancel = 75;
	final private int requestShare = 76;

	boolean signedUp = false;
	/**
	 * Membership state from AssociationUtils.getMemberState; -1 until updateApplyButton runs, and
	 * any value outside 0..5 is treated as not a member.
	 */
	private int applyState = -1;
	boolean hideApply = false;
	boolean isOwner = false;

	/**
	 * The same list instance is passed to the grid adapter in onCreate, so refreshAttenders
	 * refills it in place instead of replacing it.
	 */
	private ArrayList<SigEventAttender> attenders;
	private AttenderGridAdapter attenderAdapter;

	ArrayList<Association> associations;

	Handler handler = new SigEventDetailHandler(this);

	/**
	 * A false currentUser removes only the first participant whose id equals userId and shows the
	 * sign-up label; a true one appends userInfo and shows the cancel label. Either way the list
	 * is written back to eventDetail and the grid is redrawn.
	 */
	final void updateSignup(SigEventAttender userInfo, boolean currentUser) {
		ArrayList<SigEventAttender> attenders = eventDetail.getParticipants();
		if (!currentUser) {
			for (int i = 0; i < attenders.size(); i++) {
				if (attenders.get(i).getUserid() == userId) {
					attenders.remove(i);
					break;
				}
			}

			signedUp = false;
			applyButton.setText(getString(R.string.sig_event_signup));

		} else {
			attenders.add(userInfo);
			signedUp = true;
			applyButton.setText(getString(R.string.sig_event_cancel_signup));
		}
		applyButton
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_blue_selector));
		applyButton.setTextColor(getResources().getColor(R.color.white));
		eventDetail.setParticipants(attenders);
		refreshAttenders(attenders);
	}

	final void refreshAttenders(ArrayList<SigEventAttender> attenders) {
		this.attenders.clear();
		this.attenders.addAll(attenders);

		// The grid's container is resized by hand so the whole grid shows inside the outer
		// ScrollView.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) attenderLayout
				.getLayoutParams();
		// seven avatars per row, 48dp per row plus 10dp padding
		int lines = (int) Math.ceil((this.attenders.size() == 0 ? 1
				: this.attenders.size()) / 7.0);
		// Example: 15 attenders give ceil(15 / 7.0) = 3 rows, so 3 * 48 + 10 = 154 dp; an empty
		// list is counted as one row, giving 58 dp.
		int height = DimenUtils.dipToPx(context,
				(float) (lines * 48 + 10));
		params.height = height;
		attenderLayout.setLayoutParams(params);

		attenderInfoView.setText(getString(R.string.sig_event_attender_info,
				eventDetail.getMaxParticipateNumber(), this.attenders.size()));
		attenderAdapter.notifyDataSetChanged();
		// Scrolls back to the top, since the height change can move the visible part of the page.
		scrollView.smoothScrollTo(0, 0);
	}

	final void loadAssociations() {
		// Uses the cached group list when there is one; otherwise it is requested and the callback
		// handles the answer.
		associations = AssociationUtils.getAssociations((BaseActivity) context);
		if (associations != null) {
			updateApplyButton();
		} else {
			AssociationUtils
					.requestAssociations((BaseActivity) context,
							new SigEventAssociationsCallback(this));
		}
	}

	/**
	 * A null eventDetail or any exception while filling the views shows a long toast and finishes
	 * the activity.
	 */
	final void showEventDetail() {
		if (eventDetail != null) {
			sigNameView.setText(sigName);
			try {
				String eventCord = eventDetail.getEventCord();
				try {
					// Coordinates are tried as "lat lng" first, then as "lat,lng". For
					// "39.9,116.3" the space split gives one element, parseDouble throws, and the
					// comma branch yields 39.9 and 116.3. If both fail, latitude and longitude
					// keep their earlier values, 0.0 at first.
					String[] eventLoc = eventCord.split(" ");
					latitude = Double.parseDouble(eventLoc[0]);
					longitude = Double.parseDouble(eventLoc[1]);
				} catch (Exception e) {
					try {
						String[] eventLoc = eventCord.split(
								",");
						latitude = Double.parseDouble(eventLoc[0]);
						longitude = Double.parseDouble(eventLoc[1]);
					} catch (Exception e2) {

					}
				}

				eventTitleView.setText(eventDetail.getEventTitle());
				placeView.setText(eventDetail.getEventPlace() + "");

				// The event date is read as seconds and multiplied by 1000L, so the millisecond
				// value is computed as a long.
				Date date = new Date(eventDetail.getEventDate() * 1000L);
				dateView.setText(DateUtils.formatDate(date) + "");

				descView.setText(eventDetail.getEventDesc());

				// The avatar URL is the image host, a slash, and the creator's avatar path.
				String avatar = AppConfig.IMAGE_HOST + "/"
						+ eventDetail.getEventCreatedUser().getAvatar();
				imageLoader.displayImage(avatar, avatarView, imageOptions);

				authorNameView.setTextSize(15);
				authorNameView.setText(eventDetail.getEventCreatedUser()
						.getUsername());

				CommonUtils.setSexIcon(sexView, eventDetail.getEventCreatedUser()
						.getSex());
				universityView.setText(eventDetail.getEventCreatedUser().getUniversity()
						+ " · ");
				constellationView.setText(eventDetail.getEventCreatedUser()
						.getConstellation());

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "解析社团活动信息失败", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Toast.makeText(context, "获取社团活动信息失败", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Without a group list the button is hidden. States 0 to 4 show sign-up or cancel from
	 * signedUp, or hide the button when hideApply is set. State 5 shows the grey "waiting for
	 * reply" style, and any other state shows "apply to join".
	 */
	final void updateApplyButton() {
		if (associations == null) {
			applyButton.setVisibility(View.GONE);
		} else {
			applyButton.setClickable(true);
			applyButton.setVisibility(View.VISIBLE);
			applyState = AssociationUtils.getMemberState(associations, sigId);

			if (applyState > -1 && applyState <= 5) {
				if (applyState == 5) {
					applyButton.setText(getString(R.string.already_applied_waiting_for_reply));
					applyButton
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
					applyButton.setTextColor(getResources().getColor(
							R.color.hint_color));
				} else {
					if (hideApply) {
						applyButton.setVisibility(View.GONE);
					} else {
						if (signedUp) {
							applyButton.setText(getString(R.string.sig_event_cancel_signup));
							applyButton
									.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_blue_selector));
							applyButton.setTextColor(getResources().getColor(
									R.color.white));
						} else {
							applyButton.setText(getString(R.string.sig_event_signup));
							applyButton
									.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_blue_selector));
							applyButton.setTextColor(getResources().getColor(
									R.color.white));
						}
					}
				}
			} else {
				applyButton.setText(getString(R.string.apply_to_join_sig));
				applyButton
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_blue_selector));
				applyButton.setTextColor(getResources().getColor(R.color.white));
			}

			// Only owners get the right-hand title button, wired to SigEventDeleteListener.
			if (isOwner) {
				titleWidget.setRightButton("删除", new SigEventDeleteListener(this));
			}
		}
	}

	private void loadUserInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Defaults are a null key and the id -100 when nothing is stored, and these values are
		// still sent in the requests.
		userKey = sharedPreferences.getString("userkey", null);
		userId = sharedPreferences.getLong("userid", -100);
	}

	private double latitude;
	private double longitude;

	/**
	 * Passes the coordinates parsed in showEventDetail under the keys "lat" and "log", so they are
	 * 0.0 if parsing never succeeded.
	 */
	public void openPlaceDetail() {
		Intent intent = new Intent(this, PlaceDetailActivity.class);
		intent.putExtra("lat", latitude);
		intent.putExtra("log", longitude);
		intent.putExtra("placeName", eventDetail.getEventPlace());
		startActivity(intent);
	}

	@Override
	public void addListeners() {
		placeLayout.setOnClickListener(new SigEventPlaceClickListener(this));

		avatarView.setOnClickListener(new SigEventAvatarClickListener(this));

		applyButton.setOnClickListener(new SigEventApplyClickListener(this));
	}

	@Override
	public void loadContentView() {
	}

	/**
	 * The progress indicator is shown before SigEventLoadThread is started with this activity.
	 */
	public void loadEventData() {
		titleWidget.showProgress();
		new SigEventLoadThread(this).start();
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void doProgress() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful apply result switches the button to the yellow "waiting for reply" style;
		// other request codes and results only reach the superclass.
		if (requestCode == requestApply && resultCode == Activity.RESULT_OK) {
			applyButton.setText(getString(R.string.already_applied_waiting_for_reply));
			applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_yellow_line_round));
			applyButton.setTextColor(getResources()
					.getColor(R.color.yellow_color));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound and the adapter is created before loadEventData, because the load path
		// and refreshAttenders use them.
		setContentView(R.layout.sig_event_detail_activity);

		Intent i = getIntent();
		sigName = i.getStringExtra("sigName");
		// A missing "sigName" extra becomes an empty string, so setText never receives null.
		if (null == sigName) {
			sigName = "";
		}
		sigId = i.getStringExtra("sigId");
		eventId = i.getStringExtra("eventId");

		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.yuanfen_photo_small)
				.showImageOnFail(R.drawable.yuanfen_photo_small)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		loadUserInfo();

		scrollView = (ScrollView) findViewById(R.id.sig_event_detail_scroll);
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.sig_event_detail);
		titleWidget.setTitle(R.string.sig_event_detail);
		titleWidget.setLeftButton(R.drawable.head_back1, new SigEventBackListener(this));

		eventTitleView = (TextView) findViewById(R.id.event_title);
		sigNameView = (TextView) findViewById(R.id.sig_name);
		sigNameView.setText(sigName);
		placeLayout = (LinearLayout) findViewById(R.id.event_place_layout);
		placeView = (TextView) findViewById(R.id.event_place);
		dateView = (TextView) findViewById(R.id.event_date);
		descView = (TextView) findViewById(R.id.event_discription);
		avatarView = (CircleImageView) findViewById(R.id.author_avatar);
		authorNameView = (TextView) findViewById(R.id.author_name);
		sexView = (ImageView) findViewById(R.id.author_sex_symbol);
		universityView = (TextView) findViewById(R.id.author_university);
		constellationView = (TextView) findViewById(R.id.author_conste);
		attenderInfoView = (TextView) findViewById(R.id.attender_info);
		attenderGrid = (GridView) findViewById(R.id.attender_gallery);
		attenderLayout = (LinearLayout) findViewById(R.id.attender_layout);
		applyButton = (TextView) findViewById(R.id.apply_command);

		attenders = new ArrayList<SigEventAttender>();
		attenderAdapter = new AttenderGridAdapter(context, attenders);
		attenderGrid.setAdapter(attenderAdapter);

		// An empty detail object keeps eventDetail non-null until the real data arrives.
		eventDetail = new SigEventDetail();
		loadEventData();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the user id, key, group id, event id and a millisecond timestamp to the event-detail
	 * endpoint.
	 */
	class SigEventFetchTask extends AsyncTask {

		public SigEventFetchTask() {
		}

		/**
		 * onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable at once.
		 */
		protected void deliverResult(final String result) {
			runOnUiThread(new SigEventFetchResultRunnable(
					this, result));
		}

		/**
		 * HttpUtils.post returns the response as a string, and that string goes unchanged to the
		 * result runnable.
		 */
		protected String postRequest(String... params) {
			String url = ApiUrls.SIG_EVENT_DETAIL;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("userId", userId + ""));
			nvps.add(new BasicNameValuePair("key", userKey));

			nvps.add(new BasicNameValuePair("sigId", sigId));
			nvps.add(new BasicNameValuePair("eventId", eventId));
			nvps.add(new BasicNameValuePair("timestamp", System
					.currentTimeMillis() + ""));

			String result = HttpUtils.post(url, nvps);

			return result;
		}

		@Override
		protected Object doInBackground(Object... params) {
			String result = postRequest((String[]) params);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((String) result);
		}

	}

	/**
	 * Has the same parameters and flow as SigEventFetchTask, but posts to the sign-up endpoint and
	 * hands the response to SigEventSignupResultRunnable.
	 */
	class SigEventSignupTask extends AsyncTask {

		protected void deliverResult(final String result) {
			runOnUiThread(new SigEventSignupResultRunnable(this,
					result));
		}

		protected String postRequest(String... params) {
			String url = ApiUrls.SIG_EVENT_SIGNUP;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("userId", userId + ""));
			nvps.add(new BasicNameValuePair("key", userKey));

			nvps.add(new BasicNameValuePair("sigId", sigId));
			nvps.add(new BasicNameValuePair("eventId", eventId));
			nvps.add(new BasicNameValuePair("timestamp", System
					.currentTimeMillis() + ""));

			String result = HttpUtils.post(url, nvps);

			return result;
		}

		@Override
		protected Object doInBackground(Object... params) {
			String result = postRequest((String[]) params);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((String) result);
		}

	}

	/**
	 * Has the same parameters and flow as SigEventFetchTask, but posts to the cancel endpoint and
	 * hands the response to SigEventCancelResultRunnable.
	 */
	class SigEventCancelTask extends AsyncTask {

		protected void deliverResult(final String result) {
			runOnUiThread(new SigEventCancelResultRunnable(this,
					result));
		}

		protected String postRequest(String... params) {
			String url = ApiUrls.SIG_EVENT_CANCEL;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("userId", userId + ""));
			nvps.add(new BasicNameValuePair("key", userKey));

			nvps.add(new BasicNameValuePair("sigId", sigId));
			nvps.add(new BasicNameValuePair("eventId", eventId));
			nvps.add(new BasicNameValuePair("timestamp", System
					.currentTimeMillis() + ""));

			String result = HttpUtils.post(url, nvps);

			return result;
		}

		@Override
		protected Object doInBackground(Object... params) {
			String result = postRequest((String[]) params);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((String) result);
		}

	}

	@Override
	protected void onPause() {
		// The Umeng analytics calls are paired, pause here and resume in onResume, so the SDK can
		// time each visit to this screen.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
