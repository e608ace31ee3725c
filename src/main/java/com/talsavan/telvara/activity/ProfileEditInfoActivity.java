/*
 * Lets the signed-in user edit their own profile. loadProfile parses a cached serialized profile
 * and copies its fields into per-field strings, keeping original copies, and bindViews shows them
 * in EditInfoItem rows and in inflated education and company rows. Text fields update their
 * strings through TextWatchers. Picker fields launch other activities and read the new values back
 * in onActivityResult, keyed by result code, where each one sets a per-field changed flag.
 * hasChanges combines those flags with string comparisons for username and intro, and drives both
 * the save button's look and the quit confirmation on back. Saving sends only the changed fields
 * through RemoteRequests, and ProfileEditHandler receives that reply as well as the reply to
 * deleting an education or company entry.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.EditInfoItem;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.nano.user.info.CompanyItemProto;
import com.telvara.proto.nano.user.info.EduItemProto;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest.AvatarBody;
import com.telvara.proto.nano.user.info.UserInfoProto.AlbumListResponse;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uses the inherited activity reference as the Context for launches, prefs and toasts, and the
 * inherited operating dialog around save and delete requests.
 */
public class ProfileEditInfoActivity extends BaseActivity {

    @BindView(R.id.profile_edit_info_save)
    TextView tvSave;
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titlebar;

    @BindView(R.id.profile_info_edit_username)
    EditInfoItem usernameItem;

    /**
     * Child views taken out of the bound EditInfoItem rows in bindViews; they stay null until
     * bindViews runs.
     */
    TextView tataIdText;
    ImageView tataIdIcon;
    LinearLayout tataIdClickLayout;

    EditText usernameEdit;
    ImageView usernameIcon;
    LinearLayout usernameClickLayout;
    @BindView(R.id.profile_info_location)
    EditInfoItem locationItem;
    TextView locationText;
    ImageView locationIcon;

    @BindView(R.id.profile_info_edit_intro)
    EditInfoItem introItem;
    LinearLayout introClickLayout;
    EditText introEdit;
    ImageView introIcon;

    @BindView(R.id.edu_content_ll)
    LinearLayout eduContentLayout;
    @BindView(R.id.company_content_ll)
    LinearLayout companyContentLayout;
    @BindView(R.id.profile_info_edit_tata_id)
    EditInfoItem tataIdItem;
    @BindView(R.id.profile_info_hometown)
    EditInfoItem hometownItem;
    @BindView(R.id.profile_info_body_length)
    EditInfoItem bodyLengthItem;
    @BindView(R.id.profile_info_birthday)
    EditInfoItem birthdayItem;
    @BindView(R.id.profile_info_love_state)
    EditInfoItem loveStateItem;

    /**
     * Indexed by an entry's state 0 to 3 in createEduItemView, so the verify_status_array resource
     * needs at least four entries.
     */
    private String[] verifyStatusNames;
    /**
     * One popup shared by every row's menu; it is passed back into HintPopupWindowUtil.show on
     * each arrow tap and replaced by the value that call returns.
     */
    private HintPopupWindow actionMenu;
    /**
     * Holds the latest single-button popup so that popup's own click listener can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Read at indexes 0, 1 and 2 by loveStateLabel, for stored states 1, 2 and -1.
     */
    private String[] loveStateNames;

    /**
     * Display order of the education rows. Each row view captures its index into this list, so any
     * add, remove or sort has to be followed by refreshEduList to keep those indexes aligned.
     */
    private List<EduCompanyModel> eduList = new ArrayList<EduCompanyModel>();
    private List<EduCompanyModel> companyList = new ArrayList<EduCompanyModel>();

    /**
     * Two labels, edit then delete, which must match the order of the two listeners put into
     * menuActions for each row.
     */
    private List<String> menuItems = new ArrayList<String>(2);
    /**
     * Cleared and refilled on every arrow tap, so its listeners always point at the model and
     * index of the row that was tapped.
     */
    private List<View.OnClickListener> menuActions = new ArrayList<View.OnClickListener>();

    /**
     * Stays null when the cache has no bytes or they fail to parse; then every field below keeps
     * its empty default.
     */
    private AlbumListResponse profileInfo;

    /**
     * Entry picked for deletion. It is kept until the handler's reply arrives, so the right
     * element can then be removed from its list.
     */
    private EduCompanyModel selectedEduItem = null;

    /**
     * Picker flags are set to true in onActivityResult and never cleared. usernameChanged and
     * introChanged are instead recomputed by hasChanges on each call.
     */
    private boolean usernameChanged = false;
    private boolean introChanged = false;
    private boolean schoolChanged = false;
    private boolean tataIdChanged = false;
    private boolean hometownChanged = false;
    private boolean bodyLengthChanged = false;
    private boolean birthdayChanged = false;
    private boolean loveStateChanged = false;
    private boolean locationChanged = false;

    /**
     * Current values of the fields on screen. originalUsername and originalIntro keep the loaded
     * values so hasChanges can compare against them.
     */
    private String tataId = "";
    private String originalUsername = "";
    private String username = "";
    private String originalIntro = "";
    private String intro = "";
    private String hometownProvince = "";
    private String hometownCity = "";
    private String bodyLength = "";
    /**
     * Stored love-state code. The values 1, 2 and -1 map to labels; any other value, such as the
     * default 0, shows an empty label.
     */
    private int loveStateIndex = 0;
    private String loveStateLabel = "";
    private String birthday = "";
    private String locationProvince = "";
    private String locationCity = "";

