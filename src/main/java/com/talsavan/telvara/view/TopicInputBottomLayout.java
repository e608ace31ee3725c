/*
 * Bottom input bar for a topic detail screen that switches between a like/comment row and an
 * editing row with a text field, an expression panel, an add-image button and a send button. The
 * host must call bindActivity first, which wires the listeners, keyboard tracking and
 * matching-emoji preview, and must call setImagePreviewList before any image is selected, because
 * other methods dereference the fields these two set. Keyboard events, panel toggles and image
 * changes all go through setEditMode, setInputState and updateSendButton, which read the shared
 * text, keyboardOpen and imageSelected state. Sending uses processAndDeliverImages, which scales
 * local pictures off the main thread, uploads them through the Handler, and gives the final list
 * or null to an ImageListListener.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.expression.ExpressionDataUtil;
import com.avoscloud.leanchatlib.expression.ExpressionGroup;
import com.avoscloud.leanchatlib.expression.InputExpressionView;
import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.ExpressionManagerActivity;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.adapter.TopicSendImageAdapter;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.adapter.PreviewAdapter2;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.model.PreviewImage;
import com.telvara.tatalib.model.RecordExpressionModel;
import com.telvara.tatalib.util.DebouncedClickListener;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.KeyboardVisibilityListener;
import com.telvara.tatalib.util.LayoutListenerHelper;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.ViewHeightHelper;
import com.telvara.tatalib.widget.TataLinearLayoutManager;
import com.jalviza.util.PhotoSelectLauncher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TopicInputBottomLayout extends FrameLayout {
    @BindView(R.id.input_edit_text)
    MaxCharEdit replyText;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.iv_send)
    ImageView iv_send;
    @BindView(R.id.rl_like)
    RelativeLayout rl_like;
    @BindView(R.id.rl_comment)
    RelativeLayout rl_comment;
    @BindView(R.id.ll_operation)
    LinearLayout ll_operation;
    @BindView(R.id.iv_like_key)
    ImageView iv_like_key;
    @BindView(R.id.iv_expression)
    ImageView iv_expression;

    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;

    @BindView(R.id.iv_add_image)
    ImageView iv_add_image;

    @BindView(R.id.newInputExpressionView)
    InputExpressionView newInputExpressionView;

    /**
     * Supplied by setImagePreviewList; setSelectedImage, removeSelectedImage and
     * clearSelectedImages use it without a null check.
     */
    private RecyclerView imagePreviewList;

    /**
     * Shared spring taken from Application in bindActivity; animateLike replaces its listeners on
     * every press, so only the view pressed last follows the animation.
     */
    private Spring spring;

    /**
     * Set by bindActivity and used as the context for the picker, emoji spans and soft-keyboard
     * calls, and queried for its own keyboard state and reply target.
     */
    private TopicDetailActivity activity;
    //键盘是否弹出
    private boolean keyboardOpen;

    /**
     * Records which of ll_operation and ll_edit is showing; it starts false, so an early
     * setEditMode(false) changes no visibility and the layout's own initial visibility stands.
     */
    private boolean editMode;
    //图片回调
    private ImageListListener imageListener;
    //键盘状态监听
    private KeyStateListener keyStateListener;

    /**
     * Host callbacks are run after this class's own handling and are skipped while null.
     */
    private View.OnClickListener likeListener;

    private View.OnClickListener commentClickListener;
    private View.OnClickListener sendCommentListener;

    private RelativeLayout rootLayout;

    //大表情预览列表
    private RecyclerView emojiPreviewPanel;
    private PreviewAdapter2 emojiPreviewAdapter;
    /**
     * The same list instance is given to the preview adapter; updateEmojiPreview and
     * hideEmojiPreview clear and refill it in place.
     */
    private ArrayList<PreviewImage> emojiPreviewImages = new ArrayList<>();

    //大表情点击回调
    private PreviewAdapter2.OnItemClickListener emojiPreviewClickListener = new PreviewAdapter2.OnItemClickListener() {
        // Picking a suggested sticker copies its url and name into a new type-2 image and replaces
        // any current selection. It then clears the typed text, which fires afterTextChanged (send
        // button refresh and a new tag lookup on empty text), and only then hides the panel.
        @Override
        public void onItemClick(View v, int position) {
            PreviewImage previewImage = emojiPreviewAdapter.getItem(position);
            if (previewImage != null) {
                PreviewImage cloned = new PreviewImage();
                cloned.setImageType(2);
                cloned.setImageUrl(previewImage.getImageUrl());
                cloned.setImageName(previewImage.getImageName());
                setSelectedImage(cloned);
                replyText.setText("");
                hideEmojiPreview();
            }
        }
    };

    //输入表情点击回调
    private ExpressionGroup.OnExpressionClickListener expressionClickListener = new ExpressionGroup.OnExpressionClickListener() {
        @Override
        public void OnExpressionClick(View view, ChatEmoji chatEmoji) {
            // Dispatches on the emoji type code; codes other than 201 to 205 are ignored.
            switch (chatEmoji.getType()) {
                case 201:
                case 202:

                    // Types 201 and 202 become the selected image only when they carry a face url,
                    // which ImageUtil makes absolute; the face id becomes the image name.
                    if (!TextUtils.isEmpty(chatEmoji.getFaceUrl())) {
                        PreviewImage previewImage = new PreviewImage();
                        previewImage.setImageType(2);
                        previewImage.setImageUrl(ImageUtil.getAbsoluteImageUrl(chatEmoji.getFaceUrl()));

                        previewImage.setImageName(chatEmoji.getFaceId());
                        setSelectedImage(previewImage);
                    }
                    break;
                case 203:
                    // Type 203 builds an emoji span from the resource id and tag and inserts it at
                    // the selection start, leaving the selected image untouched.
                    SpannableString spannableString = EmojiManager.getInstance()
                            .getEmojiSpan(activity,
                                    chatEmoji.getResourceId(),
                                    chatEmoji.getTag());
                    int curPosition = replyText.getSelectionStart();
                    replyText.getText().insert(curPosition, spannableString);

                    break;
                case 204:
                    int cursor = replyText.getSelectionStart();

                    String editString = replyText.getText().toString();

                    // Example: with text "hi[ab]" and the cursor at 6, the last character is "]"
                    // and the nearest "[" at or before index 5 is at 2, so indices 2 to 6 are
                    // removed, leaving "hi"; with "abc" and the cursor at 3 only "c" goes. At
                    // cursor 0 nothing is deleted.
                    if (cursor > 0) {
                        // 如果是文字，则要删除整个[text] 否则只删除最后一个字符就行。

                        String endString = editString.substring(cursor - 1, cursor);
                        int newPosition = editString.lastIndexOf("[", cursor - 1);

                        if ("]".equals(endString) && newPosition >= 0) {
                            //删除整个[text]
                            replyText.getText().delete(newPosition, cursor);

                        } else {
                            //只删除一个字符即可
                            replyText.getText().delete(cursor - 1, cursor);

                        }
                    }

                    break;
                case 205:
                    // Type 205 leaves the input as it is and opens the expression manager screen.
                    activity.startActivity(new Intent(activity, ExpressionManagerActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    //选择的图片列表
    private ArrayList<PreviewImage> selectedImages = new ArrayList<>();

    private TopicSendImageAdapter imageAdapter;

    private boolean imageSelected;

    /**
     * A Handler built without a Looper argument is tied to the looper of the thread that
     * constructs the view, so every message below runs there. Message 100 is the emoji preview's
     * auto-hide; 102 gives the listener the selected images, while 103 and 1148 give it null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    hideEmojiPreview();
                    break;
                case 102:
                    imageListener.onImagesLoaded(selectedImages);
                    break;
                case 103:
                    imageListener.onImagesLoaded(null);
                    break;
                case 1147:
                    // A 1147 message whose object is an UploadResponse starts the upload of the
                    // stored scaled paths to the stored keys with the response token and this
                    // handler; any other object is ignored.
                    if (msg.obj instanceof FeedItem.Upload.UploadResponse) {
                        FeedItem.Upload.UploadResponse uploadResponse = (FeedItem.Upload.UploadResponse) msg.obj;
                        ImageUploadUtil.uploadImages(compressedPaths, imageUrls, uploadResponse.token, this);
                    }
                    break;
                case 1148:
                    imageListener.onImagesLoaded(null);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Keys and scaled file paths saved by requestUpload for the 1147 branch; every requestUpload
     * overwrites both.
     */
    String[] imageUrls;
    String[] compressedPaths;

    /**
     * Each constructor only inflates and binds; no listener is active until bindActivity runs.
     */
    public TopicInputBottomLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public TopicInputBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicInputBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and added as this frame's child, and ButterKnife
        // then looks up the annotated views inside it.
        addView(View.inflate(getContext(), R.layout.input_keyboard_with_emoji, null));
        ButterKnife.bind(this);

    }

    /**
     * Must run once, before user interaction. initInputViews needs activity and rootLayout, which
     * are set first, and initEmojiPreview runs last because hideEmojiPreview and
     * updateEmojiPreview depend on the panel and adapter it creates.
     */
    public void bindActivity(TopicDetailActivity topicDetailActivity, RelativeLayout rootLayout) {
        activity = topicDetailActivity;
        this.rootLayout = rootLayout;
        initInputViews();

        initKeyboardListener();
        // The limit of 250 uses MaxCharEdit's Chinese-character count; the same 250 is formatted
        // into the warning toast.
        replyText.setMaxChineseCharCount(250, new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                ToastUtil.showShort(String.format(getResources().getString(R.string.TopicInputBottomLayout_max_comment), 250));
            }
        });


        replyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();

                // The tag lookup runs only while the whole text is no longer than
                // EmojiManager.maxTagLength; longer text leaves the current preview as it is.
                if (s.length() <= EmojiManager.maxTagLength) {
                    ArrayList<ChatEmoji> emojis = EmojiManager.findEmojisByTag(s.toString());
                    updateEmojiPreview(emojis);
                }
            }
        });


        replyText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The root layout is resized only when the activity reports no keyboard and focus
                // is gained. The same fixHeightToCurrent then collapseToWeight pair brackets
                // every panel switch in this class.
                if (!activity.isKeyboardOpen()) {
                    if (hasFocus) {
                        ViewHeightHelper.fixHeightToCurrent(rootLayout);
                        ViewHeightHelper.collapseToWeight(rootLayout);
                    }
                }
            }
        });


        iv_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交正文和图片
                if (sendCommentListener != null) {
                    sendCommentListener.onClick(v);
                    hideEmojiPreview();
                }
            }
        });

        // The like row and the like key below share the same spring animation and the same host
        // callback.
        spring = Application.springConfig;
        rl_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateLike(v);
                if (likeListener != null) {
                    likeListener.onClick(v);

                }
            }
        });
        iv_like_key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateLike(v);
                if (likeListener != null) {
                    likeListener.onClick(v);

                }
            }
        });
        rl_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the activity's reply target and resets text and hint before opening the
                // keyboard, so the input starts a fresh comment rather than a reply.
                activity.clearReplyTarget();
                replyText.setText("");
                replyText.setHint(R.string.comment_input_hint);
                showKeyboard();
                if (commentClickListener != null) {
                    commentClickListener.onClick(v);

                }
            }
        });

        // With empty text and no image at this point, this leaves the send button disabled.
        updateSendButton();

        initEmojiPreview();
    }

    /**
     * A non-empty match list shows the panel and restarts a single 3000 ms hide timer (message
     * 100). A null or empty result still clears the adapter's data but leaves the panel's
     * visibility and any pending timer unchanged.
     */
    private void updateEmojiPreview(ArrayList<ChatEmoji> emojis) {
        emojiPreviewImages.clear();
        if (emojis != null && emojis.size() > 0) {
            ArrayList<PreviewImage> images = EmojiManager.toPreviewImages(emojis);
            emojiPreviewImages.addAll(images);

            if (!emojiPreviewPanel.isShown()) {
                emojiPreviewPanel.setVisibility(VISIBLE);
            }
            //重新设置消失时间
            if (handler.hasMessages(100)) {
                handler.removeMessages(100);
            }
            handler.sendEmptyMessageDelayed(100, 3000);
        }

        emojiPreviewAdapter.setData(emojiPreviewImages);
    }

    private void initEmojiPreview() {
        emojiPreviewPanel = (RecyclerView) findViewById(R.id.search_emoji_preview_panel);
        // Suggestions scroll horizontally in one row, using the activity as context.
        LinearLayoutManager layoutManager = new TataLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emojiPreviewPanel.setLayoutManager(layoutManager);
        emojiPreviewAdapter = new PreviewAdapter2(activity, emojiPreviewImages, 1);
        emojiPreviewAdapter.setOnItemClickListener(emojiPreviewClickListener);
        emojiPreviewPanel.setAdapter(emojiPreviewAdapter);

    }

    /**
     * Cancels the pending auto-hide, empties the list only when it has items, and hides the panel
     * only when it is shown, so repeat calls on a hidden panel change nothing.
     */
    private void hideEmojiPreview() {
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        if (EmptyChecks.isNotEmpty(emojiPreviewImages)) {
            emojiPreviewImages.clear();
            emojiPreviewAdapter.setData(emojiPreviewImages);
        }
        if (emojiPreviewPanel.isShown()) {
            emojiPreviewPanel.setVisibility(GONE);
        }
    }

    /**
     * keyboardOpen is written only by this global-layout callback, and the expression panel's page
     * changes reuse the same focus rule.
     */
    private void initKeyboardListener() {

        LayoutListenerHelper.addGlobalLayoutListener(activity, new KeyboardVisibilityListener(activity) {

            @Override
            public void onKeyboardOpen() {
                // On open: edit mode is forced on, add-image replaces the like key, and the
                // expression panel closes so the keyboard and panel never show together; then the
                // host is told and the field is focused.
                keyboardOpen = true;
                setEditMode(true);
                iv_add_image.setVisibility(View.VISIBLE);
                iv_like_key.setVisibility(GONE);

                hideExpression();
                if (keyStateListener != null) {
                    keyStateListener.onKeyboardOpened();
                }
                setInputState(true);
                ViewHeightHelper.matchStatusBarHeight(activity, newInputExpressionView);
            }

            @Override
            public void onKeyboardClose() {
                // On close, focus stays only if the expression panel is shown at position 0 (see
                // setInputState).
                keyboardOpen = false;
                if (keyStateListener != null) {
                    keyStateListener.onKeyboardClosed();
                }
                setInputState(false);
            }
        });

        newInputExpressionView.setOnExpressionPositionChangeListener(new InputExpressionView.OnExpressionPositionChangeListener() {

            @Override
            public void onExpressionPositionChange(int position) {
                setInputState(false);
            }


        });
    }

    /**
     * true always focuses. false focuses only when the expression panel is shown and its current
     * position is 0; for example, a hidden panel or position 2 clears focus.
     */
    private void setInputState(boolean focus) {
        if (focus) {
            setInputFocus(true);
        } else {
            if (newInputExpressionView.isShown()) {
                if (newInputExpressionView.getCurrentPosition() == 0) {
                    setInputFocus(true);
                } else {
                    setInputFocus(false);
                }
            } else {
                setInputFocus(false);
            }
        }
    }

    /**
     * Focus also sets the text colour: title_color when focused, tata_hint_45 when not. Requesting
     * focus fires the focus listener set in bindActivity.
     */
    private void setInputFocus(boolean isFocus) {
        if (isFocus) {
            int color = getResources().getColor(R.color.title_color);
            replyText.setTextColor(color);
            replyText.requestFocus();
        } else {
            int color = getResources().getColor(R.color.tata_hint_45);
            replyText.setTextColor(color);
            replyText.clearFocus();
        }
    }

    public boolean isExpressionShown() {

        return newInputExpressionView.isShown();

    }

    public void setOnKeyStateListener(KeyStateListener keyStateListener) {
        this.keyStateListener = keyStateListener;
    }

    public void setEditTextHint(String text) {
        replyText.setHint(text);
    }


    public String getEditText() {
        // Returns the text trimmed at both ends, whereas updateSendButton checks the untrimmed
        // length.
        return replyText.getText().toString().trim();
    }

    /**
     * The spring value in 0..1 maps to scale 1..0.5, so 0.5 gives 0.75. Setting the end to 1
     * shrinks the view to half size; when it rests there the end becomes 0 and it springs back to
     * full size. Old listeners are removed first so an earlier view stops following the spring.
     */
    private void animateLike(final View iv_like) {
        spring.removeAllListeners();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring updatedSpring) {
                float scale = (float) SpringUtil.mapValueFromRangeToRange(updatedSpring.getCurrentValue(), 0, 1, 1, 0.5);
                iv_like.setScaleX(scale);
                iv_like.setScaleY(scale);
            }

            @Override
            public void onSpringAtRest(Spring restedSpring) {
                if (restedSpring.getEndValue() == 1.0) {
                    restedSpring.setEndValue(0);
                }
            }
        });
        spring.setEndValue(1.0);
    }

    public void setOnLikeClickListener(OnClickListener onClickListener) {
        this.likeListener = onClickListener;
    }

    public void setOnCommentClickListener(OnClickListener onClickListener) {
        this.commentClickListener = onClickListener;
    }


    public void setOnSendCommentListener(OnClickListener onClickListener) {
        this.sendCommentListener = onClickListener;
    }


    public void setEditMode(boolean isEdit) {
        // Visibility is swapped only on a real change, but the flag is always stored.
        if (editMode != isEdit) {
            if (!isEdit) {
                ll_operation.setVisibility(View.VISIBLE);
                ll_edit.setVisibility(GONE);
            } else {
                ll_operation.setVisibility(GONE);
                ll_edit.setVisibility(View.VISIBLE);
            }
        }
        editMode = isEdit;
    }


    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public boolean hasSelectedImage() {
        return imageSelected;
    }

    /**
     * Keeps the listener for both the observer and the handler paths. subscribeOn(io) runs
     * prepareImages and scaling on a background thread, and observeOn(mainThread) delivers onNext
     * and onError on the main thread.
     */
    public void processAndDeliverImages(ImageListListener imageListListener) {
        this.imageListener = imageListListener;
        Observable.create(new ObservableOnSubscribe<ArrayList<PreviewImage>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PreviewImage>> e) throws Exception {

                ArrayList<String> uploadImages = new ArrayList<>();
                ArrayList<String> scaledImages = new ArrayList<>();
                ArrayList<PreviewImage> images = prepareImages(uploadImages, scaledImages);
                // When any local picture needs uploading, the stream completes without onNext, and
                // the listener is reached only through handler messages. Otherwise the list, which
                // may be empty or hold only stickers, is emitted directly.
                if (uploadImages.size() > 0) {
                    String[] uploadPaths = uploadImages.toArray(new String[0]);
                    String[] imageKeys = scaledImages.toArray(new String[0]);
                    requestUpload(uploadPaths, imageKeys);
                } else {
                    e.onNext(images);
                }
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ArrayList<PreviewImage>>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ArrayList<PreviewImage> previewImages) {
                imageListener.onImagesLoaded(previewImages);
            }

            @Override
            public void onError(Throwable e) {
                // Any exception thrown in subscribe, such as one from scaling, reaches the
                // listener as null.
                imageListener.onImagesLoaded(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs on the io thread. It stores the arrays for the 1147 reply, then submits the keys with
     * the handler as the reply target.
     */
    private void requestUpload(String[] uploadPaths, String[] imageKeys) {

        imageUrls = imageKeys;
        compressedPaths = uploadPaths;

        RemoteRequests.submitFiles(activity, imageKeys, handler);
    }

    /**
     * Type 1 entries are local pictures. Each is scaled to fit 1280 by 1280, and the scaled path
     * is added to uploadImages. A key built from the original path is set as the image url and
     * added to scaledImages, so the two lists stay index-aligned. Other entries are saved as
     * recent expressions stamped with the current time, and EmojiManager's recent list is reloaded
     * from the database. The returned value is selectedImages itself, modified in place.
     */
    private ArrayList<PreviewImage> prepareImages(ArrayList<String> uploadImages, ArrayList<String> scaledImages) {
        //压缩图片
        for (int i = 0; i < selectedImages.size(); i++) {
            PreviewImage selectImage = selectedImages.get(i);
            if (selectImage.getImageType() == 1) {
                String input = selectImage.getLocalPath();
                int maxWidth = 1280;
                int maxHeight = 1280;
                String output = ImageUtil.scaleImage(input, maxWidth, maxHeight);
                uploadImages.add(output);
                String[] keys = ImageUploadUtil.buildKeys(activity, 1, new String[]{selectImage.getLocalPath()});
                selectImage.setImageUrl(keys[0]);
                scaledImages.add(keys[0]);
            } else {
                //存储最近用的表情
                FaceDbUtil.saveExpression(new RecordExpressionModel(selectImage.getImageName(), selectImage.getImageUrl(), "", System.currentTimeMillis()));
                EmojiManager.getInstance().setExpressionModels(FaceDbUtil.listExpressions());
            }
        }
        return selectedImages;
    }

    private void initInputViews() {

        //得到键盘高度
        int keyboardHeight = UserPrefs.getKeyboardHeight(activity);
        // The expression panel's height is set to the stored keyboard height, so it fills the
        // space the keyboard used.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
        newInputExpressionView.setLayoutParams(params);

        loadExpressionData();
        replyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field while the panel is shown closes the panel between the same
                // fixHeightToCurrent and collapseToWeight pair.
                if (newInputExpressionView.isShown()) {

                    ViewHeightHelper.fixHeightToCurrent(rootLayout);
                    hideExpression();

                    ViewHeightHelper.collapseToWeight(rootLayout);
                }
            }
        });
        iv_expression.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void OnContinuousClick(View v) {
                // Toggles the panel: if it is shown, it is replaced by the keyboard; otherwise an
                // open keyboard is hidden and the panel shown, each swap inside the height
                // bracket.
                if (newInputExpressionView.isShown()) {

                    ViewHeightHelper.fixHeightToCurrent(rootLayout);
                    hideExpression();
                    showKeyboard();

                    ViewHeightHelper.collapseToWeight(rootLayout);
                } else {

                    ViewHeightHelper.fixHeightToCurrent(rootLayout);
                    if (keyboardOpen) {
                        hideKeyboard();
                    }
                    // 开启新的面板
                    showExpression();

                    ViewHeightHelper.collapseToWeight(rootLayout);

                }
                // Focus follows keyboardOpen as last reported by the layout listener.
                setInputState(isKeyboardOpen());
            }
        });


        iv_add_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the photo picker is launched from the activity.
                hideKeyboard();
                PhotoSelectLauncher.startPhotoSelectMaxWithModes(activity, 403, 500, 1);
            }
        });
    }

    public void loadExpressionData() {
        // Registers the click handler and loads both the local image expressions and the character
        // emojis into the panel.
        List<List<ChatEmoji>> imageExpressions = ExpressionDataUtil.getLocalExpression();
        List<List<ChatEmoji>> emojiExpressions = ExpressionDataUtil.getCharExpression();
        newInputExpressionView.setOnExpressionClick(expressionClickListener);
        newInputExpressionView.setExpressionData(imageExpressions, emojiExpressions, true);
    }


    public void setImagePreviewList(RecyclerView imagePreviewList) {
        this.imagePreviewList = imagePreviewList;
        imagePreviewList.setLayoutManager(new TataLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new TopicSendImageAdapter(activity, this, selectedImages);
        imagePreviewList.setAdapter(imageAdapter);

    }

    private void showExpression() {
        if (!newInputExpressionView.isShown()) {
            newInputExpressionView.setVisibility(View.VISIBLE);
            iv_expression.setImageResource(R.mipmap.expression_send_click);
        }
    }

    public void hideExpression() {
        if (newInputExpressionView.isShown()) {
            newInputExpressionView.setVisibility(View.GONE);
            iv_expression.setImageResource(R.mipmap.expression_send);
        }
    }


    public void reloadExpressionData() {
        //存储我的表情
        ArrayList<MyFaceInfo> myFaceInfos = FaceDbUtil.queryFaces();
        EmojiManager.getInstance().setFaceInfos(myFaceInfos);
        List<List<ChatEmoji>> imageExpressions = ExpressionDataUtil.getLocalExpression();
        List<List<ChatEmoji>> emojiExpressions = ExpressionDataUtil.getCharExpression();
        newInputExpressionView.setExpressionData(imageExpressions, emojiExpressions, true);
    }

    public void setLikeState(boolean isLiked) {
        // Both like icons, in the operation row and in the edit row, get the same state.
        ImageUtil.setLikeIcon(activity, iv_like, isLiked);
        ImageUtil.setLikeIcon(activity, iv_like_key, isLiked);
    }

    public void collapseExpression() {
        // Does nothing while the panel is hidden. With no text and no image it returns to the
        // operation row; otherwise it stays in edit mode but shows the like key instead of
        // add-image.
        if (newInputExpressionView.isShown()) {
            hideExpression();
            //无文字且无图片
            if (replyText.getText().length() == 0 && !imageSelected) {
                setEditMode(false);
            } else {
                iv_add_image.setVisibility(View.GONE);
                iv_like_key.setVisibility(View.VISIBLE);
            }
            setInputState(false);
        }
    }


    public void updateEditMode() {
        //初始化状态清除焦点
        if (replyText.hasFocus()) {
            replyText.clearFocus();
        }

        //清除焦点，取消键盘之后
        if (replyText.getText().length() == 0 && !imageSelected) {
            setEditMode(false);
        } else {
            setEditMode(true);
            iv_like_key.setVisibility(View.VISIBLE);
            iv_add_image.setVisibility(View.GONE);
        }

    }

    public void updateSendButton() {
        // Enabled when the raw text has any character or an image is selected; for example, a
        // single space with no image enables it.
        if (replyText.getText().length() > 0 || imageSelected) {
            ImageUtil.setImageEnabled(iv_send, true);
        } else {
            ImageUtil.setImageEnabled(iv_send, false);
        }
    }


    public void setSelectedImage(PreviewImage selectedImage) {

        // Only one image is kept: the list is cleared and the new one added, so the size is always
        // 1 and imageSelected becomes true. setImagePreviewList must have run first.
        imagePreviewList.setVisibility(View.VISIBLE);
        //目前设置只能上传一张图

        selectedImages.clear();
        selectedImages.add(selectedImage);
        imageAdapter.notifyDataSetChanged();

        if (selectedImages.size() > 0) {
            imageSelected = true;
            setEditMode(true);
        }

        updateSendButton();
    }

    public void removeSelectedImage(PreviewImage selectedImage) {
        imagePreviewList.setVisibility(View.VISIBLE);
        // Finds the image by indexOf, so it must be in the list. An emptied list hides the preview
        // row, and edit mode is left only when both the keyboard and the expression panel are
        // closed.
        int position = selectedImages.indexOf(selectedImage);
        selectedImages.remove(position);
        imageAdapter.notifyDataSetChanged();
        if (selectedImages.size() == 0) {
            imagePreviewList.setVisibility(View.GONE);
        }

        if (selectedImages.size() == 0) {
            imageSelected = false;
            if (!isKeyboardOpen() && !newInputExpressionView.isShown()) {
                setEditMode(false);
            }
        }


        updateSendButton();
    }

    public void clearSelectedImages() {
        // Empties the list, resets the flag and hides the preview row; edit mode and the send
        // button are left as they are.
        selectedImages.clear();
        imageSelected = false;
        imageAdapter.notifyDataSetChanged();
        imagePreviewList.setVisibility(View.GONE);
    }


    public void resetInput() {
        // Clearing the text fires the text watcher, which refreshes the send button.
        hideExpression();
        hideKeyboard();
        setEditMode(false);
        replyText.setText("");
        replyText.setHint(R.string.comment_input_hint);

    }

    public void hideKeyboard() {
        // Clears focus first, then asks the activity to hide the soft input.
        replyText.clearFocus();
        AppHelper.hideSoftInputFromActivity(activity);
    }

    public void showKeyboard() {
        // The panel is hidden before the keyboard opens, so the two never show at once.
        hideExpression();
        replyText.requestFocus();

        AppHelper.showSoftInput2(activity, replyText);
    }

    /**
     * Receives the final image list, or null when preparation or upload fails.
     */
    public interface ImageListListener {
        void onImagesLoaded(ArrayList<PreviewImage> selectedImages);
    }

    /**
     * Told after this layout has updated its own keyboardOpen flag and focus state.
     */
    public interface KeyStateListener {
        void onKeyboardOpened();

        void onKeyboardClosed();
    }
}
