/*
 * Builds and shows full-screen PopupWindow dialogs and bottom menus from layout resources, and
 * wires each button to either a caller listener or a delayed dismiss. The confirm, dual-button and
 * profile popups reuse a window passed in by the caller or create a new one per call.
 * showMenuPopup, showMenu, showBottomMenu and showPopupContent all reuse one static window built
 * at class load, so showing one of those replaces the content of the others. Both dismiss helpers
 * and every deferred show run through one shared Handler, and most show methods cast the Context
 * to Activity and return null when it is finishing. Several show* overloads funnel into
 * showDualButtonPopup by filling its positional arguments with null.
 */
package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.DimenUtil;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;
import android.graphics.Color;

/**
 * @desc popupwindow utils
 */
public class PopupUtils {

    private static String TAG = "TataPopupWindow";
    /**
     * Created when the class is first initialized, so it posts to the looper of that thread; the
     * 500 ms deferred shows and the 200 ms dismissals below all queue on it.
     */
    private static Handler handler = new Handler();
    /**
     * Single window shared by showMenuPopup, showMenu, showBottomMenu and showPopupContent; each
     * of them swaps its content view, so these menus never appear in two windows at once.
     */
    private static PopupWindow popupWindow;

    static {
        // Built with the application context, so Application.appContext must already be set when
        // this class is first touched; match-parent size makes the content view cover the screen,
        // which lets taps on its outer area act as dismiss taps.
        popupWindow = new PopupWindow(Application.appContext);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Resize mode and clipping are set only on this shared window; windows created inside the
        // show methods set size, background, focus and outside touch but not these two.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setClippingEnabled(true);
    }

