/*
 * Shows a matched user's card: an avatar in the center with a name and school under it. A tap or a
 * phone shake spreads the user's tags out around the avatar as circles, and a second trigger
 * gathers them back in. The first trigger fades the text, adds one TextView per tag behind the
 * avatar, and draws an arc around it. When the arc completes, the avatar shrinks to 90% and each
 * tag is sent through a Handler, 100 ms apart, to a random spot in one of four diagonal
 * directions. The second trigger grows the avatar back and moves every tag onto it; then the tags
 * are removed, the avatar shrinks to nothing, and a boom GIF plays. The avatar's clickable flag
 * locks out overlapping runs: it is cleared when a run starts and set again only when it ends.
 */
package com.talsavan.telvara.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ShakeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This view is used to show a matched user, also contains some animations.
 * User can shake the phone or tap on the avatar to see matched tags.
 */
public class MatchUserRelativeLayout extends RelativeLayout {
    /**
     * Compared with the absolute value of each accelerometer axis, in m/s².
     */
    private int shakeThreshold;
    private int defaultAvatarRes;
    private OnAnimationOverListener overListener;
    /**
     * While true, pulseView keeps reversing, so a landed tag bounces between scale 1 and
     * pulseScale. Clearing it lets the current half-pulse finish and stop.
     */
    private boolean pulsing = true;
    private final float pulseScale = 1.02f;
    private int avatarSize;
    private int tagPadding;
    private ImageView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private List<String> userTags;
    /**
     * Maps tag index to its view. The keys are 0..n-1, so the loops below look views up by
     * counting to size().
     */
    private Map<Integer, View> itemViews;
    private int margin;
    private ShakeManager vibrator;
    private ShakeSensorListener shakeListener;
    /**
     * The base offset on each axis for a spreading tag, equal to the avatar size in pixels.
     */
    private float spreadDistance;
    /**
     * Made at field initialization, so its messages run on the thread that built the view,
     * normally the UI thread.
     */
    private MoveHandler moveHandler = new MoveHandler();
    private int tagTextSize;
    /**
     * Flips only when the last tag's move ends, so during the moves it still holds the state the
     * run started from.
     */
    private boolean expanded;
    /** The opposite of expanded: the card shows only its avatar, its tags gathered in. */
    public boolean folded = true;
    private boolean focusPending = true;
    private boolean listenSensor;

    public MatchUserRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultAvatarRes = R.mipmap.default_avatar;
        shakeThreshold = 60;
        listenSensor = true;

