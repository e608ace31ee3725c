/*
 * Builds a post from the editor's text, emoji, pictures or a video or an audio clip, a topic,
 * mentioned users, a location and a visibility level, then queues it with a background service.
 * onCreate first turns the intent extras into fields, then wires the views, then draws the media
 * area. Each picker launched from a button reports back through onActivityResult, which updates
 * the fields and redraws the affected views. Pictures live in two parallel lists that each end in
 * a placeholder entry for the add cell, and pictures() is the view of the paths without that
 * entry. postType together with the stored paths decides which media is shown and which is posted.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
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
import com.talsavan.telvara.adapter.LongPressItemTouchListener;
import com.talsavan.telvara.adapter.PhotoDragCallback;
import com.talsavan.telvara.adapter.PostTopicImgAdapter;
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

    /**
     * The single cap on pictures. It bounds the intent extras, the picker's request, the results
     * accepted and the counter text; for example, with 6 chosen the picker is asked for at most 3
     * more.
     */
    private static final int MAX_IMAGES = 9;
    /**
     * Picked photos are handled only when their result returns under this code.
     */
    private static final int REQ_PHOTOS = 503;
    /**
     * Each request code below is matched in onActivityResult, so the codes must stay distinct.
     */
    private static final int REQ_LABEL = 8080;
    private static final int REQ_AUDIO = 8081;
    private static final int REQ_AT = 8082;
    private static final int REQ_LOCATION = 8083;

    /**
     * ButterKnife.bind in onCreate sets these views, and setupViews and refreshMedia then use them
     * without null checks.
     */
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
    /**
     * Passed unchanged into the posted model; it is 0 when the extra is absent.
     */
    private int sourcePageId;
    //已选图片，依次排在图片栏里；栏的最后一格 "" 是添加图片（选满 9 张时隐藏）
    private final ArrayList<String> imagePaths = new ArrayList<>(Arrays.asList(""));
    //与 imagePaths 一一对应，拖动排序时一起换位
    private final ArrayList<PhotoInfo> photoInfos = new ArrayList<>(Arrays.asList(new PhotoInfo()));
    /**
     * Set only for post types 1 or 2. Deleting the video nulls it together with the cover.
     */
    private String videoPath;
    /**
     * Null when no first frame could be saved. In that case no cover is drawn and the video post
     * carries no media URL.
     */
    private String videoCoverPath;
    /**
     * Set only from the audio recorder's result. audioTrack is never null, and audioDuration is in
     * whole seconds.
     */
    private String audioPath;
    private String audioTrack = "";
    private int audioDuration;
    /**
     * 0 means no topic. setLlLabel hands the topic to the label page only when this is above 0.
     */
    private int topicId;
    private String topicName = "";
    /**
     * Holds one entry per user id. Duplicates are skipped on insert, and the list is copied into
     * the model when posting.
     */
    private final ArrayList<AtUserBean> atUsers = new ArrayList<>();
    /**
     * Null means no location is chosen. locationDes is passed back to the search page so it can
     * reopen with it.
     */
    private String locationName;
    private String locationDes = "";
    //权限，1 起
    private int permit = 1;
    /**
     * Reused across selectPermit calls: the old window is handed to the helper and replaced by
     * whatever it returns.
     */
    private HintPopupWindow permitPopup;
    /**
     * Set after the first time the panel is opened, so the emoji data is read only once.
     */
    private boolean expressionLoaded;
    private PostTopicImgAdapter imageAdapter;
    private ItemTouchHelper dragHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews must run before refreshMedia, because refreshMedia calls imageAdapter, which
        // is created there. readExtras only fills the lists, so it can run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topic);
        ButterKnife.bind(this);
        readExtras();
        setupViews();
        refreshMedia();
    }

    private void readExtras() {
        Intent intent = getIntent();
        // An unknown or missing type falls back to picture handling below. For example, type 4
        // with media_urls is turned into a picture post.
        postType = intent.getIntExtra("topic_post_type", 0);
        sourcePageId = intent.getIntExtra("ikey_source_page_id", 0);
        TargetTopicInfo topicInfo = (TargetTopicInfo) intent.getSerializableExtra("content_topic");
        if (topicInfo != null) {
            topicId = topicInfo.getTopicId();
            topicName = topicInfo.getTopicName() == null ? "" : topicInfo.getTopicName();
        }
        ArrayList<String> mediaUrls = intent.getStringArrayListExtra("media_urls");
        if (mediaUrls != null && mediaUrls.size() > 0) {
            // A video post uses only the first URL and ignores the rest.
            if (postType == 1 || postType == 2) {
                videoPath = mediaUrls.get(0);
                videoCoverPath = makeVideoCover(videoPath);
            } else {
                // Every other type is treated as pictures. Extra paths beyond the cap are dropped,
                // so of 12 URLs only the first 9 are kept.
                postType = 0;
                for (String path : mediaUrls) {
                    if (pictures().size() < MAX_IMAGES) addPicture(path);
                }
            }
        } else if (postType != 0) {
            // A non-zero type with no media, such as an audio type with no file, starts as an
            // empty picture post.
            postType = 0;
        }
    }

    private void setupViews() {
        tvPost.setText(R.string.PostTopicActivity_post);
        showTopicTitle();
        ImageLoader.loadUrl(activity, UserPrefs.getAvatarUrl(activity), ivAavatar);
        tvUsername.setText(UserPrefs.getUserName(activity));
        // permit counts from 1 while the array counts from 0, hence the minus one.
        topicPermit.setText(getResources().getStringArray(R.array.permit_array)[permit - 1]);
        tvLocName.setText(R.string.PostTopicActivity_location_hint);
        flLocDel.setVisibility(View.GONE);
        inputExpressionView.setVisibility(View.GONE);

        // 点图片看大图，点添加格选图，右上角删除，长按拖动排序
        imageAdapter = new PostTopicImgAdapter(activity, imagePaths);
        imageAdapter.setItemClickListener(new PostTopicImgAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                // The add cell is always the last position. Other positions line up with
                // pictures(), so they can be passed to the viewer as they are.
                if (position == imagePaths.size() - 1) {
                    setLlPic();
                } else {
                    ActivityLauncher.openImagePager(activity, pictures().toArray(new String[0]), position);
                }
            }
        });
        imageAdapter.setDeleteClickListener(new PostTopicImgAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                // A delete on the add cell is ignored. Removing from both lists at the same index
                // keeps each path paired with its PhotoInfo.
                if (position < imagePaths.size() - 1) {
                    imagePaths.remove(position);
                    photoInfos.remove(position);
                    refreshMedia();
                }
            }
        });
        pictureChooseRv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        pictureChooseRv.setAdapter(imageAdapter);
        // The drag callback gets both lists so it can swap them together.
        dragHelper = new ItemTouchHelper(new PhotoDragCallback(imageAdapter, imagePaths, photoInfos));
        dragHelper.attachToRecyclerView(pictureChooseRv);
        pictureChooseRv.addOnItemTouchListener(new LongPressItemTouchListener(pictureChooseRv) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // The add cell cannot be dragged, which keeps it last.
                if (vh.getAdapterPosition() < imagePaths.size() - 1) {
                    dragHelper.startDrag(vh);
                }
            }
        });

        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpression();
            }
        });
        // Tapping into the text closes the emoji panel so the keyboard and the panel don't show
        // together.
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
        // A type alone is not enough: the matching path must also be non-empty, as after a failed
        // pick.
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
        // With only the add cell left, the whole picture grid is hidden, including the add cell.
        // Pictures are then added through the picture button.
        pictureChooseRv.setVisibility(pictures().isEmpty() ? View.GONE : View.VISIBLE);
        imgNumView.setVisibility(pictures().isEmpty() ? View.GONE : View.VISIBLE);
        imgNumView.setText(getString(R.string.PostTopicActivity_img_num, pictures().size(), MAX_IMAGES));
        imageAdapter.notifyDataSetChanged();
        // 图片、视频、语音只能选一种
        imgBtn.setAlpha(hasVideo || hasAudio || pictures().size() >= MAX_IMAGES ? 0.4f : 1f);
        audioBtn.setAlpha(hasVideo || !pictures().isEmpty() || hasAudio ? 0.4f : 1f);
        updatePostButton();
    }

    private boolean hasContent() {
        // Whitespace-only text does not count, so "   " with no media leaves the post button
        // disabled.
        return !TextUtils.isEmpty(newsContent.getText().toString().trim()) || !pictures().isEmpty()
                || !TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(audioPath);
    }

    private void updatePostButton() {
        tvPost.setEnabled(hasContent());
        tvPost.setAlpha(hasContent() ? 1f : 0.5f);
    }

    void afterVerifyCodeChanged(Editable s) {
        // The null check lets a text change that arrives before tvPost is set pass without effect.
        if (tvPost != null) {
            updatePostButton();
        }
    }

    void setTvLeft() {
        AppHelper.hideSoftInput(newsContent, activity);
        // With nothing to lose the page closes at once; otherwise the user must confirm
        // discarding.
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
        // The first back press only closes the emoji panel; the second one goes through the quit
        // check.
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
        // Checked again here because the disabled button is not the only path that reaches this
        // method.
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
        // A copy is stored, and null is used instead of an empty list.
        model.setAtUserList(atUsers.isEmpty() ? null : new ArrayList<AtUserBean>(atUsers));
        // The media branch follows the same test as refreshMedia. A video post sends its cover as
        // its only media URL.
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
            if (!pictures().isEmpty()) {
                model.setMediaUrls(pictures().toArray(new String[0]));
                // subList stops before the placeholder, so media URLs and infos have the same
                // length and order.
                model.setMediaInfos(photoInfos.subList(0, pictures().size()).toArray(new PhotoInfo[0]));
            }
        }
        Intent intent = new Intent(activity, PostTopicIntentService.class);
        intent.putExtra(PostTopicIntentService.EXTRA_TOPIC_MODEL, model);
        startService(intent);
        // The result is set before finish so the caller sees RESULT_OK even though posting has
        // only been queued.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 已选图片（图片栏去掉最后的添加格）
     */
    private List<String> pictures() {
        // Everything except the last entry. The returned view is backed by imagePaths, so callers
        // take a fresh one after each change.
        return imagePaths.subList(0, imagePaths.size() - 1);
    }

    /**
     * 图片加在添加格前，连同它的宽高
     */
    private void addPicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size without loading pixels. If decoding fails, width
        // and height come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        PhotoInfo info = new PhotoInfo();
        info.url = path;
        info.width = options.outWidth;
        info.height = options.outHeight;
        // Both lists insert before their placeholder at the same index, so [a, ""] becomes [a, b,
        // ""] and the pairs stay aligned.
        photoInfos.add(photoInfos.size() - 1, info);
        imagePaths.add(imagePaths.size() - 1, path);
    }

    void selectPermit() {
        final String[] permitArray = getResources().getStringArray(R.array.permit_array);
        final String[] permitDesArray = getResources().getStringArray(R.array.permit_des_array);
        List<View.OnClickListener> listeners = new ArrayList<>();
        for (int i = 0; i < permitArray.length; i++) {
            // Menu row i maps to permit i + 1, and the popup highlights row permit - 1.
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
        // Pictures cannot be combined with a video or an audio clip.
        if (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(audioPath)) {
            ToastUtil.showShort(R.string.PostTopicActivity_media_conflict);
            return;
        }
        if (pictures().size() >= MAX_IMAGES) {
            ToastUtil.showShort(getString(R.string.PostTopicActivity_img_num, pictures().size(), MAX_IMAGES));
            return;
        }
        // Asks only for the slots left, for example 9 - 7 = 2.
        PhotoSelectLauncher.startPhotoSelectMax(activity, MAX_IMAGES - pictures().size());
    }

    void setLlAudio() {
        // Audio cannot be combined with a video or any picture.
        if (!TextUtils.isEmpty(videoPath) || !pictures().isEmpty()) {
            ToastUtil.showShort(R.string.PostTopicActivity_media_conflict);
            return;
        }
        ActivityLauncher.openAudioRecord(activity, REQ_AUDIO);
    }

    void setLlLabel() {
        Intent intent = new Intent(activity, AddLabelActivity.class);
        // The current topic is sent as one-element arrays, so the label page opens with it
        // preselected.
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
        // Clears both the name and the search text, so the next search starts empty.
        locationName = null;
        locationDes = "";
        tvLocName.setText(R.string.PostTopicActivity_location_hint);
        flLocDel.setVisibility(View.GONE);
    }

    void setAudioDelListener() {
        // Playback is stopped before the path is dropped so the clip doesn't keep playing after
        // removal.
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
        // Resetting the type to 0 reopens picture picking and lets refreshMedia dim nothing.
        postType = 0;
        refreshMedia();
    }

    /**
     * 点视频封面用系统播放器预览
     */
    void setTataTextureViewClickListener() {
        if (TextUtils.isEmpty(videoPath)) return;
        try {
            // The authority is the package name plus ".fileprovider". getUriForFile throws if the
            // file lies outside the provider's paths, and startActivity throws if no player
            // exists; both are caught below.
            Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", new File(videoPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            // The read grant lets the outside player open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleExpression() {
        // Closing the panel hands focus back to the keyboard. Opening it hides the keyboard first
        // so they never overlap.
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
        // getSelectionStart can be -1 when there is no cursor, so inserts clamp it to 0.
        int cursor = newsContent.getSelectionStart();
        switch (emoji.getType()) {
            // Type 203 inserts an image span at the cursor.
            case 203:
                SpannableString span = EmojiManager.getInstance().getEmojiSpan(activity, emoji.getResourceId(), emoji.getTag());
                newsContent.getText().insert(Math.max(cursor, 0), span);
                break;
            // Type 204 deletes backwards. If the character before the cursor is ']', everything
            // from the nearest earlier '[' is removed; in "hi[smile]" with the cursor at 9 that
            // cuts 2..9, leaving "hi". Otherwise one character is removed.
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
            // Every other type inserts its tag text; an empty tag inserts nothing.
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
        // Takes the frame near time 0 and saves it to a file. release runs in every case, and any
        // failure returns null.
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
        // Cancelled pickers and empty results change nothing.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case REQ_PHOTOS: {
                ArrayList<String> photos = data.getStringArrayListExtra("result_photos");
                if (photos != null) {
                    for (String p : photos) {
                        // Skips paths already chosen and stops at the cap, then forces the post to
                        // picture type.
                        if (pictures().size() < MAX_IMAGES && !pictures().contains(p)) addPicture(p);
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
                    // The time is read as a long, falling back to an int when the extra was stored
                    // as one. Milliseconds are truncated to seconds, so 15800 becomes 15.
                    audioDuration = (int) (data.getLongExtra("result_time", data.getIntExtra("result_time", 0)) / 1000);
                    postType = 4;
                    refreshMedia();
                }
                break;
            }
            case REQ_LABEL: {
                // Only the first chosen topic is kept. An empty result clears the topic and the
                // title.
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
                    // Users are matched by id, so the same user is stored once. The "@name " text
                    // is still inserted each time.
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
                // An empty name leaves the previous location in place.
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
        // The audio player is released before the activity is torn down.
        if (feedAudioLayout != null) {
            feedAudioLayout.release();
        }
        super.onDestroy();
    }
}
