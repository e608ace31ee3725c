/*
 * Lets the user attach proof to an education or company entry, which arrives in the "content_info"
 * extra, and submit it. The user picks a proof way from a grid whose options depend on
 * eduCompany.type. The choice comes back through onActivityResult with request codes 5 to 11,
 * which fill photo paths or an email and set authenWayType. refreshCommitButton enables commit
 * once the required fields hold values. Commit then steps through profileAuthenHandler: it saves
 * the entry if needed, uploads the merged photo or sends the email, then returns the uacId to the
 * caller and finishes.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.http.ResponseInfo;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.profile.api.ProfileMessages;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataGridLayoutManager;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.AuthenWaysAdapter;
import com.talsavan.telvara.adapter.SimpleTextWatcher;
import com.talsavan.telvara.model.AuthenWaysModel;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageBytesUtil;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for proving an education or company entry. The user picks one proof way and supplies
 * photos or an email, then commit runs a chain of requests through profileAuthenHandler until a result is
 * returned to the caller.
 */
public class ProfileAuthenActivity extends BaseActivity {

    @BindView(R.id.profile_authen_title_bar)
    MyCustomTitleImgBtnWidget titleBar;

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.authen_main_header_des)
    TextView tvTitleDes;

    //学校/公司/专业/任职位置/就读时间
    @BindView(R.id.authen_main_info_sch_corp)
    TextView tvSchoolCorp;
    @BindView(R.id.authen_main_info_major_post)
    TextView tvMajorPost;
    @BindView(R.id.authen_main_info_range)
    TextView tvRange;
    //头像
    @BindView(R.id.authen_main_info_avatar)
    ImageView ivAvatar;

    //姓名
    @BindView(R.id.authen_main_name_degree)
    LinearLayout llNameDegree;
    @BindView(R.id.authen_name_degree_name)
    MaxCharEdit etRealName;

    /**
     * Clicking the name field makes its cursor visible; ProfileAuthenActivity_ViewBinding wires
     * this and the other click methods to their views by id.
     */
    @OnClick void setEtRealName() {
        etRealName.setCursorVisible(true);
    }

    @BindView(R.id.authen_name_degree_degree)
    TextView tvDegree;

    //毕业/学位

    @OnClick void setLlEdu() {
        // Opens ProfileChangeInfoActivity with wheel type 3 and the current degree text. The
        // choice comes back in onActivityResult under request code 1. The binding calls this
        // method from clicks on tvDegree.
        Intent intentCurInfo = new Intent(context, ProfileChangeInfoActivity.class);
        intentCurInfo.putExtra("key_str_wheel_type", 3);
        intentCurInfo.putExtra("key_str_result_1", degreeText);
        startActivityForResult(intentCurInfo, 1);
    }

    @BindView(R.id.authen_main_ways_select)
    LinearLayout llWaysSelect;
    @BindView(R.id.auten_main_ways_rv)
    RecyclerView rvWays;
    private AuthenWaysAdapter waysAdapter;

    @BindView(R.id.authen_main_ways_res)
    LinearLayout llWaysRes;
    @BindView(R.id.authen_main_ways_res_del)
    TextView tvResDel;

    @OnClick void deleteAuthInfo() {
        // Asks for confirmation first. On confirm, it hides the result panel, shows the way grid
        // again and sets authenWayType back to 0, so refreshCommitButton disables commit until
        // another way is chosen.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, null,
                getString(R.string.string_id_after_delete_should_reselect_authen_ways), titleBar, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        llWaysSelect.setVisibility(View.VISIBLE);
                        llWaysRes.setVisibility(View.GONE);
                        authenWayType = 0;
                        refreshCommitButton();
                    }
                });
    }

    @BindView(R.id.authen_main_ways_res_type)
    TextView tvResWays;
    @BindView(R.id.authen_main_ways_res_img1)
    ImageView ivPic1;
    @BindView(R.id.authen_main_ways_res_img2)
    ImageView ivPic2;
    @BindView(R.id.authen_main_ways_res_email)
    TextView tvEmail;

    //提交
    @BindView(R.id.authen_commit)
    TextView tvCommit;

    @OnClick void setCommitListener() {
        // Shows the progress dialog. An entry without a positive uacId is saved first through
        // submitEducation with this handler. Otherwise code 1107 is posted with a null obj, so the
        // handler goes straight to the proof step and keeps the current uacId and iconUrl.
        showOperatingDialog(false);
        if(eduCompany.uacId <= 0){
            RemoteRequests.submitEducation(activity,eduCompany,profileAuthenHandler);
        }else{
            Message ms = profileAuthenHandler.obtainMessage();
            ms.what = 1107; // 此处直接设置返回码
            ms.obj = null;
            profileAuthenHandler.sendMessage(ms);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_authenticate);
        ButterKnife.bind(this);
        pageId = 430;
        // initData must run before initWays, because initWays reads eduCompany.type. initData
        // replaces a missing extra with a new EduCompanyModel, so eduCompany is non-null from here
        // on.
        initData();
        initWays();
        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Keeps the trimmed name and sets nameChanged whenever it differs from the name loaded
        // from UserPrefs. For example, typing "Li " over "Li" trims back to an equal value, so the
        // flag stays false. The watcher is added after initData, so the initial setText there does
        // not reach it.
        etRealName.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                realName = s.toString().trim();
                if(!realName.equals(originalName)){
                    nameChanged = true;
                }else{
                    nameChanged = false;
                }
                refreshCommitButton();
            }

        });
        // Limits the name to 10 Chinese characters; going over shows a toast whose format string
        // is filled with 10 and 20.
        etRealName.setMaxChineseCharCount(10,new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                ToastUtil.showLong(String.format(getResources().getString(R.string.CreateFlashRoomInfoActivity_max_text_num2),
                        10,20));
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();

        // If the extra is absent, the else branch uses a blank model and the header views keep
        // their layout defaults.
        eduCompany = intent.getParcelableExtra("content_info");
        if(eduCompany != null){
            // Both degree ids start out equal, so degreeChanged is set only when onActivityResult
            // brings back a different id.
            originalDegreeId = degreeId = eduCompany.degreeId;
            degreeText = degreeTextOf(degreeId);
            originalName = UserPrefs.getRealName(activity);
            realName = originalName;
            // Type 2 swaps the title and description and hides the name and degree row.
            // refreshCommitButton also ignores name and degree for type 2.
            if(eduCompany.type == 2){
                titleView.setTitleText(getString(R.string.string_id_authen_company_title));
                tvTitleDes.setText(getString(R.string.string_id_authen_company_desc));

                llNameDegree.setVisibility(View.GONE);
            }
            tvSchoolCorp.setText(eduCompany.schoolCompany);
            tvMajorPost.setText(eduCompany.majorPost);
            tvRange.setText(AppHelper.formatDateRange(activity,eduCompany.startYear,eduCompany.startMonth,eduCompany.endYear,eduCompany.endMonth));

            etRealName.setText(realName);
            tvDegree.setText(degreeText);
            ImageLoader.loadUrlDefault(activity, ImageUtil.getThumbImageUrl(eduCompany.iconUrl),ivAvatar);
        }else{
            eduCompany = new EduCompanyModel();
        }

        // The result panel starts hidden; onActivityResult shows it once a proof way result
        // arrives.
        llWaysRes.setVisibility(View.GONE);

    }

    private void initWays() {
        // The adapter is given waysList itself, so filling the list below and calling
        // notifyDataSetChanged is enough to show the options in a three-column grid.
        waysAdapter = new AuthenWaysAdapter(this, waysList);
        rvWays.setLayoutManager(new TataGridLayoutManager(activity, 3));
        rvWays.setAdapter(waysAdapter);

        // Type 1 gets five options and any other type gets two. Each wayType matches the
        // authenWayType that onActivityResult sets for that way's result, and the email way (4) is
        // listed before the offer way (3).
        if(eduCompany.type == 1) {
            // 学生
            AuthenWaysModel ways1 = new AuthenWaysModel();
            ways1.wayType = 1;
            ways1.wayTextResId = R.string.string_id_authen_way_type_stu_certificate;
            waysList.add(ways1);
            AuthenWaysModel ways2 = new AuthenWaysModel();
            ways2.wayType = 2;
            ways2.wayTextResId = R.string.string_id_authen_way_type_stu_card;
            waysList.add(ways2);
            AuthenWaysModel ways3 = new AuthenWaysModel();
            ways3.wayType = 4;
            ways3.wayTextResId = R.string.string_id_authen_way_type_stu_email;
            waysList.add(ways3);
            AuthenWaysModel ways4 = new AuthenWaysModel();
            ways4.wayType = 3;
            ways4.wayTextResId = R.string.string_id_authen_way_type_stu_offer;
            waysList.add(ways4);
            AuthenWaysModel ways5 = new AuthenWaysModel();
            ways5.wayType = 5;
            ways5.wayTextResId = R.string.string_id_authen_way_type_stu_diploma;
            waysList.add(ways5);
        }else{
            // 非学生
            AuthenWaysModel ways6 = new AuthenWaysModel();
            ways6.wayType = 6;
            ways6.wayTextResId = R.string.string_id_authen_way_type_name_card;
            waysList.add(ways6);
            AuthenWaysModel ways7 = new AuthenWaysModel();
            ways7.wayType = 7;
            ways7.wayTextResId = R.string.string_id_authen_way_type_work_card;
            waysList.add(ways7);
        }

        waysAdapter.notifyDataSetChanged();
    }

    /**
     * Maps degree ids 1 to 4 onto entries 0 to 3 of R.array.degree_infos, so id 3 gives
     * degreeTitles[2]. Any other id, including 0, yields an empty string.
     */
    private String degreeTextOf(int id){
        String degreeTitle = "";
        String[] degreeTitles = getResources().getStringArray(R.array.degree_infos);
        switch (id){
            case 1:
                degreeTitle = degreeTitles[0];
                break;
            case 2:
                degreeTitle = degreeTitles[1];
                break;
            case 3:
                degreeTitle = degreeTitles[2];
                break;
            case 4:
                degreeTitle = degreeTitles[3];
                break;
        }
        return degreeTitle;
    }

    @Override
    public void onBackPressed() {
        // Unsaved name or degree edits open the quit confirmation instead of finishing. The title
        // bar's back button also goes through here.
        if((nameChanged || degreeChanged)){
            AppHelper.showQuitConfirm(activity,titleBar);
            return;
        }
        finish();
    }


    private int originalDegreeId;
    private String originalName = "";
    private String degreeText;
    /**
     * The trimmed name that is sent to saveTrack. refreshCommitButton requires it to be non-empty
     * for entries other than type 2.
     */
    private String realName = "";
    private int degreeId;
    private List<AuthenWaysModel> waysList = new ArrayList<>();
    /**
     * 0 means no proof way is chosen; otherwise it holds a value from 1 to 7, set in
     * onActivityResult and sent to saveTrack.
     */
    private int authenWayType = 0;
    /**
     * Local image paths taken from a way's result. An empty string means there is no photo for
     * that side, and combinePhotos relies on this.
     */
    private String photo1Path = "";
    private String photo2Path = "";
    private String emailAddress = "";

    private EduCompanyModel eduCompany;
    private PopupWindow popupWindow;

    /**
     * 是否修改了姓名
     */
    private boolean nameChanged = false;

    /**
     * 是否修改了学位
     */
    private boolean degreeChanged = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the degree picker and is handled whatever the resultCode. It returns
        // the text and a zero-based index, so index 2 becomes degreeId 3, matching degreeTextOf.
        switch (requestCode){
            case 1:
                if(data != null) {
                    degreeText = data.getStringExtra("key_str_result_1");
                    degreeId = data.getIntExtra("key_int_result_1", 0) + 1;
                    if(originalDegreeId != degreeId){
                        degreeChanged = true;
                    }
                    tvDegree.setText(degreeText);
                }
                break;
        }
        // Any other request code with RESULT_OK and data is a proof way result, so the grid is
        // swapped for the result panel. photo2Path is cleared first so that a one-photo way does
        // not pass an earlier second photo to combinePhotos.
        if(requestCode != 1 && resultCode == RESULT_OK && data != null){
            llWaysSelect.setVisibility(View.GONE);
            llWaysRes.setVisibility(View.VISIBLE);
            photo2Path = "";
            String authenWayText = "";
            switch (requestCode){
                // Request codes map to authenWayType as 5→1, 6→2, 7→4, 8→3, 9→5, 10→6 and 11→7.
                // Two-photo ways show both images. One-photo ways set ivPic2 to INVISIBLE, which
                // keeps its space, and the email way hides both images.
                case 5:
                    photo1Path = data.getStringExtra("photo1");
                    photo2Path = data.getStringExtra("photo2");
                    LogUtil.logInfo("学生证: " + photo1Path + ", " + photo2Path);
                    tvEmail.setVisibility(View.GONE);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    // 加载图片
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo1Path, MediaConstants.defaultRectPictureRes, ivPic1);
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo2Path, MediaConstants.defaultRectPictureRes, ivPic2);

                    authenWayText = getString(R.string.string_id_stu_certificate_authen);
                    authenWayType = 1;
                    break;
                case 6:
                    photo1Path = data.getStringExtra("photo1");
                    photo2Path = data.getStringExtra("photo2");
                    LogUtil.logInfo("学生卡: " + photo1Path + ", " + photo2Path);
                    tvEmail.setVisibility(View.GONE);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    // 加载图片
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo1Path, MediaConstants.defaultRectPictureRes, ivPic1);
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo2Path, MediaConstants.defaultRectPictureRes, ivPic2);

                    authenWayText = getString(R.string.string_id_stu_card_authen);
                    authenWayType = 2;
                    break;
                case 7:
                    // The email way sets only emailAddress. The 1107 step then passes it to
                    // saveTrack with an empty key and uploads nothing.
                    emailAddress = data.getStringExtra("email");
                    LogUtil.logInfo("email: " + emailAddress);
                    tvEmail.setVisibility(View.VISIBLE);
                    ivPic1.setVisibility(View.GONE);
                    ivPic2.setVisibility(View.GONE);
                    tvEmail.setText(emailAddress);

                    authenWayText = getString(R.string.string_id_school_email_authen);
                    authenWayType = 4;
                    break;
                case 8:
                    //录取通知书
                    photo1Path = data.getStringExtra("photo1");
                    LogUtil.logInfo("录取通知书: " + photo1Path);
                    tvEmail.setVisibility(View.GONE);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.INVISIBLE);
                    // 加载图片
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo1Path, MediaConstants.defaultRectPictureRes, ivPic1);

                    authenWayText = getString(R.string.string_id_stu_offer_authen);
                    authenWayType = 3;
                    break;
                case 9:
                    photo1Path = data.getStringExtra("photo1");
                    LogUtil.logInfo("毕业证: " + photo1Path);
                    tvEmail.setVisibility(View.GONE);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.INVISIBLE);
                    // 加载图片
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo1Path, MediaConstants.defaultRectPictureRes, ivPic1);

                    authenWayText = getString(R.string.string_id_stu_diploma_authen);
                    authenWayType = 5;
                    break;
                case 10:
                    photo1Path = data.getStringExtra("photo1");
                    LogUtil.logInfo("名片: " + photo1Path);
                    tvEmail.setVisibility(View.GONE);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.INVISIBLE);
                    // 加载图片
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo1Path, MediaConstants.defaultRectPictureRes, ivPic1);
                    authenWayText = getString(R.string.string_id_name_card_authen);
                    authenWayType = 6;
                    break;
                case 11:
                    photo1Path = data.getStringExtra("photo1");
                    LogUtil.logInfo("工牌: " + photo1Path);
                    tvEmail.setVisibility(View.GONE);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.INVISIBLE);
                    // 加载图片
                    ImageLoader.loadUrlAsBitmapWithPlaceholder(activity, photo1Path, MediaConstants.defaultRectPictureRes, ivPic1);
                    authenWayText = getString(R.string.string_id_work_card_authen);
                    authenWayType = 7;
                    break;
            }
            tvResWays.setText(authenWayText);
        }
        // Runs for every result, including cancelled ones, so the commit button always reflects
        // the current fields.
        refreshCommitButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Entries of type 2 need only a chosen way. Others also need a non-empty name and a degreeId
     * above 0. The enabled state and text colour change only when the state actually flips.
     */
    private void refreshCommitButton(){
        // 都有值,才可以提交
        boolean canCommit = false;
        if(eduCompany.type == 2){
            canCommit = authenWayType > 0;
        }else{
            canCommit = !TextUtils.isEmpty(realName) &&
                    (degreeId > 0) &&
                    authenWayType > 0;
        }
        if(canCommit){
            if (!tvCommit.isEnabled()) {
                tvCommit.setEnabled(true);
                tvCommit.setTextColor(getResources().getColor(R.color.cmd_btn_text_color));
            }
        } else {
            if (tvCommit.isEnabled()) {
                tvCommit.setEnabled(false);
                tvCommit.setTextColor(getResources().getColor(R.color.tata_hint_45));
            }
        }

    }

    /**
     * Both are set in the 1107 step and read later by the upload call in the 1147 step, so they
     * carry state from one message to the next.
     */
    private byte[] imageBytes;
    private String[] uploadKeys;
    private Context context = this;


    /**
     * Handles each step of the commit chain as a message. The Handler is built in a field
     * initializer, so it binds to the Looper of the thread that creates the activity. Step 1107
     * starts the proof step, 1147 carries UploadResponse tokens, and 1057 returns the uacId and
     * finishes. Code 1035 only closes the dialog, and every other code is treated as failure.
     */
    class ProfileAuthenHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1147:{
                    if (msg.obj != null) {
                        com.telvara.net.proto.model.ApiProto.Upload.UploadResponse resp = (com.telvara.net.proto.model.ApiProto.Upload.UploadResponse) msg.obj;
                        String upToken = resp.tokens[0];//直接拿第一个,因为只有个一照片要上传
                        // On upload success, saveTrack gets the stored key and posts its outcome
                        // back to profileAuthenHandler.
                        ImageUploadUtil.getUploadManager().put(imageBytes, uploadKeys[0], upToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    RemoteRequests.saveTrack(context,authenWayType,uploadKeys[0],emailAddress,
                                            eduCompany.uacId,eduCompany.type,
                                            realName, degreeId,profileAuthenHandler);
                                } else {
                                    // An upload failure posts code 0 with the error text. Code 0
                                    // falls to default, which closes the dialog and shows the text
                                    // as a toast.
                                    profileAuthenHandler.obtainMessage(0, info.error).sendToTarget();
                                }
                            }
                        }, null);
                    }
                    break;
                }
                case 1035: {
                    dismissDialog();
                    break;
                }
                case 1107:{
                    // A null obj is the message posted directly by setCommitListener, so the
                    // existing uacId and iconUrl are left unchanged.
                    if(msg.obj != null) {
                        com.telvara.protocol.client.api.model.EducationSubmit.Response result = (com.telvara.protocol.client.api.model.EducationSubmit.Response) msg.obj;
                        eduCompany.uacId = result.uacId;
                        eduCompany.iconUrl = result.iconUrl;
                    }
                    // The email way (4) skips uploading and calls saveTrack with an empty key.
                    // Every other way merges its photos into imageBytes, builds uploadKeys and
                    // calls submitFiles; the 1147 case then uses those fields with the returned
                    // token.
                    if(authenWayType == 4) {
                        RemoteRequests.saveTrack(activity,authenWayType,"",emailAddress,
                                eduCompany.uacId,eduCompany.type,
                                realName,degreeId,profileAuthenHandler);
                    }else {
                        imageBytes =  combinePhotos(photo1Path,photo2Path);
                        // When no photo could be read or merged, the chain stops here with a toast
                        // and no upload request is made.
                        if(imageBytes == null) {
                            dismissDialog();
                            ToastUtil.showShort(getString(R.string.string_id_photo_empty));
                            return;
                        }
                        uploadKeys = ImageUploadUtil.buildKeys(context, 4, new String[]{"authenticate"});
                        RemoteRequests.submitFiles(context,uploadKeys,profileAuthenHandler);
                    }
                    break;
                }
                case 1057: {
                    dismissDialog();
                    Intent intent = new Intent();
                    intent.putExtra("content_id",eduCompany.uacId);
                    // The result code is 30 for type 2 entries and 12 otherwise, and the uacId is
                    // sent as "content_id".
                    int result = eduCompany.type == 2 ? 30 : 12;
                    setResult(result, intent);
                    finish();
                    break;
                }
                // Any code not listed above, including the 0 from a failed upload, ends the chain:
                // the dialog closes and a String obj is shown as a toast.
                default:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }
    private ProfileAuthenHandler profileAuthenHandler = new ProfileAuthenHandler();

    /**
     * 加载图片
     */
    private Bitmap loadBitmap(String photoPath) {
        // An empty path returns null without decoding; otherwise the file goes through
        // ImageUtil.decodeSampledBitmap with 1280.
        return TextUtils.isEmpty(photoPath) ? null : ImageUtil.decodeSampledBitmap(photoPath, 1280);
    }

    /**
     * 合并图片
     */
    private byte[] combinePhotos(String photoPath1, String photoPath2) {
        // With one photo, that bitmap alone is compressed to JPEG at quality 90. With two, they
        // are drawn side by side on an RGB_565 bitmap with 4 extra pixels of width. For example,
        // 800x600 and 600x900 give a 1404x900 canvas with the second image at x=802. If both paths
        // are empty, the result is null.
        byte[] imageBytes = null;
        if (!TextUtils.isEmpty(photoPath1) && TextUtils.isEmpty(photoPath2)) {     // 只选择了正面照
            Bitmap bitmap1 = loadBitmap(photoPath1);
            imageBytes = ImageBytesUtil.compressJpeg(bitmap1, 90);
        } else if (TextUtils.isEmpty(photoPath1) && !TextUtils.isEmpty(photoPath2)) {    // 只选择了反面照
            Bitmap bitmap2 = loadBitmap(photoPath2);
            imageBytes = ImageBytesUtil.compressJpeg(bitmap2, 90);
        } else if (!TextUtils.isEmpty(photoPath1) && !TextUtils.isEmpty(photoPath2)) {  // 都有选择
            Bitmap bitmap1 = loadBitmap(photoPath1);
            Bitmap bitmap2 = loadBitmap(photoPath2);
            // If either decode fails, the merge is abandoned and null is returned, which the 1107
            // step treats as having no photo.
            if (bitmap1 == null || bitmap2 == null) {
                return null;
            }
            final int combineWidth = bitmap1.getWidth() + bitmap2.getWidth() + 4;
            final int combineHeight = Math.max(bitmap1.getHeight(), bitmap2.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(combineWidth, combineHeight, Bitmap.Config.RGB_565);
            if (bitmap != null) {
                Canvas cas = new Canvas(bitmap);
                cas.drawBitmap(bitmap1, 0, 0, null);
                cas.drawBitmap(bitmap2, bitmap1.getWidth() + 2, 0, null);
                imageBytes = ImageBytesUtil.compressJpeg(bitmap, 90);
            }
        }
        return imageBytes;
    }
}
