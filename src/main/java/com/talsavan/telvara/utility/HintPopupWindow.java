/*
 * Shows a popup menu anchored to a target view by adding a full-screen translucent view directly
 * through WindowManager. The content is either plain text items or items with hint text and a
 * single-select check icon. Both kinds are inflated into popContainer, which sits just below the
 * target, or above it when the target is low on the screen. show fades the root in and scales the
 * container up; dismiss scales it down, fades it out and removes the root. The animating flag
 * blocks show and dismiss while any stage runs, and showAbove, set during positioning, decides the
 * scale pivot.
 */
package com.talsavan.telvara.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

import java.util.ArrayList;
import java.util.List;

//弹出式的上下文菜单(显示提示水印)
public class HintPopupWindow {

    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ViewGroup rootView; // 这个视图是最终controllerView
    private boolean showAbove; // 弹出视图是否显示在cell的上方
    private boolean animating; // 是否正在执行动画
    private boolean visible; // 是否显示中
    /**
     * Ten dp in pixels. It is the inset of the default scale pivot from the container's right
     * edge, and with a custom pivotX it is twice the container's X.
     */
    private float margin;
    /**
     * statusBarHeight stays 0 in full-screen mode and is subtracted from screen coordinates to get
     * window coordinates. A pivotX of -1 means no custom pivot.
     */
    private int statusBarHeight, pivotX = -1;
    /**
     * Length in ms of the main scale and fade stages; the short settle stages use 83 ms.
     */
    private final int animDuration = 250;
    private LinearLayout popContainer;


    public HintPopupWindow(Activity activity, List<String> items, List<View.OnClickListener> onClickListeners, View targetView, int gravity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        margin = activity.getResources().getDimension(R.dimen.dp10);
        // Window params must be built first because they set statusBarHeight, which positionPopup
        // reads.
        initWindowParams();
        setupContent(items, onClickListeners, targetView, gravity);
    }