    /**
     * Shows a one-button notice: the title, cancel button and separator are hidden, leaving the
     * content and the confirm button. The context must be an Activity because of the cast below.
     * The window is returned even when its showing is still pending, or null when the activity is
     * finishing.
     */
    public static PopupWindow showConfirmPopup(final Context context, PopupWindow popWindow, CharSequence content, String btnText, final View.OnClickListener listener, PopupWindow.OnDismissListener dismissListener, final View anchor, final boolean cancelOnTouch) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.confirm_popup_window, null);

        final LinearLayout confirmPopUpPanel = (LinearLayout) popupView.findViewById(R.id.confirm_popup_panel);
        LinearLayout confirmPopUpContentPanel = (LinearLayout) popupView.findViewById(R.id.confirm_popup_content_panel);
        TextView confirmPopupTitle = (TextView) popupView.findViewById(R.id.confirm_popup_title);
        TextView confirmPopupContent = (TextView) popupView.findViewById(R.id.confirm_popup_content);
        TextView confirmPopupcancelBtn = (TextView) popupView.findViewById(R.id.cancel_button);
        View confirmPopupSepLine = popupView.findViewById(R.id.btn_sep_line);
        final TextView confirmPopupConfirmBtn = (TextView) popupView.findViewById(R.id.confirm_button);

        confirmPopupTitle.setVisibility(View.GONE);
        confirmPopupContent.setText(content);
        confirmPopupcancelBtn.setVisibility(View.GONE);
        confirmPopupSepLine.setVisibility(View.GONE);
        // A null or empty btnText keeps the label from the inflated layout.
        if (EmptyChecks.isNotEmpty(btnText)) {
            confirmPopupConfirmBtn.setText(btnText);
        }
        confirmPopupConfirmBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_rect_grey_bottom_selector));
        TextViewUtils.setBold(confirmPopupConfirmBtn);

        // The whole view fades in while the inner panel slides up from the bottom; both animations
        // start together.
        popupView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fade_in));
        confirmPopUpPanel.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_in));

        // A passed-in window is reused as is, keeping its earlier settings and listeners; only a
        // null one gets a fresh window configured here.
        PopupWindow popupWindow = popWindow;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // A null dismissListener leaves any listener already on a reused window in place.
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        popupWindow.setContentView(popupView);

        final PopupWindow target = popupWindow;

        // The cast throws ClassCastException for a non-Activity context; when the activity is
        // finishing null is returned, but by then a reused window already holds the new content
        // view and dismiss listener.
        if (((Activity) context).isFinishing()) {
            return null;
        } else if (anchor.getWindowToken() != null) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            popupWindow.update();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    target.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    target.update();
                }
            }, 500);
        }

        // Without a listener the button only closes the popup after 200 ms; a caller listener
        // replaces that, so the caller must dismiss the returned window itself.
        if (listener == null) {
            confirmPopupConfirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissDelayed(target);
                }
            });
        } else {
            confirmPopupConfirmBtn.setOnClickListener(listener);
        }

        // Setting any click listener, even null, makes the panel clickable, so taps inside it are
        // consumed there and never reach the outer view's dismiss handler below.
        confirmPopUpContentPanel.setOnClickListener(null);
        // With cancelOnTouch a tap on the area around the panel closes the popup; without it the
        // outer view gets no listener from this code.
        if (cancelOnTouch) {
            popupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissDelayed(target);
                }
            });
        }

        return target;
    }

    /**
     * Same flow as showConfirmPopup, but the title is set and the content is aligned by its line
     * count; the title view's visibility is not changed, so a null title leaves it as the layout
     * declares with empty text.
     */
    public static PopupWindow showConfirmPopupWithTitle(final Context context, PopupWindow popWindow, String title, CharSequence content, String btnText, final View.OnClickListener listener, PopupWindow.OnDismissListener dismissListener, final View anchor, final boolean cancelOnTouch) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.confirm_popup_window, null);

        final LinearLayout confirmPopUpPanel = (LinearLayout) popupView.findViewById(R.id.confirm_popup_panel);
        LinearLayout confirmPopUpContentPanel = (LinearLayout) popupView.findViewById(R.id.confirm_popup_content_panel);
        TextView confirmPopupTitle = (TextView) popupView.findViewById(R.id.confirm_popup_title);
        confirmPopupTitle.setText(title);

        TextView confirmPopupContent = (TextView) popupView.findViewById(R.id.confirm_popup_content);
        // Null or empty content leaves the content view with the layout's text and gravity.
        if (!TextUtils.isEmpty(content)) {
            String[] contents = TextUtils.split(content.toString(), "\n");
            // More than two lines are left-aligned, otherwise centred: "a\nb\nc" splits into 3
            // parts and goes left, while "a\nb" gives 2 parts and stays centred.
            if (EmptyChecks.isNotEmpty(contents) && contents.length > 2) {
                confirmPopupContent.setGravity(Gravity.LEFT);
            } else {
                confirmPopupContent.setGravity(Gravity.CENTER);
            }
            confirmPopupContent.setText(content);
        }
        TextView confirmPopupcancelBtn = (TextView) popupView.findViewById(R.id.cancel_button);
        View confirmPopupSepLine = popupView.findViewById(R.id.btn_sep_line);
        final TextView confirmPopupConfirmBtn = (TextView) popupView.findViewById(R.id.confirm_button);

        confirmPopupcancelBtn.setVisibility(View.GONE);
        confirmPopupSepLine.setVisibility(View.GONE);
        if (EmptyChecks.isNotEmpty(btnText)) {
            confirmPopupConfirmBtn.setText(btnText);
        }
        confirmPopupConfirmBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_rect_grey_bottom_selector));
        TextViewUtils.setBold(confirmPopupConfirmBtn);

        popupView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fade_in));
        confirmPopUpPanel.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_in));

        PopupWindow popupWindow = popWindow;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        popupWindow.setContentView(popupView);

        final PopupWindow target = popupWindow;

        // Same Activity cast, finishing check and 500 ms deferred show as in showConfirmPopup; the
        // window is returned before a deferred show happens.
        if (((Activity) context).isFinishing()) {
            return null;
        } else if (anchor.getWindowToken() != null) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            popupWindow.update();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    target.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    target.update();
                }
            }, 500);
        }

        if (listener == null) {
            confirmPopupConfirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissDelayed(target);
                }
            });
        } else {
            confirmPopupConfirmBtn.setOnClickListener(listener);
        }

        confirmPopUpContentPanel.setOnClickListener(null);
        if (cancelOnTouch) {
            popupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissDelayed(target);
                }
            });
        }

        return target;
    }

    /**
     * Two-button dialog core that the overloads below delegate to. Unlike the methods above it
     * shows at once without checking the anchor's window token, and the finishing check is guarded
     * by instanceof, so a non-Activity context is accepted. Button labels come from negText and
     * posText when non-empty, and clickCallback, when given, takes over taps around the panel.
     */
    public static PopupWindow showDualButtonPopup(final Context context, PopupWindow popWindow, String title, CharSequence content, final View anchor, final boolean cancelOnTouch, final View.OnClickListener clickCallback, PopupWindow.OnDismissListener dismissListener, String negText, final View.OnClickListener negListener, String posText, final View.OnClickListener posListener) {

        View popupView = LayoutInflater.from(context).inflate(R.layout.confirm_popup_window, null);

        final LinearLayout confirmPopUpPanel = (LinearLayout) popupView.findViewById(R.id.confirm_popup_panel);
        LinearLayout confirmPopUpContentPanel = (LinearLayout) popupView.findViewById(R.id.confirm_popup_content_panel);

        TextView confirmPopupTitle = (TextView) popupView.findViewById(R.id.confirm_popup_title);
        TextView confirmPopupContent = (TextView) popupView.findViewById(R.id.confirm_popup_content);
        TextView confirmPopupConfirmBtn = (TextView) popupView.findViewById(R.id.confirm_button);
        TextView confirmPopupcancelBtn = (TextView) popupView.findViewById(R.id.cancel_button);

        TextViewUtils.setBold(confirmPopupcancelBtn);
        TextViewUtils.setBold(confirmPopupConfirmBtn);
        // A null or empty title hides the heading; a present one is shown in bold.
        if (EmptyChecks.isEmpty(title)) {
            confirmPopupTitle.setVisibility(View.GONE);
        } else {
            TextViewUtils.setBold(confirmPopupTitle);
            confirmPopupTitle.setText(title);
        }
        // Same alignment rule as showConfirmPopupWithTitle: more than two lines are left-aligned,
        // otherwise centred, and null or empty content keeps the layout's text.
        if (!TextUtils.isEmpty(content)) {
            String[] contents = TextUtils.split(content.toString(), "\n");
            if (EmptyChecks.isNotEmpty(contents) && contents.length > 2) {
                confirmPopupContent.setGravity(Gravity.LEFT);
                confirmPopupContent.setText(content);
            } else {
                confirmPopupContent.setGravity(Gravity.CENTER);
                confirmPopupContent.setText(content);
            }
        }

        popupView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fade_in));
        confirmPopUpPanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));

        PopupWindow popupWindow = popWindow;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(popupView);
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return null;
        } else {
            // The soft keyboard is hidden before showing; this step is skipped for a non-Activity
            // context.
            if (context instanceof Activity) AppHelper.hideSoftInputFromActivity((Activity) context);

            // Here the popup is shown before the dismiss listener and button handlers are set;
            // they still take effect because they are attached to the same view objects that are
            // displayed.
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            popupWindow.update();

            if (dismissListener != null) {
                popupWindow.setOnDismissListener(dismissListener);
            }

            final PopupWindow tempPopupWindow = popupWindow;
            if (EmptyChecks.isNotEmpty(negText)) {
                confirmPopupcancelBtn.setText(negText);
            }
            // A null negListener makes the cancel button close the popup after 200 ms; otherwise
            // the caller's listener runs and must dismiss the window itself.
            if (negListener == null) {
                confirmPopupcancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissDelayed(tempPopupWindow);
                    }
                });
            } else {
                confirmPopupcancelBtn.setOnClickListener(negListener);
            }
            if (EmptyChecks.isNotEmpty(posText)) {
                confirmPopupConfirmBtn.setText(posText);
            }
            // A null posListener sets no listener, so the confirm button keeps whatever the
            // inflated layout gives it and this code does not dismiss on it.
            if (posListener != null) {
                confirmPopupConfirmBtn.setOnClickListener(posListener);
            }

            // Making the content panel clickable keeps taps inside it from reaching the outer
            // view's handler set below.
            confirmPopUpContentPanel.setOnClickListener(null);
            // Tap-outside handling takes the first one present: clickCallback, then negListener,
            // then a delayed dismiss; e.g. with cancelOnTouch true, no clickCallback and a
            // negListener, tapping around the panel acts like pressing cancel.
            if (cancelOnTouch) {
                if (clickCallback != null) {
                    popupView.setOnClickListener(clickCallback);
                } else {
                    if (negListener == null) {
                        popupView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dismissDelayed(tempPopupWindow);
                            }
                        });
                    } else {
                        popupView.setOnClickListener(negListener);
                    }
                }
            }

        }
        // Returns the shown window, or null when the Activity is finishing.
        return popupWindow;
    }

    public static PopupWindow showDualButtonPopupWithDismiss(final Context context,
                                                             PopupWindow popWindow,
                                                             String title,
                                                             CharSequence content,
                                                             View anchor,
                                                             boolean cancelOnTouch,
                                                             PopupWindow.OnDismissListener dismissListener,
                                                             String negText,
                                                             View.OnClickListener negListener,
                                                             String posText,
                                                             View.OnClickListener posListener) {
        // No tap-outside callback is passed, so with cancelOnTouch taps around the panel fall back
        // to negListener or a delayed dismiss.
        return showDualButtonPopup(context, popWindow, title, content, anchor, cancelOnTouch, null, dismissListener, negText, negListener, posText, posListener);
    }

    public static PopupWindow showDualButtonPopupSimple(final Context context,
                                                        PopupWindow popWindow, String title,
                                                        CharSequence content, View anchor,
                                                        boolean cancelOnTouch,
                                                        PopupWindow.OnDismissListener dismissListener,
                                                        android.view.View.OnClickListener posListener,
                                                        android.view.View.OnClickListener negListener) {
        // The argument named posListener fills the negListener slot and so drives the cancel
        // button, while the one named negListener drives the confirm button; both buttons keep
        // their layout labels and dismissListener is forwarded.
        return showDualButtonPopupWithDismiss(context, popWindow, title, content, anchor, cancelOnTouch, dismissListener, null, posListener, null, negListener);
    }

    public static PopupWindow showSingleButtonPopupWithTitle(final Context context,
                                                             PopupWindow popWindow, CharSequence content,
                                                             View anchor, boolean cancelOnTouch,
                                                             String title,
                                                             String text,
                                                             android.view.View.OnClickListener listener) {
        // The argument named title goes into the negText slot, so it labels the cancel button; the
        // heading is hidden because null fills the title slot, and text and listener go to the
        // confirm button.
        return showDualButtonPopupWithDismiss(context, popWindow, null, content, anchor, cancelOnTouch, null, title, null, text, listener);
    }

    public static PopupWindow showTitledPopup(final Context context, PopupWindow popWindow,
                                              String anchor,
                                              View anchor1, boolean cancelOnTouch,
                                              View.OnClickListener listener1,
                                              View.OnClickListener listener2) {
        // The String named anchor becomes the popup content and anchor1 is the view it is shown
        // against; listener1 handles the cancel button and listener2 the confirm button, with the
        // heading hidden and layout labels kept.
        return showDualButtonPopupWithDismiss(context, popWindow, null, anchor, anchor1, cancelOnTouch, null, null, listener1, null, listener2);
    }

    /**
     * show confirm popup
     */
    public static PopupWindow showSingleButtonPopup(final Context context,
                                                    PopupWindow popWindow, CharSequence content,
                                                    View anchor, boolean cancelOnTouch,
                                                    View.OnClickListener listener) {
        // No heading and default labels; listener handles the confirm button, while the cancel
        // button gets the 200 ms delayed dismiss because its listener is null.
        return showDualButtonPopupWithDismiss(context, popWindow, null, content, anchor, cancelOnTouch, null, null, null, null, listener);
    }

    /**
     * show popup with text
     */
    public static PopupWindow showSingleButtonPopupWithText(final Context context,
                                                            PopupWindow popWindow,
                                                            CharSequence content, View anchor,
                                                            boolean cancelOnTouch,
                                                            String text,
                                                            View.OnClickListener listener) {
        // Same as showSingleButtonPopup except that a non-empty text replaces the confirm button's
        // label.
        return showDualButtonPopupWithDismiss(context, popWindow, null, content, anchor, cancelOnTouch, null, null, null, text, listener);
    }

    /**
     * popup menu
     */
    public static PopupWindow showMenuPopup(final Context context, List<String> textViewTag1, List<String> textViewTag2, List<View.OnClickListener> listeners, View anchor) {
        // Builds a two-line menu in the shared window: one row per entry of textViewTag1, with a
        // bold white main line, a smaller second line from textViewTag2 at the same index, and the
        // listener at that index, so both other lists must be at least as long as textViewTag1.
        final View view = View.inflate(context, R.layout.popup_menu_detail, null);
        LinearLayout popContent = (LinearLayout) view
                .findViewById(R.id.ll_content);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        popContent.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));

        // Each row is inserted at index 0, so rows end up in reverse list order ahead of any
        // children the layout already has: lists [A, B, C] show as C, B, A.
        for (int i = 0; i < textViewTag1.size(); i++) {
            final View.OnClickListener onClickListener = listeners.get(i);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.popup_window_item_selected);
            int pandding = (int) context.getResources().getDimension(R.dimen.basic_activity_margin);
            linearLayout.setPadding(0, pandding, 0, pandding);

            // A row's listener does not close the menu here; that listener has to dismiss the
            // window if needed.
            linearLayout.setOnClickListener(onClickListener);
            popContent.addView(linearLayout, 0);

            String textViewString1 = textViewTag1.get(i);
            TextView textView1 = new TextView(context);
            textView1.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.title_size2));
            textView1.setText(textViewString1);
            textView1.setTextColor(Color.WHITE);
            textView1.setGravity(Gravity.CENTER);
            textView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            linearLayout.addView(textView1);

            String textViewString2 = textViewTag2.get(i);
            TextView textView2 = new TextView(context);
            textView2.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.title_size4));
            textView2.setText(textViewString2);
            textView2.setTextColor(context.getResources().getColor(R.color.title_color2));
            textView2.setGravity(Gravity.CENTER);
            textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            linearLayout.addView(textView2);
        }
        // One listener serves both the outer view and the cancel label, closing the shared window
        // after 200 ms.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissDelayed(popupWindow);
            }
        };
        view.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
        popupWindow.setContentView(view);
        // The context must be an Activity; when it is finishing null is returned, but the shared
        // window's content has already been replaced.
        if (((Activity) context).isFinishing()) {
            return null;
        } else {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            popupWindow.update();
            return popupWindow;
        }

    }

    /**
     * dismiss popup window
     */
    public static void dismissDelayed(final PopupWindow pw) {
        // Each call posts a new runnable that dismisses pw after 200 ms; a null pw is skipped, and
        // any exception thrown by dismiss is caught and printed instead of propagating out of the
        // handler.
        Runnable mDismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Removes any further queued posting of this same runnable instance; other pending
                // dismissals use their own runnables and are not affected.
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(mDismissRunnable, 200);
    }

    /**
     * Same 200 ms dismissal, after which callback.onFinished runs on the handler's thread whether
     * pw was null or dismiss threw; callback is called without a null check, so it must be
     * non-null.
     */
    public static void dismissDelayedWithCallback(final PopupWindow pw, SimpleCallback callback) {

        Runnable mDismissRunnable = new Runnable() {

            @Override
            public void run() {
                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.removeCallbacks(this);
                callback.onFinished();
            }

        };
        handler.postDelayed(mDismissRunnable, 200);
    }

    /**
     * Shows a list menu in the shared window; a null activity or item list shows nothing. Unlike
     * the other menus it does not check whether the activity is finishing, does not call update,
     * and closes immediately rather than after a delay.
     */
    public static void showBottomMenu(Activity activity, List<MenuItem> popupMenuItems, View anchor) {
        if (activity != null) {
            if (popupMenuItems != null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                ViewGroup parent = new LinearLayout(activity);
                // With attachToRoot true, inflate returns the parent, so menuView is the new
                // LinearLayout wrapping the inflated layout; the lookups below still find the
                // children inside it.
                View menuView = inflater.inflate(R.layout.popup_menu_any, parent, true);

                ConstraintLayout topContainer = (ConstraintLayout) menuView.findViewById(R.id.popup_menu_any_top_rl);
                ConstraintLayout container = (ConstraintLayout) menuView.findViewById(R.id.popup_menu_content);
                ListView list = (ListView) menuView.findViewById(R.id.popup_menu_any_lv);
                TextView btnCancel = (TextView) menuView.findViewById(R.id.popup_menu_any_cancel);

                btnCancel.getPaint().setFakeBoldText(true);
                list.setAdapter(new MenuAdapter(activity, popupMenuItems));
                container.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in));

                // Taps on the top area, on an item or on the cancel label all dismiss the shared
                // window at once.
                topContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The item's Action, if any, runs before the window closes; position i
                        // indexes straight into popupMenuItems, matching the adapter's rows.
                        if (popupMenuItems.get(i).callback != null) {
                            popupMenuItems.get(i).callback.execute();
                        }
                        popupWindow.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                popupWindow.setContentView(menuView);
                popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Puts a caller-built view into the shared window and shows it centred; showAnim is the child
     * that slides up, and all click and dismiss handling is left to the caller.
     */
    public static PopupWindow showPopupContent(Activity activity, View content, View showAnim, View anchor) {
        showAnim.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in));

        popupWindow.setContentView(content);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        return popupWindow;
    }


    /**
     * Wraps one title and listener into single-element lists, so showMenu draws one row with the
     * single-item background.
     */
    public static PopupWindow showSingleItemMenu(Context context, String menuTitle, View.OnClickListener listener, View anchor) {
        List<String> menuTagList = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        menuTagList.add(menuTitle);
        listeners.add(listener);
        return showMenu(context, menuTagList, listeners, anchor);
    }

    /**
     * Builds one text row per title in the shared window, each with the listener at the same
     * index, so listeners needs at least titles.size() entries. Row taps run only their own
     * listener, while the outer view and the cancel label slide the panel down and dismiss.
     */
    public static PopupWindow showMenu(Context context, List<String> titles, List<View.OnClickListener> listeners, View anchor) {
        View view = View.inflate(context, R.layout.popup_menu_new, null);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_menu_root_layout);
        LinearLayout popContent = (LinearLayout) view.findViewById(R.id.ll_menu_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.getPaint().setFakeBoldText(true);

        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        mainLayout.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_in));

        int counts = titles.size();
        // Read once in pixels and used as every row's fixed height.
        int item_height = DimenUtil.getDimenPx(context, R.dimen.popup_item_height);
        for (int i = 0; i < counts; i++) {
            View.OnClickListener onClickListener = listeners.get(i);
            String titleString = titles.get(i);
            TextView titleView = new TextView(context);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    item_height));

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.title_size2));
            titleView.setText(titleString);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            titleView.getPaint().setFakeBoldText(true);
            // Backgrounds follow the row's place in the group: one row gets the single style, two
            // get top and bottom, and more get top, middles, bottom; e.g. 4 rows get top, middle,
            // middle, bottom.
            if (counts == 1) {
                titleView.setBackgroundResource(R.drawable.popup_window_item_selected);
            } else if (counts == 2) {
                if (i == 0) {
                    titleView.setBackgroundResource(R.drawable.popup_window_top_item_selected);
                } else {
                    titleView.setBackgroundResource(R.drawable.popup_window_bottom_item_selected);
                }
            } else {
                if (i == 0) {
                    titleView.setBackgroundResource(R.drawable.popup_window_top_item_selected);
                } else if (i == counts - 1) {
                    titleView.setBackgroundResource(R.drawable.popup_window_bottom_item_selected);
                } else {
                    titleView.setBackgroundResource(R.drawable.popup_window_middle_item_selected);
                }
            }
            titleView.setOnClickListener(onClickListener);
            popContent.addView(titleView);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The slide-down animation starts right away and runs during the 200 ms before
                // dismissDelayed closes the window.
                mainLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_down_out));
                dismissDelayed(popupWindow);
            }
        };

        view.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);

        popupWindow.setContentView(view);
        // Same Activity cast; when finishing, null is returned after the shared window's content
        // was already replaced.
        if (((Activity) context).isFinishing()) {
            return null;
        } else {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            popupWindow.update();
            return popupWindow;
        }
    }

    /**
     * Shows the profile prompt layout with confirm and cancel buttons, following
     * showConfirmPopup's window reuse, Activity cast, finishing check and 500 ms deferred show.
     * The cancel button always closes the popup after 200 ms, the confirm button does so only when
     * posListener is null, and the content text comes from the layout since none is passed.
     */
    public static PopupWindow showProfileFillInfoPopup(final Context context,
                                                       PopupWindow popWindow,
                                                       final View.OnClickListener posListener,
                                                       PopupWindow.OnDismissListener dismissListener,
                                                       final View anchor,
                                                       final boolean cancelOnTouch) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.profile_fill_info_popup_window, null);

        final RelativeLayout confirmPopUpPanel = (RelativeLayout) popupView.findViewById(R.id.profile_popup_panel);
        TextView contentTextView = (TextView) popupView.findViewById(R.id.profile_popup_content);
        TextView cancelButton = (TextView) popupView.findViewById(R.id.cancel_button);
        final TextView confirmBtn = (TextView) popupView.findViewById(R.id.confirm_button);
        TextViewUtils.setBold(confirmBtn);
        popupView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fade_in));
        confirmPopUpPanel.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_in));

        PopupWindow popupWindow = popWindow;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        popupWindow.setContentView(popupView);

        final PopupWindow target = popupWindow;

        if (((Activity) context).isFinishing()) {
            return null;
        } else if (anchor.getWindowToken() != null) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            popupWindow.update();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    target.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    target.update();
                }
            }, 500);
        }

        if (posListener == null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissDelayed(target);
                }
            });
        } else {
            confirmBtn.setOnClickListener(posListener);
        }
        //退出
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed(target);
            }
        });

        // Making the content text clickable with a null listener keeps taps on it from reaching
        // the outer view's dismiss handler.
        contentTextView.setOnClickListener(null);

        if (cancelOnTouch) {
            popupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissDelayed(target);
                }
            });
        }
        return target;
    }

    /**
     * 内部类
     */
    private static class MenuAdapter extends BaseAdapter {

        /**
         * Row count cached by getCount and read by getView to choose row backgrounds, so it
         * reflects the list size at the last getCount call.
         */
        private int itemCount;
        private Activity activity;
        private List<PopupUtils.MenuItem> items = new ArrayList<PopupUtils.MenuItem>();

        public MenuAdapter(Activity activity, List<PopupUtils.MenuItem> items) {
            this.activity = activity;
            // A null list keeps the empty list from the field initializer, so the adapter shows no
            // rows.
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            itemCount = items.size();
            return itemCount;
        }

        @Override
        public Object getItem(int i) {
            // No item object is exposed; showBottomMenu's click listener looks items up by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and text, bold style and background are set on every call,
            // so a reused row never keeps an earlier row's look.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_popup_menu, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.popup_menu_name);
            textView.setText(items.get(i).text);
            textView.getPaint().setFakeBoldText(true);

            // Same background rule as showMenu: one row single, two rows top and bottom, three or
            // more top, middles, bottom.
            if (itemCount == 1) {
                textView.setBackgroundResource(R.drawable.popup_window_item_selected);
            } else if (itemCount == 2) {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.popup_window_top_item_selected);
                } else {
                    textView.setBackgroundResource(R.drawable.popup_window_bottom_item_selected);
                }
            } else {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.popup_window_top_item_selected);
                } else if (i == itemCount - 1) {
                    textView.setBackgroundResource(R.drawable.popup_window_bottom_item_selected);
                } else {
                    textView.setBackgroundResource(R.drawable.popup_window_middle_item_selected);
                }
            }
            return convertView;
        }
    }

    /**
     * 内部类
     */
    public static class MenuItem {

        /**
         * Label shown in the row of the bottom menu.
         */
        public String text;
        /**
         * Run when the row is tapped, before the menu closes; a null value means the tap only
         * closes the menu.
         */
        public Action callback;

        public MenuItem(String text, Action callback) {
            super();
            this.text = text;
            this.callback = callback;
        }

        /**
         * No-argument action that showBottomMenu invokes when the matching row is tapped.
         */
        public static interface Action {
            public void execute();
        }
    }
}