    TextView birthdayText;

    TextView bodyLengthText;

    ImageView bodyLengthIcon;

    ImageView birthdayIcon;
    /**
     * Year, month and day as produced by AppHelper.parseDate. The array is handed to the date
     * picker and replaced by the picker's result.
     */
    private int[] birthdayValues;

    TextView hometownText;

    ImageView hometownIcon;

    TextView loveStateText;

    ImageView loveStateIcon;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * replies to save and delete run on that thread and can update views.
     */
    private ProfileEditHandler handler = new ProfileEditHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_info);
        ButterKnife.bind(this);
        // ButterKnife.bind must come before bindViews, which reads the bound rows. loadProfile
        // must come before bindViews as well, so the rows are filled with loaded values.
        loadProfile();
        bindViews();
    }

    /**
     * Reads the cached profile bytes, converts the education and company protos into
     * EduCompanyModel rows, and copies the scalar fields. A parse failure is only printed, which
     * leaves profileInfo null and the fields at their defaults.
     */
    private void loadProfile() {
        loveStateNames = activity.getResources().getStringArray(R.array.love_state);
        verifyStatusNames = getResources().getStringArray(
                R.array.verify_status_array);
        byte[] tempget = AppHelper.getUserCache().getBytes("profile_info");
        if (tempget != null) {
            try {
                profileInfo = AlbumListResponse.parseFrom(tempget);
                // Runs before the education loop below, so a profile that has a school but no
                // education list still yields one education row.
                fillEduFromProfile(profileInfo);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        if (profileInfo != null) {
            if(profileInfo.eduItems != null){
                for(EduItemProto eduItem : profileInfo.eduItems) {
                    EduCompanyModel item = new EduCompanyModel();
                    item.schoolCompany = eduItem.name;
                    item.majorPost = eduItem.major;
                    item.startYear = eduItem.startYear;
                    item.startMonth = eduItem.startMonth;
                    item.endYear = eduItem.endYear;
                    item.endMonth = eduItem.endMonth;
                    item.state = eduItem.state;
                    item.uacId = eduItem.uacId;
                    // Education rows use type 1 and company rows use type 2. The same split is
                    // passed as the type argument to createEduItemView, onEduItemEdit and
                    // showDeleteDialog.
                    item.type = 1;
                    item.degreeId = eduItem.degreeId;
                    item.iconUrl  = eduItem.iconUrl;
                    eduList.add(item);
                }
            }
            if(profileInfo.companyItems != null){
                for(CompanyItemProto companyItem : profileInfo.companyItems) {
                    EduCompanyModel item = new EduCompanyModel();
                    item.schoolCompany = companyItem.name;
                    item.majorPost = companyItem.post;
                    item.startYear = companyItem.startYear;
                    item.startMonth = companyItem.startMonth;
                    item.endYear = companyItem.endYear;
                    item.endMonth = companyItem.endMonth;
                    item.state = companyItem.state;
                    item.uacId = companyItem.uacId;
                    // Company entries carry a post instead of a major and have no degreeId.
                    item.type = 2;
                    item.iconUrl = companyItem.iconUrl;
                    companyList.add(item);
                }
            }

            tataId = profileInfo.tataId;
            // An empty tataId falls back to the user id string. bindViews treats a tataId equal to
            // that user id as still editable.
            if (TextUtils.isEmpty(tataId)) {
                tataId = UserPrefs.getUserIdString(activity);
            }

            // Both copies start equal, so no username change is reported at first. If the name is
            // truncated below, username already differs from originalUsername and counts as a
            // change.
            originalUsername = profileInfo.username;
            username = profileInfo.username;

            originalIntro = profileInfo.intro;
            intro = profileInfo.intro;

            birthday = profileInfo.birthday;

            // Parsed here for display. initBirthdayValues parses it again before each picker
            // launch.
            birthdayValues = AppHelper.parseDate(birthday);

            bodyLength = profileInfo.bodyLength;

            hometownProvince = profileInfo.hometownProvince;
            hometownCity = profileInfo.hometownCity;
            locationProvince = profileInfo.locationProvince;
            locationCity = profileInfo.locationCity;
            loveStateIndex = profileInfo.loveState;

            // Null username and intro become empty strings because bindViews calls length() on
            // them and hasChanges compares them.
            if (username == null) {
                username = "";
            } else {
                // A name whose display width is over 20 is cut with truncateToWidth(…, 10). These
                // are the same limits the username TextWatcher applies while the user types.
                if (DeviceUtils.getStringDisplayWidth(username) > 20) {
                    username = DeviceUtils.truncateToWidth(username, 10);
                }
            }

            if (intro == null) {
                intro = "";
            } else {
                // The intro uses limits of 40 and 20, which match its TextWatcher.
                if (DeviceUtils.getStringDisplayWidth(intro) > 40) {
                    intro = DeviceUtils.truncateToWidth(intro, 20);
                }
            }

        }
    }

    /**
     * Pulls the child views out of each EditInfoItem, wires the click, focus and text listeners,
     * fills the rows with the loaded values, and builds the education and company lists. It is
     * meant to run once, since it appends to menuItems.
     */
    private void bindViews() {
        tataIdText = tataIdItem.getTvContent();
        tataIdIcon = tataIdItem.getIvIcon();
        tataIdClickLayout = tataIdItem.getClickLayout();

        usernameEdit = usernameItem.getEtContent();
        usernameIcon = usernameItem.getIvIcon();
        usernameClickLayout = usernameItem.getClickLayout();

        locationText = locationItem.getTvContent();
        hometownText = hometownItem.getTvContent();
        bodyLengthText = bodyLengthItem.getTvContent();
        birthdayText = birthdayItem.getTvContent();
        loveStateText = loveStateItem.getTvContent();

        locationIcon = locationItem.getIvIcon();
        hometownIcon = hometownItem.getIvIcon();
        bodyLengthIcon = bodyLengthItem.getIvIcon();
        birthdayIcon = birthdayItem.getIvIcon();
        loveStateIcon = loveStateItem.getIvIcon();

        introClickLayout = introItem.getClickLayout();
        introEdit = introItem.getEtContent();
        introIcon = introItem.getIvIcon();

        titlebar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        // Index 0 is edit and index 1 is delete. This must match the order of the listeners added
        // to menuActions in createEduItemView.
        menuItems.add(getString(R.string.string_id_edit));
        menuItems.add(getString(R.string.menu_delete));

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty username before saveProfile runs, including one that the
                // watcher trimmed to nothing.
                if (EmptyChecks.isEmpty(username)) {
                    ToastUtil.showShort(R.string.the_username_is_empty);
                } else {
                    saveProfile();
                }
            }
        });

        tataIdText.setText(tataId);
        tataIdClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes request code 30. onActivityResult switches on resultCode rather than
                // requestCode, so the reply is matched by the code the launched screen returns.
                ActivityLauncher.openChangeTataId(activity, 30);
            }
        });

        // Only a tataId still equal to the user id string keeps its edit icon and stays clickable;
        // any other id is shown locked.
        if (tataId.equals(UserPrefs.getUserIdString(activity))) {
            tataIdIcon.setVisibility(View.VISIBLE);
        } else {
            tataIdIcon.setVisibility(View.GONE);
            tataIdClickLayout.setClickable(false);
        }

        usernameEdit.setText(username);
        // Places the cursor at the end of the preset name.
        usernameEdit.setSelection(username.length());
        usernameClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row hides the edit icon, focuses the field and opens the keyboard.
                // The focus listener below shows the icon again when focus leaves.
                usernameIcon.setVisibility(View.INVISIBLE);
                usernameEdit.requestFocus();
                usernameEdit.setSelection(usernameEdit.getText().length());
                KeyboardUtils.showKeyboard(activity, usernameEdit);
            }
        });
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    usernameIcon.setVisibility(View.INVISIBLE);
                } else {
                    usernameIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the text. If its display width is over 20, it shows a toast and rewrites
                // the field with the truncated value. That setText runs this watcher again with
                // the shorter text. username always ends as the trimmed text, and the save button
                // is then refreshed.
                String temp = s.toString();
                if (temp != null) {
                    temp = temp.trim();
                    if (DeviceUtils.getStringDisplayWidth(temp) > 20) {
                        ToastUtil.showShort(String.format(
                                getString(R.string.edit_num_exceed_info), 10,
                                20));
                        temp = DeviceUtils.truncateToWidth(temp, 10);
                        usernameEdit.setText(temp);
                        usernameEdit.setSelection(temp.length());
                    }
                    username = temp;
                }
                refreshSaveButton();
            }
        });

        // The text and the icon both open the same picker, with wheel type 6 and the current
        // province and city. Case 25 in onActivityResult is where locationProvince and
        // locationCity are written back.
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon stays hidden until case 25 in onActivityResult shows it again.
                locationIcon.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(activity,
                        ProfileChangeInfoActivity.class);
                intent.putExtra("key_str_wheel_type", 6);
                intent.putExtra("key_str_result_1", locationProvince);
                intent.putExtra("key_str_result_2", locationCity);
                startActivityForResult(intent, 0);
            }
        });
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationIcon.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(activity,
                        ProfileChangeInfoActivity.class);
                intent.putExtra("key_str_wheel_type", 6);
                intent.putExtra("key_str_result_1", locationProvince);
                intent.putExtra("key_str_result_2", locationCity);
                startActivityForResult(intent, 0);
            }
        });

        // The intro field and its listeners mirror the username field, but with intro's own
        // limits.
        introEdit.setText(intro);
        introClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introIcon.setVisibility(View.INVISIBLE);
                introEdit.requestFocus();
                // intro holds the field's trimmed text, so its length is at most the field's
                // length and is a valid cursor position.
                introEdit.setSelection(intro.length());
                KeyboardUtils.showKeyboard(activity, introEdit);
            }
        });
        introEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    introIcon.setVisibility(View.INVISIBLE);
                } else {
                    introIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same flow as the username watcher, but it warns and truncates above a width of
                // 40 using truncateToWidth(…, 20).
                String temp = s.toString();
                if (temp != null) {
                    temp = temp.trim();
                    if (DeviceUtils.getStringDisplayWidth(temp) > 40) {
                        ToastUtil.showShort(String.format(
                                getString(R.string.edit_num_exceed_info), 20,
                                40));
                        temp = DeviceUtils.truncateToWidth(temp, 20);
                        introEdit.setText(temp);
                        introEdit.setSelection(temp.length());
                    }
                    intro = temp;
                }
                refreshSaveButton();
            }
        });

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayIcon.setVisibility(View.INVISIBLE);
                // Parses birthday again and replaces a 0/0/0 date with the saved date or 1990-1-1,
                // so the picker opens on a real date. Case 14 in onActivityResult reads the chosen
                // array from the "birthday" extra.
                initBirthdayValues();
                ActivityLauncher.openDatePicker(activity, birthdayValues);

            }
        });

        birthdayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayIcon.setVisibility(View.INVISIBLE);
                initBirthdayValues();
                ActivityLauncher.openDatePicker(activity, birthdayValues);

            }
        });

        bodyLengthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyLengthIcon.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(activity, ProfileChangeInfoActivity.class);
                // Wheel type 0 with the current body length, started with request code 15. Case 16
                // in onActivityResult is where bodyLength is written back.
                intent.putExtra("key_str_wheel_type", 0);
                intent.putExtra("key_str_result_1", bodyLength);
                startActivityForResult(intent, 15);
            }
        });

        bodyLengthIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyLengthIcon.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(activity, ProfileChangeInfoActivity.class);
                intent.putExtra("key_str_wheel_type", 0);
                intent.putExtra("key_str_result_1", bodyLength);
                startActivityForResult(intent, 15);
            }
        });

        hometownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hometownIcon.setVisibility(View.INVISIBLE);
                // Case 18 in onActivityResult writes hometownProvince and hometownCity back from
                // the reply.
                ActivityLauncher.openChangeInfo(activity, hometownProvince, hometownCity);
            }
        });

        hometownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hometownIcon.setVisibility(View.INVISIBLE);
                ActivityLauncher.openChangeInfo(activity, hometownProvince, hometownCity);
            }
        });

        loveStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loveStateIcon.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(activity, ProfileChangeInfoActivity.class);
                // Sends the current label string under key_int_result_1. Case 20 reads the reply
                // under the same key as an int position.
                intent.putExtra("key_int_result_1", loveStateLabel(loveStateIndex));
                intent.putExtra("key_str_wheel_type", 1);
                startActivityForResult(intent, 0);
            }});

        loveStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loveStateIcon.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(activity, ProfileChangeInfoActivity.class);
                intent.putExtra("key_int_result_1", loveStateLabel(loveStateIndex));
                intent.putExtra("key_str_wheel_type", 1);
                startActivityForResult(intent, 0);
            }
        });

        // Initial texts. joinLocation drops empty parts, so a profile with only a city shows just
        // the city.
        hometownText.setText(joinLocation(hometownProvince, hometownCity));
        locationText.setText(joinLocation(locationProvince, locationCity));
        bodyLengthText.setText(bodyLength);
        birthdayText.setText(birthday);
        loveStateText.setText(loveStateLabel(loveStateIndex));

        // Builds the rows from the lists that loadProfile filled.
        refreshEduList();
        refreshCompanyList();
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits this shows AppHelper.showQuitConfirm, anchored at the title bar,
        // instead of finishing. The title bar's back button also goes through this method.
        if (hasChanges()) {
            AppHelper.showQuitConfirm(activity, titlebar);
        } else {
            finish();
        }
    }

    @OnClick void gotoAddEdu(){
        // Opens the editor for a new education entry with type 1, no model, index -1 and request
        // 35. In case 36, an item_index outside the list, such as -1, replaces nothing, and the
        // entry is appended.
        ActivityLauncher.openEditEduCompany(activity,1,null,-1,0,35);
    }

    @OnClick void gotoAddCompany(){
        // The company version uses type 2 and request 37; its result is handled in case 38.
        ActivityLauncher.openEditEduCompany(activity,2,null,-1,0,37);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode only, so each reply is recognised by the code the other screen
        // returns. Codes not listed here fall through to the refreshSaveButton call at the end.
        switch (resultCode) {
            case 12: {
                // Sets the entry whose uacId matches content_id to state 2 and redraws the list. A
                // missing extra reads as 0, which only matches an entry whose uacId is 0.
                // setResult(6) is set even when no entry matches.
                ToastUtil.showLong(R.string.string_id_submit_authen_suc);
                if (data != null) {
                    int uacId = data.getIntExtra("content_id", 0);
                    for (int i = 0; i < eduList.size(); i++) {
                        EduCompanyModel model = eduList.get(i);
                        if (uacId == model.uacId) {
                            model.state = 2;
                            refreshEduList();
                            break;
                        }
                    }
                    setResult(6);
                }
            }
            break;
            case 14:
                // Shows the icon that was hidden when the picker opened, even if the picker
                // returned no data.
                birthdayIcon.setVisibility(View.VISIBLE);
                if (data != null) {
                    birthdayValues = data.getIntArrayExtra("birthday");
                    // The new date is also saved to prefs. initBirthdayValues reads year, month
                    // and day from there as defaults next time.
                    birthday = AppHelper.formatDate(birthdayValues);
                    birthdayText.setText(birthday);
                    birthdayChanged = true;
                    UserPrefs.setBirthday(activity,birthday);
                    // Guards against a missing or short array before indexing 0 to 2.
                    if(birthdayValues!=null && birthdayValues.length>=3){
                        UserPrefs.putInt(activity, "year", birthdayValues[0]);
                        UserPrefs.putInt(activity, "month", birthdayValues[1]);
                        UserPrefs.putInt(activity, "day", birthdayValues[2]);
                    }
                }
                break;
            case 16:
                bodyLengthIcon.setVisibility(View.VISIBLE);
                if (data != null) {
                   // A missing extra sets bodyLength to null, and it is still marked as changed.
                   bodyLength = data.getStringExtra("key_str_result_1");
                   bodyLengthText.setText(bodyLength);
                   bodyLengthChanged = true;
                }
                break;
            case 18:
                hometownIcon.setVisibility(View.VISIBLE);
                if (data != null) {
                    hometownProvince = data.getStringExtra("key_str_result_1");
                    hometownCity = data.getStringExtra("key_str_result_2");
                    hometownChanged = true;
                    hometownText.setText(joinLocation(hometownProvince, hometownCity));
                }
                break;
            case 20:
                loveStateIcon.setVisibility(View.VISIBLE);
                if (data != null) {
                    // Maps the picker's position to the stored code: 0 becomes 1, 1 becomes 2, and
                    // 2 becomes -1. Any other value, including the -1 default for a missing extra,
                    // keeps the old index but still marks a change.
                    int temp = data.getIntExtra("key_int_result_1", -1);
                    if (temp == 0) {
                        loveStateIndex = 1;
                    } else if (temp == 1) {
                        loveStateIndex = 2;

                    } else if(temp == 2){
                        loveStateIndex = -1;
                    }
                    loveStateChanged = true;
                    // This is the only place the loveStateLabel field is updated.
                    loveStateLabel = loveStateLabel(loveStateIndex);
                    loveStateText.setText(loveStateLabel);
                }
                break;
            case 25:
                locationIcon.setVisibility(View.VISIBLE);
                if (data != null) {
                    locationProvince = data.getStringExtra("key_str_result_1");
                    locationCity = data.getStringExtra("key_str_result_2");
                    locationChanged = true;
                    locationText.setText(joinLocation(locationProvince, locationCity));
                }
                break;
            case 30:
                // Company version of case 12: the matching company entry goes to state 2 and its
                // list is redrawn.
                ToastUtil.showLong(R.string.string_id_submit_authen_suc);
                if (data != null) {
                    int uacId = data.getIntExtra("content_id", 0);
                    for (int i = 0; i < companyList.size(); i++) {
                        EduCompanyModel model = companyList.get(i);
                        if (uacId == model.uacId) {
                            model.state = 2;
                            refreshCompanyList();
                            break;
                        }
                    }
                    setResult(6);
                }
                break;
            case 31:
                if (data != null) {
                    String tid = data.getStringExtra("his_id");
                    // Only a his_id different from the current one updates the displayed id.
                    if (!tataId.equals(tid)) {
                        tataId = tid;
                        tataIdText.setText(tataId);
                        // 本次编辑已修改过TATAID,需要锁住
                        tataIdIcon.setVisibility(View.GONE);
                        tataIdClickLayout.setClickable(false);
                    }
                }
                break;
            case 36: {
                if (data != null) {
                    // The returned entry replaces the one at item_index, or is appended when the
                    // index is out of range. The list is then sorted in EduCompanyModel's natural
                    // order. For example, editing row 1 of 3 removes it, appends the new copy at
                    // position 2, and the sort then moves it into place. refreshEduList rebuilds
                    // the rows so their captured indexes match.
                    EduCompanyModel info = data.getParcelableExtra("content_info");
                    int index = data.getIntExtra("item_index", -1);
                    if(index >= 0 && index < eduList.size()){
                        eduList.remove(index);
                    }
                    eduList.add(info);
                    Collections.sort(eduList);
                    refreshEduList();
                    // Result 29 is set here, while verification and save replies use 6; a later
                    // setResult call replaces the earlier one.
                    setResult(29);
                }
            }
            break;
            case 38: {
                if (data != null) {
                    // Company version of case 36.
                    EduCompanyModel info = data.getParcelableExtra("content_info");
                    int index = data.getIntExtra("item_index", -1);
                    if(index >= 0 && index < companyList.size()){
                        companyList.remove(index);
                    }
                    companyList.add(info);
                    Collections.sort(companyList);
                    refreshCompanyList();
                    setResult(29);
                }
            }
            break;
        }
        // Runs after every branch, including unknown codes, so the save button always reflects
        // hasChanges.
        refreshSaveButton();
    }

    private void refreshSaveButton() {
        // The button's colour and clickability both follow hasChanges. It is called after each
        // text change and each activity result.
        if (hasChanges()) {
            tvSave.setClickable(true);
            tvSave.setTextColor(ContextCompat.getColor(activity,R.color.tataplus_blue));
        } else {
            tvSave.setTextColor(ContextCompat.getColor(activity,R.color.title_btn_disable_color));
            tvSave.setClickable(false);
        }
    }

    /**
     * Checks for changes again, rejects a username containing @, and copies into AvatarBody only
     * the fields whose flag is set, leaving the rest at their proto defaults. For example,
     * changing only the hometown sends hometownProvince and hometownCity and nothing else.
     */
    private void saveProfile() {
        final AvatarBody avatarBody = new AvatarBody();
        if (!hasChanges()) {
            ToastUtil.showShort(R.string.string_id_not_modified);
        } else {
            if (usernameChanged) {
                // usernameChanged is current here because hasChanges has just recomputed it.
                if (isUsernameIllegal()) {
                    ToastUtil.showShort(getString(R.string.username_contain_illegal_char));
                    return;
                } else {
                    avatarBody.username = username;
                }
            }
            if (locationChanged) {
                avatarBody.locationProvince = locationProvince;
                avatarBody.locationCity = locationCity;
            }
            if (hometownChanged) {
                avatarBody.hometownProvince = hometownProvince;
                avatarBody.hometownCity = hometownCity;
            }
            if (bodyLengthChanged) {
                avatarBody.bodyLength = bodyLength;
            }
            if (birthdayChanged) {
                avatarBody.birthday = birthday;
            }
            if (loveStateChanged) {
                avatarBody.loveState = loveStateIndex;
            }
            if (introChanged) {
                avatarBody.intro = intro;
                // An emptied intro is sent as an empty string with clearIntro set.
                avatarBody.clearIntro = TextUtils.isEmpty(intro);
            }

            // The operating dialog stays up until ProfileEditHandler receives a reply and calls
            // dismissDialog.
            showDefaultOperatingDialog();
            RemoteRequests.updateAvatar(activity, avatarBody, handler);
        }
    }

    private void initBirthdayValues(){
        birthdayValues = AppHelper.parseDate(birthday);
        // Indexes 0 to 2 of the array, so parseDate has to return at least three values. An
        // all-zero result falls back to the date saved in case 14, or to 1990, 1, 1.
        if(birthdayValues[0] == 0 && birthdayValues[1] == 0 && birthdayValues[2] == 0){
            birthdayValues[0] = UserPrefs.getInt2(activity, "year", 1990);
            birthdayValues[1] = UserPrefs.getInt2(activity, "month", 1);
            birthdayValues[2] = UserPrefs.getInt2(activity, "day", 1);
        }
    }

    private String joinLocation(String province, String city) {
        // Joins the parts with one space and skips a null or empty part. For example, ("A","B")
        // gives "A B", (null,"B") gives "B", and ("A","") gives "A " with a trailing space.
        StringBuilder location = new StringBuilder();
        if (province != null && !province.isEmpty()) {
            location.append(province).append(" ");
        }
        if (city != null && !city.isEmpty()) {
            location.append(city);
        }
        return location.toString();
    }

    private String loveStateLabel(int loveStateIndex){
        String loveStateText = "";
        // State 1 maps to label 0, 2 to label 1, and -1 to label 2. The -1 case falls into
        // default, which only breaks. Any other index returns an empty string.
        switch (loveStateIndex) {
            case 1: {
                loveStateText = loveStateNames[0];
                break;
            }
            case 2: {
                loveStateText = loveStateNames[1];
                break;
            }
            case -1: {
                loveStateText = loveStateNames[2];
            }
            default:
                break;
        }
        return loveStateText;
    }

    private boolean hasChanges() {
        // Recomputes the username and intro flags by comparing with the originals, so typing the
        // original text back clears them. A picker flag stays set once a picker has returned data,
        // even if it returned the same value.
        usernameChanged = !username.equals(originalUsername);
        introChanged = !originalIntro.equals(intro);
        return birthdayChanged || bodyLengthChanged || hometownChanged || loveStateChanged ||
                schoolChanged || usernameChanged || locationChanged || tataIdChanged
                || introChanged;
    }

    /**
     * Inflates one row for an education entry (type 1) or a company entry (type 2). It fills the
     * labels and values, marks an incomplete entry, shows the verification state, and wires the
     * menu, quick-edit and verify taps to this row's type, model and index. A null model yields a
     * plain empty View.
     */
    private View createEduItemView(final int type, final EduCompanyModel model, final int index) {
        View view = null;
        final StringBuilder errorInfo = new StringBuilder();
        if (model == null) {
            view = new View(activity);
        } else {
            String schoolCompany = model.schoolCompany;
            String major = model.majorPost;
            String dataRange = AppHelper.formatDateRange(activity, model.startYear, model.startMonth, model.endYear, model.endMonth);
            final int status = model.state;

            // An empty name, major or post, or date range marks the row incomplete. The verify tap
            // then shows the fill-in message instead of opening verification.
            boolean isComplite = true;
            if (TextUtils.isEmpty(schoolCompany)) {
                isComplite = false;
                schoolCompany = "";
            }
            if (TextUtils.isEmpty(major)) {
                isComplite = false;
                major = "";
            }
            if (TextUtils.isEmpty(dataRange)) {
                isComplite = false;
                dataRange = "";
            }

            if (!isComplite) {
                errorInfo.append(getString(R.string.string_id_please_fill_info_complete));
            }

            view = View.inflate(activity, R.layout.edu_company_item, null);

            TextView item_school_indicator = (TextView) view.findViewById(R.id.item_school_indicator);
            TextView item_school_name = (TextView) view.findViewById(R.id.item_school_name);
            ImageView item_arrow_down = (ImageView) view.findViewById(R.id.item_arrow_down);

            TextView item_major_indicator = (TextView) view.findViewById(R.id.item_major_indicator);
            TextView item_major_name = (TextView) view.findViewById(R.id.item_major_name);

            TextView item_range_indicator = (TextView) view.findViewById(R.id.item_range_indicator);
            TextView item_range = (TextView) view.findViewById(R.id.item_range);

            LinearLayout verify_no_ing_layout = (LinearLayout) view.findViewById(R.id.verify_no_ing_layout);
            TextView item_passed = (TextView) view.findViewById(R.id.item_passed);
            TextView item_ing_no = (TextView) view.findViewById(R.id.item_ing_no);
            TextView item_goto_verify = (TextView) view.findViewById(R.id.item_goto_verify);
            ImageView item_goto_verify_icon = (ImageView) view.findViewById(R.id.item_goto_verify_icon);

            String string_info_school = getString(R.string.info_university);
            String string_info_major = getString(R.string.info_major);
            String string_info_range = getString(R.string.info_range);

            // Company rows swap the school and major labels for company and position; the range
            // label is the same for both.
            if (type == 2) {
                string_info_school = getString(R.string.info_company);
                string_info_major = getString(R.string.info_position);
                string_info_range = getString(R.string.info_range);
            }

            item_school_indicator.setText(string_info_school);
            item_school_name.setText(schoolCompany);

            item_major_indicator.setText(string_info_major);
            item_major_name.setText(major);

            item_range_indicator.setText(string_info_range);
            item_range.setText(dataRange);

            if (isComplite) {
                // Only a complete entry gets the blue verify text.
                item_goto_verify.setTextColor(getResources().getColor(R.color.telvara_blue));
            }

            // state: 0 not verified, 1 verified, 2 verifying, 3 verification failed
            if (status == 0) {
                item_ing_no.setText(verifyStatusNames[0]);
                item_passed.setVisibility(View.GONE);
                item_ing_no.setVisibility(View.VISIBLE);
                item_goto_verify.setVisibility(View.VISIBLE);
                item_goto_verify_icon.setVisibility(View.VISIBLE);
            } else if (status == 1) {
                item_passed.setText(verifyStatusNames[1]);
                item_passed.setVisibility(View.VISIBLE);
                item_ing_no.setVisibility(View.GONE);
                item_goto_verify.setVisibility(View.GONE);
                item_goto_verify_icon.setVisibility(View.GONE);
            } else if (status == 2) {
                item_ing_no.setText(verifyStatusNames[2]);
                item_passed.setVisibility(View.GONE);
                item_ing_no.setVisibility(View.VISIBLE);
                item_goto_verify.setVisibility(View.GONE);
                item_goto_verify_icon.setVisibility(View.GONE);
            } else if (status == 3) {
                item_ing_no.setText(verifyStatusNames[3]);
                item_goto_verify.setText(R.string.goto_verify);
                item_passed.setVisibility(View.GONE);
                item_ing_no.setVisibility(View.VISIBLE);
                item_goto_verify.setVisibility(View.VISIBLE);
                item_goto_verify_icon.setVisibility(View.VISIBLE);
            } else {
                // A state outside 0 to 3 hides both status texts and shows the verify link. The
                // pending text uses INVISIBLE, so it keeps its space.
                item_passed.setVisibility(View.GONE);
                item_ing_no.setVisibility(View.INVISIBLE);
                item_goto_verify.setVisibility(View.VISIBLE);
                item_goto_verify_icon.setVisibility(View.VISIBLE);
            }

            item_arrow_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refilled on each tap, so the shared popup always acts on the row tapped
                    // last.
                    menuActions.clear();
                    menuActions.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionMenu.dismiss();
                            onEduItemEdit(type, model, index);
                        }

                    });
                    menuActions.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionMenu.dismiss();
                            showDeleteDialog(type, index);
                        }

                    });
                    // Reuses the previous popup instance and stores whatever
                    // HintPopupWindowUtil.show returns.
                    actionMenu = HintPopupWindowUtil
                            .show(activity, actionMenu, menuItems,
                                    menuActions, v);
                }
            });

            // Only an empty major or an empty date range gets its own tap shortcut into the
            // editor.
            if (TextUtils.isEmpty(major)) {
                item_major_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEduItemEdit(type, model, index);
                    }
                });
            }

            if (TextUtils.isEmpty(dataRange)) {
                item_range.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEduItemEdit(type, model, index);
                    }
                });
            }

            // Captured once when the row is built; an empty string means the entry was complete at
            // that moment.
            final String temp = errorInfo.toString();
            verify_no_ing_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry by index again at tap time. An index past the end of the
                    // list leaves model null, and the tap then does nothing.
                    EduCompanyModel model = null;
                    int requestCode = 0;
                    // Education entries always use request 11. Company entries use 11 until one is
                    // found, and then 29.
                    if (type == 2) {
                        requestCode = 11;
                        if(companyList.size() > index){
                            model = companyList.get(index);
                            requestCode = 29;
                        }
                    } else {
                        requestCode = 11;
                        if(eduList.size() > index){
                            model = eduList.get(index);
                        }
                    }
                    if(model != null){
                        // Entries in state 1 or 2 ignore the tap. Other states either toast the
                        // incomplete-entry message or open verification.
                        if(model.state != 2 && model.state != 1){
                           if(!TextUtils.isEmpty(temp)){
                                ToastUtil.showShort(temp);
                            }else{
                                ActivityLauncher.openProfileAuthen(activity, model, requestCode);
                            }
                        }
                    }
                }
            });

        }
        return view;
    }

    private void refreshEduList() {
        // Rebuilds every row from scratch, with a separator between rows but none after the last.
        // An empty list leaves the container empty.
        eduContentLayout.removeAllViews();

        for (int i=0;i < eduList.size();i++) {
            EduCompanyModel model = eduList.get(i);
            eduContentLayout.addView(createEduItemView(1, model, i));
            if (i != eduList.size() - 1) {
                // The temporary FrameLayout parent lets the separator's layout params be inflated.
                // Because a root is passed, inflate returns that FrameLayout, which wraps the
                // line.
                View line = View.inflate(activity, R.layout.single_line_with_margin_layout, new FrameLayout(activity));
                eduContentLayout.addView(line);
            }
        }
    }

    private void refreshCompanyList() {
        companyContentLayout.removeAllViews();

        for (int i=0;i < companyList.size();i++) {
            EduCompanyModel model = companyList.get(i);
            companyContentLayout.addView(createEduItemView(2, model, i));
            if (i != companyList.size() - 1) {
                View line = View.inflate(activity, R.layout.single_line_with_margin_layout, new FrameLayout(activity));
                companyContentLayout.addView(line);
            }
        }
    }

    /**
     * Entries in state 1 or 2 first show a warning popup whose button opens the editor; other
     * entries open it directly. Companies use request 37 and education uses 35. A null model does
     * nothing.
     */
    private void onEduItemEdit(final int type, final EduCompanyModel model, final int index) {
        if(model != null){
            int requestCode = 0;
            String info = "";
            if (type == 2) {
                requestCode = 37;
                if (model.state == 1) {
                    info = getString(R.string.string_id_edit_verified_company_warning);
                } else if (model.state == 2) {
                    info = getString(R.string.string_id_edit_verifing_company_warning);
                }
            } else {
                requestCode = 35;

                if (model.state == 1) {
                    info = getString(R.string.string_id_edit_verified_school_warning);
                } else if (model.state == 2) {
                    info = getString(R.string.string_id_edit_verifing_school_warning);
                }
            }
            // A final copy so the popup's anonymous listener can use the request code.
            final int request = requestCode;
            if (model.state != 1 && model.state != 2) {
                ActivityLauncher.openEditEduCompany(activity,type, model,index,0, requestCode);
            } else {
                popupWindow = PopupUtils.showSingleButtonPopup(activity, null, info, titlebar, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        ActivityLauncher.openEditEduCompany(activity,type, model,index,0, request);
                    }
                });
            }
        }

    }

    /**
     * Picks the school or company prompt by type. The entry is looked up by index only when the
     * button is pressed.
     */
    private void showDeleteDialog(final int type, final int index) {
        String info = getString(R.string.string_id_delete_school_info_prompt);

        if (type == 2) {
            info = getString(R.string.string_id_delete_company_info_prompt);
        }
        // Passes the previous popupWindow into showSingleButtonPopup and stores the one it
        // returns, so the listener below dismisses the popup now on screen.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, info, titlebar, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first, so an index that is out of range sends no request. Removing the
                // entry from the list waits for the handler's 1109 reply.
                selectedEduItem = null;
                if (type == 2) {
                    if(companyList.size() > index){
                        selectedEduItem = companyList.get(index);
                    }
                } else {
                    if(eduList.size() > index){
                        selectedEduItem = eduList.get(index);
                    }
                }
                if (selectedEduItem != null) {
                    RemoteRequests.updateEducation(activity, 2, selectedEduItem, handler);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Handles replies to save and delete. Codes 1036 and 1110 dismiss the dialog and toast a
     * String payload. Code 1035 closes the screen with result 6. Code 1109 removes selectedEduItem
     * when arg2 is 2, choosing the list by arg1.
     */
    class ProfileEditHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1036:
                case 1110:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                case 1035:
                    dismissDialog();
                    setResult(6);
                    finish();
                    break;
                case 1109:
                    dismissDialog();
                    if (msg.arg2 == 2) {
                        if (msg.arg1 == 2) {
                            // remove(Object) drops the first element equal to selectedEduItem; a
                            // null or missing item leaves the list unchanged.
                            companyList.remove(selectedEduItem);
                            refreshCompanyList();
                        } else {
                            eduList.remove(selectedEduItem);
                            refreshEduList();
                        }
                        // Reports a change to the caller only when the removal branch ran.
                        setResult(6);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private boolean isUsernameIllegal() {
        // The only username rule checked here is that it contains no @.
        return username.contains("@");
    }

    // Builds a single education entry from the profile's school fields when it has no education list.
    private void fillEduFromProfile(AlbumListResponse profileInfo) {
        // Acts only when eduItems is null or empty and the school has a name. It fills in the
        // fixed months 9 and 6 and stores the new one-entry array in profileInfo itself, so the
        // loop in loadProfile picks it up.
        if (profileInfo != null && profileInfo.school != null && (profileInfo.eduItems == null || profileInfo.eduItems.length == 0)) {
            final EduItemProto item = new EduItemProto();
            if (profileInfo.school != null && !TextUtils.isEmpty(profileInfo.school.name)) {
                item.name = profileInfo.school.name;
                item.major = profileInfo.major;
                item.startYear = profileInfo.startYear;
                item.startMonth = 9;
                item.endYear = profileInfo.endYear;
                item.endMonth = 6;
                item.state = profileInfo.verifyState;
                profileInfo.eduItems = new EduItemProto[]{item};
            }
        }
    }

}