    public HintPopupWindow(Activity activity, List<String> contents, List<String> hints, List<View.OnClickListener> onClickListeners, View targetView, int checkedIndex) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        margin = activity.getResources().getDimension(R.dimen.dp10);
        initWindowParams();
        setupContentWithHints(contents, hints, onClickListeners, targetView, checkedIndex);
    }

    public HintPopupWindow(Activity activity, List<String> contents, List<String> hints, List<View.OnClickListener> onClickListeners, View targetView, int checkedIndex, int pivotX) {
        this.activity = activity;
        // pivotX is set only here, and setupContentWithHints does not change it, so a popup reused
        // with new content keeps the pivot it was built with.
        this.pivotX = pivotX;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        margin = activity.getResources().getDimension(R.dimen.dp10);
        initWindowParams();
        setupContentWithHints(contents, hints, onClickListeners, targetView, checkedIndex);
    }


    /**
     * 布置初始内容(文本列表)
     */
    public void setupContent(List<String> items, List<View.OnClickListener> onClickListeners, View targetView, int gravity) {
        // Each call inflates a new root and container, so items from an earlier call are not
        // carried over.
        rootView = (ViewGroup) View.inflate(activity, R.layout.item_root_hintpopupwindow, null);
        popContainer = (LinearLayout) rootView.findViewById(R.id.ll_pop); // 弹出的内容
        addTextItems(items, onClickListeners, gravity);
        positionPopup(targetView, gravity);
    }

    /**
     * 布置初始内容(带提示文字的单选列表)
     */
    public void setupContentWithHints(List<String> items, List<String> hints, List<View.OnClickListener> onClickListeners, View targetView, int checkedIndex) {
        rootView = (ViewGroup) View.inflate(activity, R.layout.item_root_hintpopupwindow, null);
        popContainer = (LinearLayout) rootView.findViewById(R.id.ll_pop); // 弹出的内容
        addIconItems(items, hints, onClickListeners, checkedIndex);
        // Always positions with gravity 2, which the switch in positionPopup ignores, so X is not
        // set here.
        positionPopup(targetView, 2);
    }

    /**
     * 创建窗口布局参数
     */
    private void initWindowParams() {
        layoutParams = new WindowManager.LayoutParams();
        // The activity window's token ties this attached-dialog window to that activity's window.
        layoutParams.token = activity.getWindow().getDecorView().getApplicationWindowToken(); // 令牌
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full-screen size lets rootView receive taps anywhere outside popContainer, and those
        // taps dismiss the popup.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = PixelFormat.TRANSLUCENT; // 背景透明
        // Assigning flags replaces any defaults. FLAG_NOT_FOCUSABLE is not set, so the window can
        // take key focus and receive the back key.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        if (AppHelper.isFullScreen(activity)) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            statusBarHeight = AppHelper.getStatusBarHeight(activity);
        }
    }

    /**
     * 计算弹出层最终摆放的坐标
     *
     * @param targetView 点击的目标View
     * @param gravity    为1时弹出层与targetView右边缘对齐
     */
    private void positionPopup(View targetView, int gravity) {
        //获取宽高
        popContainer.measure(0, 0); // 只有讲宽高值设为0, 可得到控件原始大小
        int[] targetViewLocation = new int[2];
        targetView.getLocationOnScreen(targetViewLocation);
        // x lines up the container's right edge with the target's right edge; y is the target's
        // bottom in window coordinates.
        float x = targetViewLocation[0] + targetView.getWidth() - popContainer.getMeasuredWidth();
        float y = targetViewLocation[1] - statusBarHeight + targetView.getHeight();

        // 如果targetView的中心点在屏幕下方，那么出现在targetView的上面
        if (y + (targetView.getHeight() / 2) > (windowManager.getDefaultDisplay().getHeight() / 2)) {
            // Continuing that example with a popup height of 300, y becomes 800 - 300 - 50 - 100 =
            // 350.
            y = targetViewLocation[1] - popContainer.getMeasuredHeight() - statusBarHeight - targetView.getHeight();
            showAbove = true;
        } else {
            showAbove = false;
        }

        popContainer.setY(y);
        // Only gravity 1 sets X here. Other values leave horizontal placement to the layout or,
        // with a custom pivotX, to scaleIn.
        switch (gravity) {
            case 1: // 与targetView右边缘对齐
                popContainer.setX(x);
                // This local layoutParams shadows the window field; only the container's own
                // params change.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                popContainer.setLayoutParams(layoutParams);
                break;
        }
    }

    /**
     * 添加文本条目
     */
    private void addTextItems(List<String> items, List<View.OnClickListener> onClickListeners, int gravity) {
        // 装载item条目布局，并设置点击事件
        View itemView;
        List<View> itemViews = new ArrayList<>();
        // onClickListeners needs at least as many entries as items, because listeners are read by
        // item index.
        for (int i = 0; i < items.size(); i++) {
            itemView = View.inflate(activity, R.layout.item_hint_popupwindow1, null);
            TextView tv = (TextView) itemView.findViewById(R.id.tv_content);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_back);
            tv.setText(items.get(i));
            if (gravity == 1) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                linearParams.gravity = Gravity.CENTER_HORIZONTAL;// 水平居中
                tv.setLayoutParams(linearParams);
            }
            // Gravity 4 hides the iv_back image on every item; any other value shows it.
            if (gravity == 4) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
            popContainer.addView(itemView);//添加子条目
            itemViews.add(itemView);
        }
        // 设置条目点击事件
        for (int i = 0; i < itemViews.size(); i++) {
            // Item clicks do not dismiss the popup themselves. Because the item consumes the
            // click, the rootView listener does not fire for it.
            itemViews.get(i).setOnClickListener(onClickListeners.get(i));
        }

        // 点击空白处区域，弹出框消失
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //点击返回按钮
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (visible) {
                        dismiss();
                    }
                }
                // Returns visible after the dismiss attempt. A back press that starts dismissal is
                // therefore not consumed, while one arriving mid-animation, when dismiss returns
                // early and visible is still true, is consumed.
                return visible;
            }
        });
    }

    /**
     * 添加单选列表
     */
    private void addIconItems(List<String> items, List<String> hints, List<View.OnClickListener> onClickListeners, int gravity) {
        // 装载item条目布局，并设置点击事件
        List<ImageView> itemViews = new ArrayList<>();
        // Here gravity is the index of the item checked at first, and hints must have an entry for
        // every item.
        for (int i = 0; i < items.size(); i++) {
            View itemView = View.inflate(activity, R.layout.item_hint_popupwindow2, null);
            TextView tv = (TextView) itemView.findViewById(R.id.tv_content);
            TextView tvHint = (TextView) itemView.findViewById(R.id.tv_hint);
            final ImageView iv = (ImageView) itemView.findViewById(R.id.iv_clicked);
            tv.setText(items.get(i));
            tvHint.setText(hints.get(i));

            popContainer.addView(itemView);//添加子条目
            itemViews.add(iv);
            if (i == gravity) {
                // Only the checked index gets the selected image at first; the other icons keep
                // the layout's image until the first click.
                iv.setImageResource(R.mipmap.friend_select_click);
            }

            final View.OnClickListener listener = onClickListeners.get(i);
            final ImageView checkedIcon = iv;
            // icons is the same list the loop keeps filling, so by the time any item is clicked it
            // holds every item's icon.
            final List<ImageView> icons = itemViews;
            final int checkedIndex = gravity;
            // Runs the caller's listener first. It then clears every item's icon and marks the
            // tapped item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    for (ImageView icon : icons) {
                        icon.setImageResource(R.mipmap.friend_select_not);
                    }
                    checkedIcon.setImageResource(R.mipmap.friend_select_click);
                }
            });
        }

        // 点击空白处区域，弹出框消失
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //点击返回按钮
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (visible) {
                        dismiss();
                    }
                }
                return visible;
            }
        });
    }

    /**
     * 显示弹出层
     */
    public void show() {
        // A second show during any animation stage is ignored.
        if (animating) return;
        animating = true;

        try {
            // addView can throw, for example when the root is already in the window; the catch
            // clears animating so a later show can run.
            windowManager.addView(rootView, layoutParams); // 往WindowManager中添加一个子View
            // Alpha starts at 0 so the root does not appear fully opaque before the first fade
            // frame.
            rootView.setAlpha(0);
            fadeAlpha(rootView, 0, 1, animDuration); // 执行alpha动画
            // With trigger true this runs from 0 to 1 in 250 ms, then a settle stage from 1 to
            // 0.98 in 83 ms, which clears animating.
            scaleIn(popContainer, 0, 1, animDuration, true); // 执行缩放动画(放大)
            // visible turns true as soon as the animations start, not when they finish.
            visible = true;

            rootView.setFocusable(true); // 设置可获得焦点
            rootView.setFocusableInTouchMode(true); // 设置触摸时可获得焦点
            rootView.requestFocus(); // 设置请求焦点
            rootView.requestFocusFromTouch(); // 设置触摸时请求焦点
        } catch (Exception e) {
            e.printStackTrace();
            animating = false;
        }
    }

    /**
     * 使popupView消失
     */
    public void dismiss() {
        // Ignored while any animation is still running, so a dismiss during the 333 ms opening
        // sequence has no effect.
        if (animating) return;
        animating = true;
        visible = false;
        // Runs from 0.98 to 1 in 83 ms, then a 250 ms fade to 0 together with a scale from 1 to 0,
        // and finally removes the root from the window.
        scaleOut(popContainer, 0.98f, 1, 83, true); // 执行缩放动画(缩小)
    }

    /**
     * 查询是否为可见
     */
    public boolean isShowing() {
        return visible;
    }

    /**
     * 透明度渐变动画
     */
    private void fadeAlpha(final View target, int begin, int end, int time) {
        ValueAnimator alpha = ValueAnimator.ofFloat(begin, end) // 创建ValueAnimator，并设置动画范围
                .setDuration(time); // 设置动画时长
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                target.setAlpha(value); // 动态设置透明度
            }
        });
        alpha.start();
    }

    /**
     * 缩放动画 -- animationIn
     */
    private void scaleIn(final View target, final float start, final float end, int time, final boolean trigger) {
        ValueAnimator scaleIn = ValueAnimator.ofFloat(start, end).setDuration(time);
        scaleIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float size = (float) animation.getAnimatedValue();
                // The pivot is read from the current size on every frame, so it follows the view
                // once layout has given it a width. With pivotX at -1, the container grows from a
                // point margin inside its right edge.
                if (pivotX == -1) {
                    target.setPivotX(target.getWidth() - margin); // 从margin向左展开
                } else {
                    // With a custom pivot, X is forced to margin / 2 on every frame; this is where
                    // the hint-list container gets its horizontal position.
                    target.setX(margin / 2);//x从margin/2开始
                    target.setPivotX(pivotX);  // 从pivotX处展开
                }
                // Above the target the container grows upward from its bottom edge; below the
                // target it grows down from its top.
                if (showAbove) {
                    target.setPivotY(target.getHeight()); // 从下到上展开
                } else {
                    target.setPivotY(0); // 从上到下展开
                }
                target.setScaleX(size);
                target.setScaleY(size);
            }
        });
        scaleIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The first stage chains a second, non-triggering stage from end to 0.98, and only
                // that stage clears animating.
                if (trigger) {
                    scaleIn(target, end, 0.98f, 83, false);
                } else {
                    animating = false;
                }
            }
        });
        scaleIn.start();
    }

    /**
     * 缩放动画 -- animationOut
     */
    public void scaleOut(final View target, final float start, final float end, int time, final boolean trigger) {
        // Unlike scaleIn, this never sets X, so the container keeps whatever X the opening gave
        // it.
        ValueAnimator scaleOut = ValueAnimator.ofFloat(start, end).setDuration(time);
        scaleOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float size = (float) animation.getAnimatedValue();
                if (pivotX == -1) {
                    target.setPivotX(target.getWidth() - margin); // 从margin向左展开
                } else {
                    target.setPivotX(pivotX);  // 从pivotX处展开
                }
                if (showAbove) {
                    target.setPivotY(target.getHeight()); // 从下到上展开
                } else {
                    target.setPivotY(0); // 从上到下展开
                }
                target.setScaleX(size);
                target.setScaleY(size);
            }
        });
        scaleOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 83 ms stage, the fade and the final scale to 0 start together, each
                // 250 ms long.
                if (trigger) {
                    fadeAlpha(rootView, 1, 0, animDuration);
                    scaleOut(target, end, 0, animDuration, false);
                } else {
                    // Only the final stage clears animating and removes the root; a removal
                    // failure, such as for a root never added, is caught and printed.
                    animating = false;
                    try {
                        windowManager.removeViewImmediate(rootView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        scaleOut.start();
    }
}
