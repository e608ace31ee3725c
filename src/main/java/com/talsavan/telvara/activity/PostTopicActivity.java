package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.expression.ExpressionDataUtil;
import com.avoscloud.leanchatlib.expression.ExpressionGroup;
import com.avoscloud.leanchatlib.expression.InputExpressionView;
import com.jalviza.util.PhotoSelectLauncher;
import com.talsavan.telvara.R;
import com.talsavan.telvara.audio.FeedAudioLayout;
import com.talsavan.telvara.model.AtUserBean;
import com.talsavan.telvara.model.PhotoInfo;
import com.talsavan.telvara.model.PostingTopicModel;
import com.talsavan.telvara.model.TargetTopicInfo;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发广播：文字、表情、图片（最多 9 张）、语音、视频、话题、@用户、位置、可见范围。
 * extras 见 ActivityLauncher.openPostTopic：media_urls、topic_post_type（0 图文，1、2 视频，4 语音）、
 * content_topic（TargetTopicInfo）、ikey_source_page_id。
 * 发布时把内容装进 PostingTopicModel 交给 PostTopicIntentService（上传、发表、进度都在那里），本页随即关闭。
 */
public class PostTopicActivity extends BaseActivity {

    private static final int MAX_IMAGES = 9;
    private static final int REQ_PHOTOS = 503;
    private static final int REQ_LABEL = 8080;
    private static final int REQ_AUDIO = 8081;
    private static final int REQ_AT = 8082;
    private static final int REQ_LOCATION = 8083;

    LinearLayout postTitleBar;
    TextView tvMiddle;
    TextView tvPost;
    ImageView ivAavatar;
    TextView tvUsername;
    TextView topicPermit;
    FrameLayout topicAudioDisplayLayout;
    FeedAudioLayout feedAudioLayout;
    EditText newsContent;
    FrameLayout videoLayout;
    ImageView ivVideoCover;
    RelativeLayout rlPostTopicInput;
    ImageView emojiBtn;
    ImageView imgBtn;
    ImageView labelBtn;
    ImageView audioBtn;
    ImageView atBtn;
    TextView imgNumView;
    RecyclerView pictureChooseRv;
    ScrollView scrollView;
    LinearLayout llPostTopicMenu;
    LinearLayout ll_content;
    LinearLayout llLocName;
    TextView tvLocName;
    FrameLayout flLocDel;
    InputExpressionView inputExpressionView;

