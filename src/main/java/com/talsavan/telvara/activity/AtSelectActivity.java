/*
 * Lets the user pick one user from a list passed in as a serialized
 * ServiceProtocol.UserList.Response, and returns that user's id and name as the activity result.
 * onCreate parses the bytes into friendList and drops the current user. It then hands the same
 * list to AtSelectAdapter, so adapter positions and search indexes both address friendList. A
 * search panel filters the list as the user types and builds one row view per match. Tapping an
 * adapter row or a search row ends the activity through returnSelectedFriend, and back first
 * closes an open search panel before leaving.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.AtSelectAdapter;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.proto.user.UserProtocol;
import com.telvara.proto.service.api.ServiceProtocol;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AtSelectActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.iv_find)
    ImageView iv_find;
    @BindView(R.id.rv_friend)
    RecyclerView rv_friend;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_find)
    EditText et_find;
    @BindView(R.id.ll_find)
    LinearLayout ll_find;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.rl_find)
    RelativeLayout rl_find;

    private InputMethodManager inputMethodManager;
    /**
     * Filled once in onCreate and then shared by the adapter, the search filter and both click
     * handlers; their positions stay valid only while the list is not changed after setup.
     */
    private List<UserProtocol.UserInfo> friendList = new ArrayList<>();
    private AtSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_select);
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // Any exception thrown while parsing or filling the list is caught below and only printed,
        // so friendList keeps the entries added before the failure.
        byte[] buffer = getIntent().getByteArrayExtra("intent_user");
        try {
            UserProtocol.UserInfo[] userInfos = ServiceProtocol.UserList.Response.parseFrom(buffer).users;
            // Every user is added first and the current user's position is remembered, then
            // removed after the loop. If the id occurs more than once, only the last position is
            // removed. Example: ids [5, 9, 3] with current id 9 give index 1 and a list of [5, 3].
            int index = -1;
            for (int i = 0; i < userInfos.length; i++) {
                UserProtocol.UserInfo userInfo = userInfos[i];
                friendList.add(userInfo);
                // the current user is not offered for selection
                if (userInfo.id == UserPrefs.getUserId(activity)) {
                    index = i;
                }
            }
            if (index != -1) {
                // Called with an int, so this removes by position, not by object.
                friendList.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        rv_friend.setLayoutManager(new TataLinearLayoutManager(activity));
        adapter = new AtSelectAdapter(activity, friendList);
        rv_friend.setAdapter(adapter);

        // position comes from the adapter and is used directly as an index into friendList, the
        // list the adapter was built on.
        adapter.setOnItemClickListener(new AtSelectAdapter.OnAtItemClickListener() {
            @Override
            public void onItemClick(AtSelectAdapter.AtSelectViewHolder holder, int position) {
                UserProtocol.UserInfo userInfo = friendList.get(position);
                returnSelectedFriend(userInfo.id, userInfo.name);
            }
        });

        iv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch(true);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch(false);
            }
        });

        // Goes through onBackPressed so that an open search panel is closed before the activity
        // can be left.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        et_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears the result rows and the hint.
                ll_find.removeAllViews();
                // Matching is a case-sensitive substring test against the same display text the
                // rows show, run over the whole list on every change. Example: typing "an" matches
                // a user whose display text is "Dana" but not one shown as "ANNA".
                if (!TextUtils.isEmpty(s.toString())) {
                    for (int i = 0; i < friendList.size(); i++) {
                        UserProtocol.UserInfo userInfo = friendList.get(i);
                        String username = AppHelper.getPostOriginUserText(userInfo.id, userInfo.name);
                        if (username.contains(s.toString())) {
                            addSearchResult(i);
                        }
                    }
                    // The hint appears only when the text is non-empty and nothing matched.
                    if (ll_find.getChildCount() == 0) {
                        tv_hint.setVisibility(View.VISIBLE);
                    } else {
                        tv_hint.setVisibility(View.GONE);
                    }
                } else {
                    tv_hint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the chosen user under the keys "click_id" and "click_name" with RESULT_OK, after
     * requesting focus and the keyboard on et_find.
     */
    private void returnSelectedFriend(int userId, String name) {
        showKeyboard();
        Intent mIntent = new Intent();
        mIntent.putExtra("click_id", userId);
        mIntent.putExtra("click_name", name);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    private void showKeyboard() {
        et_find.requestFocus();
        inputMethodManager.showSoftInput(et_find, 0);
    }

    /**
     * Builds a row from item_at_select by hand, outside the adapter, and appends it to ll_find.
     * index is a position in friendList and is read again when the row is clicked.
     */
    private void addSearchResult(final int index) {
        View result = View.inflate(activity, R.layout.item_at_select, null);
        ImageView iv_head = (ImageView) result.findViewById(R.id.iv_head);
        TextView tv_name = (TextView) result.findViewById(R.id.tv_name);
        UserProtocol.UserInfo userInfo = friendList.get(index);
        ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(userInfo.avatar),
                iv_head, com.telvara.tatalib.MediaConstants.defaultAvatarRes);
        tv_name.setText(AppHelper.getPostOriginUserText(userInfo.id, userInfo.name));

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocol.UserInfo userInfo = friendList.get(index);
                returnSelectedFriend(userInfo.id, userInfo.name);
            }
        });
        ll_find.addView(result);
    }

    /**
     * Opening shows the panel and raises the keyboard on the search field. Closing clears the
     * text, rows and hint and hides the keyboard, so the next open starts empty. Clearing the text
     * also fires onTextChanged, which removes the rows by itself.
     */
    private void toggleSearch(boolean visible) {
        if (visible) {
            rl_find.setVisibility(View.VISIBLE);
            showKeyboard();
        } else {
            //reset
            et_find.setText("");
            rl_find.setVisibility(View.GONE);
            ll_find.removeAllViews();
            tv_hint.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(et_find.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // While the search panel is visible, back only closes it; the activity is left on a second
        // press.
        if (rl_find.getVisibility() == View.VISIBLE) {
            toggleSearch(false);
        } else {
            showKeyboard();
            super.onBackPressed();
        }
    }

}
