/*
 * Shows the user's friends as a checkable list so some can be chosen as co-applicants for an
 * event. loadContentView reads the signups and any earlier choice from the Intent, binds an
 * adapter to myfriendlist, then calls requestFriend. The friend list fetched from the server is
 * rebuilt into myfriendlist, stripped of people already signed up and pre-checked for friends
 * chosen before. A handler message then refreshes the list. The right text collects the checked
 * friends into friendChooser and returns them with setResult, while the back button finishes
 * without a result.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.FriendResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.FriendResultParser;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.ui.adapter.SignFriendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingupFriendChooser extends BaseActivity {
    private MyCustomButtonTitleWidget fri_chooser_title;
    ArrayList<ActivityFriend> friendChooser;
    private ListView my_fri_list;
    SignFriendAdapter myadapter;
    ArrayList<AttendeeDetail> singups;
    private ImageLoader imageLoader;
    /**
     * Message code the fetch callback posts once myfriendlist has been rebuilt.
     */
    private static final int FRIEND_HAS_LOAD = 176;

    /**
     * Created on the activity's main thread, so the adapter refresh runs there after the callback
     * has changed the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case FRIEND_HAS_LOAD:
                    myadapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    ArrayList<ActivityFriend> myfriendlist;
    private ActivityFriend ativityfriend;
    private String private_key;
    /**
     * Boxed Long; when the preference is missing, String.valueOf sends "-100" as the userid.
     */
    private Long user_id;

    private void getUserInfo() {
        SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        private_key = sp.getString("userkey", null);
        user_id = sp.getLong("userid", -100L);
    }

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

    /**
     * The progress dialog shown here is closed at the end of progressDate, whether or not a result
     * came back.
     */
    private void requestFriend() {
        showProgressDialog();
        FriendResultParser parser = new FriendResultParser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(user_id));
        params.put("key", private_key);

        Request<FriendResult> request = new Request<FriendResult>(
                "http://www.events.example/index.php/mobile/data/friend_list/", params, parser);
        getDataFromServer(request, new RequestCallback<FriendResult>() {

            @Override
            public void progressDate(final FriendResult result) {
                // A null result leaves the current list as it is.
                if (result != null) {
                    try {
                        // Cleared first so a repeated load does not add the same friends twice.
                        myfriendlist.clear();

                        // Matched friends are added first, then the others, and the list keeps
                        // that order.
                        if (result.getMatch() != null
                                && result.getMatch().length > 0) {
                            try {
                                final ActivityFriend[] matchFriends = result
                                        .getMatch();
                                for (int i = 0; i < matchFriends.length; i++) {
                                    myfriendlist.add(matchFriends[i]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (result.getOther() != null
                                && result.getOther().length > 0) {
                            try {
                                final ActivityFriend[] otherFriends = result
                                        .getOther();
                                for (int i = 0; i < otherFriends.length; i++) {
                                    myfriendlist.add(otherFriends[i]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An earlier choice may be absent when the friend list arrives.
                        if (friendChooser == null) {
                            friendChooser = new ArrayList<ActivityFriend>();
                        }
                        // Friends who are already signed up are left out of the list
                        ArrayList<ActivityFriend> removeFriend = new ArrayList<ActivityFriend>();
                        // Removals are collected first and applied after the scan, so no entries
                        // shift while the list is being walked.
                        for (int i = 0; i < singups.size(); i++) {
                            for (int j = 0; j < myfriendlist.size(); j++) {
                                if (singups.get(i).getId() == myfriendlist.get(
                                        j).getUserid()) {
                                    removeFriend.add(myfriendlist.get(j));
                                    break;
                                }
                            }
                        }
                        try {
                            for (int i = 0; i < removeFriend.size(); i++) {
                                // remove(Object) drops the first equal entry for each collected
                                // friend.
                                myfriendlist.remove(removeFriend.get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Previously chosen friends stay checked
                        for (int i = 0; i < friendChooser.size(); i++) {
                            for (int j = 0; j < myfriendlist.size(); j++) {
                                // Ids are compared through their string forms.
                                if (("" + friendChooser.get(i).getUserid())
                                        .equals("" + myfriendlist.get(j).getUserid())) {
                                    myfriendlist.get(j).setIsChecked(true);
                                    break;
                                }
                            }
                        }
                        // The adapter refresh is handed to the handler instead of being made here.
                        handler.sendEmptyMessage(FRIEND_HAS_LOAD);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when the result is null or an exception was caught above.
                closeProgressDialog();
            }
        }, "");
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void doProgress() {
    }

    @Override
    public void initComponents() {

    }

    @Override
    public void loadContentView() {
        // A missing extra becomes an empty list, so no friend is filtered out.
        singups = (ArrayList<AttendeeDetail>) getIntent()
                .getSerializableExtra("singups");
        if (singups == null) {
            singups = new ArrayList<AttendeeDetail>();
        }
        myfriendlist = new ArrayList<ActivityFriend>();
        setContentView(R.layout.activity_friend_chooser);
        // May be null here; it is replaced with an empty list below, and again in the fetch
        // callback and the confirm handler.
        friendChooser = (ArrayList<ActivityFriend>) getIntent()
                .getSerializableExtra("friendChooser");
        fri_chooser_title = (MyCustomButtonTitleWidget) findViewById(R.id.fri_choose_title);
        fri_chooser_title.SetTitleText("选择好友");
        fri_chooser_title.SetLeftButton(R.drawable.ic_back,
                new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        fri_chooser_title.SetRightText("确定",
                new MyCustomButtonTitleWidget.OnRightTextClickListener() {

                    @Override
                    public void onClick(final View view) {
                        // The result is rebuilt from the check marks alone, e.g. friends A, B and
                        // C with A and C checked return [A, C].
                        if (friendChooser == null) {
                            friendChooser = new ArrayList<ActivityFriend>();
                        }
                        friendChooser.clear();
                        for (int i = 0; i < myfriendlist.size(); i++) {
                            if (myfriendlist.get(i).getIsChecked()) {
                                friendChooser.add(myfriendlist.get(i));
                            }
                        }
                        Intent it = new Intent();
                        it.putExtra("friendChooser", friendChooser);

                        // Result code 0 with the chosen list, which SignUpActivity reads in
                        // onActivityResult.
                        setResult(0, it);
                        finish();
                    }
                });
        my_fri_list = (ListView) findViewById(R.id.my_fri_list2);
        getUserInfo();
        initImageLoader();
        if (friendChooser == null) {
            friendChooser = new ArrayList<ActivityFriend>();
        }
        myadapter = new SignFriendAdapter(SingupFriendChooser.this,
                myfriendlist, imageLoader);
        my_fri_list.setAdapter(myadapter);
        my_fri_list
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> arg0,
                                            final View view, final int position, final long arg3) {
                    }
                });
        // Called after the adapter is bound, so the handler's refresh updates a list that is
        // already shown.
        requestFriend();

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Analytics session tracking is paired with onPause.
        super.onResume();
    }
}
