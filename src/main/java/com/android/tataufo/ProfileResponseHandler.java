/*
 * Fills a chat homepage from a user_info answer. Gson maps the detailinfo object to a DetailInfo,
 * which sets the activity's userInfo, title and profile text views. The visit count, tags,
 * associations and photo URLs are then read from the top level of the answer. A null answer, or
 * one without detailinfo, shows a toast and changes nothing. photoUrls is cleared and refilled
 * before loadPhotos, so the grid follows this answer instead of adding to an earlier one.
 */
package com.android.tataufo;

import com.android.tataufo.model.UserBasicInfo;
import com.android.telvara.BaseActivity;
import com.android.telvara.model.Association;
import com.android.telvara.model.DetailInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvara.tatalib.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's page came in (user_info): the info tab shows the profile ("detailinfo"), tags,
 * associations and photos, the header how often the page was opened ("visits"); a missing user is
 * told with a toast.
 */
class ProfileResponseHandler implements BaseActivity.RequestCallback<JSONObject> {

    final ChatHomepageActivity activity;

    ProfileResponseHandler(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    /**
     * Turns a null field into an empty string, so a missing value shows blank rather than "null".
     * Joined fields keep their space, so a missing city gives "广东 ".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void progressDate(JSONObject answer) {
        JSONObject user = answer == null ? null : answer.optJSONObject("detailinfo");
        if (user == null) {
            ToastUtils.show(this.activity, "获取资料失败", 0);
            return;
        }
        Gson gson = new Gson();
        DetailInfo details = gson.fromJson(user.toString(), DetailInfo.class);
        this.activity.userInfo = new UserBasicInfo(details.getUsername(), details.getSex(),
                details.getUniversity(), details.getConstellation(), details.getAvatarurl());
        this.activity.titleWidget.setTitle(text(details.getUsername()));
        this.activity.birthdayView.setText(text(details.getBirthday()));
        this.activity.heightView.setText(text(details.getHeight()));
        this.activity.hometownView.setText(text(details.getProvince()) + " " + text(details.getCity()));
        this.activity.schoolView.setText(text(details.getUniversity()) + " " + text(details.getCollege()));
        this.activity.subjectView.setText(text(details.getCategory()));
        this.activity.admYearView.setText(text(details.getAdmyear()));
        this.activity.signatureView.setText(text(details.getDetail()));
        this.activity.showDetailInfo(details);
        // optInt gives 0 when visits is absent or not a number, so the counter then shows 0.
        this.activity.pageViewText.setText(String.valueOf(answer.optInt("visits")));

        JSONArray tags = answer.optJSONArray("tags");
        if (tags != null) {
            String[] tagArray = new String[tags.length()];
            for (int i = 0; i < tagArray.length; i++) {
                tagArray[i] = tags.optString(i);
            }
            this.activity.addTags(this.activity.tagsLayout, tagArray);
        }
        JSONArray associations = answer.optJSONArray("associations");
        // A missing associations array passes null, not an empty list, to showAssociations.
        ArrayList<Association> list = associations == null ? null : gson.<ArrayList<Association>>fromJson(
                associations.toString(), new TypeToken<ArrayList<Association>>() {}.getType());
        this.activity.showAssociations(list);

        JSONArray photos = answer.optJSONArray("photos");
        this.activity.photoUrls.clear();
        // The null check sits in the loop condition, so a missing photos array leaves photoUrls
        // empty and loadPhotos still runs.
        for (int i = 0; photos != null && i < photos.length(); i++) {
            this.activity.photoUrls.add(photos.optString(i));
        }
        this.activity.loadPhotos();
    }
}