    //发表类型：0 图文，1、2 视频，4 语音
    private int postType;
    private int sourcePageId;
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private String videoPath;
    private String videoCoverPath;
    private String audioPath;
    private String audioTrack = "";
    private int audioDuration;
    private int topicId;
    private String topicName = "";
    private final ArrayList<AtUserBean> atUsers = new ArrayList<>();
    private String locationName;
    private String locationDes = "";
    //权限，1 起
    private int permit = 1;
    private HintPopupWindow permitPopup;
    private boolean expressionLoaded;
    private ImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topic);
        ButterKnife.bind(this);
        readExtras();
        setupViews();
        refreshMedia();
    }

    private void readExtras() {
        Intent intent = getIntent();
        postType = intent.getIntExtra("topic_post_type", 0);
        sourcePageId = intent.getIntExtra("ikey_source_page_id", 0);
        TargetTopicInfo topicInfo = (TargetTopicInfo) intent.getSerializableExtra("content_topic");
        if (topicInfo != null) {
            topicId = topicInfo.getTopicId();
            topicName = topicInfo.getTopicName() == null ? "" : topicInfo.getTopicName();
        }
        ArrayList<String> mediaUrls = intent.getStringArrayListExtra("media_urls");
        if (mediaUrls != null && mediaUrls.size() > 0) {
            if (postType == 1 || postType == 2) {
                videoPath = mediaUrls.get(0);
                videoCoverPath = makeVideoCover(videoPath);
            } else {
                postType = 0;
                for (String path : mediaUrls) {
                    if (imagePaths.size() < MAX_IMAGES) imagePaths.add(path);
                }
            }
        } else if (postType != 0) {
            postType = 0;
        }
    }

    private void setupViews() {
        tvPost.setText(R.string.PostTopicActivity_post);
        showTopicTitle();
        ImageLoader.loadUrl(activity, UserPrefs.getAvatarUrl(activity), ivAavatar);
        tvUsername.setText(UserPrefs.getUserName(activity));
        topicPermit.setText(getResources().getStringArray(R.array.permit_array)[permit - 1]);
        tvLocName.setText(R.string.PostTopicActivity_location_hint);
        flLocDel.setVisibility(View.GONE);
        inputExpressionView.setVisibility(View.GONE);

        imageAdapter = new ImageAdapter();
        pictureChooseRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        pictureChooseRv.setAdapter(imageAdapter);

        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpression();
            }
        });
        newsContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputExpressionView.setVisibility(View.GONE);
            }
        });
        inputExpressionView.setOnExpressionClick(new ExpressionGroup.OnExpressionClickListener() {
            @Override
            public void OnExpressionClick(View v, ChatEmoji emoji) {
                onEmojiClick(emoji);
            }
        });
    }

    private void showTopicTitle() {
        if (!TextUtils.isEmpty(topicName)) {
            tvMiddle.setText("#" + topicName + "#");
        } else {
            tvMiddle.setText(R.string.PostTopicActivity_title);
        }
    }

    /**
     * 按当前类型显示图片栏、视频或语音，并更新发布按钮
     */
    private void refreshMedia() {
        boolean hasVideo = (postType == 1 || postType == 2) && !TextUtils.isEmpty(videoPath);
        boolean hasAudio = postType == 4 && !TextUtils.isEmpty(audioPath);
        videoLayout.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        if (hasVideo && videoCoverPath != null) {
            ImageLoader.loadFile(activity, new File(videoCoverPath), ivVideoCover);
        }
        topicAudioDisplayLayout.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        if (hasAudio) {
            feedAudioLayout.bind(audioPath, audioTrack, audioDuration);
        }
        pictureChooseRv.setVisibility(imagePaths.isEmpty() ? View.GONE : View.VISIBLE);
        imgNumView.setVisibility(imagePaths.isEmpty() ? View.GONE : View.VISIBLE);
        imgNumView.setText(getString(R.string.PostTopicActivity_img_num, imagePaths.size(), MAX_IMAGES));
        imageAdapter.notifyDataSetChanged();
        // 图片、视频、语音只能选一种
        imgBtn.setAlpha(hasVideo || hasAudio || imagePaths.size() >= MAX_IMAGES ? 0.4f : 1f);
        audioBtn.setAlpha(hasVideo || !imagePaths.isEmpty() || hasAudio ? 0.4f : 1f);
        updatePostButton();
    }

    private boolean hasContent() {
        return !TextUtils.isEmpty(newsContent.getText().toString().trim()) || !imagePaths.isEmpty()
                || !TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(audioPath);
    }

    private void updatePostButton() {
        tvPost.setEnabled(hasContent());
        tvPost.setAlpha(hasContent() ? 1f : 0.5f);
    }

    void afterVerifyCodeChanged(Editable s) {
        if (tvPost != null) {
            updatePostButton();
        }
    }

    void setTvLeft() {
        AppHelper.hideSoftInput(newsContent, activity);
        if (!hasContent()) {
            finish();
            return;
        }
        showConfirmDialog(getString(R.string.PostTopicActivity_quit), getString(R.string.PostTopicActivity_quit_confirm), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (inputExpressionView.isShown()) {
            inputExpressionView.setVisibility(View.GONE);
            return;
        }
        setTvLeft();
    }

    /**
     * 发布：交给 PostTopicIntentService 排队上传后发表
     */
    void setTvRight() {
        if (!hasContent()) {
            ToastUtil.showShort(R.string.PostTopicActivity_empty);
            return;
        }
        AppHelper.hideSoftInput(newsContent, activity);
        PostingTopicModel model = new PostingTopicModel();
        model.setTimestamp(System.currentTimeMillis());
        model.setTopicId(topicId);
        model.setTopicName(topicName);
        model.setBodyText(newsContent.getText().toString());
        model.setPermit(permit);
        model.setSourcePageId(sourcePageId);
        model.setPublishLocation(locationName);
        model.setAtUserList(atUsers.isEmpty() ? null : new ArrayList<AtUserBean>(atUsers));
        if ((postType == 1 || postType == 2) && !TextUtils.isEmpty(videoPath)) {
            model.setType(postType);
            model.setFlashUrl(videoPath);
            if (videoCoverPath != null) {
                model.setMediaUrls(new String[]{videoCoverPath});
            }
        } else if (postType == 4 && !TextUtils.isEmpty(audioPath)) {
            model.setType(4);
            model.setFlashUrl(audioPath);
            model.setAudioWave(audioTrack);
            model.setAudioDuration(audioDuration);
        } else {
            model.setType(0);
            if (!imagePaths.isEmpty()) {
                model.setMediaUrls(imagePaths.toArray(new String[imagePaths.size()]));
                model.setMediaInfos(buildPhotoInfos());
            }
        }
        Intent intent = new Intent(activity, PostTopicIntentService.class);
        intent.putExtra(PostTopicIntentService.EXTRA_TOPIC_MODEL, model);
        startService(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private PhotoInfo[] buildPhotoInfos() {
        PhotoInfo[] infos = new PhotoInfo[imagePaths.size()];
        for (int i = 0; i < infos.length; i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePaths.get(i), options);
            PhotoInfo info = new PhotoInfo();
            info.url = imagePaths.get(i);
            info.width = options.outWidth;
            info.height = options.outHeight;
            infos[i] = info;
        }
        return infos;
    }

    void selectPermit() {
        final String[] permitArray = getResources().getStringArray(R.array.permit_array);
        final String[] permitDesArray = getResources().getStringArray(R.array.permit_des_array);
        List<View.OnClickListener> listeners = new ArrayList<>();
        for (int i = 0; i < permitArray.length; i++) {
            final int value = i + 1;
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permit = value;
                    if (permitPopup != null) permitPopup.dismiss();
                    topicPermit.setText(permitArray[permit - 1]);
                }
            });
        }
        permitPopup = HintPopupWindowUtil.show(activity, permitPopup, Arrays.asList(permitArray),
                Arrays.asList(permitDesArray), listeners, topicPermit, permit - 1);
    }

    void setLlPic() {
        if (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(audioPath)) {
            ToastUtil.showShort(R.string.PostTopicActivity_media_conflict);
            return;
        }
        if (imagePaths.size() >= MAX_IMAGES) {
            ToastUtil.showShort(getString(R.string.PostTopicActivity_img_num, imagePaths.size(), MAX_IMAGES));
            return;
        }
        PhotoSelectLauncher.startPhotoSelectMax(activity, MAX_IMAGES - imagePaths.size());
    }

    void setLlAudio() {
        if (!TextUtils.isEmpty(videoPath) || !imagePaths.isEmpty()) {
            ToastUtil.showShort(R.string.PostTopicActivity_media_conflict);
            return;
        }
        ActivityLauncher.openAudioRecord(activity, REQ_AUDIO);
    }

    void setLlLabel() {
        Intent intent = new Intent(activity, AddLabelActivity.class);
        if (topicId > 0) {
            intent.putExtra("topic_infos", new int[]{topicId});
            intent.putExtra("topic_name", new String[]{topicName});
        }
        startActivityForResult(intent, REQ_LABEL);
    }

    void setLlAt() {
        ActivityLauncher.openFindAtUserList(activity, REQ_AT);
    }

    void setLocationNameListener() {
        ActivityLauncher.openSearchLocation(activity, locationDes, REQ_LOCATION);
    }

    void setLocationDelListener() {
        locationName = null;
        locationDes = "";
        tvLocName.setText(R.string.PostTopicActivity_location_hint);
        flLocDel.setVisibility(View.GONE);
    }

    void setAudioDelListener() {
        feedAudioLayout.stopPlayback();
        audioPath = null;
        audioTrack = "";
        audioDuration = 0;
        postType = 0;
        refreshMedia();
    }

    void setVideoDelete() {
        videoPath = null;
        videoCoverPath = null;
        postType = 0;
        refreshMedia();
    }

    /**
     * 点视频封面用系统播放器预览
     */
    void setTataTextureViewClickListener() {
        if (TextUtils.isEmpty(videoPath)) return;
        try {
            Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", new File(videoPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleExpression() {
        if (inputExpressionView.isShown()) {
            inputExpressionView.setVisibility(View.GONE);
            AppHelper.showSoftInput2(activity, newsContent);
        } else {
            if (!expressionLoaded) {
                inputExpressionView.setExpressionData(ExpressionDataUtil.getLocalExpression(), ExpressionDataUtil.getCharExpression(), true);
                expressionLoaded = true;
            }
            AppHelper.hideSoftInput(newsContent, activity);
            inputExpressionView.setVisibility(View.VISIBLE);
        }
    }

    private void onEmojiClick(ChatEmoji emoji) {
        int cursor = newsContent.getSelectionStart();
        switch (emoji.getType()) {
            case 203:
                SpannableString span = EmojiManager.getInstance().getEmojiSpan(activity, emoji.getResourceId(), emoji.getTag());
                newsContent.getText().insert(Math.max(cursor, 0), span);
                break;
            case 204:
                if (cursor > 0) {
                    String text = newsContent.getText().toString();
                    int start = text.lastIndexOf("[", cursor - 1);
                    if (text.charAt(cursor - 1) == ']' && start >= 0) {
                        newsContent.getText().delete(start, cursor);
                    } else {
                        newsContent.getText().delete(cursor - 1, cursor);
                    }
                }
                break;
            default:
                if (!TextUtils.isEmpty(emoji.getTag())) {
                    newsContent.getText().insert(Math.max(cursor, 0), emoji.getTag());
                }
                break;
        }
    }

    /**
     * 取视频第一帧存成封面图，失败返回 null
     */
    private String makeVideoCover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                return ImageUtil.saveBitmapWithTimestamp(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case REQ_PHOTOS: {
                ArrayList<String> photos = data.getStringArrayListExtra("result_photos");
                if (photos != null) {
                    for (String p : photos) {
                        if (imagePaths.size() < MAX_IMAGES && !imagePaths.contains(p)) imagePaths.add(p);
                    }
                    postType = 0;
                    refreshMedia();
                }
                break;
            }
            case REQ_AUDIO: {
                String path = data.getStringExtra("result_path");
                if (!TextUtils.isEmpty(path)) {
                    audioPath = path;
                    audioTrack = data.getStringExtra("result_track");
                    if (audioTrack == null) audioTrack = "";
                    audioDuration = (int) data.getLongExtra("result_time", data.getIntExtra("result_time", 0));
                    postType = 4;
                    refreshMedia();
                }
                break;
            }
            case REQ_LABEL: {
                ArrayList<Integer> ids = (ArrayList<Integer>) data.getSerializableExtra("topic_infos");
                ArrayList<String> names = data.getStringArrayListExtra("key_add_tag");
                if (ids != null && ids.size() > 0) {
                    topicId = ids.get(0);
                    topicName = names != null && names.size() > 0 ? names.get(0) : "";
                } else {
                    topicId = 0;
                    topicName = "";
                }
                showTopicTitle();
                break;
            }
            case REQ_AT: {
                AtUserBean user = (AtUserBean) data.getSerializableExtra("result_at_user");
                if (user != null) {
                    boolean exists = false;
                    for (AtUserBean u : atUsers) {
                        if (u.getUserid() == user.getUserid()) exists = true;
                    }
                    if (!exists) atUsers.add(user);
                    int cursor = Math.max(newsContent.getSelectionStart(), 0);
                    newsContent.getText().insert(cursor, "@" + user.getUserName() + " ");
                }
                break;
            }
            case REQ_LOCATION: {
                String name = data.getStringExtra("ikey_loc_name");
                if (!TextUtils.isEmpty(name)) {
                    locationName = name;
                    locationDes = data.getStringExtra("ikey_loc_des");
                    if (locationDes == null) locationDes = "";
                    tvLocName.setText(name);
                    flLocDel.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (feedAudioLayout != null) {
            feedAudioLayout.release();
        }
        super.onDestroy();
    }

    /**
     * 已选图片：点开大图，右上角删除
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = (int) getResources().getDimension(R.dimen.dp80);
            FrameLayout cell = new FrameLayout(activity);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.rightMargin = size / 10;
            cell.setLayoutParams(lp);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            ImageView delete = new ImageView(activity);
            delete.setImageResource(R.drawable.face_del_icon);
            FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(size / 3, size / 3);
            dlp.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
            cell.addView(delete, dlp);
            return new Holder(cell, image, delete);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            ImageLoader.loadFile(activity, new File(imagePaths.get(position)), holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openImagePager(activity,
                            imagePaths.toArray(new String[imagePaths.size()]), holder.getAdapterPosition());
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index >= 0 && index < imagePaths.size()) {
                        imagePaths.remove(index);
                        refreshMedia();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final ImageView delete;

            Holder(View itemView, ImageView image, ImageView delete) {
                super(itemView);
                this.image = image;
                this.delete = delete;
            }
        }
    }
}
