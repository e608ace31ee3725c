/*
 * Animates a newly sent chat message by drawing a copy of its bubble in a separate full-screen
 * translucent window above the activity. Callers first pass the source view to setStartLayout,
 * which records the start point and message type. Next, setEndLayout takes the new message row,
 * copies the bubble's style and places the floating copy at that point. Last, startItemAnimation
 * measures the target, adds the window and runs one 300 ms animator. The first half slides the
 * small bubble toward the right edge, and the second half moves and grows it onto the target view,
 * raising its opacity and text size. On end the target is shown, the window is removed after a
 * short delay and the layouts are cleared so the next message can start.
 */
package com.avoscloud.leanchatlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.avoscloud.leanchatlib.R;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.widget.ChatBubbleTextView;

/**
 * 发送消息动画
 * <p>
 * </p>
 */
public class ChatSendMsgAnimation {

    private Activity activity;

    private View startLayout;//开始的布局
    private View endLayout;//结束的布局

    private ValueAnimator valueAnimator;//动画
    /**
     * startX and valueX hold the start and distance of the first phase. The fields ending in 2
     * hold the second phase's start positions, sizes and deltas, each captured once on the first
     * frame of its phase.
     */
    private float startX = 0;
    private float valueX = 0;
    private float startX2 = 0;
    private float valueX2 = 0;
    private float startY2 = 0;
    private float valueY2 = 0;
    private int startWidth2 = 0;
    private int valueWidth2 = 0;
    private int startHeight2 = 0;
    private int valueHeight2 = 0;

    private ChatBubbleTextView animationViewWindow;//窗口思放动画
    private View animationViewItem;//条目里面的动画

    /**
     * Set true in setStartLayout and cleared when the animator ends. The two first flags make each
     * phase capture its start values only on its first frame.
     */
    private boolean animating;//正在播放动画
    private boolean firstReduction;
    private boolean firstTranslate;

    private OnChatBubbleAnimationListener onChatBubbleAnimationListener;
    private int type;

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    /**
     * Subtracted from on-screen Y positions before they are used as coordinates of the floating
     * bubble.
     */
    private int statusBarHeight;

    private MyHandler myHandler;
    private View rootView;

    private CharSequence text;
    private float textSize;

    private int[] startLocal;
    private int[] endLocal;

    /**
     * Both come from the same dimension, so the shrunken bubble is a square of that size.
     */
    private int minWidth;
    private int minHeight;

    public ChatSendMsgAnimation(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initWindowParams();

        minWidth = (int) activity.getResources().getDimension(R.dimen.input_bottom_icon_size);
        minHeight = (int) activity.getResources().getDimension(R.dimen.input_bottom_icon_size);

        // Inflated once and reused by every animation; it is added to the window per run and
        // removed by the handler.
        rootView = View.inflate(activity, R.layout.chat_send_msg_animation_layout, null);
        animationViewWindow = (ChatBubbleTextView) rootView.findViewById(R.id.chatBubbleTextView);
        myHandler = new MyHandler();
    }

    private void initWindowParams() {
        windowParams = new WindowManager.LayoutParams();
        // The token is read once, when this object is built.
        windowParams.token = activity.getWindow().getDecorView().getApplicationWindowToken();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowParams.format = PixelFormat.TRANSLUCENT;
        // The flags are assigned rather than combined, replacing any default flags.
        windowParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
    }

    public boolean isAnimating() {
        return animating;
    }

