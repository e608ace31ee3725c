/*
 * Shows a user's profile details from a serialized ProfileInfoResponse passed in the launching
 * intent, building rows into four containers: basic info, a private section, school history and
 * career history. onCreate parses the bytes, fills in one school entry from basic data when the
 * school list is empty, then runs the section builders in a fixed order. Each row is a
 * title/content pair made by createInfoItem. School and career entries each end with a divider,
 * and the last divider is removed so dividers only separate entries. Verification status rows
 * share one label array and are restyled by setStatusStyle.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.protocol.user.profile.ProfileProto.CompanyItemProto;
import com.telvara.protocol.user.profile.ProfileProto.ProfileInfo.ProfileInfoResponse;
import com.telvara.protocol.user.profile.ProfileProto.SchoolItemProto;

public class ProfileInfoActivity extends BaseActivity {

    @BindView(R.id.my_toolbar)
    MyToolBarWidget titleBar;
    @BindView(R.id.ll_private)
    LinearLayout ll_private;
    @BindView(R.id.ll_schools)
    LinearLayout ll_schools;
    @BindView(R.id.ll_careers)
    LinearLayout ll_careers;
    @BindView(R.id.ll_info)
    LinearLayout ll_info;
    /**
     * Labels for verification status: index 1 is used when verifyStatus is 1 and index 0 for any
     * other value, so the array needs at least two entries.
     */
    String[] statusLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);
        ButterKnife.bind(this);

        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loaded before parsing because addSchoolViews and addCareerViews read it while building
        // rows.
        statusLabels = getResources().getStringArray(R.array.verify_status_array);

        Intent intent = getIntent();
        // Any exception from parsing or from a builder is only printed, and the builders after the
        // failing one are skipped, so the screen can end up partly filled.
        try {
            byte[] userData = intent.getByteArrayExtra("key_profile_info");
            ProfileInfoResponse resp = ProfileInfoResponse.parseFrom(userData);
            //如果学校列表为空，则用基本资料中的学校补一条
            ensureSchoolEntry(resp);
            showBasicInfo(resp);
            addPrivateViews(resp);
            // Runs after ensureSchoolEntry, so a school built from basic data is listed like any
            // other entry.
            addSchoolViews(resp);
            addCareerViews(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showBasicInfo(ProfileInfoResponse resp) {
        if (resp != null) {
            if (resp.user != null) {
                // The nickname row is added whenever user is present, even if the nickname is
                // empty, unlike the location and introduction rows.
                View nickName = createInfoItem(getString(R.string.nickname), resp.user.nickname);
                ll_info.addView(nickName);
            }
            if (resp.detail != null && !TextUtils.isEmpty(resp.detail.province)) {
                // Province and city are joined with one space, so a province P with an empty city
                // shows "P " with a trailing space.
                View location = createInfoItem(getString(R.string.string_id_location), resp.detail.province + " " + resp.detail.city);
                ll_info.addView(location);
            }

            if (resp.user != null && !TextUtils.isEmpty(resp.user.introduction)) {
                View introduction = createInfoItem(getString(R.string.profile_introduction), resp.user.introduction);
                ll_info.addView(introduction);
            }
        }
    }

    //增加校园经历View
    private void addSchoolViews(ProfileInfoResponse resp) {
        // The section stays hidden unless there is at least one school entry.
        if (resp != null && resp.user != null && resp.user.schools != null && resp.user.schools.length > 0) {
            ll_schools.setVisibility(View.VISIBLE);
            for (int i = 0; i < resp.user.schools.length; i++) {
                SchoolItemProto schoolItem = resp.user.schools[i];
                if (!TextUtils.isEmpty(schoolItem.university)) {
                    View school = createInfoItem(getString(R.string.info_university), schoolItem.university);
                    ll_schools.addView(school);
                }
                if (!TextUtils.isEmpty(schoolItem.major)) {
                    View major = createInfoItem(getString(R.string.info_major), schoolItem.major);
                    ll_schools.addView(major);
                }
                // The range row needs both start and end years to be non-zero; months are not
                // tested, so an entry built by ensureSchoolEntry shows month 9 to month 6.
                if (schoolItem.startYear != 0 && schoolItem.endYear != 0) {
                    View range = createInfoItem(getString(R.string.info_range), AppHelper.formatDateRange(activity, schoolItem.startYear, schoolItem.startMonth, schoolItem.endYear, schoolItem.endMonth));
                    ll_schools.addView(range);
                }

                // verifyStatus 1 picks label 1, and 0, 2, 3 or any other value picks label 0,
                // while setStatusStyle styles 0, 2 and 3 apart from 1.
                String statusName = schoolItem.verifyStatus == 1 ? statusLabels[1] : statusLabels[0];
                View status = createInfoItem(getString(R.string.string_id_status), statusName);
                setStatusStyle(status, schoolItem.verifyStatus);
                ll_schools.addView(status);

                // A divider follows every entry, including the last one.
                ll_schools.addView(createDivider());

            }

            // Removes the trailing divider so dividers only separate entries: with two schools the
            // children run rows, divider, rows, divider, and this drops the final divider.
            View view = ll_schools.getChildAt(ll_schools.getChildCount() - 1);
            ll_schools.removeView(view);
        }
    }

    //增加工作经历View
    private void addCareerViews(ProfileInfoResponse resp) {

        // Every career gets company, position, range and status rows even when a field is empty,
        // unlike the school section, which skips empty values.
        for (int i = 0; i < resp.user.careers.length; i++) {
            CompanyItemProto companyItem = resp.user.careers[i];
            View company = createInfoItem(getString(R.string.info_company), companyItem.company);
            View postion = createInfoItem(getString(R.string.info_position), companyItem.position);
            View range = createInfoItem(getString(R.string.info_range), AppHelper.formatDateRange(activity, companyItem.startYear, companyItem.startMonth, companyItem.endYear, companyItem.endMonth));
            String statusName = companyItem.verifyStatus == 1 ? statusLabels[1] : statusLabels[0];
            View status = createInfoItem(getString(R.string.string_id_status), statusName);
            setStatusStyle(status, companyItem.verifyStatus);
            ll_careers.addView(company);
            ll_careers.addView(postion);
            ll_careers.addView(range);
            ll_careers.addView(status);
            ll_careers.addView(createDivider());
            // Set inside the loop, so the section becomes visible only when at least one career
            // exists.
            ll_careers.setVisibility(View.VISIBLE);
        }
        // Drops the divider appended after the last career, the same way addSchoolViews does.
        View divider = ll_careers.getChildAt(ll_careers.getChildCount() - 1);
        ll_careers.removeView(divider);
    }

    //增加隐私View
    private void addPrivateViews(ProfileInfoResponse resp) {
        // The private section is built only when relation is 4 or privacy is 2, and only when both
        // user and detail are present.
        if (resp != null && resp.user != null && resp.detail != null && (resp.user.relation == 4 || resp.user.privacy == 2)) {

            boolean isAddData = false;
            String emotions = "";

            String[] loveStates = getResources().getStringArray(R.array.love_state);
            // loveState 1, 2 and -1 map to entries 0, 1 and 2 of love_state; any other value
            // leaves emotions empty, so no row is added for it.
            switch (resp.detail.loveState) {
                case 1:
                    emotions = loveStates[0];
                    break;
                case 2:
                    emotions = loveStates[1];
                    break;
                case -1:
                    emotions = loveStates[2];
                    break;
            }

            if (!TextUtils.isEmpty(resp.detail.hometownProvince)) {
                isAddData = true;
                View hometown = createInfoItem(getString(R.string.info_hometown), resp.detail.hometownProvince + " " + resp.detail.hometownCity);
                ll_private.addView(hometown);
            }
            if (!TextUtils.isEmpty(resp.detail.height)) {
                isAddData = true;
                View bodyLength = createInfoItem(getString(R.string.info_body_length), resp.detail.height);
                ll_private.addView(bodyLength);
            }
            if (!TextUtils.isEmpty(resp.detail.birthday)) {
                isAddData = true;
                View birthday = createInfoItem(getString(R.string.info_birthday), resp.detail.birthday);
                ll_private.addView(birthday);
            }
            if (!TextUtils.isEmpty(emotions)) {
                isAddData = true;
                View love = createInfoItem(getString(R.string.info_love_state), emotions);
                ll_private.addView(love);
            }
            // The container is shown only when at least one private row was added.
            if (isAddData) {
                ll_private.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Builds a full-width line one dp1 high, with the standard activity margin on all four sides,
     * to go between school or career entries.
     */
    private View createDivider() {
        View divider = new View(activity);
        int height = (int) getResources().getDimension(R.dimen.dp1);
        int standardMagin = (int) getResources().getDimension(R.dimen.basic_activity_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = standardMagin;
        params.rightMargin = standardMagin;
        params.topMargin = standardMagin;
        params.bottomMargin = standardMagin;
        divider.setLayoutParams(params);
        divider.setBackgroundColor(getResources().getColor(R.color.wide_divider_color));
        return divider;
    }

    private View createInfoItem(String title, String content) {
        // Inflated without a parent, so the layout params come from the LinearLayout the row is
        // later added to.
        View infoItem = View.inflate(activity, R.layout.item_profile_info, null);
        TextView tvTitle = (TextView) infoItem.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) infoItem.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        return infoItem;
    }

    /**
     * When the user has no school list but has a non-empty basic school name, sets the list to a
     * single entry built from basic data: the name, the major, the enroll and graduate years,
     * fixed months 9 and 6, and the user's overall verifyStatus. With no school name the list is
     * left as it was, and the school section stays hidden.
     */
    private void ensureSchoolEntry(ProfileInfoResponse resp) {
        if (resp != null
                && resp.user != null
                && resp.detail != null
                && (resp.user.schools == null || resp.user.schools.length == 0)) {

            SchoolItemProto schoolItem = new SchoolItemProto();
            if (resp.user.school != null
                    && !TextUtils.isEmpty(resp.user.school.name)) {
                schoolItem.university = resp.user.school.name;
                schoolItem.major = resp.detail.major;
                schoolItem.startYear = resp.detail.enrollYear;
                schoolItem.startMonth = 9;
                schoolItem.endYear = resp.detail.graduateYear;
                schoolItem.endMonth = 6;
                schoolItem.verifyStatus = resp.user.verifyStatus;
                resp.user.schools = new SchoolItemProto[]{schoolItem};
            }
        }
    }

    /**
     * Restyles the content text of a status row: 0, 2 and 3 get the hint color at title_size2, and
     * 1 gets white text at title_size4 on a rounded blue background; any other value keeps the
     * row's default look.
     */
    private void setStatusStyle(View view, int status) {
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        switch (status) {
            case 0:
            case 3:
            case 2:
                tvContent.setTextColor(activity.getResources().getColor(R.color.tata_hint_45));
                // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size2));
                break;

            case 1:
                tvContent.setBackgroundResource(R.drawable.round_rect_tataplus_blue);
                tvContent.setTextColor(getResources().getColor(R.color.white));
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size4));
                int paddingWidth = (int) getResources().getDimension(R.dimen.dp2);
                // Horizontal padding is twice the vertical padding around the label.
                tvContent.setPadding(paddingWidth * 2, paddingWidth, paddingWidth * 2, paddingWidth);
                break;
        }
    }
}
