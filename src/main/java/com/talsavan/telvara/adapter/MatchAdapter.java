/*
 * Builds one swipeable card per matched user for a ViewPager, showing avatar, name, gender icon
 * and a one-line info summary. instantiateItem inflates and fills a card, stores it in viewCache
 * under its position, adds it to the container and records the user through StatisticsUtils.
 * destroyItem removes the card from both the cache and the container. Tapping a card opens the
 * user's profile with the fixed argument 2 and the current sourceType.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.StatisticsUtils;
import com.talsavan.telvara.utility.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MatchAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<UserInfo> users;
    /**
     * Keyed by page position; an entry exists only between instantiateItem and destroyItem for
     * that position.
     */
    private Map<Integer, View> viewCache;
    private int sourceType = 1;

    public MatchAdapter(Activity context, ArrayList<UserInfo> users) {
        this.activity = context;
        this.users = users;
        viewCache = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(this.activity, R.layout.match_user_layout, null);
        final UserInfo user = users.get(position);
        ImageView avatar = (ImageView) view.findViewById(R.id.diy_display_avatar_iv);

        TextView usernameIV = (TextView) view.findViewById(R.id.diy_display_username_tv);
        TextView infoIV = (TextView) view.findViewById(R.id.diy_display_info_tv);
        ImageView sexIV = (ImageView) view.findViewById(R.id.diy_display_sex_iv);
        ImageView templateIV = (ImageView) view.findViewById(R.id.diy_display_template_iv);
        // Display type 2 loads the mood avatar URL with no placeholder, applies the mood text
        // colors and shows the cat template overlay. Every other type hides the overlay and loads
        // the match avatar with the default avatar as placeholder.
        if (user.displayType == 2) {
            String url = ViewUtil.getMoodAvatarUrl(user.avatar);
            ImageLoader.load(this.activity, url, avatar);
            infoIV.setTextColor(this.activity.getResources().getColor(R.color.match_mood_info));
            usernameIV.setTextColor(this.activity.getResources().getColor(R.color.match_mood_name));
            templateIV.setImageResource(R.mipmap.diy_template_cat_avatar);
            templateIV.setVisibility(View.VISIBLE);
        } else {
            templateIV.setVisibility(View.GONE);
            String url = ViewUtil.getMatchAvatarUrl(user.avatar);
            ImageLoader.loadWithPlaceholder(this.activity, url, avatar, AppConfig.defaultAvatar);
        }
        // Only the university is shown unless the user picked the visible fields
        String college = user.university;
        // These start values, -1 for age and empty strings for the rest, are what buildMatchInfo
        // receives for any field that is not filled below.
        int _age = -1;
        String major = "";
        String sign = "";
        String hometown = "";
        String interesting = "";
        String height = "";
        int gender = user.gender;
        String transInfo = "";
        // With displayType 0, only college (from user.university) and gender carry data; every
        // other argument keeps its start value.
        if (user.displayType == 0) {
            transInfo = AppHelper.buildMatchInfo(hometown, college, major, _age, height, interesting, gender, sign);
        } else {
            // For other display types every field is cleared first and filled only when its key
            // appears in profileFields. For example, keys "age" and "monolog" fill only _age and
            // sign, and "constellation" fills interesting. Unknown keys are skipped, and a
            // repeated key writes the same value again.
            college = "";
            hometown = "";
            major = "";
            _age = -1;
            height = "";
            interesting = "";
            sign = "";
            for (UserInfo.ProfileField p : user.profileFields) {
                if ("hometown".equals(p.key)) {
                    hometown = user.hometown;
                } else if ("university".equals(p.key)) {
                    college = user.university;
                } else if ("major".equals(p.key)) {
                    major = user.major;
                } else if ("age".equals(p.key)) {
                    _age = user.age;
                } else if ("height".equals(p.key)) {
                    height = user.height;
                } else if ("constellation".equals(p.key)) {
                    interesting = user.constellation;
                } else if ("monolog".equals(p.key)) {
                    sign = user.monolog;
                }
            }
            transInfo = AppHelper.buildMatchInfo(hometown, user.displayType == 0 ? user.university : college, major, _age, height, interesting, gender, sign);
        }


        // An empty summary leaves the info view with whatever text the layout gives it.
        if (!TextUtils.isEmpty(transInfo)) {
            infoIV.setText(transInfo);
        }

        ViewUtil.setGenderIcon(sexIV, user.gender);
        usernameIV.setText(user.nickname);
        usernameIV.getPaint().setFakeBoldText(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // user is final and captured per card, so each card opens its own user's profile;
                // sourceType is read when the tap happens.
                ActivityLauncher.openProfileIfValid(activity, user.userId, 2, sourceType);
            }
        });
        viewCache.put(position, view);
        container.addView(view);
        // The user is recorded on every instantiation, so paging back to a card that was destroyed
        // records that user again. The userId is turned into a String by concatenation with "".
        StatisticsUtils.recordUser(user.userId + "", user.avatar, user.nickname, "");
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is by position, matching the key used in instantiateItem.
        viewCache.remove(position);
        container.removeView((View) object);
    }
}
