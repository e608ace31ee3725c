/*
 * Shows another user's profile. initComponents reads the viewed user's id, avatar path and sex
 * from the launching Intent, reads the current user's id and key from the "userinfo" preferences,
 * and binds the views. doProgress then requests the profile, fills the text fields and resolves
 * the avatar; on some of those paths it goes on to request the thumbnail list (type 12).
 * loadPictures fills up to nine thumbnail slots one at a time, each load's callback starting the
 * next through the shared bmp_flag counter. When the chain ends, each filled slot opens a pager of
 * full-size URLs (type 13), which are fetched on the first tap and kept in urls_big.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.ChatInfo;
import com.android.telvara.model.DetailInfo;
import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.ChatInfo_Paser;
import com.android.tataufo.parser.Photos_Paser;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;

public class InformationChatActivity extends BaseActivity {

    /**
     * Text views bound in initComponents and filled from the server's DetailInfo in doProgress.
     * The view named age receives the birthday value as it arrives, not a computed age.
     */
    TextView nickName;
    TextView realName;
    TextView age;
    TextView constellation;
    TextView height;
    TextView blood_type;
    TextView hometown;
    TextView mobile;
    TextView email;
    TextView school;
    TextView major;
    TextView subject;
    TextView education;
    TextView assessment;
    TextView ilike;
    TextView ihate;
    TextView dream;
    TextView detail;

    /**
     * Rows that wrap the mobile and email views. initComponents hides both and no shown code makes
     * them visible again, so their filled text stays out of view.
     */
    private LinearLayout mobileParent;
    private LinearLayout emailParent;

    /**
     * Frame behind the photo area; initComponents picks its background from sex.
     */
    private LinearLayout profile_myPhoto;

    /**
     * Large avatar view; it stays GONE until the avatar callback or the no-path fallback makes it
     * visible.
     */
    ImageView iform_photo;
    /**
     * Nine thumbnail slots. Slot i shares its index with pbs[i] (progress overlay) and infoGrls[i]
     * (container), and the array length caps the gallery at nine images.
     */
    ImageView[] imgViews;

    /**
     * Loader built in initComponents with a cache folder under external storage; its callbacks
     * drive both the avatar and the thumbnail chain.
     */
    AsyncBitmapLoader asyncBitmapLoader;

    /**
     * Id of the profile being viewed, from the "intent_user_id" extra with -100 as the default.
     * The profile response later overwrites it with the server's userid, and the report button,
     * both photo requests and the 16458 checks read the current value.
     */
    long ta_id;
    long user_id;
    String user_key;

    /**
     * Avatar path relative to the image host. A null or empty value skips the avatar download in
     * doProgress.
     */
    String ta_path;

    /**
     * Theme selector from the "intent_user_sex" extra: any value above zero gives the blue theme,
     * zero or below gives the pink one.
     */
    private int sex = 1;

    /**
     * Thumbnail URLs in server order, with null entries skipped. Only getIformPhotos appends to
     * this list.
     */
    List<String> urls;
    /**
     * Full-size URLs; null until the first thumbnail tap, then filled once by loadBigPhotoURLs and
     * reused on later taps.
     */
    List<String> urls_big;

    /**
     * Index of the next thumbnail to load. Each load's callback advances it, so when the chain
     * stops it equals the number of slots filled.
     */
    int bmp_flag = 0;

    /**
     * Per-slot progress overlays and containers. Containers past the last loaded index are hidden
     * when the chain ends.
     */
    RelativeLayout pbs[];
    RelativeLayout infoGrls[];

    @Override
    public void addListeners() {
    }

    /**
     * Requires initComponents to have run, since the callbacks use its views, ids and loader. The
     * photo areas start hidden, then the profile for ta_id is requested on behalf of user_id.
     */
    @Override
    public void doProgress() {
        RelativeLayout imagehas = (RelativeLayout) findViewById(R.id.hasphoto);
        imagehas.setVisibility(View.GONE);

        LinearLayout nophoto = (LinearLayout) findViewById(R.id.nophoto);
        nophoto.setVisibility(View.GONE);

        LinearLayout photoblock = (LinearLayout) findViewById(R.id.photo_block);
        photoblock.setVisibility(View.GONE);

        ChatInfo_Paser parser = new ChatInfo_Paser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(ta_id));
        params.put("currentUserId", String.valueOf(user_id));
        Request<ChatInfo> personInfoRequest = new Request<ChatInfo>("http://www.social-app.example/index.php/mobile/data/phone_friendbaseinfo",
                params, parser);

        getDataFromServer(personInfoRequest, new RequestCallback<ChatInfo>() {

            @Override
            public void progressDate(ChatInfo t) {
                // A null result means the request or its parsing failed. The avatar logic below
                // the branch still runs after this toast, and after the "err" toast too.
                if (t == null) {
                    Toast.makeText(InformationChatActivity.this, getResources().getString(R.string.connect_err), Toast.LENGTH_SHORT).show();

                } else if ("err".equals(t.getResult())) {
                    Toast.makeText(InformationChatActivity.this, t.getErrinfo(), Toast.LENGTH_SHORT).show();
                } else if ("ok".equals(t.getResult())) {
                    // Any exception while filling views shows the same connection toast, for
                    // example a NullPointerException when getInfo returns null. Each value is
                    // joined with "" so it shows as text, and a null field appears as the word
                    // null.
                    try {
                        DetailInfo detailInfo = t.getInfo();

                        nickName.setText(detailInfo.getUsername() + "");
                        realName.setText(detailInfo.getRealname() + "");
                        age.setText(detailInfo.getBirthday() + "");
                        constellation.setText(detailInfo.getConstellation() + "");
                        height.setText(detailInfo.getHeight() + "");
                        blood_type.setText(detailInfo.getBlood() + "");

                        // Joins province and city with a space: "Sichuan" and "Chengdu" give
                        // "Sichuan Chengdu". If only one is non-null, that one is used; if both
                        // are null, the result is empty.
                        String hometownName = "";
                        if (detailInfo.getProvince() != null && detailInfo.getCity() != null)
                            hometownName = detailInfo.getProvince() + " " + detailInfo.getCity();
                        else if (detailInfo.getProvince() != null)
                            hometownName = detailInfo.getProvince();
                        else if (detailInfo.getCity() != null)
                            hometownName = detailInfo.getCity();
                        // When province and city are equal (for example, both "Beijing"), the name
                        // is shown once instead of "Beijing Beijing".
                        if (detailInfo != null) {
                            if (detailInfo.getProvince() != null && detailInfo.getCity() != null) {
                                if (detailInfo.getProvince().equals(detailInfo.getCity())) {
                                    hometownName = detailInfo.getProvince();
                                }
                            }
                        }
                        hometown.setText(hometownName + "");
                        mobile.setText(detailInfo.getTelephone() + "");
                        email.setText(detailInfo.getEmail() + "");
                        school.setText(detailInfo.getUniversity() + "");
                        major.setText(detailInfo.getCollege() + "");
                        subject.setText(detailInfo.getCategory() + "");
                        education.setText(detailInfo.getGraduate() + "");
                        assessment.setText(detailInfo.getEval() + "");
                        ilike.setText(detailInfo.getLove() + "");
                        ihate.setText(detailInfo.getHate() + "");
                        dream.setText(detailInfo.getDream() + "");
                        detail.setText(detailInfo.getContent() + "");
                        // Replaces the id passed in the Intent with the id the server returned.
                        // All later requests and the report button use this value.
                        ta_id = detailInfo.getUserid();
                        // Verified detail text replaces the content text set just above; any other
                        // value keeps the content.
                        if (detailInfo.getDetailverify() == 1) {
                            detail.setText(detailInfo.getDetail() + "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(InformationChatActivity.this, getResources().getString(R.string.connect_err), Toast.LENGTH_SHORT).show();
                    }
                }
                // Downloads the avatar only when a path was supplied. The callback below then
                // starts the gallery fetch whether or not a bitmap arrived.
                if (ta_path != null && !"".equals(ta_path))
                    asyncBitmapLoader.loadBitmap(iform_photo, "http://img.social-app.example/" + ta_path, new ImageCallBack() {

                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap) {

                            // A failed download shows the default photo. A successful one becomes
                            // tappable and opens ImageShower with the full avatar URL.
                            imageView.setVisibility(View.VISIBLE);
                            if (bitmap == null) {

                                imageView.setImageResource(R.drawable.fdefault_photo);
                                if (ta_id == 16458L) {
                                    iform_photo.setVisibility(View.VISIBLE);
                                    iform_photo.setImageResource(R.drawable.yy_icon);
                                }
                            } else {

                                imageView.setImageBitmap(bitmap);
                                imageView.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(InformationChatActivity.this, ImageShower.class);
                                        intent.putExtra("photo_path", "http://img.social-app.example/" + ta_path);
                                        startActivity(intent);
                                    }
                                });

                                // For id 16458, the fixed icon replaces the downloaded bitmap, and
                                // an empty listener overrides the ImageShower handler set just
                                // above.
                                if (ta_id == 16458L) {
                                    iform_photo.setVisibility(View.VISIBLE);
                                    iform_photo.setImageResource(R.drawable.yy_icon);

                                    // this account's photo can't be opened
                                    imageView.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                }
                            }

                            // The gallery request starts only after the avatar has settled.
                            getIformPhotos();
                        }
                    });
                else {

                    // account 16458 always shows the fixed icon
                    if (ta_id == 16458L) {
                        // With no avatar path, only id 16458 goes on to fetch the gallery. Other
                        // users get the default photo, and their thumbnail slots are never loaded
                        // on this path.
                        iform_photo.setVisibility(View.VISIBLE);
                        iform_photo.setImageResource(R.drawable.yy_icon);

                        getIformPhotos();
                    } else {
                        iform_photo.setVisibility(View.VISIBLE);
                        iform_photo.setImageResource(R.drawable.fdefault_photo);
                    }
                }
            }
        }, "正在加载..");
    }

    /**
     * Wires the title bar, reads the Intent and preferences, binds the views and applies the
     * theme. doProgress depends on all of this state.
     */
    @Override
    public void initComponents() {

        // 标题
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) findViewById(R.id.mytitle);
        title.SetTitleText("个人资料");
        title.SetLeftButton(R.drawable.un_back, new OnLeftButtonClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        title.SetRightText("举报", new OnRightTextClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the current ta_id, so a tap after the profile loads reports the
                // server-returned id.
                Intent intent = new Intent(InformationChatActivity.this, ReportAcitivity.class);
                intent.putExtra("intent_like_content_userid", String.valueOf(user_id));
                intent.putExtra("intent_like_content_pairid", String.valueOf(ta_id));
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        // Both ids fall back to -100 when absent, and the key falls back to an empty string. The
        // requests still go out with these values.
        ta_id = intent.getLongExtra("intent_user_id", -100);
        ta_path = getIntent().getStringExtra("ta_path");
        user_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -100);
        user_key = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userkey", "");
        this.sex = intent.getIntExtra("intent_user_sex", 1);

        nickName = (TextView) findViewById(R.id.nickname);
        realName = (TextView) findViewById(R.id.realname);
        age = (TextView) findViewById(R.id.age);
        constellation = (TextView) findViewById(R.id.start);
        height = (TextView) findViewById(R.id.height);
        blood_type = (TextView) findViewById(R.id.blood);
        hometown = (TextView) findViewById(R.id.hometown);
        mobile = (TextView) findViewById(R.id.mobile);
        email = (TextView) findViewById(R.id.email);
        school = (TextView) findViewById(R.id.school);
        major = (TextView) findViewById(R.id.college);
        subject = (TextView) findViewById(R.id.subject);
        education = (TextView) findViewById(R.id.graduate);
        assessment = (TextView) findViewById(R.id.eval);
        ilike = (TextView) findViewById(R.id.love);
        ihate = (TextView) findViewById(R.id.hate);
        dream = (TextView) findViewById(R.id.dream);
        detail = (TextView) findViewById(R.id.detail);

        iform_photo = (ImageView) findViewById(R.id.iformpicture);

        // Builds the loader's cache path as a "history" folder nested under the external storage
        // root, ending in a separator.
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory());
        builder.append(File.separator).append("telvara").append(File.separator).append("history")
                .append(File.separator);
        asyncBitmapLoader = new AsyncBitmapLoader(builder.toString());
        iform_photo.setVisibility(View.GONE);

        urls = new ArrayList<String>();

        // The three arrays below must stay the same length and in the same slot order, because
        // loadPictures indexes all of them with one counter.
        imgViews = new ImageView[]{
                (ImageView) findViewById(R.id.phead1),
                (ImageView) findViewById(R.id.phead2),
                (ImageView) findViewById(R.id.phead3),
                (ImageView) findViewById(R.id.phead4),
                (ImageView) findViewById(R.id.phead5),
                (ImageView) findViewById(R.id.phead6),
                (ImageView) findViewById(R.id.phead7),
                (ImageView) findViewById(R.id.phead8),
                (ImageView) findViewById(R.id.phead9)};

        pbs = new RelativeLayout[]{
                (RelativeLayout) findViewById(R.id.photo_progress1),
                (RelativeLayout) findViewById(R.id.photo_progress2),
                (RelativeLayout) findViewById(R.id.photo_progress3),
                (RelativeLayout) findViewById(R.id.photo_progress4),
                (RelativeLayout) findViewById(R.id.photo_progress5),
                (RelativeLayout) findViewById(R.id.photo_progress6),
                (RelativeLayout) findViewById(R.id.photo_progress7),
                (RelativeLayout) findViewById(R.id.photo_progress8),
                (RelativeLayout) findViewById(R.id.photo_progress9)};
        infoGrls = new RelativeLayout[]{
                (RelativeLayout) findViewById(R.id.photo_v1),
                (RelativeLayout) findViewById(R.id.photo_v2),
                (RelativeLayout) findViewById(R.id.photo_v3),
                (RelativeLayout) findViewById(R.id.photo_v4),
                (RelativeLayout) findViewById(R.id.photo_v5),
                (RelativeLayout) findViewById(R.id.photo_v6),
                (RelativeLayout) findViewById(R.id.photo_v7),
                (RelativeLayout) findViewById(R.id.photo_v8),
                (RelativeLayout) findViewById(R.id.photo_v9)};

        mobileParent = (LinearLayout) findViewById(R.id.mobile_parent);
        emailParent = (LinearLayout) findViewById(R.id.email_parent);

        mobileParent.setVisibility(View.GONE);
        emailParent.setVisibility(View.GONE);

        profile_myPhoto = (LinearLayout) findViewById(R.id.profile_photo_parent);

        // The same sex test colours the title bar, the photo frame background and the nickname
        // text.
        if (sex > 0) {
            title.setBackGroundCol(R.color.b_deep_blue);
            profile_myPhoto.setBackgroundResource(R.drawable.profile_photo_parent_man);
            nickName.setTextColor(getResources().getColor(R.color.b_deep_blue));
        } else {
            title.setBackGroundCol(R.color.deep_pink);
            profile_myPhoto.setBackgroundResource(R.drawable.profile_photo_parent_woman);
            nickName.setTextColor(getResources().getColor(R.color.deep_pink));
        }

    }

    @Override
    public void loadContentView() {
        setContentView(R.layout.information_friendschat);
    }

    /**
     * Fetches the viewed user's photo list with type 12; these URLs fill the thumbnail slots. A
     * null response is dropped silently, a nonzero errtype shows the server message, and success
     * appends every non-null entry before starting loadPictures.
     */
    void getIformPhotos() {
        Photos_Paser parser = new Photos_Paser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(user_id));
        params.put("oid", String.valueOf(ta_id));
        params.put("key", user_key);
        params.put("type", String.valueOf(12));

        Request<Photos> getPhotosRequest = new Request<Photos>("https://www.social-app.example/index.php/mobile/data/getphotos",
                params, parser);
        getDataFromServer(getPhotosRequest, new RequestCallback<Photos>() {

            @Override
            public void progressDate(Photos t) {
                if (t != null) {
                    if (t.getErrtype() == 0) {
                        Photo[] photo = t.getPhotos();
                        for (int i = 0; i < photo.length; i++) {
                            if (photo[i] != null) {
                                urls.add("http://img.social-app.example/" + photo[i].getPhotourl());
                            }
                        }
                        loadPictures();
                    } else {
                        Toast.makeText(InformationChatActivity.this, t.getErrinfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, null);
    }

    /**
     * Loads one thumbnail per call and chains the next from its callback, so only one download for
     * this list runs at a time. With 3 URLs it loads indices 0, 1 and 2; after the third, bmp_flag
     * is 3, and the else branch wires slots 0 to 2 and hides containers 3 to 8. With 12 URLs it
     * stops at 9, and no container is hidden. With an empty list it returns at once.
     */
    final void loadPictures() {
        if (bmp_flag >= imgViews.length) {
            return;
        }
        if (bmp_flag >= urls.size()) {
            return;
        }
        asyncBitmapLoader.loadBitmap(imgViews[bmp_flag], urls.get(bmp_flag), new ImageCallBack() {
            // Captures the index this load belongs to, because bmp_flag has already advanced by
            // the time later code runs.
            final int now_flag = bmp_flag;

            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                pbs[now_flag].setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                // The size is read before the increment, so the test below and the listener loop
                // use the same count.
                int size = urls.size();
                if (bitmap == null) {
                    imageView.setImageResource(R.drawable.head);
                } else {
                    imageView.setImageBitmap(bitmap);
                }

                bmp_flag++;

                // Both limits are needed: running out of URLs or out of slots ends the chain.
                if (bmp_flag < size && bmp_flag < imgViews.length) {
                    loadPictures();

                } else {
                    // Click handlers are attached only once all loads are done, so slots still
                    // loading cannot start the full-size flow.
                    for (int i = 0; i < size; i++) {
                        if (i >= imgViews.length)
                            break;
                        final int j = i;
                        imgViews[i].setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Once the full-size list is cached, the pager opens right away at
                                // the tapped index. Otherwise an empty list is created and the
                                // fetch opens the pager itself.
                                if (urls_big != null && !urls_big.isEmpty()) {
                                    String[] urls = new String[urls_big.size()];
                                    for (int i = 0; i < urls.length; i++)
                                        urls[i] = urls_big.get(i);
                                    Intent intent = new Intent(InformationChatActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("com.telvara.IMAGES", urls);
                                    intent.putExtra("com.telvara.IMAGE_POSITION", j);
                                    startActivity(intent);
                                } else {
                                    urls_big = new ArrayList<String>();
                                    loadBigPhotoURLs(j);
                                }

                            }
                        });
                    }
                    // Hides the slot containers that no URL reached; the loop never goes past the
                    // ninth slot.
                    for (int i = bmp_flag; i < infoGrls.length; i++) {
                        if (i >= 9)
                            break;
                        infoGrls[i].setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Fetches the full-size list with type 13, then opens the pager at the thumbnail index that
     * was tapped. urls_big skips null entries, while plist keeps the server's indices and leaves
     * nulls in place, so the two can differ in length. A null or failed response leaves urls_big
     * empty, so the next tap fetches again.
     */
    final void loadBigPhotoURLs(final int position) {
        Photos_Paser parser = new Photos_Paser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(user_id));
        params.put("oid", String.valueOf(ta_id));
        params.put("key", user_key);
        params.put("type", String.valueOf(13));

        Request<Photos> getPhotosRequest = new Request<Photos>("https://www.social-app.example/index.php/mobile/data/getphotos",
                params, parser);
        getDataFromServer(getPhotosRequest, new RequestCallback<Photos>() {

            @Override
            public void progressDate(Photos t) {
                if (t != null) {
                    if (t.getErrtype() == 0) {
                        Photo[] photo = t.getPhotos();
                        String[] plist = new String[photo.length];
                        for (int i = 0; i < photo.length; i++) {
                            if (photo[i] != null) {
                                urls_big.add("http://img.social-app.example/" + photo[i].getPhotourl());
                                plist[i] = "http://img.social-app.example/" + photo[i].getPhotourl();
                            }
                        }
                        Intent intent = new Intent(InformationChatActivity.this, ImagePagerActivity.class);
                        intent.putExtra("com.telvara.IMAGES", plist);
                        intent.putExtra("com.telvara.IMAGE_POSITION", position);
                        startActivity(intent);
                    } else {
                        Toast.makeText(InformationChatActivity.this, t.getErrinfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, getResources().getString(R.string.net_connecting));
    }

    /**
     * Reports the screen resume and pause to the analytics agent before calling the base class.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