    private void startValueAnimation() {
        if (valueAnimator == null) {
            firstReduction = true;
            firstTranslate = true;
            // The animated value goes from 0 to 3. Below 1.5 it is scaled to 0 to 1 for reduction,
            // and the rest to 0 to 1 for translate. For example, 2.25 becomes translate(0.5).
            valueAnimator = ValueAnimator.ofFloat(0, 3);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (value < 1.5f) {//缩小
                        reduction(value / 1.5f);
                    } else {//平移、放大
                        translate((value - 1.5f) / 1.5f);
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (onChatBubbleAnimationListener != null) {
                        onChatBubbleAnimationListener.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    endLayout.setVisibility(View.VISIBLE);
                    // The handler message uses what 0, which release also clears.
                    myHandler.sendEmptyMessageDelayed(0, 100);//延迟去掉window层,防止闪一下
                    animating = false;
                    firstTranslate = false;
                    firstReduction = false;
                    valueAnimator = null;
                    // Clearing these lets setStartLayout and setEndLayout accept new views, since
                    // each only assigns when its field is null. Nulling the animator lets
                    // startItemAnimation run again.
                    endLayout = null;
                    startLayout = null;
                    if (onChatBubbleAnimationListener != null) {
                        onChatBubbleAnimationListener.onEnd();
                    }
                }
            });
            valueAnimator.start();
        }
    }

    public void release() {
        if (valueAnimator != null) {
            // A cancel on a running animator also fires onAnimationEnd, which posts the delayed
            // removal. Cancelling before removeMessages below lets that message be dropped too.
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (myHandler != null) {
            myHandler.removeMessages(0);
            myHandler = null;
        }
        // Removes the window only if rootView is still attached. Afterwards the manager, params
        // and handler are null, so this object can't run again.
        if (windowManager != null && rootView.getParent() != null) {
            windowManager.removeViewImmediate(rootView);
        }
        windowManager = null;
        windowParams = null;
    }

    //缩小
    private void reduction(float value) {
        if (firstReduction) {
            firstReduction = false;
            startX = animationViewWindow.getX();
            // The distance puts the bubble's left edge minWidth from the screen's right side.
            // Example: screen 1080, startX 900, minWidth 96 gives valueX 84, so X reaches 984 at
            // value 1.
            valueX = DeviceUtils.getScreenWidth((Context) activity) - startX - minWidth;
        }
        animationViewWindow.setX(startX + valueX * value);
    }

    //移动
    private void translate(float value) {
        if (firstTranslate) {
            firstTranslate = false;
            startX2 = animationViewWindow.getX();
            // Deltas are taken from where the first phase left the bubble. The Y delta is stored
            // as start minus target and subtracted below, so Y lands on endLocal[1] at value 1.
            valueX2 = endLocal[0] - startX2;
            startY2 = animationViewWindow.getY();
            valueY2 = startY2 - endLocal[1];
            startWidth2 = minWidth;
            valueWidth2 = animationViewItem.getWidth() - startWidth2;
            startHeight2 = minHeight;
            valueHeight2 = animationViewItem.getHeight() - startHeight2;
            if (type == 201) {
                // The text was cleared in initAnimationView and is restored only now, once the
                // bubble starts growing.
                animationViewWindow.setText(text);
            }
        }

        animationViewWindow.setX(startX2 + valueX2 * value);
        animationViewWindow.setY(startY2 - valueY2 * value);
        ViewGroup.LayoutParams lp = animationViewWindow.getLayoutParams();
        // Width and height grow from the square minimum to the target view's size. The changed
        // params are set again on each frame so the view is laid out anew. Opacity goes from 0.5
        // to 1, and text size from 0 to the target's size.
        lp.width = (int) (startWidth2 + valueWidth2 * value);
        lp.height = (int) (startHeight2 + valueHeight2 * value);
        animationViewWindow.setLayoutParams(lp);
        animationViewWindow.setAlpha(0.5f + 0.5f * value);
        if (type == 201) {
            animationViewWindow.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * value);
        }
    }

    private void initAnimationView() {
        // For type 201, corner radii, background color, text and text size are copied from the
        // target bubble. For type 203, only the radii and color are copied from the voice view. If
        // the target view isn't found, the method returns before placing the floating bubble.
        if (type == 201) {//文字
            animationViewItem = endLayout.findViewById(R.id.chat_right_text_tv_content);
            if (animationViewItem == null) {
                return;
            }
            ChatBubbleTextView bubbleTextView = (ChatBubbleTextView) animationViewItem;
            int bgColor = bubbleTextView.getBgColor();
            animationViewWindow.setCornerRadii(bubbleTextView.getLeftTop(),
                    bubbleTextView.getRightTop(), bubbleTextView.getRightBottom(), bubbleTextView.getLeftBottom());
            animationViewWindow.setBgColor(bgColor);
            text = bubbleTextView.getText();
            textSize = bubbleTextView.getTextSize();
        } else if (type == 203) {//语音
            animationViewItem = endLayout.findViewById(R.id.chatVoiceView);
            if (animationViewItem == null) {
                return;
            }
            ChatVoiceView bubbleTextView = (ChatVoiceView) animationViewItem;
            int bgColor = bubbleTextView.getBgColor();
            animationViewWindow.setCornerRadii(bubbleTextView.getLeftTop(),
                    bubbleTextView.getRightTop(), bubbleTextView.getRightBottom(), bubbleTextView.getLeftBottom());
            animationViewWindow.setBgColor(bgColor);
        }
        animationViewWindow.setText("");
        animationViewWindow.setX(startLocal[0]);
        animationViewWindow.setY(startLocal[1]);
        ViewGroup.LayoutParams lp = animationViewWindow.getLayoutParams();
        lp.width = minWidth;
        lp.height = minHeight;
        animationViewWindow.setLayoutParams(lp);
        animationViewWindow.setAlpha(0.5f);
    }

    /**
     * 设置开始的布局
     *
     * @param startLayout 开始的布局
     * @param type        消息类型
     */
    public void setStartLayout(View startLayout, int type) {
        // Ignored while a start layout is held, so a second call during a run does not change it.
        if (this.startLayout == null) {
            this.type = type;
            this.animating = true;
            this.startLayout = startLayout;
            startLocal = new int[2];
            if (type == 201) {
                startLayout.getLocationOnScreen(startLocal);
                // The start X is the view's right edge. For example, a view at x 600 with width
                // 200 gives 800.
                startLocal[0] += startLayout.getWidth();
                startLocal[1] -= statusBarHeight;
            } else if (type == 203) {
                if (startLayout instanceof RecordSoundView) {
                    // The start point is the play button's location, moved down by the chat bottom
                    // height. If the view is not a RecordSoundView, the method returns with
                    // startLocal left at (0, 0) and animating already true.
                    startLocal = ((RecordSoundView) startLayout).getPlayButtonLocation();
                    int chatBottomHeight = (int) activity.getResources().getDimension(R.dimen.chat_BottomHeight);
                    startLocal[1] = startLocal[1] + chatBottomHeight;
                } else {
                    return;
                }
            }
        }
    }

    public void setEndLayout(View endLayout) {
        // Needs setStartLayout first, since initAnimationView reads type and startLocal.
        if (this.endLayout == null) {
            this.endLayout = endLayout;
            initAnimationView();
        }
    }

    /**
     * 开始移动的动画
     */
    public void startItemAnimation() {
        // Returns if there is no end layout or an animator is already running.
        if (endLayout == null||valueAnimator!=null){
            return;
        }
        endLocal = new int[2];
        // The target's position is measured at call time, not in setEndLayout.
        animationViewItem.getLocationOnScreen(endLocal);
        endLocal[1] -= statusBarHeight;
        // The window is added before the animator starts so the bubble is visible from the first
        // frame.
        windowManager.addView(rootView, windowParams);
        startValueAnimation();
    }

    public void setOnChatBubbleAnimationListener(OnChatBubbleAnimationListener listener) {
        this.onChatBubbleAnimationListener = listener;
    }

    public interface OnChatBubbleAnimationListener {
        void onStart();

        void onEnd();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built this object. Any
     * exception from the removal is printed rather than thrown.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                windowManager.removeViewImmediate(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
