/*
 * Lets the signed-in user apply to an event, either alone or together with friends picked in
 * SingupFriendChooser. loadContentView reads the owner, the existing attendee entries and the
 * event id from the launching Intent. It also loads the stored user key and id, then flattens the
 * attendees into singups. The friend row opens the chooser for a result, and onActivityResult
 * turns the chosen friends into a '&'-joined applicant id string in selected_id and shows their
 * photos. The title's right text runs the SignUp task, which posts that string and returns the new
 * attendee list to the caller through setResult.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.AtendeeDetailResult;
import com.android.telvara.model.AttendeeDetail;
import com.android.tataufo.util.RequestUtil;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.AttendAdapter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {
    private MyCustomButtonTitleWidget sign_up_title;
    private LinearLayout sign_for_self;
    private LinearLayout sign_width_friend;
    ImageView check_for_self;
    ImageView check_for_friend;
    String private_key;
    long user_id;
    /**
     * Applicant id string sent with the request: either the user's own id, or the own id followed
     * by friend ids joined with '&'.
     */
    String selected_id;
    /**
     * Read from the "enventid" extra; it stays 0 when the extra is missing, and that 0 then goes
     * into the request URL.
     */
    long eventid = 0;
    /**
     * Raw entries from the "activitiers" extra; refreshSinup treats each one as either an
     * AttendeeDetail or a list of them.
     */
    private ArrayList<Object> activitiers;
    /**
     * Flattened attendee list, handed to the chooser so people already signed up can be left out
     * there.
     */
    ArrayList<AttendeeDetail> singups;
    private AttendeeDetail ownner;
    ArrayList<ActivityFriend> friendChooser;
    private ArrayList<String> friendphoto;
    /**
     * Request code that onActivityResult matches against the friend chooser's reply.
     */
    private static final int REQUEST_POEPLE_NUMBER = 69;
    GridView attend_photo;
    private AttendAdapter adapter;
    private ImageLoader imageLoader;

    /**
     * A missing preference leaves private_key null and user_id at -100, and both are sent as they
     * are.
     */
    private void getUserInfo() {
        SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        private_key = sp.getString("userkey", null);
        user_id = sp.getLong("userid", -100L);
    }

    /**
     * Sets up the shared ImageLoader singleton with disc caching, exact scaling and RGB_565
     * bitmaps; any exception during setup is swallowed.
     */
    private void initImageLoader() {
        try {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getBaseContext())
                    .defaultDisplayImageOptions(defaultOptions)
                    .memoryCache(new WeakMemoryCache()).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {

        }
    }

    // Entries are either single attendees or lists of attendees; the owner is added if not already among them.
    private void refreshSinup() {
        // Set once the owner's id turns up in any entry, flat or nested.
        Boolean islogin = false;

        for (int i = 0; i < this.activitiers.size(); i++) {
            // The exact class is compared, so only plain AttendeeDetail entries take this branch;
            // any other entry is handled as a list.
            Class<?> cls = this.activitiers.get(i).getClass();
            if (AttendeeDetail.class == cls) {
                AttendeeDetail adetail = (AttendeeDetail) this.activitiers
                        .get(i);
                singups.add(adetail);

                if (adetail.getId() == ownner.getId()) {
                    islogin = true;
                }
            } else {
                // An entry that is not a list, or that holds other items, fails its cast here; the
                // trace is printed and the loop goes on, and items added before the failure stay
                // in singups.
                try {
                    ArrayList<Object> detail = (ArrayList<Object>) this.activitiers
                            .get(i);
                    for (int j = 0; j < detail.size(); j++) {
                        singups.add((AttendeeDetail) detail.get(j));
                        if (((AttendeeDetail) detail.get(j)).getId() == ownner
                                .getId()) {
                            islogin = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The owner is appended last when absent, e.g. entries [A, [B, C]] with owner D give
        // singups A, B, C, D.
        if (!islogin) {
            singups.add(this.ownner);
        }
    }

    /**
     * Posts the application off the UI thread, then reads the reply and ends the activity on every
     * outcome.
     */
    final class SignUp extends AsyncTask<String, String, String> {
        final SignUpActivity activity;

        SignUp(SignUpActivity act) {
            this.activity = act;
        }

        @Override
        protected String doInBackground(String... params) {
            // The event id is part of the path, so a missing id posts to event 0.
            String url1 = "http://py.events.example/event/"
                    + this.activity.eventid + "/applicant/";
            List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
            BasicNameValuePair privateKeyPair = new BasicNameValuePair(
                    "privatekey", this.activity.private_key);

            formParams.add(privateKeyPair);
            formParams
                    .add(new BasicNameValuePair("userid", this.activity.user_id
                            + ""));
            // Carries the single id or the '&'-joined list built in onActivityResult.
            formParams.add(new BasicNameValuePair("applicantid",
                    this.activity.selected_id + ""));

            String response = RequestUtil.postWithMapString(url1,
                    formParams);

            return response;
        }

        @Override
        protected void onPostExecute(final String response) {

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Closes the dialog opened in sinUpActivity before any branch runs.
                    activity.closeProgressDialog();
                    try {
                        // A response that is not a JSON object throws here and falls through to
                        // the failure toast.
                        JSONObject jsonObj = new JSONObject(response);
                        Gson gson = new Gson();
                        AtendeeDetailResult result = gson.fromJson(
                                jsonObj.toString(), AtendeeDetailResult.class);

                        // Three outcomes: data present means success with the attendee list, an
                        // error object shows its errmsg, anything else shows a generic failure;
                        // all of them finish the activity.
                        if (null != result.getData()) {
                            // 成功

                            ArrayList<AttendeeDetail> attendDetail = result
                                    .getData();
                            Toast.makeText(activity, "报名成功~", Toast.LENGTH_SHORT).show();
                            // 定义个Intent给要返回的结果赋值
                            Intent it = new Intent();
                            // 添加其他索要的返回值
                            it.putExtra("attendDetail", attendDetail);
                            // Result code 0 equals RESULT_CANCELED, and the failure paths set no
                            // result, so the caller can tell success only by the "attendDetail"
                            // extra.
                            activity.setResult(0, it);
                            activity.finish();
                        } else if (result.getError() != null) {
                            Toast.makeText(activity,
                                    result.getError().getErrmsg(),
                                    Toast.LENGTH_SHORT).show();
                            activity.finish();

                        } else {
                            Toast.makeText(activity, "报名失败~",
                                    Toast.LENGTH_SHORT).show();
                            activity.finish();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        Toast.makeText(activity, "报名失败~",
                                Toast.LENGTH_SHORT).show();
                        activity.finish();

                    }
                }
            });

        }

    }

    /**
     * The progress dialog shown here is closed in SignUp.onPostExecute.
     */
    final void sinUpActivity() {
        this.showProgressDialog();
        // The argument is ignored by doInBackground; the task reads the activity's fields instead.
        new SignUp(this).execute(new String[]{""});
    }

    @Override
    public void addListeners() {
        sign_for_self
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Choosing self resets selected_id to the own id and hides the photo grid,
                        // but friendChooser is kept, so reopening the chooser still shows those
                        // friends checked.
                        check_for_self
                                .setImageResource(R.drawable.chooser_selected);
                        check_for_friend
                                .setImageResource(R.drawable.chooser_unselected);
                        attend_photo.setVisibility(View.GONE);
                        selected_id = user_id + "";
                    }
                });
        sign_width_friend
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The current choice and the signups go along so the chooser can pre-check
                        // friends and leave out people already signed up.
                        Intent it = new Intent(SignUpActivity.this,
                                SingupFriendChooser.class);
                        it.putExtra("friendChooser", friendChooser);
                        it.putExtra("singups", singups);
                        startActivityForResult(it, REQUEST_POEPLE_NUMBER);
                    }
                });

    }

    @Override
    public void doProgress() {

    }

    @Override
    public void initComponents() {

    }

    @Override
    public void loadContentView() {
        setContentView(R.layout.activity_signup_layout);
        // A missing owner becomes an empty AttendeeDetail so refreshSinup can still compare and
        // append it.
        this.ownner = (AttendeeDetail) getIntent().getSerializableExtra(
                "ownner");
        if (ownner == null) {
            ownner = new AttendeeDetail();
        }
        this.activitiers = (ArrayList<Object>) getIntent().getSerializableExtra(
                "activitiers");
        if (activitiers == null) {
            activitiers = new ArrayList<Object>();
        }
        singups = new ArrayList<AttendeeDetail>();
        this.eventid = getIntent().getLongExtra("enventid", 0);
        getUserInfo();
        initImageLoader();
        // Signing up alone is the default until friends are chosen.
        this.selected_id = this.user_id + "";
        sign_up_title = (MyCustomButtonTitleWidget) findViewById(R.id.sign_up_title);
        sign_up_title.SetTitleText("报名");
        sign_up_title.SetRightText("确定",
                new MyCustomButtonTitleWidget.OnRightTextClickListener() {

                    @Override
                    public void onClick(View view) {
                        sinUpActivity();
                    }
                });
        sign_up_title.SetLeftButton(R.drawable.ic_back,
                new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        friendChooser = new ArrayList<ActivityFriend>();
        sign_for_self = (LinearLayout) findViewById(R.id.sign_with_self_layout);
        sign_width_friend = (LinearLayout) findViewById(R.id.sign_with_friend_layout);
        check_for_self = (ImageView) findViewById(R.id.check_for_signup);
        check_for_friend = (ImageView) findViewById(R.id.check_for_friend);
        attend_photo = (GridView) findViewById(R.id.attend_photo);
        this.friendphoto = new ArrayList<String>();
        // The adapter shares friendphoto, so onActivityResult fills that same list in place and
        // only needs to notify.
        adapter = new AttendAdapter(this, this.friendphoto, imageLoader);
        attend_photo.setAdapter(adapter);
        // Must come after ownner, activitiers and singups are set, since it reads all three.
        refreshSinup();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Any result code is accepted; the chooser's back button finishes without a result, so
        // data is null and nothing changes.
        if (requestCode == REQUEST_POEPLE_NUMBER && data != null) {

            this.friendChooser = (ArrayList<ActivityFriend>) data
                    .getSerializableExtra("friendChooser");
            // Applicant ids are the own id followed by the chosen friends, joined with '&'
            StringBuffer userids = new StringBuffer();
            userids.append(this.user_id + "");
            // Old photos are dropped so the grid shows only the latest choice.
            if (this.friendphoto.size() > 0)
                this.friendphoto.clear();
            if (friendChooser == null) {
                friendChooser = new ArrayList<ActivityFriend>();
            }
            // E.g. user 12 with friends 34 and 56 gives "12&34&56", and two photo URLs.
            for (int i = 0; i < this.friendChooser.size(); i++) {
                userids.append("&" + this.friendChooser.get(i).getUserid());
                this.friendphoto.add(this.friendChooser.get(i).getPhotourl());
            }
            this.selected_id = userids.toString();

            // Redraws the grid from the refilled friendphoto list and shows it in place of the
            // self option.
            adapter.notifyDataSetChanged();
            attend_photo.setVisibility(View.VISIBLE);
            check_for_self.setImageResource(R.drawable.chooser_unselected);
            check_for_friend.setImageResource(R.drawable.chooser_selected);
        }
        // Runs for every result, including ones this activity did not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Analytics session tracking is paired with onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