        init();
    }

    public MatchUserRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultAvatarRes = R.mipmap.default_avatar;
        shakeThreshold = 60;
        listenSensor = true;

        init();
    }

    private void init() {
        itemViews = new HashMap<>();
        userTags = new ArrayList<>();
        avatarSize = (int) getResources().getDimension(R.dimen.dp120);
        tagPadding = (int) getResources().getDimension(R.dimen.dp5);
        margin = (int) getResources().getDimension(R.dimen.dp10);
        tagTextSize = (int) getResources().getDimension(R.dimen.dp14);

        spreadDistance = avatarSize;
        buildViews();

        // Registration happens once, in the constructor, while removal happens on every detach.
        registerShakeListener();
    }

    public ImageView getHeadView() {
        return avatarView;
    }

    public void setHeadViewImage(int res) {
        // Also stored so the chosen image is what this card treats as its avatar resource from now
        // on.
        defaultAvatarRes = res;
        avatarView.setImageResource(defaultAvatarRes);
    }

    private void registerShakeListener() {
        vibrator = ShakeManager.getInstance(getContext());
        shakeListener = new ShakeSensorListener();
        vibrator.addShakeListener(shakeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A card leaves its window only when its pager drops it or its screen goes, so it stops
        // listening for shakes for good.
        vibrator.removeShakeListener(shakeListener);
    }

    public void buildViews() {
        // User avatar
        avatarView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(avatarSize, avatarSize);
        params.addRule(CENTER_IN_PARENT);
        avatarView.setLayoutParams(params);
        avatarView.setImageResource(defaultAvatarRes);
        // The hash-based id lets the name's BELOW rule point at the avatar, and the school's rule
        // point at the name. The school view needs no id, since nothing is placed against it.
        avatarView.setId(avatarView.hashCode());
        addView(avatarView);

        // User nameView
        nameView = new TextView(getContext());
        nameView.setTextColor(getResources().getColor(R.color.tataplus_blue));
        nameView.setTextSize(16);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, avatarView.getId());
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = margin;
        nameView.setLayoutParams(params);
        nameView.setId(nameView.hashCode());
        addView(nameView);

        // User schoolView
        schoolView = new TextView(getContext());
        schoolView.setTextColor(getResources().getColor(R.color.tataplus_title1_note));
        schoolView.setTextSize(14);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, nameView.getId());
        params.addRule(CENTER_HORIZONTAL);
        schoolView.setLayoutParams(params);
        addView(schoolView);

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no over-listener a tap always starts a run. Otherwise canStart decides, and
                // that check applies only to taps, not to shakes, fold or unfold.
                if (overListener == null || overListener.canStart()) {
                    animating = true;
                    onAvatarClicked();
                }
            }
        });
    }

    public void fadeText(float from, float to) {
        // Animates the alpha of both name and school together over 500 ms. (1, 0) hides them
        // before the tags spread.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                nameView.setAlpha(value);
                schoolView.setAlpha(value);
            }
        });
        animator.start();
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setSchool(String school) {
        schoolView.setText(school);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (focusPending) {
            focusPending = false;
        }
    }

    private void onAvatarClicked() {
        // Turning clickable off blocks taps, shakes, fold and unfold until the run re-enables it.
        avatarView.setClickable(false);
        if (!expanded) {
            fadeText(1, 0);
            addTagViews();
            startArcAnimation();
        } else {
            // Already expanded, so it skips the arc and goes straight to gathering the tags in.
            animateItems();
        }
    }

    /**
     * Set true when a run starts. It is cleared when the expansion finishes, or when the
     * collapse's shrinkAvatar ends, since only animateSize calls that pass a listener clear it.
     */
    boolean animating;

    /**
     * A no-op base so callers override only the callbacks they need, mostly onAnimationEnd.
     */
    public static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public void setUserTagData(List<String> data) {
        // Keeps the list reference itself. It is read on the next expansion, so it should be set
        // before the card is first unfolded.
        userTags = data;
    }

    private void addTagViews() {
        for (int i = 0; i < userTags.size(); i++) {
            String data = userTags.get(i);
            RelativeLayout.LayoutParams viewLayoutParams;

            // Text width is estimated as characters times text size in pixels. With an avatar of
            // 360 px and text of 42 px, rectWidth is 252: a 7-character tag gives 294 and gets a
            // 252 px square, while shorter ones get 180 px.
            int rectWidth = (int) (avatarSize * 0.7f);
            if (data.length() * tagTextSize > rectWidth) {
                // Long tags get a larger circle.
                viewLayoutParams = new LayoutParams(rectWidth, rectWidth);
            } else {
                viewLayoutParams = new LayoutParams((int) (avatarSize * 0.5f), (int) (avatarSize * 0.5f));
            }
            TextView view = new TextView(getContext());
            viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(viewLayoutParams);
            view.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
            view.setBackgroundResource(R.drawable.circle_match_user);
            view.setText(data);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(12);

            // Index 0 puts the tag under the avatar and text, so while centered it stays hidden
            // behind the avatar.
            addView(view, 0);
            // On a later expansion this replaces, by index, the views left in the map from the
            // previous one.
            itemViews.put(i, view);
        }
    }

    // Draws an arc around the avatar; once it completes, the tags are spread out.
    private void startArcAnimation() {
        final PositionArcView arcView = new PositionArcView(getContext());
        // The arc is 15% wider than the avatar, so it rings it just outside the edge.
        arcView.setSize((int) (avatarView.getWidth() * 1.15f));
        arcView.setOnDrawArcListener(new PositionArcView.OnArcProgressListener() {
            @Override
            public void onProgress(int degree) {
            }

            @Override
            public void onComplete() {
                // Detaches the arc before moving the tags, and stops the avatar pulse for the
                // spreading phase.
                arcView.setOnDrawArcListener(null);
                removeView(arcView);
                pulsing = false;
                animateItems();
            }
        });
        addView(arcView);
    }

    private void animateItems() {
        if (!expanded) {
            // Spreading shrinks the avatar to 90% and gathering divides by 0.9, so a 360 px avatar
            // goes to 324 and back to 360.
            animateSize(avatarView, avatarView.getWidth(), (int) (avatarView.getWidth() * 0.9f), 500, null);
        } else {
            animateSize(avatarView, avatarView.getWidth(), (int) (avatarView.getWidth() / 0.9f), 500, null);
        }
        for (int i = 0; i < itemViews.size(); i++) {
            ItemMotion motion = new ItemMotion();
            motion.view = itemViews.get(i);
            motion.index = i;
            // Each move starts from wherever the tag sits now: the center when spreading, its
            // spread spot when gathering.
            motion.startX = motion.view.getX();
            motion.startY = motion.view.getY();
            if (!expanded) {
                randomizeTarget(motion);
            } else {
                // Gathering aligns each tag's top-left with the avatar's, which tucks it back
                // under the avatar.
                motion.targetX = avatarView.getX();
                motion.targetY = avatarView.getY();
            }

            Message message = moveHandler.obtainMessage();
            message.obj = motion;
            // Tag i starts i × 100 ms after the first, so with four tags the last one starts at
            // 300 ms.
            moveHandler.sendMessageDelayed(message, i * 100);
        }
    }

    private void randomizeTarget(ItemMotion motion) {
        // The jitter is in [-avatarSize/2, avatarSize/2). It is added to the spread distance, so
        // each tag's offset on both axes is between half and one and a half avatar sizes.
        float randomAddition = (float) (Math.random() * avatarSize) - avatarSize / 2;
        float currentX = motion.view.getX();
        float currentY = motion.view.getY();
        // Index modulo 4 picks the direction: 0 up-right, 1 down-right, 2 down-left, 3 up-left. So
        // the fifth tag goes the same way as the first.
        switch (motion.index % 4) {
            case 0:
                motion.targetX = currentX + spreadDistance + randomAddition;
                motion.targetY = currentY - spreadDistance - randomAddition;
                break;
            case 1:
                motion.targetX = currentX + spreadDistance + randomAddition;
                motion.targetY = currentY + spreadDistance + randomAddition;
                break;
            case 2:
                motion.targetX = currentX - spreadDistance - randomAddition;
                motion.targetY = currentY + spreadDistance + randomAddition;
                break;
            case 3:
                motion.targetX = currentX - spreadDistance - randomAddition;
                motion.targetY = currentY - spreadDistance - randomAddition;
                break;
        }

        // The target is clamped so the whole tag stays inside the layout with a margin. If the
        // layout is too small for both bounds, the maximum checks come last and win.
        float maxRight = getWidth() - motion.view.getWidth() - margin;
        float maxBottom = getHeight() - motion.view.getHeight() - margin;
        if (motion.targetX < margin) {
            motion.targetX = margin;
        }
        if (motion.targetX > maxRight) {
            motion.targetX = maxRight;
        }
        if (motion.targetY < margin) {
            motion.targetY = margin;
        }
        if (motion.targetY > maxBottom) {
            motion.targetY = maxBottom;
        }
    }

    class ItemMotion {
        public int index;
        public float startX;
        public float targetX;
        public float startY;
        public float targetY;
        public View view;
    }

    private void animateItem(final ItemMotion motion) {
        final View itemView = motion.view;

        // Both axes run for 500 ms, so only the x animator needs an end listener.
        ValueAnimator xAnimator = ValueAnimator.ofFloat(motion.startX, motion.targetX).setDuration(500);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                itemView.setX(value);
            }
        });

        ValueAnimator yAnimator = ValueAnimator.ofFloat(motion.startY, motion.targetY).setDuration(500);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                itemView.setY(value);
            }
        });

        xAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!pulsing) {
                    pulsing = true;
                }
                // Each tag starts pulsing once it lands, which is why pulsing is turned back on
                // first.
                pulseView(itemView, true);
                // The last index starts last and all moves last equally long, so its end means
                // every tag has arrived.
                if (motion.index == itemViews.size() - 1) {
                    expanded = !expanded;
                    // folded is kept as the opposite of expanded for callers outside this class.
                    folded = !expanded;
                    if (!expanded) {
                        // Collapsed: remove the tags, then shrink the avatar and play the boom effect
                        for (Map.Entry<Integer, View> entry : itemViews.entrySet()) {
                            removeView(entry.getValue());
                        }
                        pulsing = false;
                        playBoomEffect();
                    } else {
                        // The spread is complete, so the card unlocks for the next tap, shake or
                        // fold.
                        animating = false;
                        avatarView.setClickable(true);
                    }
                }
            }
        });

        xAnimator.start();
        yAnimator.start();
    }

    private void playBoomEffect() {
        shrinkAvatar(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the avatar has shrunk to zero. The GIF is centered using margins
                // taken from its own reported size.
                final GifView boom = new GifView(getContext());
                boom.setSrc(R.mipmap.boom);
                LayoutParams boomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                boomParams.topMargin = getHeight() / 2 - boom.getViewHeight() / 2;
                boomParams.leftMargin = getWidth() / 2 - boom.getViewWidth() / 2;
                boom.setLayoutParams(boomParams);
                boom.enableStopAtEnd();
                addView(boom);
                boom.setOnFinishedListener(new GifView.OnFinishedListener() {
                    @Override
                    public boolean shouldStop(int currIndex) {
                        return false;
                    }

                    @Override
                    public void onFinished() {
                        // The avatar stays at zero size, but it is clickable again once the GIF
                        // has finished.
                        removeView(boom);
                        avatarView.setClickable(true);
                    }
                });
                // The over-listener is told right when the GIF is added, not when it finishes.
                if (overListener != null) {
                    overListener.onAnimationOver();
                }
            }
        });
    }

    public void shrinkAvatar(final EmptyAnimatorListener listener) {
        // Goes from the current width to 0 over 500 ms. Passing a listener also makes animateSize
        // clear animating at the end.
        animateSize(avatarView, avatarView.getWidth(), 0, 500, listener);
    }

    public void setOnAnimationOverListener(OnAnimationOverListener listener) {
        overListener = listener;
    }

    private void pulseView(final View target, final boolean zoomIn) {
        float from = 1;
        float to = pulseScale;
        if (!zoomIn) {
            from = pulseScale;
            to = 1;
        }
        // One half-pulse lasts 200 ms. When the value reaches its end while pulsing is true, the
        // reverse half starts, giving a steady bounce.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(200);
        final float end = to;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                target.setScaleX(value);
                target.setScaleY(value);
                if (pulsing && value == end) {
                    pulseView(target, !zoomIn);
                }
            }
        });
        animator.start();
    }

    private void animateSize(
            final View view,
            final int from,
            final int to,
            final long duration,
            final EmptyAnimatorListener listener) {
        // The size is animated through the layout params, so each frame triggers a relayout and
        // the avatar stays centered by its CENTER_IN_PARENT rule.
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = animatedValue;
                params.height = animatedValue;
                view.setLayoutParams(params);
            }
        });
        if (listener != null) {
            animator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The caller's listener runs first, and then the run is marked as no longer
                    // animating.
                    listener.onAnimationEnd(animation);
                    animating = false;
                }
            });
        }
        animator.start();
    }

    public void setListenSensor(boolean b) {
        listenSensor = b;
    }

    /** Gathers the tags back in, as a tap on the avatar of an expanded card does. */
    public void fold() {
        // Does nothing while a run is in progress, since the clickable flag is false then.
        if (expanded && avatarView.isClickable()) {
            animating = true;
            onAvatarClicked();
        }
    }

    /** Spreads the tags out, as a tap on the avatar of a folded card does. */
    public void unfold() {
        if (!expanded && avatarView.isClickable()) {
            animating = true;
            onAvatarClicked();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    class ShakeSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // setListenSensor(false) silences shakes without unregistering, so taps still work.
            if (!listenSensor) {
                return;
            }
            int sensorType = sensorEvent.sensor.getType();
            float[] values = sensorEvent.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // One axis above the threshold is enough, but only when no run is in progress, as
                // the clickable check shows.
                if ((Math.abs(values[0]) > shakeThreshold || Math.abs(values[1]) > shakeThreshold || Math.abs(values[2]) > shakeThreshold) && avatarView.isClickable()) {
                    // Vibrates for 300 ms through the ShakeManager as feedback that the shake was
                    // accepted.
                    vibrator.vibrate(300);
                    animating = true;
                    onAvatarClicked();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    class MoveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Starts the move for one tag when its delayed message comes due.
            ItemMotion motion = (ItemMotion) msg.obj;
            animateItem(motion);
        }
    }

    public interface OnAnimationOverListener {
        /**
         * canStart gates only avatar taps, and onAnimationOver fires once the collapse has shrunk
         * the avatar.
         */
        boolean canStart();

        void onAnimationOver();
    }
}
