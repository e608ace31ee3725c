/*
 * Shows another user's homepage inside one LoadMoreListView. Its header views hold an avatar
 * banner, an eight-slot photo grid, a copy of the tab bar, the info panel and the gallery filter,
 * and TimelineAdapter supplies the timeline rows. initComponents reads the user id, key, pair and
 * match ids, sex and avatar path from the launching Intent before building any header, because the
 * headers colour themselves by sex and load the avatar. switchTab moves between the info, timeline
 * and gallery tabs: it restyles both tab bars and adds or removes the registration footer and the
 * list's load-more. Pair and repick requests go through getDataFromServer, timeline pages through
 * TaskExecutor and detail data through a separate thread, and each result goes to a listener or
 * callback class that receives this activity. In rating mode the Back key opens a rating reminder
 * popup instead of leaving.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.proto.gallery.nano.GalleryItem;
import com.android.tataufo.parser.PairRequestBody;
import com.android.tataufo.parser.RepickRequestBody;
import com.android.telvara.database.dao.SelfInfoDBManager;
import com.android.telvara.model.Association;
import com.android.telvara.model.DetailInfo;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SchoolInfo;
import com.android.telvara.model.SelfDetailInfo;
import com.android.tataufo.model.UserBasicInfo;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.HttpUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.TextViewUtils;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.tataufo.widget.InfoFillingLongWidget;
import com.android.tataufo.widget.InfoFillingShortWidget;
import com.android.telvara.widget.LoadMoreListView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.GalleryAdapter;
import com.android.tataufo.widget.adapters.TimelineAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.afinal.simplecache.ACache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他人主页，包含资料、时间线和相册三个标签
 */
