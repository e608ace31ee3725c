/*
 * Shows a full-screen overlay where the user picks one of five moods, types optional text, chooses
 * one of three visibility levels and posts the result. The overlay is added straight to the
 * WindowManager above the activity. show builds a fresh view tree and attaches it, then on the
 * first layout pass fixes sizes and runs the opening animation, which loads and pops in the small
 * mood thumbnails. Tapping a thumbnail sets moodIndex, fades the other thumbnails and grows the
 * chosen one into the big animated icon, with the text field, permission selector and send button.
 * Sending packs moodIndex, permit and the text into a PostingTopicModel for
 * PostTopicIntentService; closing with unsent text first asks for confirmation. Both exits end in
 * dismiss, which removes the window and resets the shared state so show can run again.
 */
package com.talsavan.telvara.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.config.AppConfig;
import com.talsavan.telvara.model.PostingTopicModel;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.view.KeyEventView;
import com.talsavan.telvara.view.SendMoodRoundView;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SendMoodPopup {
    private Activity activity;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    /**
     * Guards the one-time sizing and opening animations in show's layout listener; dismiss sets it
     * back to false so the next show repeats them.
     */
    boolean laidOut;
    /**
     * Parallel to bigMoodIcons and moodThumbs: index i in each list is the same mood, and
     * moodIndex is that index plus one.
     */
    private ArrayList<Integer> smallMoodIcons;
    private ArrayList<ImageView> moodThumbs;
    private KeyEventView rootView;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout permissionLayout;
    private ImageView closeView;
    private TextView titleView;
    private SendMoodRoundView moodRoundView;
    private ImageView bigMoodView;
    private ImageView bigMoodBgView;
    private LinearLayout moodListLayout;
    private EditText contentEdit;
    private TextView sendView;
    private RelativeLayout moodLayout;
    /**
     * Handed back to HintPopupWindowUtil.show on each tap and replaced by what it returns; the
     * three permit listeners dismiss it, so it exists whenever they run.
     */
    private HintPopupWindow permissionPopup;
    /**
     * 1-based index of the chosen mood, 1 to 5; dismiss resets it to 1.
     */
    private int moodIndex = 1;
    /**
     * 1-based visibility choice, 1 to 3, one per listener built in buildView; permitArray[permit -
     * 1] is the label shown, and dismiss resets it to 1.
     */
    private int permit = 1;
    private ArrayList<Integer> bigMoodIcons;
    private TextView permissionText;
    /**
     * Copied into the posted model; stays 0 unless setSourcePageId is called before sending.
     */
    private int sourcePageId;
    /**
     * Built once per buildView and added over rootView only when the user closes with unsent text.
     */
    private View confirmPopup;

    /**
     * Only gathers the window manager, the window params and the icon id lists; the views
     * themselves are built later, on each call to show.
     */
    public SendMoodPopup(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();

        smallMoodIcons = new ArrayList<>();
        smallMoodIcons.add(R.mipmap.mood_small_1);
        smallMoodIcons.add(R.mipmap.mood_small_2);
        smallMoodIcons.add(R.mipmap.mood_small_3);
        smallMoodIcons.add(R.mipmap.mood_small_4);
        smallMoodIcons.add(R.mipmap.mood_small_5);

        bigMoodIcons = new ArrayList<>();
        bigMoodIcons.add(R.mipmap.mood_big_1);
        bigMoodIcons.add(R.mipmap.mood_big_2);
        bigMoodIcons.add(R.mipmap.mood_big_3);
        bigMoodIcons.add(R.mipmap.mood_big_4);
        bigMoodIcons.add(R.mipmap.mood_big_5);
    }

    /**
     * Inflates a fresh view tree on each show and wires every listener; it must run before
     * windowManager.addView, because show attaches the rootView it creates.
     */
    private void buildView() {
        rootView = (KeyEventView) View.inflate(activity, R.layout.window_main_pager_send_mood, null);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        moodRoundView = (SendMoodRoundView) rootView.findViewById(R.id.sendMoodRound);
        bigMoodView = (ImageView) rootView.findViewById(R.id.iv_mood_big);
        moodListLayout = (LinearLayout) rootView.findViewById(R.id.ll_mood_list);
        bigMoodBgView = (ImageView) rootView.findViewById(R.id.iv_mood_big_bg);
        permissionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_permission);
        sendView = (TextView) rootView.findViewById(R.id.tv_send);
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        moodLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mood);
        permissionText = (TextView) rootView.findViewById(R.id.tv_permission);

        // A tap on the backdrop only calls MarkRecorder; it does not close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkRecorder.getInstance(activity).recordAndSend(102, 38, 0);
            }
        });

        moodThumbs = new ArrayList<>();

        // One equal-weight thumbnail per small icon. They start INVISIBLE rather than GONE, so
        // each slot keeps its width and show can later make it square from that width.
        for (int i = 0; i < smallMoodIcons.size(); i++) {
            ImageView moodThumb = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            moodThumb.setLayoutParams(params);
            moodThumb.setVisibility(View.INVISIBLE);
            moodListLayout.addView(moodThumb);

            moodThumbs.add(moodThumb);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseRequested();
            }
        });

        // Back closes only on key up, so the down event of the same press does not also trigger
        // it; every other key, and a null event, returns false and goes on to default handling.
        rootView.setOnKeyEventListener(new KeyEventView.OnKeyEventListener() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                boolean result = true;
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        onCloseRequested();
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }

                return result;
            }
        });

        // Both arrays need at least three entries, because permit values 1 to 3 index them
        // directly as permit - 1.
        final String[] permitArray = activity.getResources().getStringArray(R.array.permit_array);
        final String[] permitDesArray = activity.getResources().getStringArray(R.array.permit_des_array);

        // The three listeners differ only in the permit value they set, and the list order must
        // match permitArray's order because the popup receives both lists side by side.
        List<View.OnClickListener> clickListeners = new ArrayList<>();
        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permit = 1;
                permissionPopup.dismiss();
                permissionText.setText(permitArray[permit - 1]);
            }
        });

        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permit = 2;
                permissionPopup.dismiss();
                permissionText.setText(permitArray[permit - 1]);
            }
        });

        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permit = 3;
                permissionPopup.dismiss();
                permissionText.setText(permitArray[permit - 1]);
            }
        });
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes permit - 1 as the row to mark as selected and the layout's x position as
                // a horizontal offset.
                permissionPopup = HintPopupWindowUtil.show(activity, permissionPopup, Arrays.asList(permitArray),
                        Arrays.asList(permitDesArray), clickListeners, permissionLayout, permit - 1, (int) permissionLayout.getX());
                MarkRecorder.getInstance(activity).recordAndSend(102, 39, 0);
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is handed to the service before the exit animation starts; the panel
                // then slides down and fades, and dismiss removes the window.
                AppHelper.hideSoftInput(rootView, activity);
                sendMood();
                animateInPanel();
                MarkRecorder.getInstance(activity).recordAndSend(102, 40, 0);
            }
        });

        // Must come after the findViewById calls so that moodLayout's params exist; the label then
        // starts on permit 1's text.
        resizeMoodLayout();
        permissionText.setText(permitArray[permit - 1]);

        // The title keeps the layout's own text when AppConfig.appName is null or empty.
        if (!TextUtils.isEmpty(AppConfig.appName)) {
            titleView.setText(AppConfig.appName);
        }

        initConfirmPopup();
    }

    /**
     * With empty text the popup closes at once through animateClose; otherwise the confirm layer
     * is stacked on top of rootView and its buttons decide what happens.
     */
    private void onCloseRequested() {
        String content = contentEdit.getText().length() == 0 ? "" : contentEdit.getText().toString();
        if (content.isEmpty()) {
            animateClose();
        } else {
            AppHelper.hideSoftInput(rootView, activity);

            // Detaching the layer first stops addView from throwing when it already has a parent,
            // for example on a second back press while the layer is still shown.
            ViewGroup timeLineView = (ViewGroup)confirmPopup.getParent();

            if (timeLineView != null) {
                timeLineView.removeView(confirmPopup);
            }

            rootView.addView(confirmPopup);
        }
    }

    /**
     * 弹出关闭提示layout
     */
    private void initConfirmPopup() {
        // A full-size layer over the whole popup. Confirm removes it and runs the close animation;
        // cancel only removes it and leaves the typed text in place.
        confirmPopup = View.inflate(activity, R.layout.confirm_popup_window, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmPopup.setLayoutParams(lp);

        TextView title = (TextView)confirmPopup.findViewById(R.id.confirm_popup_title);
        TextView content = (TextView)confirmPopup.findViewById(R.id.confirm_popup_content);
        TextView confirmButton = (TextView)confirmPopup.findViewById(R.id.confirm_button);
        TextView cancelButton = (TextView) confirmPopup.findViewById(R.id.cancel_button);
        confirmButton.getPaint().setFakeBoldText(true);
        cancelButton.getPaint().setFakeBoldText(true);

        // Only the message line is used; the title row is hidden.
        title.setVisibility(View.GONE);
        content.setText(activity.getResources().getString(R.string.mood_close));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.removeView(confirmPopup);
                animateClose();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.removeView(confirmPopup);
            }
        });
    }

    public void setSourcePageId(int sourcePageId) {
        this.sourcePageId = sourcePageId;
    }

    /**
     * Sets moodLayout's height so the area has the first big mood image's aspect ratio at full
     * content width. Example: a 600x400 image gives hwRatio 1.5, so on a 1080 px screen with a 30
     * px margin the height is (1080 - 60) / 1.5 = 680.
     */
    private void resizeMoodLayout() {
        int bigMoodId = bigMoodIcons.get(0);
        // The whole bitmap is decoded only to read its size, and only the first big image is
        // measured.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), bigMoodId);
        float hwRatio = bmp.getWidth() * 1f / bmp.getHeight();

        int screenWidth = AppHelper.getDisplayWidth();
        ViewGroup.LayoutParams params = moodLayout.getLayoutParams();
        params.height = (int)((screenWidth - activity.getResources().getDimension(R.dimen.basic_activity_margin) * 2) / hwRatio);
        moodLayout.setLayoutParams(params);
    }

    /**
     * Over 300 ms this fades rootView to transparent and moves rootLayout down by a fifth of its
     * height, then dismisses. The fifth uses integer division, so a 1003 px panel moves 200 px.
     */
    private void animateInPanel() {
        final float startY = rootLayout.getY();
        final float dY = rootLayout.getHeight() / 5;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                rootView.setAlpha(1 - val);
                rootLayout.setY(startY + dY * val);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        animator.start();
    }

    private void sendMood() {
        // Empty text is replaced by the mood_default string. The model travels to the service as
        // an intent extra, so the post goes on after this popup is removed.
        long timeStamp = System.currentTimeMillis();
        PostingTopicModel topicModel = new PostingTopicModel();
        topicModel.setTimestamp(timeStamp);

        String content = contentEdit.getText().toString();
        topicModel.setBodyText(TextUtils.isEmpty(content) ? activity.getResources().getString(R.string.mood_default) : content);
        topicModel.setPermit(permit);
        topicModel.setType(8);
        topicModel.setMoodIndex(moodIndex);
        topicModel.setSourcePageId(sourcePageId);
        Intent intent = new Intent(activity, PostTopicIntentService.class);
        intent.putExtra(PostTopicIntentService.EXTRA_TOPIC_MODEL, topicModel);
        activity.startService(intent);
    }

    /**
     * Reverses the opening motion over 300 ms: moodRoundView shrinks from its open scale to 0,
     * while contentLayout and the whole root shrink or fade from 1 to 0; then dismiss runs.
     */
    private void animateClose() {
        float titleHeight = activity.getResources().getDimension(R.dimen.title_bar_hei);
        // Same factor as animateOpen. Example: a 1080 px wide display and a 150 px title bar give
        // 1080 / 150 * 2.5 = 18.
        final float scale = AppHelper.getDisplayWidth() * 1f / titleHeight * 2.5f;
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                moodRoundView.setScaleX(val * scale);
                moodRoundView.setScaleY(val * scale);
                contentLayout.setScaleX(val);
                contentLayout.setScaleY(val);
                rootView.setAlpha(val);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        animator.start();
    }

    /**
     * removeViewImmediate detaches the view at once. Any exception is printed and ignored, so the
     * state below still resets.
     */
    private void dismiss() {
        try {
            windowManager.removeViewImmediate(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only these three fields are reset here; the view fields are replaced when buildView runs
        // again.
        laidOut = false;
        permit = 1;
        moodIndex = 1;

        MarkRecorder.getInstance(activity).recordAndSend(102, 32, 0);
    }

    /**
     * Describes a full-screen translucent window of attached-dialog type, using the activity
     * window's token so it is tied to that activity.
     */
    private void initLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.token = activity.getWindow().getDecorView().getApplicationWindowToken();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.format = PixelFormat.TRANSLUCENT;

        this.windowParams = lp;
    }

    /**
     * Call only while the popup is not showing: each call builds a new view tree, overwrites the
     * view fields and adds another window.
     */
    public void show() {
        buildView();

        windowManager.addView(rootView, windowParams);

        // Sizing waits for the first layout, when real widths are known. laidOut makes every later
        // layout pass skip this block, including the passes the animations below cause.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!laidOut) {
                    laidOut = true;

                    // Fixes rootLayout's measured height as an explicit value, so pulseHeight can
                    // scale from it.
                    ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                    params.height = rootLayout.getHeight();
                    rootLayout.setLayoutParams(params);

                    // Makes each thumbnail square: its height becomes the width that weight 1 gave
                    // it.
                    for (int i = 0; i < moodThumbs.size(); i++) {
                        ImageView imageView = moodThumbs.get(i);
                        ViewGroup.LayoutParams params1 = imageView.getLayoutParams();
                        params1.height = imageView.getWidth();
                        imageView.setLayoutParams(params1);
                    }

                    // Centres the thumbnail row vertically in moodLayout and shifts it down by
                    // dp10. Example: a 680 px moodLayout, 216 px thumbnails and dis 30 give 340 -
                    // 108 + 30 = 262.
                    int dis = (int) activity.getResources().getDimension(R.dimen.dp10);
                    float y = moodLayout.getHeight() / 2 - moodThumbs.get(0).getWidth() / 2 + dis;
                    moodListLayout.setY(y);

                    animateOpen();

                    pulseHeight();
                }
            }
        });
    }

    /**
     * Over 300 ms this grows and fades in moodRoundView, fades in the close button and title, and
     * moves the title's top margin from 0 to the title bar height plus the margin. The thumbnails
     * get their images only at the end, and then pop in.
     */
    private void animateOpen() {
        float controllerHei = activity.getResources().getDimension(R.dimen.title_bar_hei);
        float permitHei = activity.getResources().getDimension(R.dimen.basic_activity_margin);

        final float targetTopMargin = controllerHei + permitHei;
        final float scale = AppHelper.getDisplayWidth() * 1f / controllerHei * 2.5f;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                moodRoundView.setScaleX(val * scale);
                moodRoundView.setScaleY(val * scale);
                moodRoundView.setAlpha(val);

                closeView.setAlpha(val);
                titleView.setAlpha(val);

                // Casts the title's params to MarginLayoutParams, so its parent must give it
                // margin-capable params.
                LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) titleView.getLayoutParams();
                params.topMargin = (int) (targetTopMargin * val);
                titleView.setLayoutParams(params);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (int i = 0; i < smallMoodIcons.size(); i++) {
                    ImageLoader.loadResource(activity, smallMoodIcons.get(i), moodThumbs.get(i));
                }

                animateThumbsIn();
            }
        });

        animator.start();
    }

    /**
     * After a 150 ms delay, this stretches rootLayout up to 10% taller and back over 300 ms. val
     * runs from 0 to 0.2: below 0.1 the factor is 1 + val, otherwise 1.2 - val, so a 1000 px panel
     * peaks near 1100 px and ends at 1000 px.
     */
    private void pulseHeight() {
        final int height = rootLayout.getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 0.2f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                if (val < 0.1f) {
                    params.height = (int) (height * (1 + val));
                } else {
                    params.height = (int) (height * (0.2f - val + 1));
                }
                rootLayout.setLayoutParams(params);
            }
        });
        animator.setStartDelay(150);
        animator.start();
    }

    /**
     * Each thumbnail scales from 0 to 1.2 and back over 300 ms, after a random delay of 0 to 299
     * ms, so they pop in at different times. Click listeners are attached only here, so no mood
     * can be picked before the opening animation ends.
     */
    private void animateThumbsIn() {
        Random random = new Random();
        for (int i = 0; i < moodThumbs.size(); i++) {
            final ImageView thumb = moodThumbs.get(i);
            // Values above 1.2 fold back: at the end, 1.4 gives 1.2 - 0.2, about 1.0, the resting
            // size.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.4000001f).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    if (val > 1.2f) {
                        val -= 1.2f;
                        thumb.setScaleX(1.2f - val);
                        thumb.setScaleY(1.2f - val);
                    } else {
                        thumb.setScaleX(val);
                        thumb.setScaleY(val);
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The thumbnail becomes visible only when its delayed start fires, so it does
                    // not show at full size while it waits.
                    thumb.setVisibility(View.VISIBLE);
                }
            });
            animator.setStartDelay(random.nextInt(300));
            animator.start();

            final int index = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // moodIndex is 1-based: the third thumbnail (index 2) sets 3.
                    moodIndex = index + 1;

                    fadeOtherMoods(index);
                    expandSelectedMood(index);

                    switch (index) {
                        case 0:
                            MarkRecorder.getInstance(activity).recordAndSend(102, 33, 0);
                            break;
                        case 1:
                            MarkRecorder.getInstance(activity).recordAndSend(102, 34, 0);
                            break;
                        case 2:
                            MarkRecorder.getInstance(activity).recordAndSend(102, 35, 0);
                            break;
                        case 3:
                            MarkRecorder.getInstance(activity).recordAndSend(102, 36, 0);
                            break;
                        case 4:
                            MarkRecorder.getInstance(activity).recordAndSend(102, 37, 0);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Over 300 ms this fades every thumbnail except the chosen one to transparent and moves the
     * title's top margin from its current value back to 0.
     */
    private void fadeOtherMoods(final int index) {
        final int startTopMargin = ((LinearLayout.MarginLayoutParams) titleView.getLayoutParams()).topMargin;

        moodThumbs.get(index).setImageResource(smallMoodIcons.get(index));
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                for (int i = 0; i < moodThumbs.size(); i++) {
                    if (i != index) {
                        moodThumbs.get(i).setAlpha(val);
                    }
                }

                LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) titleView.getLayoutParams();
                params.topMargin = (int) (startTopMargin * val);
                titleView.setLayoutParams(params);
            }
        });

        animator.start();
    }

    /**
     * After a 100 ms delay, this slides the tapped thumbnail to the horizontal centre of rootView
     * while growing it by 5%, and scales or fades in the background, the permission selector, the
     * send button and the text field.
     */
    private void expandSelectedMood(int i) {
        final ImageView icon = moodThumbs.get(i);

        float startX = icon.getX();
        // The distance from the icon's current x to the centred x. Example: root 1080, icon 216
        // and x 648 give 540 - 108 - 648 = -216, a move left.
        float dX = rootView.getWidth() / 2 - icon.getWidth() / 2 - startX;

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                icon.setX(startX + dX * val);
                icon.setScaleX(1 + val * 0.05f);
                icon.setScaleY(1 + val * 0.05f);

                bigMoodBgView.setScaleX(val);
                bigMoodBgView.setScaleY(val);

                permissionLayout.setScaleX(val);
                permissionLayout.setScaleY(val);

                sendView.setScaleX(val);
                sendView.setScaleY(val);

                contentEdit.setAlpha(val);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Every thumbnail leaves the row, so no further mood can be picked in this
                // showing; the thumbnails come back only when buildView runs again.
                for (int j = 0; j < moodThumbs.size(); j++) {
                    ImageView thumb = moodThumbs.get(j);
                    moodListLayout.removeView(thumb);
                }

                // bigMoodView takes the place of the moved thumbnail only after the slide has
                // finished.
                bigMoodView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                bigMoodBgView.setVisibility(View.VISIBLE);
                permissionLayout.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.VISIBLE);
                contentEdit.setVisibility(View.VISIBLE);
            }
        });

        animator.setStartDelay(100);
        animator.start();

        // Loads the matching big icon as a GIF into bigMoodView and starts it once ready.
        // Returning false in both callbacks lets Glide still apply the result or the error to the
        // view.
        ImageLoader.loadObjectWithListener(activity, bigMoodIcons.get(i), new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model,
                    com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model,
                    com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                resource.start();
                return false;
            }
        }, bigMoodView);
    }
}