public class HisHomepageEditActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
    /**
     * Alias for the activity, used for resources, inflation and Toasts, including from inner
     * classes.
     */
    Context context = this;
    /**
     * Gender code from the Intent, default 1. Every colour choice in this class tests it the same
     * way: 0 selects the pink theme and any other value the blue one.
     */
    int sex = 1;
    /**
     * When true, dispatchKeyEvent sends a Back press to the rating reminder instead of letting the
     * activity close.
     */
    boolean ratingMode = false;
    /**
     * Built again by showRatePopup on each call; dispatchKeyEvent checks whether it is showing
     * before deciding what Back does.
     */
    PopupWindow rateRemindPopup;
    /**
     * Wraps the view in a full-screen popup that outside touches can dismiss, and tells
     * RemindPopupDismissListener when it closes. Focus is not set here; showRatePopup enables it
     * only after the popup is shown.
     */
    private PopupWindow createPopup(View view) {
        PopupWindow retPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        retPopup.setOutsideTouchable(true);
        retPopup.setOnDismissListener(new RemindPopupDismissListener(this));
        return retPopup;
    }
    /**
     * Disk cache opened under the name "timeline" in initComponents.
     */
    ACache timelineStore;
    private int timeFontSize;
    private int timeFontSizeSecondary;
    UserBasicInfo userInfo;
    /**
     * Relative image paths, each appended to AppConfig.imageServerUrl plus "/" when displayed.
     * loadPhotoGrid uses at most the first eight; openImagePager converts the whole list.
     */
    List<String> photoUrls;
    /**
     * Rebuilt from photoUrls on every openImagePager call.
     */
    List<String> resolvedPhotoUrls;
    InfoFillingShortWidget heightWidget;
    InfoFillingShortWidget hometownWidget;
    private InfoFillingLongWidget detailWidget;
    TextView birthdayText;
    TextView heightText;
    TextView hometownText;
    private TextView schoolNameText;
    TextView signatureText;
    TextView rateStatusText;
    ImageView heightCoverImage;
    ImageView hometownCoverImage;
    private ImageView detailCoverImage;
    SelfInfoDBManager dbManager;
    SelfDetailInfo selfInfo;
    /**
     * These three arrays are filled in initSelfPhotos in the same slot order, so index i of each
     * refers to the same grid cell.
     */
    private RelativeLayout[] photoGridLayouts;
    ImageView[] photoViews;
    RelativeLayout[] photoProgressViews;
    private ImageLoader imageLoader;
    TextView pageViewText;
    GridView galleryGrid;
    PopupWindow secondaryPopup;
    /**
     * Tag text size, colour and margin are read from resources in initComponents and applied to
     * each tag view by showTags.
     */
    private float tagTextSize;
    FlowLayout tagsLayout;
    private int tagTextColor;
    private int tagMargin;
    RatingBar ratingBar;
    String extraText;
    private DisplayImageOptions coverOptions;
    MyCustomButtonTitleWidget titleBar;
    /**
     * Empty list created in initComponents.
     */
    ArrayList<NewsfeedItem> cachedNewsfeed;
    /**
     * The profile owner's id and key from the Intent; they are sent as request parameters by
     * submitPair and doProgress and to the self-detail fetch.
     */
    long userId;
    long matchId;
    long pairId;
    String avatarUrl;
    String userKey;
    ImageView avatarImageView;
    ImageView blurImageView;
    int screenWidth;
    int screenHeight;
    private ArrayAdapter<String> spinnerAdapter;
    private LinearLayout galleryFilterLayout;
    TextView addMoreText;
    LinearLayout rootLayout;
    LinearLayout alertLayout;
    LoadMoreListView listView;
    View stickHeader;
    private ViewGroup schoolsContainer;
    private View schoolParentView;
    private TextView schoolDetailText;
    private TextView schoolVerifyText;
    View ratingProgressView;
    private RelativeLayout associationTitleLayout;
    private LinearLayout associationLayout1;
    private LinearLayout associationLayout2;
    private LinearLayout associationLayout3;
    private ImageView associationIcon1;
    private ImageView associationIcon2;
    private ImageView associationIcon3;
    private TextView associationName1;
    private TextView associationName2;
    private TextView associationName3;
    private TextView actorText11;
    private TextView actorText12;
    private TextView actorText21;
    private TextView actorText22;
    private TextView actorText31;
    private TextView actorText32;
    private TextView associationCategory1;
    private TextView associationCategory2;
    private TextView associationCategory3;
    private ImageView associationLevel1;
    private ImageView associationLevel2;
    private ImageView associationLevel3;
    ArrayList<Association> associations;
    private DisplayImageOptions badgeOptions;
    private Spinner gallerySpinner;
    /**
     * The list TimelineAdapter is built on; switchTab passes it back through setItems on the info
     * and gallery tabs.
     */
    ArrayList<NewsfeedItem> timelineItems;
    private final String defaultTimestamp = "9999999999999";
    /**
     * Cursor sent by onLoadMore with the next timeline request. It starts at defaultTimestamp.
     */
    String currentTimestamp = defaultTimestamp;
    /**
     * Tab ids compared in switchTab. The activity opens on TAB_INFO, which is why initComponents
     * ends by removing the footer and disabling load-more.
     */
    private final int TAB_INFO = 0x00;
    private final int TAB_TIMELINE = 0x01;
    private final int TAB_GALLERY = 0x02;
    int currentTab = TAB_INFO;
    /**
     * Decides the bottom of the list on the timeline tab: true re-adds the registration footer,
     * false enables load-more instead.
     */
    boolean hasFooter = false;
    /**
     * Starts a page load asynchronously. The title bar spinner and the gallery header's add-more
     * text show the loading state, and LoadTimelineTask receives the cursor timestamp and the list
     * position passed in. Nothing in this method clears those indicators again.
     */
    private void loadTimelinePage(String timestamp, int enterPagePosition) {
        titleBar.showProgress();
        addMoreText.setText(R.string.loading);
        TaskExecutor.getInstance().execute(new LoadTimelineTask(this, enterPagePosition, timestamp));
    }
    /** The list's "load more": the next timeline page, older than currentTimestamp. */
    public void onLoadMore() {
        loadTimelinePage(currentTimestamp, listView.getFirstVisiblePosition());
    }
    /**
     * Fills up to three fixed association rows, filling the third first, then the second, then the
     * first. Each row is filled only when the list is long enough, and entries after the third are
     * ignored. A null or empty list hides the section title and all three rows. The list is kept
     * in the associations field either way.
     */
    private void showAssociations(ArrayList<Association> newAssociations) {
        this.associations = newAssociations;
        if (this.associations!=null && this.associations.size()>0) {
            associationTitleLayout.setVisibility(View.VISIBLE);
            if (this.associations.size()>2) {
                Association association = this.associations.get(2);
                associationLayout3.setVisibility(View.VISIBLE);
                // The badge URL is the image server URL, "/" and the cover path. badgeOptions
                // shows a small placeholder while it loads and when loading fails.
                imageLoader.displayImage(AppConfig.imageServerUrl+"/"+association.getCoverUrl(), associationIcon3, badgeOptions);
                associationName3.setText(association.getName());
                int permission = association.getPermission();
                // Permission 0, 2 or 3 shows one badge whose title and background come from that
                // same index. Permission 1 shows two badges taken from indexes 2 and 3
                // (permission+1 and permission+2). Any other value hides both badges. Example:
                // permission 1 puts permissionTitles[2] on the first badge and permissionTitles[3]
                // on the second.
                if (permission==0 || permission==2 || permission==3) {
                    actorText31.setVisibility(View.VISIBLE);
                    actorText32.setVisibility(View.GONE);
                    actorText31.setText(AppConfig.permissionTitles[permission]);
                    actorText31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission]));
                } else if (permission==1) {
                    actorText31.setVisibility(View.VISIBLE);
                    actorText32.setVisibility(View.VISIBLE);
                    actorText31.setText(AppConfig.permissionTitles[permission+1]);
                    actorText32.setText(AppConfig.permissionTitles[permission+2]);
                    actorText31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission+1]));
                    actorText32.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission+2]));
                } else {
                    actorText31.setVisibility(View.GONE);
                    actorText32.setVisibility(View.GONE);
                }
                associationCategory3.setText(association.getCategoryName());
                CommonUtils.setLevelIcon(associationLevel3, association.getCurrent_level());
            }
            // Second row, filled only when the list has at least two entries.
            if (this.associations.size()>1) {
                Association association = this.associations.get(1);
                associationLayout2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(AppConfig.imageServerUrl+"/"+association.getCoverUrl(), associationIcon2, badgeOptions);
                associationName2.setText(association.getName());
                int permission = association.getPermission();
                // Same permission-to-badge mapping as the third row.
                if (permission==0 || permission==2 || permission==3) {
                    actorText21.setVisibility(View.VISIBLE);
                    actorText22.setVisibility(View.GONE);
                    actorText21.setText(AppConfig.permissionTitles[permission]);
                    actorText21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission]));
                } else if (permission==1) {
                    actorText21.setVisibility(View.VISIBLE);
                    actorText22.setVisibility(View.VISIBLE);
                    actorText21.setText(AppConfig.permissionTitles[permission+1]);
                    actorText22.setText(AppConfig.permissionTitles[permission+2]);
                    actorText21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission+1]));
                    actorText22.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission+2]));
                } else {
                    actorText21.setVisibility(View.GONE);
                    actorText22.setVisibility(View.GONE);
                }
                associationCategory2.setText(association.getCategoryName());
                CommonUtils.setLevelIcon(associationLevel2, association.getCurrent_level());
            }
            // Always true inside this branch, so the first row is filled whenever the list is
            // non-empty.
            if(this.associations.size()>0) {
                Association association = this.associations.get(0);
                associationLayout1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(AppConfig.imageServerUrl+"/"+association.getCoverUrl(), associationIcon1, badgeOptions);
                associationName1.setText(association.getName());
                int permission = association.getPermission();
                // Same permission-to-badge mapping as the other rows.
                if (permission==0 || permission==2 || permission==3) {
                    actorText11.setVisibility(View.VISIBLE);
                    actorText12.setVisibility(View.GONE);
                    actorText11.setText(AppConfig.permissionTitles[permission]);
                    actorText11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission]));
                } else if (permission==1) {
                    actorText11.setVisibility(View.VISIBLE);
                    actorText12.setVisibility(View.VISIBLE);
                    actorText11.setText(AppConfig.permissionTitles[permission+1]);
                    actorText12.setText(AppConfig.permissionTitles[permission+2]);
                    actorText11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission+1]));
                    actorText12.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.permissionBackgrounds[permission+2]));
                } else {
                    actorText11.setVisibility(View.GONE);
                    actorText12.setVisibility(View.GONE);
                }
                associationCategory1.setText(association.getCategoryName());
                CommonUtils.setLevelIcon(associationLevel1, association.getCurrent_level());
            }
        } else {
            // A null or empty list collapses the whole association section, title included.
            associationTitleLayout.setVisibility(View.GONE);
            associationLayout1.setVisibility(View.GONE);
            associationLayout2.setVisibility(View.GONE);
            associationLayout3.setVisibility(View.GONE);
        }
    }
    TimelineAdapter timelineAdapter;
    private View listParentView;
    /**
     * Does nothing when newTab already equals currentTab. Otherwise it greys the old tab's label
     * and hides its underline in both the top bar and the guide header copy. It then highlights
     * the new tab in both with the sex colour and sets up the bottom of the list for that tab.
     */
    void switchTab(int newTab) {
        int highColor;
        // Same sex test as elsewhere: 0 selects pink, anything else blue.
        if (sex == 0) {
            highColor = getResources().getColor(R.color.telvara_pink);
        } else {
            highColor = getResources().getColor(R.color.telvara_blue);
        }
        if (currentTab!=newTab) {
            // Only the info tab shows infoLayout, so leaving it collapses the info panel. Leaving
            // the gallery tab hides the spinner row.
            if (currentTab==TAB_INFO) {
                infoTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
                infoLine.setVisibility(View.INVISIBLE);
                guideInfoTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
                guideInfoLine.setVisibility(View.INVISIBLE);
                infoLayout.setVisibility(View.GONE);
            } else if (currentTab == TAB_TIMELINE) {
                timelineTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
                timelineLine.setVisibility(View.INVISIBLE);
                guideTimelineTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
                guideTimelineLine.setVisibility(View.INVISIBLE);
            } else if (currentTab == TAB_GALLERY) {
                galleryTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
                galleryLine.setVisibility(View.INVISIBLE);
                galleryFilterLayout.setVisibility(View.GONE);
                guideGalleryTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
                guideGalleryLine.setVisibility(View.INVISIBLE);
            }
            // The info and gallery tabs both reset the adapter to timelineItems and remove the
            // footer and load-more. Reaching the end of the list on those tabs therefore never
            // requests a timeline page.
            if (newTab==TAB_INFO) {
                infoTab.setTextColor(highColor);
                infoLine.setVisibility(View.VISIBLE);
                timelineAdapter.setItems(timelineItems);
                guideInfoTab.setTextColor(highColor);
                guideInfoLine.setVisibility(View.VISIBLE);
                galleryFilterLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                listView.removeFooterView(timelineFooterView);
                listView.disableLoadMore();
            } else if (newTab==TAB_TIMELINE) {
                timelineTab.setTextColor(highColor);
                timelineLine.setVisibility(View.VISIBLE);
                guideTimelineTab.setTextColor(highColor);
                guideTimelineLine.setVisibility(View.VISIBLE);
                galleryFilterLayout.setVisibility(View.GONE);
                // With hasFooter set, the footer is added back and load-more is left as it was;
                // otherwise load-more is turned on.
                if (hasFooter) {
                    listView.addFooterView(timelineFooterView);
                } else {
                    listView.enableLoadMore();
                }
            } else if (newTab==TAB_GALLERY) {
                galleryTab.setTextColor(highColor);
                galleryLine.setVisibility(View.VISIBLE);
                galleryFilterLayout.setVisibility(View.VISIBLE);
                timelineAdapter.setItems(timelineItems);
                guideGalleryTab.setTextColor(highColor);
                guideGalleryLine.setVisibility(View.VISIBLE);
                listView.removeFooterView(timelineFooterView);
                listView.disableLoadMore();
                // Restores the remembered filter choice; the false argument turns off the
                // selection animation.
                gallerySpinner.setSelection(spinnerSelection, false);
            }
            // currentTab changes only after the old value has picked which tab to restyle.
            // postInvalidate asks the list parent to redraw and can be called from any thread.
            currentTab = newTab;
            listParentView.postInvalidate();
        }
    }
    boolean flagD = false;
    /**
     * Set to true in initInfoHeader when SelfInfoDBManager returns a local record. While it is
     * false, tapping a cover image only shows a Toast.
     */
    boolean canEdit = false;
    int lastIndex = -1;
    /**
     * loadPhotoGrid sends this handler an empty message after queuing the photo loads.
     */
    Handler handler = new HomepageHandler(this);
    /**
     * The three inline editors. FillingToggleClickListener walks this array so that opening one
     * editor sets the other two to GONE.
     */
    private final int[] fillingWidgetIds = new int[] {
            R.id.info_filling_height,
            R.id.info_filling_hometown,
            R.id.info_filling_detail,
    };
    /**
     * Puts the three value texts and three cover images in a blank state before
     * updateInfoVisibility picks one view per field. INVISIBLE keeps the space these views take in
     * the layout.
     */
    public void hideInfoValues() {
        heightText.setVisibility(View.INVISIBLE);
        hometownText.setVisibility(View.INVISIBLE);
        signatureText.setVisibility(View.INVISIBLE);
        heightCoverImage.setVisibility(View.INVISIBLE);
        hometownCoverImage.setVisibility(View.INVISIBLE);
        detailCoverImage.setVisibility(View.INVISIBLE);
    }
    /**
     * Hides the view with the given id. A value text is shown only when that id equals one of the
     * three cover image ids; passing a filling widget's id hides the widget and reveals no text.
     */
    public void hideFillingWidget(int widgetId) {
        findViewById(widgetId).setVisibility(View.INVISIBLE);
        if (widgetId==heightCoverImage.getId()) {
            heightText.setVisibility(View.VISIBLE);
        } else if (widgetId==hometownCoverImage.getId()) {
            hometownText.setVisibility(View.VISIBLE);
        } else if (widgetId==detailCoverImage.getId()) {
            signatureText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows either the value text or the cover image for each field and only ever turns views on.
     * That is why initInfoHeader calls hideInfoValues first. Height needs a non-empty height,
     * hometown needs both province and city, and the signature needs a non-empty detail. Example:
     * a province with an empty city shows the hometown cover. A null record shows all three
     * covers.
     */
    public void updateInfoVisibility(SelfDetailInfo selfInfo) {
        if (selfInfo!=null) {
            if (CommonUtils.isNotEmpty(selfInfo.getHeight())) {
                heightText.setVisibility(View.VISIBLE);
            } else {
                heightCoverImage.setVisibility(View.VISIBLE);
            }
            if (CommonUtils.isNotEmpty(selfInfo.getProvince()) && CommonUtils.isNotEmpty(selfInfo.getCity())) {
                hometownText.setVisibility(View.VISIBLE);
            } else {
                hometownCoverImage.setVisibility(View.VISIBLE);
            }
            if (CommonUtils.isNotEmpty(selfInfo.getDetail())) {
                signatureText.setVisibility(View.VISIBLE);
            } else {
                detailCoverImage.setVisibility(View.VISIBLE);
            }
        } else {
            heightCoverImage.setVisibility(View.VISIBLE);
            hometownCoverImage.setVisibility(View.VISIBLE);
            detailCoverImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Calls run() directly, so RatingRequestRunnable executes on the caller's thread; it is not
     * posted or started on a new thread.
     */
    public void requestRating(int reason, int flag) {
        new RatingRequestRunnable(this, reason, flag).run();
    }
    /**
     * Stores the chosen index in selectedTag so that showTags can compute the next tag's
     * background from it.
     */
    public void setTagBackground(TextView textView, int type) {
        selectedTag = type;
        textView.setBackgroundResource(AppConfig.tagBackgrounds[type]);
    }
    /**
     * A null or empty array returns at once and leaves any existing tags in place. Otherwise the
     * layout is cleared and selectedTag is reset to -1, so the background sequence starts over on
     * every call. The first tag gets nextBackgroundIndex(-1), and each later tag gets
     * nextBackgroundIndex of the previous tag's index.
     */
    public void showTags(FlowLayout layout, String[] tags) {
        if (tags != null && tags.length != 0) {
            if (layout.getChildCount() != 0) {
                layout.removeAllViews();
            }
            if (selectedTag != -1) {
                selectedTag = -1;
            }
            for (int i = 0; i < tags.length; i++) {
                TextView tagView = new TextView(activityContext);
                setTagBackground(tagView, CommonUtils.nextBackgroundIndex(selectedTag));
                tagView.setTextColor(tagTextColor);
                tagView.setTextSize(tagTextSize);
                tagView.setGravity(Gravity.CENTER);
                tagView.setSingleLine(true);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setText(tags[i]);
                tagView.setOnClickListener(new TagClickListener(this, tagView));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins on the left and top only, so tags are spaced from their neighbour before
                // them and from the row above.
                params.setMargins(tagMargin, tagMargin, 0, 0);
                // Inserting at the current child count appends, so tags keep the order of the
                // array.
                layout.addView(tagView, layout.getChildCount(), params);
            }
        }
    }
    /**
     * -1 means no tag has been styled yet in the current showTags pass.
     */
    private int selectedTag = -1;
    /**
     * When true, showRatePopup finishes the activity instead of showing the reminder.
     */
    boolean canFinish = false;
    boolean pendingFlag = false;
    int pendingCountA = 0;
    int pendingCountB = 0;
    /**
     * Sends a pair submission for pairId with source "3". userKey is sent both as privatekey and
     * as key, together with userId, and the body is an empty PairRequestBody. The Chinese text
     * passed along means "Submitting...". PairSubmitCallback handles the reply.
     */
    public void submitPair() {
        PairRequestBody body = new PairRequestBody();

        Map<String, String> params = new HashMap<String, String>();
        params.put("pairid", pairId + "");
        params.put("source", "3");
        params.put("privatekey",userKey);
        params.put("key", userKey);
        params.put("userid", userId+"");
        Request<PairRequestBody> request = new Request<PairRequestBody>(
                ApiUrls.PAIR_SUBMIT, params, body);
        getDataFromServer(request, new PairSubmitCallback(this), "正在提交...");
    }
    /**
     * Sets a school's verification label: -2 (failed) and -1 (not yet verified) in pink, 0 (in
     * progress) in grey. Any other value, including 1, clears the text and keeps whatever colour
     * the view had.
     */
    public void setVerifyStatus(TextView statusSpot, int verifyStatus) {
        switch (verifyStatus) {
            case -2:
                statusSpot.setTextColor(getResources().getColor(
                        R.color.telvara_pink));
                statusSpot.setText(R.string.verify_fail);
                break;
            case -1:
                statusSpot.setTextColor(getResources().getColor(
                        R.color.telvara_pink));
                statusSpot.setText(R.string.verify_not_yet);
                break;
            case 0:
                statusSpot.setTextColor(getResources().getColor(R.color.aluminum));
                statusSpot.setText(R.string.verify_in_progress);
                break;
            default:
                statusSpot.setText("");
                break;
        }
    }
    private ArrayList<SchoolInfo> sortedSchools;
    private LayoutInflater layoutInflater;
    /**
     * Returns without touching the rows when info is null, has no universities, or has none with
     * status 1. Otherwise it sorts the status-1 schools with schoolComparator and removes every
     * row after the first child of schoolsContainer. It then shows at most five schools: the first
     * in the built-in row views, the others in newly inflated school_info_item rows.
     */
    public void showSchools(DetailInfo info) {
        if (info==null || !CommonUtils.isNotEmpty(info.getUniversities()))
            return;
        ArrayList<SchoolInfo> schools = info.getUniversities();
        ArrayList<SchoolInfo> temp = new ArrayList<SchoolInfo>();
        int len = schools.size();
        for (int i=0; i<len; i++) {
            SchoolInfo scv = schools.get(i);
            // Only status-1 schools are kept, so setVerifyStatus later always takes its default
            // branch and every label here ends up empty.
            if (scv.getStatus()==1) {
                temp.add(scv);
            }
        }
        // sortedSchools is replaced only when at least one school passes the filter; otherwise the
        // previous list stays as it was.
        if (temp.size()<=0)
            return;
        else {
            sortedSchools = temp;
        }
        Collections.sort(sortedSchools, schoolComparator);
        len = sortedSchools.size();
        // Child 0 is the built-in row and is reused, so only rows added by an earlier call are
        // removed.
        int removedChildCount = schoolsContainer.getChildCount() - 1;
        if (removedChildCount>0) {
            schoolsContainer.removeViews(1, removedChildCount);
        }
        // At most five schools are shown; any further sorted entries are skipped.
        if (len > 5)
            len = 5;
        Log.d("homepage", "schools len: " + len);
        for (int k = 0; k < len; k++) {
            SchoolInfo si = sortedSchools.get(k);
            TextView mSchoolName = null;
            TextView mSchoolDetail = null;
            TextView mVerifyStatus = null;
            if (k>0) {
                View schoolItem = layoutInflater.inflate(R.layout.school_info_item, null);
                mSchoolName = (TextView) schoolItem
                        .findViewById(R.id.sitem_school_name);
                mSchoolDetail = (TextView) schoolItem
                        .findViewById(R.id.sitem_school_detail);
                mVerifyStatus = (TextView) schoolItem
                        .findViewById(R.id.sitem_verify_status);
                // The separator under the last inflated row is hidden. The built-in row hides its
                // own separator only when it is the only row, and shows it again otherwise.
                if (k==len-1) {
                    schoolItem.findViewById(R.id.sitem_sep_line).setVisibility(View.GONE);
                }
                schoolsContainer.addView(schoolItem);
            } else {
                mSchoolName = schoolNameText;
                mSchoolDetail = schoolDetailText;
                mVerifyStatus = schoolVerifyText;
                if (len==1) {
                    schoolParentView.findViewById(R.id.sitem_sep_line).setVisibility(View.GONE);
                } else {
                    schoolParentView.findViewById(R.id.sitem_sep_line).setVisibility(View.VISIBLE);
                }
            }
            mSchoolName.setText(si.getUniversity());
            String degree = CommonUtils.getDegreeName(context, si.getDegree());
            String major = si.getMajor();
            // A null major becomes "" so the concatenations below never print "null" for it.
            if (major==null) {
                major = "";
            }
            int admyear = si.getAdmyear();
            int grayear = si.getGraduateyear();
            // A separator is appended only when something follows it. The degree gets "  |  " when
            // a major or either year follows, and the major gets it when either year follows.
            // Example: degree "B", empty major, admission year 2010 and graduation year 0 give "B
            // |  2010 - ?".
            degree = CommonUtils.isNotEmpty(degree) && (CommonUtils.isNotEmpty(major) || admyear!=0 || grayear!=0) ? (degree + "  |  ") : degree;
            major = (CommonUtils.isNotEmpty(major) && (admyear!=0 || grayear!=0))?(major+"  |  ") : major;

            // A year of 0 counts as unknown and prints as "?". When both years are 0, no range is
            // printed at all.
            if (admyear!=0) {
                if (grayear!=0) {
                    mSchoolDetail.setText(degree + major + admyear + " - " + grayear);
                } else {
                    mSchoolDetail.setText(degree + major + admyear + " - " + "?");
                }
            } else {
                if (grayear!=0) {
                    mSchoolDetail.setText(degree + major + "?" + " - " + grayear);
                } else {
                    mSchoolDetail.setText(degree + major);
                }
            }
            setVerifyStatus(mVerifyStatus, si.getStatus());
        }
    }
    private LinearLayout infoLayout;
    /**
     * Public entry for a fresh load of detail data; each call starts a new DetailLoadThread.
     */
    public void reloadData() {
        loadDataInBackground();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!ratingMode) {
                return super.dispatchKeyEvent(event);
            } else {
                if (rateRemindPopup != null && rateRemindPopup.isShowing()) {
                    rateRemindPopup.dismiss();
                    rateRemindPopup.setFocusable(false);
                } else {
                    showRatePopup();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void doProgress() {
        repickButton.setVisibility(View.GONE);
        RepickRequestBody body = new RepickRequestBody();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId + "");
        params.put("key", userKey);
        params.put("pairid", pairId + "");
        params.put("matchid", matchId + "");
        Request<RepickRequestBody> request = new Request<RepickRequestBody>(
                ApiUrls.PAIR_REPICK, params, body);
        titleBar.showProgress();
        getDataFromServer(request, new RepickCallback(this), null);
    }

    @Override
    public void loadContentView() {
        setContentView(R.layout.my_homepage_activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initComponents() {
        photoUrls = new ArrayList<String>();
        imageLoader = ImageLoader.getInstance();
        // Cover images are decoded as RGB_565, two bytes per pixel instead of four, and cached in
        // memory and on disk.
        coverOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Badges show a small placeholder while loading and when loading fails.
        badgeOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.yuanfen_photo_small)
                .showImageOnFail(R.drawable.yuanfen_photo_small)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The cache is opened under the name "timeline".
        timelineStore = ACache.get(context, "timeline");
        tagTextSize = DimenUtils.getFontSize(context,
                R.dimen.tag_text_size);
        tagTextColor = getResources().getColor(R.color.white);
        tagMargin = DimenUtils.getDimension(context,
                R.dimen.myhp_tag_margin);
        timeFontSize = DimenUtils.getFontSize(activityContext, R.dimen.timeline_list_item_time_font_size);
        timeFontSizeSecondary = DimenUtils.getFontSize(activityContext, R.dimen.timeline_list_item_time_font_size_secondary);
        layoutInflater = LayoutInflater.from(context);
        Intent intent = getIntent();
        // Missing extras fall back to -1 for the match and pair ids, -100 for the user id and 1
        // (blue theme) for sex. avatarUrl and userKey become null when absent.
        matchId = intent.getLongExtra("intent_matchid", -1);
        pairId = intent.getLongExtra("intent_pairid", -1);
        avatarUrl = intent.getStringExtra("avatar_url");
        userId = intent.getLongExtra("intent_user_id", -100);
        userKey = intent.getStringExtra("intent_user_key");
        sex = intent.getIntExtra("intent_user_sex", 1);
        titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.information_title);
        titleBar.setTitle(getString(R.string.self_infomation_str));
        // The first button goes back and the second reports the user; each has its own listener
        // class.
        titleBar.addButton(R.drawable.head_back1, new BackClickListener(this));
        titleBar.addButton(R.string.report_str, new ReportTitleClickListener(this));
        titleBar.setLineVisible(View.GONE);
        // The transparent background is replaced a few lines below by the sex colour, which is the
        // last background set.
        titleBar.setBackgroundRes(R.color.transparent);
        titleBar.setTitle(R.string.self_infomation_str);
        if (sex == 0) {
            titleBar.setBackgroundRes(R.color.telvara_pink);
        } else {
            titleBar.setBackgroundRes(R.color.telvara_blue);
        }
        rootLayout = (LinearLayout) findViewById(R.id.homepage_edit_layout);
        listView = (LoadMoreListView) findViewById(R.id.listView1);
        listParentView = findViewById(R.id.list1_parent);
        stickHeader = findViewById(R.id.stick_header);
        initTabsTop();
        initHeadView();
        initSelfPhotos();
        initGuideHeader();
        // All six tab labels, in both tab bars, share one TabClickListener.
        infoTab.setOnClickListener(tabClickListener);
        guideInfoTab.setOnClickListener(tabClickListener);
        galleryTab.setOnClickListener(tabClickListener);
        guideGalleryTab.setOnClickListener(tabClickListener);
        timelineTab.setOnClickListener(tabClickListener);
        guideTimelineTab.setOnClickListener(tabClickListener);
        // Screen size is stored in fields; nothing else in this method reads it.
        screenWidth = DeviceUtils.getScreenWidth(this);
        screenHeight = DeviceUtils.getScreenHeight(this);
        initInfoHeader();
        initGalleryHeader();
        initFooter();
        cachedNewsfeed = new ArrayList<NewsfeedItem>();
        timelineItems = new ArrayList<NewsfeedItem>();
        // The adapter is built on timelineItems, the same list switchTab later passes back through
        // setItems.
        timelineAdapter = new TimelineAdapter(this, timelineItems);
        listView.setAdapter(timelineAdapter);
        // The footer was attached before setAdapter. Removing it here hides it on the opening info
        // tab, and switchTab can add it back for the timeline tab.
        listView.removeFooterView(timelineFooterView);
        listView.disableLoadMore();
        // Scrolling and item clicks on the whole list, headers included, go to these two listener
        // classes.
        listView.setOnScrollListener(new TimelineScrollListener(this));
        listView.setOnItemClickListener(new TimelineItemClickListener(this));
    }
    /**
     * Created as a field initialiser, so it already exists when initComponents attaches it to the
     * tabs.
     */
    View.OnClickListener tabClickListener = new TabClickListener(this);
    private View headView;
    /**
     * Builds the first list header: the avatar, loaded only when avatarUrl is non-empty, a blur
     * image view, a photo status icon that starts hidden, and a translucent pink or blue
     * background chosen by sex. pageViewText is only bound here.
     */
    private void initHeadView() {
        headView = View.inflate(this, R.layout.homepage_head, null);
        blurImageView = (ImageView) headView.findViewById(R.id.blurImageView);
        avatarImageView = (ImageView) headView.findViewById(R.id.iform_photo);
        if(CommonUtils.isNotEmpty(avatarUrl)) {
            imageLoader.displayImage(AppConfig.imageServerUrl +"/" +avatarUrl, avatarImageView, coverOptions);
        }
        photoStatusView = (ImageView) headView.findViewById(R.id.photo_status);
        photoStatusView.setVisibility(View.GONE);
        colorBackgroundView = (ImageView) headView.findViewById(R.id.color_bacground);
        if (sex==0) {
            colorBackgroundView.setBackgroundResource(R.color.telvara_pink_low_trans);
        } else {
            colorBackgroundView.setBackgroundResource(R.color.telvara_blue_low_trans);
        }
        pageViewText = (TextView) headView.findViewById(R.id.page_view);
        listView.addHeaderView(headView);
    }

    /**
     * Either finishes right away when canFinish is set, or builds a new reminder popup on every
     * call, with a rating bar and rate, cancel and skip actions. The rate action reads remindBar's
     * value, and the rating listener receives doRateText.
     */
    final void showRatePopup() {
        if (canFinish) {
            finish();
        } else {
            View remindView = LayoutInflater.from(this).inflate(R.layout.his_remind_rate, null);
            RatingBar remindBar = (RatingBar) remindView.findViewById(R.id.rb_remind);
            TextView doRateText = (TextView) remindView.findViewById(R.id.tv_remindrate_dorate);
            TextView cancelText = (TextView) remindView.findViewById(R.id.tv_remindrate_cancle);
            TextView skipText = (TextView) remindView.findViewById(R.id.tv_remindrate_donotrate);
            LinearLayout remindPanel = (LinearLayout) remindView.findViewById(R.id.ll_remind_panel);
            rateRemindPopup = createPopup(remindView);
            remindBar.setOnRatingBarChangeListener(new RemindRatingListener(this, doRateText));
            doRateText.setOnClickListener(new RemindRateClickListener(this, remindBar));
            cancelText.setOnClickListener(new RemindCancelClickListener(this));
            skipText.setOnClickListener(new RemindSkipClickListener(this));
            // The view must be focusable in touch mode for RemindKeyListener to receive key events
            // while the popup is shown.
            remindView.setFocusableInTouchMode(true);
            remindView.setOnKeyListener(new RemindKeyListener(this, remindView));
            // The whole reminder fades in while its panel slides in from the bottom.
            remindView.startAnimation(AnimationUtils.loadAnimation(activityContext.getApplicationContext(),
                    R.anim.fade_in));
            remindPanel.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.push_bottom_in));
            rateRemindPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // Focus is switched on after showAtLocation; the update() call applies the change to
            // the popup that is already showing.
            rateRemindPopup.setFocusable(true);
            rateRemindPopup.update();
        }
    }

    /**
     * Converts photoUrls through DateUtils.toFullSizeUrls and treats a null result as an empty
     * list. It copies the URLs into a String array for the Intent and opens ImagePagerActivity at
     * the given position.
     */
    final void openImagePager(int position) {
        resolvedPhotoUrls = DateUtils.toFullSizeUrls(photoUrls);
        if (resolvedPhotoUrls == null) {
            resolvedPhotoUrls = new ArrayList<String>();
        }
        String[] urls = new String[resolvedPhotoUrls.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = resolvedPhotoUrls.get(i);
        }
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("com.telvara.IMAGES", urls);
        intent.putExtra("com.telvara.IMAGE_POSITION", position);
        startActivity(intent);
    }

    /**
     * Blurs into a new ARGB_8888 bitmap of the same size using RenderScript's intrinsic blur at
     * radius 25, the largest radius the intrinsic accepts. The input bitmap is not changed. Every
     * Exception and Error is caught: the result is null if the output bitmap could not be created,
     * and a bitmap without the blurred pixels if a later step failed.
     */
    public Bitmap blurBitmap(Bitmap bitmap){
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = null;
        try {
            outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //Instantiate a new Renderscript
            RenderScript rs = RenderScript.create(context);

            //Create an Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            Allocation allIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output allocation gets the same type as the input allocation, so it has the same
            // size and element layout.
            Allocation allOut = Allocation.createTyped(rs, allIn.getType());

            //Set the radius of the blur
            blurScript.setRadius(25.f);

            //Perform the Renderscript
            blurScript.setInput(allIn);
            // forEach runs the blur over every cell of the output allocation, reading from the
            // input allocation set just above.
            blurScript.forEach(allOut);

            //Copy the final bitmap created by the out Allocation to the outBitmap
            allOut.copyTo(outBitmap);

            //After finishing everything, we destroy the Renderscript.
            rs.destroy();
        } catch (Exception e) {
        } catch (Error e) {

        }
        return outBitmap;
    }
    /**
     * Fills the registration and admission parts of the timeline footer. regtime is read as
     * seconds and multiplied by 1000 to get milliseconds for Date. A value that is not a number
     * makes Long.valueOf throw NumberFormatException.
     */
    protected void setRegistInfo(DetailInfo detailInfo) {
        String regTime = detailInfo.getRegtime();
        if(regTime != null) {
            Date date = new Date((Long.valueOf(regTime)) * 1000);
            String registerTime = DateUtils.formatRegisterDate(date);
            // The formatted date is used only when it is exactly nine characters long. Characters
            // 0 to 3 go to the year text. Of the remaining five, the first two are shown at
            // timeFontSize and the last three at timeFontSizeSecondary.
            if(registerTime != null && registerTime.length() == 9) {
                registYearText.setText(registerTime.subSequence(0, 4));
                String dateStr = registerTime.substring(4, registerTime.length());
                Spannable dateSpan = new SpannableString(dateStr);
                dateSpan.setSpan(new AbsoluteSizeSpan(timeFontSize, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dateSpan.setSpan(new AbsoluteSizeSpan(timeFontSizeSecondary, true), 2, dateStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                registDateText.setText(dateSpan);
            }
        }

        // The admission year is shown only when it is exactly four characters long; otherwise the
        // placeholder meaning "that year" is shown.
        if(detailInfo.getAdmyear() != null && detailInfo.getAdmyear().length() == 4) {
            attendYearText.setText(detailInfo.getAdmyear());
        } else {
            attendYearText.setText("那年");
        }
        // The prefix means "enrolled". String concatenation prints a null university, category or
        // graduate value as "null".
        attendDetailText.setText("入学" + detailInfo.getUniversity() + " "+ detailInfo.getCategory() + detailInfo.getGraduate());
    }
    private TextView registYearText;
    private TextView registDateText;
    private TextView attendYearText;
    private TextView attendDetailText;
    View timelineFooterView;
    /**
     * Inflates the registration footer and binds its four text views. It is added to the list
     * here, before setAdapter, and initComponents removes it right after.
     */
    private void initFooter() {
        timelineFooterView = View.inflate(this, R.layout.timeline_list_item_footer, null);
        registYearText = (TextView) timelineFooterView.findViewById(R.id.regist_year);
        registDateText = (TextView) timelineFooterView.findViewById(R.id.regist_date);
        attendYearText = (TextView) timelineFooterView.findViewById(R.id.attend_year);
        attendDetailText = (TextView) timelineFooterView.findViewById(R.id.attend_detail);
        listView.addFooterView(timelineFooterView);
    }
    private View galleryHeaderView;
    /**
     * Filter index restored by switchTab each time the gallery tab opens; 0 is the first entry.
     */
    int spinnerSelection = 0;
    @SuppressLint("InflateParams")
    private void initGalleryHeader() {
        galleryHeaderView = LayoutInflater.from(this).inflate(R.layout.time_line_photo_header, null, false);
        galleryFilterLayout = (LinearLayout) galleryHeaderView.findViewById(R.id.gallery_layout);
        galleryFilterLayout.setVisibility(View.GONE);
        gallerySpinner = (Spinner) galleryHeaderView.findViewById(R.id.gallery_spinner);
        addMoreText = (TextView) galleryHeaderView.findViewById(R.id.gallery_add_more);
        List<String> list = new ArrayList<String>();
        String[] entries= {"全部图片", "社区图片", "个人新鲜事图片"};
        for (int i = 0; i < entries.length; i++)
            list.add(entries[i]);
        spinnerAdapter = new ArrayAdapter<String>(context, R.layout.gallery_spinner_title, list);
        spinnerAdapter.setDropDownViewResource(R.layout.gallery_spinner_item);
        // 将适配器添加到下拉列表上
        gallerySpinner.setAdapter(spinnerAdapter);

        galleryAdapter = new GalleryAdapter(this, galleryItems);
        galleryGrid = (GridView) galleryHeaderView.findViewById(R.id.grid_time_Gallery);
        galleryGrid.setAdapter(galleryAdapter);
        listView.addHeaderView(galleryHeaderView);
        gallerySpinner.setOnItemSelectedListener(new GallerySpinnerListener(this));
        galleryGrid.setOnItemClickListener(new GalleryItemClickListener(this));
        addMoreText.setOnClickListener(new GalleryAddMoreClickListener(this));
    }
    View infoHeaderView;
    private View infoLine;
    private View galleryLine;
    private View timelineLine;
    private TextView infoTab;
    private TextView timelineTab;
    private TextView galleryTab;
    /**
     * Binds the top tab bar. Only the info label gets the highlight colour, because the activity
     * opens on the info tab. All three underlines get the pink or blue drawable now, so switchTab
     * only has to toggle their visibility.
     */
    private void initTabsTop() {
        infoTab = (TextView) findViewById(R.id.info);
        infoLine = findViewById(R.id.info_line);
        timelineTab = (TextView) findViewById(R.id.timeline);
        timelineLine = findViewById(R.id.time_line);
        galleryTab = (TextView) findViewById(R.id.gallery);
        galleryLine = findViewById(R.id.gallery_line);
        if (sex == 0) {
            infoTab.setTextColor(getResources().getColor(R.color.telvara_pink));
            infoLine.setBackgroundResource(R.drawable.pink_line);
            timelineLine.setBackgroundResource(R.drawable.pink_line);
            galleryLine.setBackgroundResource(R.drawable.pink_line);
        } else {
            infoTab.setTextColor(getResources().getColor(R.color.telvara_blue));
            infoLine.setBackgroundResource(R.drawable.blue_line);
            timelineLine.setBackgroundResource(R.drawable.blue_line);
            galleryLine.setBackgroundResource(R.drawable.blue_line);
        }
    }

    /**
     * Binds every view of the info header and adds it to the list. It hides all value rows, then
     * either shows them from the local self record or starts fetching that record. It themes the
     * three inline editors by sex and wires their open, close and save actions.
     */
    private void initInfoHeader() {
        infoHeaderView = View.inflate(this, R.layout.his_homepage_info, null);
        infoLayout = (LinearLayout) infoHeaderView.findViewById(R.id.his_homepage_info_layout);
        listView.addHeaderView(infoHeaderView);
        tagsLayout = (FlowLayout) infoHeaderView.findViewById(R.id.info_tags);
        heightWidget = (InfoFillingShortWidget) infoHeaderView.findViewById(R.id.info_filling_height);
        hometownWidget = (InfoFillingShortWidget) infoHeaderView.findViewById(R.id.info_filling_hometown);
        detailWidget = (InfoFillingLongWidget) infoHeaderView.findViewById(R.id.info_filling_detail);
        ratingBar = (RatingBar) infoHeaderView.findViewById(R.id.ratingId);
        ratingProgressView = infoHeaderView.findViewById(R.id.ratingId_pb);
        ratingBar.setEnabled(false);
        birthdayText = (TextView) infoHeaderView.findViewById(R.id.information_birthday);
        heightText = (TextView) infoHeaderView.findViewById(R.id.information_height);
        heightCoverImage = (ImageView) infoHeaderView.findViewById(R.id.information_height_cover);
        hometownText = (TextView) infoHeaderView.findViewById(R.id.information_hometown);
        hometownCoverImage = (ImageView) infoHeaderView.findViewById(R.id.information_hometown_cover);
        schoolsContainer = (ViewGroup) infoHeaderView.findViewById(R.id.his_info_schools);
        schoolParentView = infoHeaderView.findViewById(R.id.schoolParent);
        schoolNameText = (TextView) infoHeaderView.findViewById(R.id.sitem_school_name);
        schoolDetailText = (TextView) infoHeaderView.findViewById(R.id.sitem_school_detail);
        schoolVerifyText = (TextView) infoHeaderView.findViewById(R.id.sitem_verify_status);
        signatureText = (TextView) infoHeaderView.findViewById(R.id.signatureContents);
        detailCoverImage = (ImageView) infoHeaderView.findViewById(R.id.information_detail_cover);
        // Unlike the other views here, this one is looked up in the activity layout rather than in
        // the header.
        rateStatusText = (TextView) findViewById(R.id.tv_rate_norate);
        likeButton = (Button) infoHeaderView.findViewById(R.id.information_btn_like);
        repickButton = (Button) infoHeaderView.findViewById(R.id.information_btn_repick);
        chooseAnotherButton = (Button) infoHeaderView.findViewById(R.id.information_btn_choose_another_fate);
        TextViewUtils.applyStyle(chooseAnotherButton);
        alertLayout = (LinearLayout) infoHeaderView.findViewById(R.id.toast_alert);
        associationTitleLayout = (RelativeLayout) infoHeaderView.findViewById(R.id.sig_info_title);
        associationLayout1 = (LinearLayout) infoHeaderView.findViewById(R.id.sig_info_layout1);
        associationName1 = (TextView) infoHeaderView.findViewById(R.id.sig_name1);
        associationIcon1 = (ImageView) infoHeaderView.findViewById(R.id.sig_icon1);
        actorText11 = (TextView) infoHeaderView.findViewById(R.id.my_actor11);
        actorText12 = (TextView) infoHeaderView.findViewById(R.id.my_actor12);
        associationCategory1 = (TextView) infoHeaderView.findViewById(R.id.sig_category1);
        associationLevel1 = (ImageView) infoHeaderView.findViewById(R.id.sig_level1);
        associationLayout2 = (LinearLayout) infoHeaderView.findViewById(R.id.sig_info_layout2);
        associationName2 = (TextView) infoHeaderView.findViewById(R.id.sig_name2);
        associationIcon2 = (ImageView) infoHeaderView.findViewById(R.id.sig_icon2);
        actorText21 = (TextView) infoHeaderView.findViewById(R.id.my_actor21);
        actorText22 = (TextView) infoHeaderView.findViewById(R.id.my_actor22);
        associationCategory2 = (TextView) infoHeaderView.findViewById(R.id.sig_category2);
        associationLevel2 = (ImageView) infoHeaderView.findViewById(R.id.sig_level2);
        associationLayout3 = (LinearLayout) infoHeaderView.findViewById(R.id.sig_info_layout3);
        associationName3 = (TextView) infoHeaderView.findViewById(R.id.sig_name3);
        associationIcon3 = (ImageView) infoHeaderView.findViewById(R.id.sig_icon3);
        actorText31 = (TextView) infoHeaderView.findViewById(R.id.my_actor31);
        actorText32 = (TextView) infoHeaderView.findViewById(R.id.my_actor32);
        associationCategory3 = (TextView) infoHeaderView.findViewById(R.id.sig_category3);
        associationLevel3 = (ImageView) infoHeaderView.findViewById(R.id.sig_level3);
        hideInfoValues();
        // With a local record, editing is allowed and the rows are shown from it at once. Without
        // one, CommonUtils.fetchSelfDetail requests the data, SelfInfoCallback handles the reply,
        // and canEdit stays false here.
        dbManager = new SelfInfoDBManager(this);
        selfInfo = dbManager.getRecord();
        if (selfInfo!=null) {
            canEdit = true;
            updateInfoVisibility(selfInfo);
        } else {
            CommonUtils.fetchSelfDetail(this, userId, userKey, new SelfInfoCallback(this));
        }
        int selectedColor;
        int coverImageRes;
        // Female profiles also get the pink send-like image; the other branch leaves that image as
        // the layout defines it.
        if (sex == 0) {
            ((ImageView) infoHeaderView.findViewById(R.id.send_miracle_image)).setImageResource(R.drawable.pink_send_like_info);
            coverImageRes = R.drawable.cover_female;
            selectedColor = R.color.red_color;
        } else {
            selectedColor = R.color.navbar_bg;
            coverImageRes = R.drawable.cover_male;
        }
        heightWidget.setThemeRes(selectedColor);
        hometownWidget.setThemeRes(selectedColor);
        detailWidget.setThemeRes(selectedColor);
        heightCoverImage.setImageResource(coverImageRes);
        hometownCoverImage.setImageResource(coverImageRes);
        detailCoverImage.setImageResource(coverImageRes);
        detailWidget.setChoices("detail");
        // Each CloseHideListener is given the editor's own id, so closing an editor sets that
        // editor to GONE.
        heightWidget.setCloseImage(new CloseHideListener(heightWidget.getId()));
        hometownWidget.setCloseImage(new CloseHideListener(hometownWidget.getId()));
        detailWidget.setCloseImage(new CloseHideListener(detailWidget.getId()));
        // Tapping a cover image opens or closes the editor of the same field.
        heightCoverImage.setOnClickListener(new FillingToggleClickListener(heightWidget));
        hometownCoverImage.setOnClickListener(new FillingToggleClickListener(hometownWidget));
        detailCoverImage.setOnClickListener(new FillingToggleClickListener(detailWidget));
        heightWidget.setActionText(R.string.info_filling_height, new FillHeightActionListener(this));
        hometownWidget.setActionText(R.string.info_filling_hometown, new FillHometownActionListener(this));
        // Only the long editor gets a save listener; it saves under section "monologue" and field
        // "detail".
        detailWidget.setSaveListener(new FillingSaveListener(detailWidget.getId(), detailCoverImage.getId(),
                "monologue", "detail"));
    }
    /**
     * Opens or closes one inline editor when its cover image is tapped. Editing needs canEdit.
     */
    private class FillingToggleClickListener implements View.OnClickListener {
        private View target;
        public FillingToggleClickListener(View target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            if (!canEdit) {
                Toast.makeText(context, R.string.cannot_filling_info,
                        Toast.LENGTH_SHORT).show();
            } else {
                // An open editor is closed through its own notifyClose instead of being hidden
                // directly.
                if (target.getVisibility() == View.VISIBLE) {
                    // hide filling box
                    if (target instanceof InfoFillingShortWidget) {
                        ((InfoFillingShortWidget) target).notifyClose(null);
                    } else {
                        ((InfoFillingLongWidget) target).notifyClose(null);
                    }
                } else {
                    // Shows the target and sets every other editor to GONE, so at most one editor
                    // is open. The long editor is cleared and reset before it is shown, so text
                    // from an earlier session does not remain.
                    for (int i = 0; i < fillingWidgetIds.length; i++) {
                        View widgetView = findViewById(fillingWidgetIds[i]);
                        if (widgetView.getId() == target.getId()) {
                            if (widgetView instanceof InfoFillingLongWidget) {
                                InfoFillingLongWidget longWidget = (InfoFillingLongWidget) widgetView;
                                longWidget.setEditInput("");
                                longWidget.resetInput();
                            }
                            widgetView.setVisibility(View.VISIBLE);
                        } else {
                            if (widgetView.getVisibility() != View.GONE)
                                widgetView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Raw AsyncTask: params[0] must be a String event id or the cast in doInBackground fails.
     */
    class EventFetchTask extends AsyncTask {
        protected String fetchEvent(String... eventIds) {
            // Only the first id is used. It is placed between "/event/" and a trailing "/" after
            // API_HOST, and the response string is returned unchanged.
            return HttpUtils.get(AppConfig.API_HOST + "/event/" + eventIds[0].toString() + "/");
        }

        protected void handleResult(String result) {
            // onPostExecute already runs on the UI thread, and there runOnUiThread executes the
            // runnable immediately instead of posting it.
            HisHomepageEditActivity.this.runOnUiThread(new EventResultRunnable(this, result));
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchEvent((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }
    }

    /**
     * Each call starts a new DetailLoadThread.
     */
    private void loadDataInBackground() {
        new DetailLoadThread(this).start();
    }
    private View guideHeaderView;
    /**
     * Builds a second copy of the tab bar inside the list headers. It uses the same view ids as
     * the top bar but looks them up in its own inflated view, and is themed the same way.
     * switchTab restyles it together with the top bar.
     */
    private void initGuideHeader() {
        guideHeaderView = View.inflate(this, R.layout.guide_header, null);
        listView.addHeaderView(guideHeaderView);
        guideInfoTab = (TextView) guideHeaderView.findViewById(R.id.info);
        guideInfoLine = guideHeaderView.findViewById(R.id.info_line);
        guideTimelineTab = (TextView) guideHeaderView.findViewById(R.id.timeline);
        guideTimelineLine = guideHeaderView.findViewById(R.id.time_line);
        guideGalleryTab = (TextView) guideHeaderView.findViewById(R.id.gallery);
        guideGalleryLine = guideHeaderView.findViewById(R.id.gallery_line);

        if (sex == 0) {
            guideInfoTab.setTextColor(getResources().getColor(R.color.telvara_pink));
            guideInfoLine.setBackgroundResource(R.drawable.pink_line);
            guideTimelineLine.setBackgroundResource(R.drawable.pink_line);
            guideGalleryLine.setBackgroundResource(R.drawable.pink_line);
        } else {
            guideInfoTab.setTextColor(getResources().getColor(R.color.telvara_blue));
            guideInfoLine.setBackgroundResource(R.drawable.blue_line);
            guideTimelineLine.setBackgroundResource(R.drawable.blue_line);
            guideGalleryLine.setBackgroundResource(R.drawable.blue_line);
        }
    }

    private TextView guideInfoTab, guideTimelineTab, guideGalleryTab;
    private View guideInfoLine, guideTimelineLine, guideGalleryLine;
    GalleryAdapter galleryAdapter = null;
    ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
    private ImageView photoStatusView;
    private ImageView colorBackgroundView;
    Button likeButton;
    Button repickButton;
    Button chooseAnotherButton;
    @Override
    public void addListeners() {
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        likeButton.setOnClickListener(new LikeClickListener(this));
        repickButton.setOnClickListener(new RepickClickListener(this));
        chooseAnotherButton.setOnClickListener(new ChooseAnotherClickListener(this));
        associationLayout1.setOnClickListener(new FirstAssociationClickListener(this));
        associationLayout2.setOnClickListener(new SecondAssociationClickListener(this));
        associationLayout3.setOnClickListener(new ThirdAssociationClickListener(this));
    }

    /**
     * Inflates the photo header and binds eight image views, eight progress layouts and eight grid
     * cells in matching order, so index i refers to the same slot in all three arrays.
     */
    private void initSelfPhotos() {
        selfPhotoView = View.inflate(this, R.layout.homepage_self_photo,	null);
        photoViews = new ImageView[] { (ImageView) selfPhotoView.findViewById(R.id.information_photo_1),
                (ImageView) selfPhotoView.findViewById(R.id.information_photo_2),
                (ImageView) selfPhotoView.findViewById(R.id.information_photo_3),
                (ImageView) selfPhotoView.findViewById(R.id.information_photo_4),
                (ImageView) selfPhotoView.findViewById(R.id.information_photo_5),
                (ImageView) selfPhotoView.findViewById(R.id.information_photo_6),
                (ImageView) selfPhotoView.findViewById(R.id.information_photo_7),
                (ImageView) selfPhotoView.findViewById(R.id.information_photo_8), };
        photoProgressViews = new RelativeLayout[] {
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_1),
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_2),
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_3),
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_4),
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_5),
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_6),
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_7),
                (RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_8),
        };
        photoGridLayouts = new RelativeLayout[] {
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_1),
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_2),
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_3),
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_4),
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_5),
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_6),
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_7),
                (RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_8),
        };
        listView.addHeaderView(selfPhotoView);
    }

    private View selfPhotoView;
    /**
     * Loads at most eight photos into slots 0 to 7, giving each PhotoLoadingListener its slot
     * index, then hides the grid cells from photoUrls.size() up to the eighth. Example: three URLs
     * fill slots 0 to 2 and hide cells 3 to 7; with eight or more URLs no cell is hidden. Message
     * 68 is then sent to handler.
     */
    final void loadPhotoGrid() {
        for (int i=0; i<photoUrls.size() && i<8; i++) {
            imageLoader.displayImage(AppConfig.imageServerUrl +"/"+ photoUrls.get(i), photoViews[i], coverOptions,
                    new PhotoLoadingListener(this, i));
        }
        for (int i=photoUrls.size(); i<photoGridLayouts.length; i++) {
            photoGridLayouts[i].setVisibility(View.GONE);
        }
        handler.sendEmptyMessage(68);
    }
    /**
     * Saves a long editor's text to one profile field.
     */
    class FillingSaveListener implements InfoFillingLongWidget.SaveListener {
        int widgetId = -1;
        int coverId = -1;
        private String sectionKey = null;
        private String fieldName = null;
        /**
         * A section or field name is stored only when non-empty, so a blank argument leaves it
         * null.
         */
        public FillingSaveListener(int widgetId, int coverId, String sectionKey, String fieldName) {
            this.widgetId = widgetId;
            this.coverId = coverId;
            if (CommonUtils.isNotEmpty(sectionKey))
                this.sectionKey = sectionKey;
            if (CommonUtils.isNotEmpty(fieldName))
                this.fieldName = fieldName;
        }

        @Override
        public void onSave(View saveView) {
            // Returns silently when either id is still -1 or a key is missing, so a partly
            // configured listener never sends a request.
            if(widgetId == -1 || coverId == -1 || !CommonUtils.isNotEmpty(sectionKey) || !CommonUtils.isNotEmpty(fieldName))
                return;
            // The editor is looked up by id in the activity on every save.
            InfoFillingLongWidget fillingWidget = (InfoFillingLongWidget) findViewById(widgetId);

            // The edited text is sent under sectionKey and fieldName; DetailSaveCallback receives
            // this listener and the editor.
            CommonUtils.updateProfileField(HisHomepageEditActivity.this, sectionKey, fieldName,
                    fillingWidget.getEditInput(), new DetailSaveCallback(this, fillingWidget));
        }
    }

    /**
     * Closes an inline editor by setting a view to GONE.
     */
    class CloseHideListener implements InfoFillingShortWidget.CloseListener {
        private View target;
        public CloseHideListener(int coverId) {
            // The view is looked up inside infoHeaderView when the listener is created, so
            // infoHeaderView must already be inflated; initInfoHeader creates these listeners only
            // after inflating it.
            this.target = infoHeaderView.findViewById(coverId);
        }
        public void hideTarget() {
            target.setVisibility(View.GONE);
        }
        @Override
        public void onClose(View closeButton) {
            hideTarget();
        }
    }
    /**
     * Creates the schools list and the comparator at construction, before any lifecycle method, so
     * showSchools can sort with schoolComparator on its first call.
     */
    public HisHomepageEditActivity(){
        sortedSchools = new ArrayList<SchoolInfo>();
        schoolComparator = new SchoolComparator();
    }
    private SchoolComparator schoolComparator;
}
