/*
 * Shows one user's profile screen. It draws a header with background, avatar, follow counts,
 * school, company and location, plus a follow, message or edit button, a title-bar menu, and a
 * pager holding a posts fragment and a hobby fragment. RemoteRequests calls post their results to
 * ProfileActivityHandler as Messages. The handler copies the data into fields such as
 * followStatus, relationState and the profile strings, then calls refreshAll or refreshProfileView
 * to redraw from those fields. The own profile is first painted from a cached AlbumListResponse
 * and then re-queried; other profiles are painted with defaults and queried at once. Avatar and
 * background changes run in this order: pick an image, fetch upload keys, upload the file, call
 * updateAvatar, then let the handler react.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.Spring;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.jalviza.util.PhotoSelectLauncher;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.http.ResponseInfo;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.TopicHomePagerAdapter;
import com.talsavan.telvara.config.ApiKeys;
import com.talsavan.telvara.fragment.ProfileHobbyFragment;
import com.talsavan.telvara.fragment.ProfilePostsFragment;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.model.FavouriteExtra;
import com.talsavan.telvara.model.ImmUserBean;
import com.talsavan.telvara.model.ProfileHobbyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ImmUserCache;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.UserUtil;
import com.talsavan.telvara.view.VerifyItem;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.net.proto.model.ApiProto.Upload.UploadResponse;
import com.telvara.proto.user.api.nano.ProfileBase;
import com.telvara.proto.user.api.nano.ProfileExtra;
import com.telvara.proto.user.api.nano.ProfileInfoProto.ProfileInfoResponse;
import com.telvara.proto.user.api.nano.ProfileProto.AlbumListResponse;
import com.telvara.proto.user.api.nano.ProfileSettings;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest.AvatarBody;
import com.telvara.proto.social.api.SocialProtocol.AvatarResponse.AvatarResult;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fields below are written by the init methods, click listeners and handler branches, and are
 * read back by the refresh methods. Keeping a value in a field and calling a refresh method is how
 * every change reaches the views.
 */
public class ProfileActivity extends BaseActivity {
	@BindView(R.id.profile_avatar_background)
	ImageView ivBackgroundImage;
	@BindView(R.id.profile_avatar_avatar)
	ImageView ivAvatar;

	@BindView(R.id.profile_avatar_alias_tv)
	TextView tvUsername1;

	@BindView(R.id.profile_avatar_introduction)
	TextView tvIntro;

	@BindView(R.id.profile_appbar_layout)
	AppBarLayout appBarLayout;

	@BindView(R.id.profile_avatar_following_num_tv)
	TextView tvFollowingNum;
	@BindView(R.id.profile_avatar_followers_num_tv)
	TextView tvFollowersNum;

	@BindView(R.id.profile_avatar_bg)
	FrameLayout flBackground;
	@BindView(R.id.fl_network)
	FrameLayout fl_network;
	@BindView(R.id.profile_header_guide_line)
	View guideLine;

	@BindView(R.id.profile_header_follow_edit)
	ViewGroup followEdit;
	@BindView(R.id.profile_header_tab_switch)
	ViewGroup vgSwitch;

	@BindView(R.id.profile_avatar_sex_iv)
	ImageView ivSex;
	@BindView(R.id.profile_header_follow_edit_iv)
	ImageView ivFollowEdit;
	@BindView(R.id.info_edit_info_tv)
	TextView tvMoreInfo;
	@BindView(R.id.profile_header_follow_edit_tv)
	TextView tvFollowEdit;

	@BindView(R.id.profile_header_tab_posts)
	ImageView ivPosts;
	@BindView(R.id.profile_header_tab_media)
	ImageView ivMedia;
	@BindView(R.id.profile_header_tab_hot_posts)
	ImageView ivHotPosts;

	@BindView(R.id.profile_view_pager)
	ViewPager viewPager;

	@BindView(R.id.profile_header_tab_layout)
	TabLayout tabLayout;

	@BindView(R.id.profile_title_bar)
	MyToolBarWidget titleBar;

	@BindView(R.id.profile_title_bar_mid)
	TextView tvTitleMid;

	@BindView(R.id.uploading_pb)
	ProgressBar pbUploading;

	@BindView(R.id.profile_coordinator_layout)
	CoordinatorLayout coordinatorLayout;

	@BindView(R.id.profile_avatar_school_layout)
	VerifyItem schoolItem;
	@BindView(R.id.profile_avatar_company_layout)
	VerifyItem companyItem;
	@BindView(R.id.profile_avatar_location)
	VerifyItem locationItem;

	@BindView(R.id.profile_avatar_followers)
	LinearLayout llFollowers;

	@BindView(R.id.profile_avatar_following)
	LinearLayout llFollowing;

	/**
	 * Bound so taps on the title bar are consumed here; the body does nothing.
	 */
	@OnClick(R.id.profile_title_bar)
	void setTitleBar() {

	}

	/**
	 * The three header icons switch the mode of the posts fragment. The posts icon maps to 0, hot
	 * posts to 1 and media to 2.
	 */
	@OnClick(R.id.profile_header_tab_posts)
	void setIvPosts() {
		showTab(0);
	}

	@OnClick(R.id.profile_header_tab_media)
	void setIvMedia() {
		showTab(2);
	}

	@OnClick(R.id.profile_header_tab_hot_posts)
	void setIvHotPosts() {
		showTab(1);
	}

	/**
	 * True when the viewed id equals the logged-in user's id. It chooses the cache load, the edit
	 * button, the self menu and the avatar and background listeners.
	 */
	private boolean isSelf = false;
	/**
	 * Set only for the account id tested in initData; that account gets no title-bar menu and
	 * always shows the message button.
	 */
	private boolean isOfficial = false;

	/**
	 * Created when the activity object is built, before onCreate, so every request started in
	 * onCreate can already post to it.
	 */
	private ProfileActivityHandler handler = new ProfileActivityHandler(this);

	/**
	 * Id of the profile being shown, read from the "his_id" extra.
	 */
	private int hisId;

	private boolean hasFollowed = false;
	/**
	 * Display alias this user set for the viewed person; empty when none exists or when the
	 * profile is the user's own.
	 */
	private String alias = "";

	/**
	 * Follow state as used here: 2 and 4 count as following for menus, title and default tab, 4
	 * shows the message button, and any other value shows the follow button. Follow turns 3 into 4
	 * and anything else into 2; cancel turns 4 into 3 and 2 into 1.
	 */
	private int followStatus;
	/**
	 * The value 1 makes the menus offer unblock instead of block, and getBlockAction maps it to
	 * action 2.
	 */
	private int relationState;
	/**
	 * Block action chosen in showBlockDialog and kept until message 1075 arrives, which reads it
	 * to pick the toast and the new relationState.
	 */
	private int blockType;

	private String nickname = "";

	private ArrayList<Fragment> fragments;
	private PopupWindow popupWindow;

	private String avatarUrl = "";
	private int sex = 0;
	private String intro = "";
	private String backgroundUrl = "";

	/**
	 * 0 while an avatar is being changed and 2 while a background is; message 1147 uses it to
	 * decide what to do with the upload response.
	 */
	private int uploadMode;
	/**
	 * Nine slots are allocated, but only index 0 is written and read here.
	 */
	private String[] localImagePaths;
	/**
	 * Keys from ImageUploadUtil.buildKeys; index 0 goes to the upload manager along with the local
	 * path at index 0.
	 */
	private String[] uploadTokens;
	private String[] verifyStatusArray;

	/**
	 * One list shared by the three title-bar menus; each menu clears it and refills it on every
	 * tap.
	 */
	private List<PopupUtils.MenuItem> menuItems = new ArrayList<PopupUtils.MenuItem>();

	private ImageView funcIcon;
	private int pendingTab = -1;
	/**
	 * Last offset reported by the app bar. 0 means fully expanded, and the value grows more
	 * negative as it collapses; the pull-to-stretch gesture only acts at 0.
	 */
	private int appBarOffset = 0;

	/**
	 * Both values come from the screen width in initTitleBar, and expandedHeight is 68% of it. The
	 * difference is the header slack; a 1080 px width gives 734 and a slack of 346.
	 */
	private int screenHeight;
	private int expandedHeight;

	private Spring spring;
	private TopicHomePagerAdapter pagerAdapter;

	private PopupUtils.MenuItem avatarMenuItem;
	private PopupUtils.MenuItem backgroundMenuItem;
	private PopupUtils.MenuItem remarkMenuItem;
	private PopupUtils.MenuItem cancelFollowMenuItem;
	private PopupUtils.MenuItem blockMenuItem;
	private PopupUtils.MenuItem reportMenuItem;
	private PopupUtils.MenuItem cancelMenuItem;
	private PopupUtils.MenuItem removeBlockMenuItem;

	private int sourceType;
	private int sourceId;

	private int followingCount = 0;
	private int followerCount = 0;

	private String university = "";
	private String major = "";
	private String province = "";
	private String city = "";
	private String homeProvince = "";
	private String homeCity = "";

	/**
	 * Full response from message 1033. openProfileInfo needs it to be non-null before it can open
	 * the detail screen.
	 */
	private ProfileInfoResponse profileInfo;

	/**
	 * applyProfileInfo may set this to null when the server sends no school, and
	 * refreshProfileView then hides the school row.
	 */
	private EduCompanyModel schoolInfo = new EduCompanyModel();
	private EduCompanyModel companyInfo = new EduCompanyModel();

	private TextView tvLocation;

	private int status = 0;

	private String extraText = "";
	private int listType = -1;
	/**
	 * Cleared and refilled from hobby extras on each applyProfileInfo call.
	 */
	private ArrayList<String> coverUrls = new ArrayList<String>();
	private int actionNum;
	private ProfileHobbyFragment hobbyFragment;
	private ProfilePostsFragment postsFragment;

	/**
	 * The order matters. initData must set hisId and isSelf before anything reads them.
	 * initFragments must create postsFragment before refreshAll, because selectDefaultTab calls
	 * showTab, which calls postsFragment.isAdded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		ButterKnife.bind(this);

		initData();
		// For the own profile this applies cached data before the fragments exist, so
		// applyProfileInfo skips the hobby fragment update.
		loadCachedProfile();
		initTitleBar();
		initListeners();
		initFragments();
		refreshAll();

		// Other profiles paint with default field values and request fresh data right away. The
		// own profile gets the same two calls later, through message 1 queued by
		// loadCachedProfile.
		if (!isSelf) {
			refreshProfileView();
			requestProfile();
		}

		AppHelper.bindNetworkHint(fl_network);
	}

	/**
	 * Reads the intent extras and sets the identity flags that the rest of onCreate depends on.
	 */
	private void initData() {
		spring = Application.springConfig;
		verifyStatusArray = getResources().getStringArray(R.array.verify_status_array);
		decorView = getWindow().getDecorView();
		localImagePaths = new String[9];
		// Defaults to the logged-in user's id, so an intent without "his_id" opens the user's own
		// profile.
		hisId = getIntent().getIntExtra("his_id", UserPrefs.getUserId(activity));
		sourceType = getIntent().getIntExtra("ikey_source_type", 0);
		sourceId = getIntent().getIntExtra("ikey_source_id", 0);
		if (hisId == UserPrefs.getUserId(activity)) {
			isSelf = true;
		} else {
			// id of the official account
			if (hisId == 16458) {
				isOfficial = true;
			} else {
				alias = UserUtil.getAlias(hisId);
			}

		}
	}

	/**
	 * Only runs for the own profile. If parsing fails, info stays null and applyProfileInfo
	 * ignores it, so the screen keeps its defaults until the server answers.
	 */
	private void loadCachedProfile() {
		if (isSelf) {
			byte[] cachedProfile = AppHelper.getUserCache().getBytes("profile_info");
			if (cachedProfile != null) {
				AlbumListResponse info = null;
				try {
					info = AlbumListResponse.parseFrom(cachedProfile);
				} catch (InvalidProtocolBufferNanoException e) {
					e.printStackTrace();
				}

				applyProfileInfo(info);
			}

			// The message is queued rather than handled directly, so the refresh and the query run
			// on a later looper pass, after onCreate has finished.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * screenHeight and expandedHeight must be set before applyScrollOffset(0), which computes the
	 * resting header margins from them.
	 */
	private void initTitleBar() {
		screenHeight = ScreenSize.getScreenWidth();
		expandedHeight = (int) (screenHeight * 0.68);

		applyScrollOffset(0);

		titleBar.getToolbar().setBackgroundResource(R.color.transparent);
		funcIcon = titleBar.getFuncIcon();
		// The cast assumes the function icon sits inside a LinearLayout in the toolbar widget.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcIcon.getLayoutParams();
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		funcIcon.setLayoutParams(params);
		funcIcon.setVisibility(View.VISIBLE);
		funcIcon.setImageResource(R.mipmap.more_white);

		titleBar.setLeftIconAndClickListener(R.mipmap.back_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * tvLocation is read from the location item first, because refreshProfileView writes the
	 * location text into it.
	 */
	private void initListeners() {
		tvLocation = locationItem.getTvName();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			pbUploading.setIndeterminateTintList(ContextCompat.getColorStateList(activity, R.color.tataplus_light_blue_trans));
		}

		if (isSelf) {
			tvMoreInfo.setVisibility(View.GONE);
		} else {
			tvMoreInfo.setVisibility(View.VISIBLE);
			tvMoreInfo.setText(R.string.string_id_see_detail);
		}

		tvMoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openProfileInfo();
			}
		});

		// The background listener is installed only if no upload is showing at setup time. The
		// avatar listener checks the progress bar again on each tap, so no menu opens while an
		// avatar upload is running.
		if (isSelf && pbUploading.getVisibility() != View.VISIBLE) {
			ivBackgroundImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String changeBgTitle = getResources().getString(R.string.change_background);
					View.OnClickListener changeBgListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The chosen action runs only after the popup has finished dismissing,
							// through the callback.
							PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
								@Override
								public void onFinished() {
									pickBackground();
								}
							});
						}
					};

					popupWindow = PopupUtils.showSingleItemMenu(activity, changeBgTitle, changeBgListener, decorView);
				}
			});

			ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pbUploading.getVisibility() != View.VISIBLE) {
						List<String> menuTitles = new ArrayList<String>();
						List<View.OnClickListener> menuListeners = new ArrayList<View.OnClickListener>();
						String changeAvatarTitle = getString(R.string.change_avatar);
						String viewLargeTitle = getString(R.string.view_large_img);
						menuTitles.add(changeAvatarTitle);
						menuTitles.add(viewLargeTitle);
						View.OnClickListener changeAvatarListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
									@Override
									public void onFinished() {
										pickAvatar();
									}
								});
							}
						};

						View.OnClickListener viewLargeListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
									@Override
									public void onFinished() {
										ActivityLauncher.openImagePager(activity, new String[] { ImageUtil.getOriginalImageUrl(avatarUrl) }, 0);
									}
								});
							}
						};

						menuListeners.add(changeAvatarListener);
						menuListeners.add(viewLargeListener);
						popupWindow = PopupUtils.showMenu(activity, menuTitles, menuListeners, decorView);
					}
				}
			});
		} else {
			// Other profiles can only view the avatar full size, and only when an avatar URL is
			// known. Request code 28 comes back through the case 28 branch of onActivityResult.
			ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (EmptyChecks.isNotEmpty(avatarUrl)) {
						ArrayList<String> list = new ArrayList<String>(1);
						list.add(ImageUtil.getOriginalImageUrl(avatarUrl));
						ActivityLauncher.openImagePagerForEdit(activity, 28, list, 0, null, false, true);
					}
				}
			});
		}

		initMenuItems();

		// 1 opens the following list and 2 the followers list, both for hisId.
		llFollowing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.openRelativeUsers(activity, 1, hisId);
			}
		});

		llFollowers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.openRelativeUsers(activity, 2, hisId);
			}
		});

		// The toolbar fades from transparent to white over the first dp100 pixels of collapse.
		// With height 300 and offset -150, the alpha is (150/300)*255 = 127. Beyond that the bar
		// is solid white and the icons switch to dark selectors.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
				appBarOffset = offset;
				int height = getResources().getDimensionPixelSize(R.dimen.dp100);
				if (offset == 0) {
					titleBar.getToolbar().setBackgroundResource(R.color.transparent);
				} else if (-offset < height) {
					titleBar.setLeftIcon(R.mipmap.back_white);
					funcIcon.setImageResource(R.drawable.white_more_selector);
					titleBar.getToolbar().setBackgroundColor(Color.argb((int) ((-offset / (float) height) * 255), 255, 255, 255));
				} else {
					titleBar.setLeftIcon(R.drawable.blue_back_selector);
					funcIcon.setImageResource(R.drawable.grey_more_selector);
					titleBar.getToolbar().setBackgroundResource(R.color.white);
				}
			}
		});
	}

	/**
	 * Page 0 holds the posts fragment and page 1 the hobby fragment. Both fragments get hisId; the
	 * posts fragment also gets the source type and id passed in with the intent.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		postsFragment = new ProfilePostsFragment();
		hobbyFragment = new ProfileHobbyFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("his_id", hisId);
		bundle.putInt("ikey_source_type", sourceType);
		bundle.putInt("ikey_source_id", sourceId);
		postsFragment.setArguments(bundle);

		Bundle bundleHobby = new Bundle();
		bundleHobby.putInt("his_id", hisId);
		hobbyFragment.setArguments(bundleHobby);

		fragments.add(postsFragment);
		fragments.add(hobbyFragment);

		String[] titles = new String[] { getString(R.string.report_trends), getString(R.string.string_id_profile_hobby) };

		pagerAdapter = new TopicHomePagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		AppHelper.adjustTabPadding(tabLayout);
		tabLayout.setupWithViewPager(viewPager);

		// The three-icon switch only drives the posts fragment, so it is shown on page 0 only.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					vgSwitch.setVisibility(View.VISIBLE);
				} else {
					vgSwitch.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * uploadMode is set before the picker opens, so the later 1147 message goes to
	 * applyAvatarResult. 600 by 600 is the requested image size.
	 */
	private void pickAvatar() {
		uploadMode = 0;
		PhotoSelectLauncher.startPhotoSelectWithSize(activity, 600, 600);
	}

	/**
	 * Uploads the picked file using the key in tokens[0]. On success it shows the local file at
	 * once, falling back to the uploaded key's thumbnail, and sends the new key to updateAvatar,
	 * whose reply arrives as 1035 or as one of the grouped error codes. On failure it hides the
	 * progress bar, restores the old avatar and shows the upload error.
	 */
	private void applyAvatarResult(UploadResponse response) {
		String url = response.tokens[0];
		ImageUploadUtil.getUploadManager().put(localImagePaths[0], uploadTokens[0], url, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.isOK()) {
					if (EmptyChecks.isNotEmpty(localImagePaths[0])) {
						ImageLoader.loadFileDefault(activity, new File(localImagePaths[0]), ivAvatar);
					} else {
						if (EmptyChecks.isNotEmpty(key)) {
							ImageLoader.loadUrlDefault(activity, ImageUtil.getThumbImageUrl(key), ivAvatar);
						}
					}

					AvatarBody body = new AvatarBody();
					body.avatar = key;
					RemoteRequests.updateAvatar(activity, body, handler);
				} else {
					pbUploading.setVisibility(View.GONE);
					ImageLoader.loadUrlDefault(activity, ImageUtil.getThumbImageUrl(avatarUrl), ivAvatar);
					ToastUtil.showShort(info.error);
				}
			}
		}, null);
	}

	/**
	 * Same upload as the avatar path. On success the returned key becomes backgroundUrl and is
	 * sent to updateAvatar as the background; on failure only the dialog is dismissed.
	 */
	private void updateBackground(String key) {
		ImageUploadUtil.getUploadManager().put(localImagePaths[0], uploadTokens[0], key, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.isOK()) {
					backgroundUrl = key;
					ImageLoader.loadUrl(activity, ImageUtil.getAbsoluteImageUrl(backgroundUrl), ivBackgroundImage);

					AvatarBody body = new AvatarBody();
					body.backgroundImage = backgroundUrl;
					RemoteRequests.updateAvatar(activity, body, handler);
				} else {
					dismissDialog();
				}
			}
		}, null);
	}

	/**
	 * Reads only fields, so it is safe to call before any data arrives; empty strings and zero
	 * counts then show placeholders and hidden rows.
	 */
	private void refreshProfileView() {
		ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl(backgroundUrl), ivBackgroundImage, MediaConstants.defaultPictureRes);
		ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(avatarUrl), ivAvatar, MediaConstants.defaultAvatarRes);
		ImageUtil.setGenderIcon(ivSex, sex);

		if (!TextUtils.isEmpty(intro)) {
			tvIntro.setVisibility(View.VISIBLE);
			tvIntro.setText(intro);
		} else {
			tvIntro.setVisibility(View.GONE);
		}
		tvFollowingNum.setText(StringUtils.formatNumber(followingCount));
		tvFollowersNum.setText(StringUtils.formatNumber(followerCount));

		if (schoolInfo != null) {
			bindVerifyItem(schoolItem, schoolInfo);
			schoolItem.setVisibility(View.VISIBLE);
		} else {
			schoolItem.setVisibility(View.GONE);
		}

		if (companyInfo != null) {
			bindVerifyItem(companyItem, companyInfo);
			companyItem.setVisibility(View.VISIBLE);
		} else {
			companyItem.setVisibility(View.GONE);
		}

		// The location row depends on province alone; a province of "Hubei" with an empty city
		// shows "Hubei ".
		if (!TextUtils.isEmpty(province)) {
			locationItem.setVisibility(View.VISIBLE);
			tvLocation.setText(province + " " + city);
		} else {
			locationItem.setVisibility(View.GONE);
		}
		updateTitleText();
	}

	/**
	 * State 1 shows the verified mark with the plain name. For any other state the user's own
	 * profile appends a coloured status: state 2 shows the verifying label, any other state shows
	 * "go verify". Other viewers see only the name.
	 */
	private void bindVerifyItem(VerifyItem verifyItem, final EduCompanyModel eduCompanyModel) {
		if (verifyItem != null && eduCompanyModel != null) {
			TextView tvName = verifyItem.getTvName();
			TextView textView = verifyItem.getTvVerified();

			if (eduCompanyModel.state == 1) {
				textView.setVisibility(View.VISIBLE);
				tvName.setText(eduCompanyModel.schoolCompany);
			} else {
				textView.setVisibility(View.GONE);
				if (isSelf) {
					if (eduCompanyModel.state == 2) {
						tvName.setText(
								StringUtils.appendColoredText(activity, eduCompanyModel.schoolCompany + " · ", getString(R.string.string_id_authen_verifing), R.color.tataplus_blue));
					} else {
						tvName.setText(
								StringUtils.appendColoredText(activity, eduCompanyModel.schoolCompany + " · ", getString(R.string.goto_verify), R.color.tataplus_blue));
					}

					tvName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap only starts verification in states 0 or 3, and only when
							// majorPost and endYear are filled. Type 2 uses request 29, which is
							// the company branch in onActivityResult; any other type uses 11, the
							// school branch.
							if (eduCompanyModel.state == 0 || eduCompanyModel.state == 3) {
								if (!TextUtils.isEmpty(eduCompanyModel.majorPost) && eduCompanyModel.endYear != 0) {
									if (eduCompanyModel.type == 2) {
										ActivityLauncher.openProfileAuthen(activity, eduCompanyModel, 29);
									} else {
										ActivityLauncher.openProfileAuthen(activity, eduCompanyModel, 11);
									}
								} else {
									ToastUtil.showShort(R.string.string_id_please_fill_info_complete);
								}

							}
						}
					});
				} else {
					tvName.setText(eduCompanyModel.schoolCompany);
				}
			}
		}
	}

	/**
	 * Own profile shows edit and the official account shows message. Otherwise 2 shows following,
	 * 4 shows message and any other value shows follow.
	 */
	private void updateFollowButton() {
		if (isSelf) {
			showEditButton();
		} else {
			if (isOfficial) {
				showMessageButton();
			} else {
				switch (followStatus) {
					case 2:
						showFollowingButton();
						break;

					case 4:
						showMessageButton();
						break;

					default:
						showFollowButton();
						break;
				}
			}
		}
	}

	/**
	 * After the user confirms, the remove request is sent, followStatus is set to 1 at once and
	 * the screen redraws. The handler later overwrites the status with msg.arg2 when the reply
	 * comes back as 1056 or 1322.
	 */
	public void showFollowingButton() {
		ivFollowEdit.setVisibility(View.VISIBLE);
		ivFollowEdit.setImageResource(R.mipmap.profile_follow_tick);
		tvFollowEdit.setText(R.string.string_id_user_following);
		tvFollowEdit.setTextColor(getResources().getColor(R.color.tata_hint_45));
		followEdit.setBackgroundResource(R.drawable.round_rect_tata_blackground);
		followEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, getString(R.string.are_u_sure_cancel_following), titleBar, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						showDefaultOperatingDialog();
						RemoteRequests.submitRemoveRequest(activity, hisId, 0, followStatus, handler);
						followStatus = 1;
						refreshAll();
					}
				});
			}
		});
	}

	/**
	 * While the fill-info guide is due, a tap shows that guide instead of following. Dismissing
	 * the guide stores the current time, which shouldShowFollowGuide compares against.
	 */
	public void showFollowButton() {
		ivFollowEdit.setVisibility(View.VISIBLE);
		ivFollowEdit.setImageResource(R.mipmap.profile_follow_add);
		tvFollowEdit.setText(R.string.string_id_user_follow);
		tvFollowEdit.setTextColor(getResources().getColor(R.color.white));
		followEdit.setBackgroundResource(R.drawable.round_rect_tata_blue_selector);
		followEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shouldShowFollowGuide()) {
					popupWindow = PopupUtils.showProfileFillInfoPopup(activity, popupWindow, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							ActivityLauncher.openEditEduCompany(activity, 1, null, -1, 0, 0);
						}
					}, new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							UserPrefs.setFillInfoGuideTime(activity, System.currentTimeMillis());
						}
					}, titleBar, false);
				} else {
					// The follow request goes out only when shouldPromptSetting returns true, and
					// the status then changes before the server answers: 3 becomes 4 and any other
					// value becomes 2.
					if (AppHelper.shouldPromptSetting(activity, titleBar)) {
						RemoteRequests.updateRecordDetail(activity, hisId, "", sourceType, sourceId, 0, followStatus, handler);

						if (followStatus == 3) {
							followStatus = 4;
						} else {
							followStatus = 2;
						}

						refreshAll();
					}
				}
			}
		});
	}

	public void showMessageButton() {
		ivFollowEdit.setVisibility(View.GONE);
		tvFollowEdit.setText(R.string.string_id_send_msg);
		tvFollowEdit.setTextColor(getResources().getColor(R.color.tata_black_45));
		followEdit.setBackgroundResource(R.drawable.round_rectangle_black_border);
		followEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a chat keyed by hisId as a string, with the nickname as the display name.
				ActivityLauncher.openChatByUser(activity, String.valueOf(hisId), nickname, null);
			}
		});
	}

	public void showEditButton() {
		ivFollowEdit.setVisibility(View.GONE);
		tvFollowEdit.setText(R.string.string_id_profile_edit);
		tvFollowEdit.setTextColor(getResources().getColor(R.color.tata_black_45));
		followEdit.setBackgroundResource(R.drawable.round_rectangle_black_border);
		followEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.openProfileEditInfo(activity);
			}
		});
	}

	/**
	 * Each item is built once here and reused by the menus. The cancel item has a null action.
	 */
	private void initMenuItems() {
		avatarMenuItem = new PopupUtils.MenuItem(getString(R.string.change_avatar), new PopupUtils.MenuItem.Action() {
			@Override
			public void execute() {
				pickAvatar();
			}
		});

		backgroundMenuItem = new PopupUtils.MenuItem(getString(R.string.change_background), new PopupUtils.MenuItem.Action() {
			@Override
			public void execute() {
				pickBackground();
			}
		});

		remarkMenuItem = new PopupUtils.MenuItem(getString(R.string.string_id_setting_remark), new PopupUtils.MenuItem.Action() {
			@Override
			public void execute() {
				Intent intent = new Intent(activity, ProfileSetAliasActivity.class);
				intent.putExtra("his_id", hisId);
				intent.putExtra("ikey_alias", alias);
				// Request 23 returns through onActivityResult, which stores the new alias and then
				// falls through into the 28 branch.
				startActivityForResult(intent, 23);
			}
		});

		cancelFollowMenuItem = new PopupUtils.MenuItem(getString(R.string.cancel_following), new PopupUtils.MenuItem.Action() {
			@Override
			public void execute() {
				popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, getString(R.string.are_u_sure_cancel_following), titleBar, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						RemoteRequests.submitRemoveRequest(activity, hisId, 0, followStatus, handler);

						// Only 4 and 2 change here, to 3 and 1; any other status is sent as is and
						// kept.
						if (followStatus == 4) {
							followStatus = 3;
						} else if (followStatus == 2) {
							followStatus = 1;
						}
						refreshAll();
					}
				});
			}
		});

		// Block and unblock both go through showBlockDialog, which works out the real action from
		// relationState.
		blockMenuItem = new PopupUtils.MenuItem(getString(R.string.string_id_block_user), new PopupUtils.MenuItem.Action() {
			@Override
			public void execute() {
				showBlockDialog();
			}
		});

		removeBlockMenuItem = new PopupUtils.MenuItem(getString(R.string.string_id_remove_block), new PopupUtils.MenuItem.Action() {
			@Override
			public void execute() {
				showBlockDialog();
			}
		});

		reportMenuItem = new PopupUtils.MenuItem(getString(R.string.report), new PopupUtils.MenuItem.Action() {
			@Override
			public void execute() {
				ActivityLauncher.openReportGuide((Context) ProfileActivity.this, hisId);
			}
		});

		cancelMenuItem = new PopupUtils.MenuItem(getString(R.string.string_id_cancel), null);
	}

	/**
	 * Sets up which menu the function icon opens. The official account gets no menu; a follow
	 * status of 2 or 4 gets the following menu; any other status gets the stranger menu.
	 */
	private void updateFuncIcon() {
		if (isOfficial) {
			funcIcon.setVisibility(View.GONE);
		} else {
			if (isSelf) {
				setupSelfMenu();
			} else {
				switch (followStatus) {
					case 2:
					case 4:
						setupFollowingMenu();
						break;

					default:
						setupStrangerMenu();
						break;
				}
			}
		}
	}

	/**
	 * The listener rebuilds the list on every tap. Clearing first stops items from piling up
	 * across taps.
	 */
	private void setupSelfMenu() {
		titleBar.setFuncIconClickLsn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuItems.clear();
				menuItems.add(avatarMenuItem);
				menuItems.add(backgroundMenuItem);
				PopupUtils.showBottomMenu(activity, menuItems, titleBar);
			}
		});
	}

	private void setupFollowingMenu() {
		titleBar.setFuncIconClickLsn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuItems.clear();
				menuItems.add(remarkMenuItem);
				menuItems.add(cancelFollowMenuItem);
				// relationState is read at tap time, so the menu offers whatever block action
				// matches the latest reply.
				if (relationState == 1) {
					menuItems.add(removeBlockMenuItem);
				} else {
					menuItems.add(blockMenuItem);
				}
				menuItems.add(reportMenuItem);

				PopupUtils.showBottomMenu(activity, menuItems, titleBar);
			}
		});
	}

	private void setupStrangerMenu() {
		titleBar.setFuncIconClickLsn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuItems.clear();
				menuItems.add(reportMenuItem);
				if (relationState == 1) {
					menuItems.add(removeBlockMenuItem);
				} else {
					menuItems.add(blockMenuItem);
				}

				PopupUtils.showBottomMenu(activity, menuItems, titleBar);
			}
		});
	}

	/**
	 * When following and an alias exists, the large name shows the alias and the title shows the
	 * nickname. In every other case the large name is the nickname and the title shows the alias,
	 * which may be empty.
	 */
	private void updateTitleText() {
		switch (followStatus) {
			case 2:
			case 4:
				if (!TextUtils.isEmpty(alias)) {
					tvTitleMid.setText(nickname);
					tvUsername1.setText(alias);
				} else {
					tvUsername1.setText(nickname);
				}

				break;

			default:
				tvUsername1.setText(nickname);
				tvTitleMid.setText(alias);
				break;

		}
	}

	/**
	 * blockType is stored before the popup opens, so the 1075 reply can tell which action it
	 * answers.
	 */
	private void showBlockDialog() {
		blockType = getBlockAction();

		popupWindow = PopupUtils.showSingleButtonPopup(activity, null, getBlockPromptText(), titleBar, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				RemoteRequests.setPreference(activity, hisId, blockType, handler);
			}
		});
	}

	private String getBlockPromptText() {
		String promptMessage;
		if (relationState == 1) {
			promptMessage = getString(R.string.string_id_remove_block_prompted);
		} else {
			promptMessage = getString(R.string.hide_user_tips);
		}
		return promptMessage;
	}

	/**
	 * relationState 0 gives action 1, 1 gives 2, and any other value gives 0. Message 1075 turns
	 * action 1 into relationState 1 and action 2 into 0, and leaves action 0 without effect.
	 */
	private int getBlockAction() {
		int action;
		if (relationState == 0) {
			action = 1;
		} else {
			if (relationState == 1) {
				action = 2;
			} else {
				action = 0;
			}
		}
		return action;
	}

	/**
	 * The own profile uses the overload without an id; others pass hisId. Either way the reply
	 * comes back to the handler.
	 */
	private void requestProfile() {
		if (isSelf) {
			RemoteRequests.queryUserState(activity, handler);
		} else {
			RemoteRequests.queryUserState(activity, hisId, handler);
		}
	}

	/**
	 * Redraws only the parts that depend on followStatus and the identity flags; the header images
	 * and texts need refreshProfileView.
	 */
	private void refreshAll() {
		updateFollowButton();
		updateFuncIcon();
		updateTitleText();
		selectDefaultTab();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 is the background picker. Result code 2 carries the choice. If the picked
		// image is marked as an official background, its URL is used directly with no upload.
		// Otherwise it is uploaded in mode 2, and message 1147 later calls updateBackground.
		switch (requestCode) {
			case 1:
				if (resultCode == 2) {
					if (data != null) {
						if (data.getBooleanExtra("key_from_offical_bg", false)) {
							backgroundUrl = data.getStringExtra("key_background_image");
							String url = ImageUtil.getAbsoluteImageUrl(backgroundUrl);
							ImageLoader.loadUrlWithPlaceholder(activity, url, ivBackgroundImage, MediaConstants.defaultAvatarRes);
							return;
						}
						uploadMode = 2;
						localImagePaths[0] = data.getStringExtra("key_background_image");
						uploadTokens = ImageUploadUtil.buildKeys(activity, 2, new String[] { localImagePaths[0] });
						showDefaultOperatingDialog();
						RemoteRequests.submitFiles(activity, uploadTokens, handler);
					}
				}
				// Returns instead of breaking, which here has the same effect.
				return;

			case 5:
				if (resultCode == 6 || resultCode == 29) {
					RemoteRequests.queryUserState(activity, handler);
				}
				break;

			case 11:
				// The school is marked as state 2 locally so the row shows the verifying label at
				// once; the query refreshes it from the server afterwards.
				if (resultCode == 12) {
					schoolInfo.state = 2;
					RemoteRequests.queryUserState(activity, handler);

					bindVerifyItem(schoolItem, schoolInfo);
					ToastUtil.showLong(R.string.string_id_submit_authen_suc);
				}
				break;

			case 29:
				if (resultCode == 30) {
					RemoteRequests.queryUserState(activity, handler);

					companyInfo.state = 2;
					bindVerifyItem(companyItem, companyInfo);
					ToastUtil.showLong(R.string.string_id_submit_authen_suc);
				}
				break;

			case 23:
				if (resultCode == 24) {
					if (data != null) {
						alias = data.getStringExtra("ikey_alias");
						updateTitleText();

						// The new alias is also written into the chat user cache, so chat screens
						// show it.
						ImmUserBean bean = ImmUserCache.getUser("" + hisId);
						bean.setMemoName(alias);
						ImmUserCache.saveUser(bean);
					}
				}
				// falls through
			case 28:
				// Runs after an alias result and after the avatar viewer returns. When the user is
				// not following, the bubble preference is set to 2 if it is not 2 already.
				if (followStatus == 1) {
					if (UserPrefs.getProfilePopupAddFriendBubble(activity) != 2) {
						UserPrefs.setProfilePopupAddFriendBubble(activity, 2);
					}
				}
				break;

			case 502:
				// Only the first selected photo is uploaded.
				if (resultCode == RESULT_OK) {
					// uploadMode is not set here; it is still 0 from pickAvatar, so the upload
					// reply goes to applyAvatarResult.
					if (data != null) {
						List<String> photoPathList = data.getStringArrayListExtra("result_photos");
						if (photoPathList != null && photoPathList.size() > 0) {
							localImagePaths[0] = photoPathList.get(0);
							uploadTokens = ImageUploadUtil.buildKeys(activity, 0, new String[] { localImagePaths[0] });
							pbUploading.setVisibility(View.VISIBLE);
							RemoteRequests.submitFiles(activity, uploadTokens, handler);
						}
					}
				}
				break;
		}
	}

	/**
	 * Null input is ignored. Every other path overwrites all the profile fields, so missing values
	 * in the response replace old ones.
	 */
	private void applyProfileInfo(AlbumListResponse info) {
		if (info != null) {
			backgroundUrl = info.backgroundImage;
			avatarUrl = info.avatar;
			nickname = info.nickname;
			intro = info.intro;
			followingCount = info.followingNum;
			followerCount = info.followerNum;
			sex = info.gender;
			university = info.university;
			major = info.major;
			homeProvince = info.homeProvince;
			homeCity = info.homeCity;
			province = info.province;
			city = info.city;

			actionNum = info.actionNum;

			status = AppHelper.mapStatus(info.status);

			// A school list wins and its first entry is copied. Otherwise a single school record
			// with a name is used, typed as 1. If there is neither, schoolInfo becomes null and
			// the school row is hidden.
			if (info.schools != null && info.schools.length > 0) {
				if (schoolInfo == null) {
					schoolInfo = new EduCompanyModel();
				}
				AppHelper.fillEducation(info.schools[0], schoolInfo);
			} else {
				if (info.school != null && !TextUtils.isEmpty(info.school.name)) {
					schoolInfo = new EduCompanyModel();
					schoolInfo.type = 1;
					schoolInfo.schoolCompany = info.school.name;
					schoolInfo.majorPost = info.schoolMajor;
					schoolInfo.startYear = info.startYear;
					schoolInfo.endYear = info.endYear;
					schoolInfo.state = info.schoolState;
				} else {
					schoolInfo = null;
				}
			}

			// Only the first company is used. With no companies, companyInfo becomes null and the
			// company row is hidden.
			if (info.companies != null && info.companies.length > 0) {
				if (companyInfo == null) {
					companyInfo = new EduCompanyModel();
				}
				AppHelper.fillCareer(info.companies[0], companyInfo);
			} else {
				companyInfo = null;
			}

			listType = info.listType;

			coverUrls.clear();

			// Each hobby's extra JSON is parsed into FavouriteExtra, and a cover URL is collected
			// only when parsing gives an object.
			if (info.hobbies != null && info.hobbies.length > 0) {
				for (int i = 0; i < info.hobbies.length; i++) {
					HobbyItem hobbyItem = info.hobbies[i];
					FavouriteExtra bean = JSON.parseObject(hobbyItem.extra, FavouriteExtra.class);
					ProfileHobbyModel hobbyModel = new ProfileHobbyModel();
					hobbyModel.setResourceType(hobbyItem.resourceType);
					hobbyModel.setResourceName(hobbyItem.resourceName);
					if (bean != null) {
						hobbyModel.setResourceDes(bean.getAuthor());
						hobbyModel.setPosterUrl(bean.getCoverUrl());
						coverUrls.add(bean.getCoverUrl());
					}
					hobbyModel.setTagList(hobbyItem.tagList);
					hobbyModel.setNum(hobbyItem.num);
				}
			}

			// Keeps the chat user cache's avatar, nickname and alias in step with the profile.
			ImmUserCache.updateUser("" + hisId, avatarUrl, nickname, alias);

			// The hobby fragment is null during the cached load in onCreate, so the action count
			// only reaches it on later updates.
			if (hobbyFragment != null) {
				hobbyFragment.setActionNum(actionNum);
			}
		}
	}

	/**
	 * Request code 1 brings the result back to the background branch of onActivityResult.
	 */
	private void pickBackground() {
		Intent intent = new Intent(this, ProfileChangeBgActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Index 0, and any value other than 1 or 2, falls to the default case and selects posts.
	 */
	private void showTab(int index) {
		switch (index) {
			default:
				ivPosts.setImageResource(R.mipmap.profile_tab_posts_selected);
				ivMedia.setImageResource(R.mipmap.profile_tab_media);
				ivHotPosts.setImageResource(R.mipmap.profile_tab_hot_posts);
				break;

			case 1:
				ivPosts.setImageResource(R.mipmap.profile_tab_posts);
				ivMedia.setImageResource(R.mipmap.profile_tab_media);
				ivHotPosts.setImageResource(R.mipmap.profile_tab_hot_posts_selected);
				break;

			case 2:
				ivPosts.setImageResource(R.mipmap.profile_tab_posts);
				ivMedia.setImageResource(R.mipmap.profile_tab_media_selected);
				ivHotPosts.setImageResource(R.mipmap.profile_tab_hot_posts);
				break;

		}

		// switchMode needs an attached fragment. Until the fragment is attached, the same index is
		// retried every 100 ms through message 42, with no limit on retries.
		if (postsFragment.isAdded()) {
			postsFragment.switchMode(index);
		} else {
			// retry once the fragment is attached
			Message msg = handler.obtainMessage();
			msg.what = 42;
			msg.arg1 = index;
			handler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * Own, official and followed profiles open on index 0; others open on index 1.
	 */
	private void selectDefaultTab() {
		if (isOfficial || isSelf) {
			showTab(0);
		} else {
			switch (followStatus) {
				case 2:
				case 4:
					showTab(0);
					break;

				default:
					showTab(1);
					break;
			}
		}
	}

	/**
	 * Pushes the background up and the guide line down by half the slack at rest, and pulls them
	 * back by half the drag. With a slack of 346: offset 0 gives a top margin of -173 and a bottom
	 * margin of 173; offset 200 gives -73 and 73; offset 346 gives 0 and 0. Offsets above 346 are
	 * ignored, so the last layout stays in place.
	 */
	private void applyScrollOffset(int offset) {
		if (offset <= screenHeight - expandedHeight) {
			int lineShiftOffset = offset / 2;

			RelativeLayout.LayoutParams fbParams = (RelativeLayout.LayoutParams) flBackground.getLayoutParams();
			fbParams.topMargin = -(screenHeight - expandedHeight) / 2;

			// Each call adds half the offset to the rest value, so the stretch follows the
			// drag. The clamp keeps topMargin from going positive.
			if (fbParams.topMargin < 0) {
				fbParams.topMargin += lineShiftOffset;
				fbParams.topMargin = fbParams.topMargin > 0 ? 0 : fbParams.topMargin;
			}
			flBackground.setLayoutParams(fbParams);

			RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) guideLine.getLayoutParams();
			// This mirrors the background margin, and the clamp below keeps it from going
			// negative.
			lineParams.bottomMargin = (screenHeight - expandedHeight) / 2;

			if (lineParams.bottomMargin > 0) {
				lineParams.bottomMargin -= lineShiftOffset;
				lineParams.bottomMargin = lineParams.bottomMargin >= 0 ? lineParams.bottomMargin : 0;
			}

			guideLine.setLayoutParams(lineParams);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private int backgroundWidth;
	private int backgroundHeight;

	private boolean firstFocus = true;

	/**
	 * Records the background size once, on the first focus gain, when layout has already measured
	 * the view.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && firstFocus) {
			backgroundWidth = flBackground.getWidth();
			backgroundHeight = flBackground.getHeight();

			firstFocus = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The spring comes from a static field on Application, so its listeners are cleared when
		// this screen is destroyed.
		if (spring != null) {
			spring.removeAllListeners();
		}

		AppHelper.unbindNetworkHint();
	}

	/**
	 * Raw Y of the last ACTION_DOWN; each move is measured against it.
	 */
	float touchDownY = 0;

	/**
	 * Only a downward drag while the app bar is fully expanded stretches the header, and lifting
	 * the finger snaps it back to rest. The event is always passed on to super, so child views
	 * still scroll.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					LogUtil.logDebug(tag, "dispatch: move:" + ev.getRawY());
					if (appBarOffset == 0) {
						float currentY = ev.getRawY();
						float delta = currentY - touchDownY;
						if (delta > 0) {
							applyScrollOffset((int) delta);
						}
					}
					break;

				case MotionEvent.ACTION_DOWN:
					touchDownY = ev.getRawY();
					LogUtil.logDebug(tag, "dispatch: down:" + touchDownY);

					break;

				case MotionEvent.ACTION_UP:
					LogUtil.logDebug(tag, "dispatch: up:" + ev.getY());
					applyScrollOffset(0);
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The detail screen gets the full response as protobuf bytes in an extra. Before message 1033
	 * has arrived there is nothing to send, so a network error toast is shown instead.
	 */
	private void openProfileInfo() {
		if(profileInfo != null) {
			byte[] byteArray = ProfileInfoResponse.toByteArray(profileInfo);
			Intent intent = new Intent(this, ProfileInfoActivity.class);
			intent.putExtra("key_profile_info", byteArray);
			startActivity(intent);
		}else {
			ToastUtil.showShort(R.string.toast_network_error);
		}

	}

	/**
	 * Environments 1 and 2 use a 3-minute gap (180,000 ms); any other uses 3 days (259,200,000 ms,
	 * which still fits in an int). The guide is due when it is enabled and that much time has
	 * passed since it was last dismissed.
	 */
	private boolean shouldShowFollowGuide() {
		long guardMillis;

		if (ApiKeys.environment == 1 || ApiKeys.environment == 2) {
			guardMillis = 3 * 60 * 1000;
		} else {
			guardMillis = 3 * 24 * 3600 * 1000;
		}

		return UserPrefs.isFillInfoGuideEnabled(activity) && System.currentTimeMillis() - UserPrefs.getFillInfoGuideTime(activity) > guardMillis;
	}

	/**
	 * Static, and holds the activity only through a SoftReference, so queued replies do not keep
	 * the screen alive; messages that arrive after it has been collected are dropped.
	 */
	static class ProfileActivityHandler extends Handler {
		private SoftReference<ProfileActivity> activityRef;

		public ProfileActivityHandler(ProfileActivity activity) {
			super();
			this.activityRef = new SoftReference<ProfileActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ProfileActivity activity = activityRef.get();
			if (activity == null || msg == null) {
				return;
			}

			Object obj = msg.obj;

			switch (msg.what) {

				// Carries an AlbumListResponse; applies it and redraws the header.
				case 1031:
					activity.dismissDialog();

					if (obj != null) {
						activity.applyProfileInfo((AlbumListResponse) obj);
						activity.refreshProfileView();
					}

					break;

				// Clears the alias and redraws the header.
				case 1321:
					activity.alias = "";
					activity.refreshProfileView();
					activity.dismissDialog();
					break;

				// The server's follow status arrives in arg2 and replaces the value set before the
				// request.
				case 1056:
				case 1322:
					activity.dismissDialog();
					if (msg.obj instanceof String) {
						ToastUtil.showShort((String) msg.obj);
					}
					activity.followStatus = msg.arg2;
					activity.refreshAll();
					break;

				// These codes share one handler. It dismisses the dialog, resets the avatar view
				// and progress bar in the two listed cases, and shows any String payload as a
				// toast.
				case 1032:
				case 1034:
				case 1036:
				case 1042:
				case 1044:
				case 1050:
				case 1060:
				case 1076:
				case 1146:
				case 1148:
				case 1152: {
					activity.dismissDialog();

					if (msg.what == 1036 && msg.arg1 == 1) {
						ImageLoader.loadUrlDefault(activity.activity, ImageUtil.getThumbImageUrl(activity.avatarUrl), activity.ivAvatar);
						activity.pbUploading.setVisibility(View.GONE);
					} else if (msg.what == 1148 && activity.uploadMode == 0) {
						activity.pbUploading.setVisibility(View.GONE);
					} else if (msg.what == 1152) {
					}

					if (msg.obj instanceof String) {
						ToastUtil.showShort((String) msg.obj);
					}
					break;
				}
				// Retry posted by showTab while the posts fragment was not yet attached.
				case 42:
					activity.showTab(msg.arg1);
					break;

				// Handled only on the own profile. arg1 1 means the avatar changed: the new URL is
				// read back from UserPrefs. arg1 2 means the background changed. Any other value
				// re-queries the profile.
				case 1035:
					if (obj != null) {
						AvatarResult result = (AvatarResult) obj;

						if (activity.isSelf) {
							switch (msg.arg1) {
								case 1:
									activity.pbUploading.setVisibility(View.GONE);
									activity.avatarUrl = UserPrefs.getAvatarUrl(activity.activity);
									ToastUtil.showShort(R.string.avatar_modified_suc);
									activity.handler.sendEmptyMessageDelayed(41, 1000);
									break;

								case 2:
									ToastUtil.showShort(activity.getString(R.string.ProfileActivity_backround_succ));
									activity.handler.sendEmptyMessageDelayed(41, 1000);
									break;

								default:
									RemoteRequests.queryUserState(activity.activity, activity.handler);
									break;
							}
						}

					}
					break;

				case 1055:
					activity.dismissDialog();
					break;

				// A null payload just closes the dialog. Otherwise uploadMode, set when the picker
				// was opened, decides whether the keys feed the avatar upload or the background
				// upload.
				case 1147:
					if (obj == null) {
						activity.dismissDialog();
						break;
					}

					switch (activity.uploadMode) {
						case 0:
							activity.applyAvatarResult((UploadResponse) obj);

							if (msg.what == 1147 && msg.obj instanceof UploadResponse) {
								break;
							}

							if (msg.obj instanceof String) {
								ToastUtil.showShort(msg.obj.toString());
							}

							activity.pbUploading.setVisibility(View.GONE);
							break;
						case 2:
							// tokens[0] becomes the upload key and, once the upload succeeds, the
							// stored backgroundUrl.
							activity.updateBackground(((UploadResponse) obj).tokens[0]);
							break;
					}
					break;

				// Uses the action stored by showBlockDialog. Action 1 sets relationState to 1 and
				// action 2 sets it to 0, so the next menu tap offers the opposite action.
				case 1075:
					if (activity.blockType == 1) {
						ToastUtil.showShort(activity.getString(R.string.ProfileActivity_shield_friend));
						activity.relationState = 1;
					} else if (activity.blockType == 2) {
						ToastUtil.showShort(activity.getString(R.string.ProfileActivity_unshield_friend));
						activity.relationState = 0;
					}
					break;

				// Copies the split base and extra sections into one AlbumListResponse, so server
				// data and cached data both go through applyProfileInfo.
				case 1033:
					activity.dismissDialog();

					if (obj != null) {
						activity.profileInfo = (ProfileInfoResponse) obj;
						ProfileBase base = activity.profileInfo.base;
						ProfileExtra extra = activity.profileInfo.extra;
						ProfileSettings settings = activity.profileInfo.settings;

						AlbumListResponse info = new AlbumListResponse();

						if (base != null) {
							info.nickname = base.nickname;
							info.avatar = base.avatar;
							info.backgroundImage = base.backgroundImage;
							info.schools = base.schools;
							info.companies = base.companies;
							info.birthday = base.birthday;
							info.age = base.age;
							info.gender = base.gender;
							info.constellation = base.constellation;
							info.height = base.height;
							info.schoolState = base.schoolState;
							info.hobbies = base.hobbies;
							info.signature = base.signature;
							info.listType = base.listType;
							info.school = base.school;
							info.followingNum = base.followingNum;
							info.followerNum = base.followerNum;
							info.visitorNum = base.visitorNum;
							info.actionNum = base.actionNum;
							info.intro = base.intro;
							// Follow and relation states come only from base; when base is null
							// they keep their previous values.
							activity.followStatus = base.followStatus;
							activity.relationState = base.relationState;
							// the own profile with a school or company: the fill-info prompt stays closed
							if (activity.isSelf && (base.schools.length > 0 || base.companies.length > 0)) {
								UserPrefs.setSchoolOrCareerInfoEmpty(activity.activity, false);
							}

							// The official account is forced to 4, the status that selects the
							// message button and the following title layout.
							if (activity.isOfficial) {
								activity.followStatus = 4;
							}
						}

						if (extra != null) {
							info.university = extra.university;
							info.homeProvince = extra.homeProvince;
							info.homeCity = extra.homeCity;

							info.major = extra.major;
							info.status = extra.status;

							info.schoolMajor = extra.schoolMajor;
							info.industry = extra.industry;

							info.province = extra.province;
							info.city = extra.city;
							info.startYear = extra.startYear;
							info.endYear = extra.endYear;
						}

						// The fields are applied first, then refreshAll redraws the status-driven
						// parts, then refreshProfileView redraws the header.
						activity.applyProfileInfo(info);
						activity.refreshAll();
						activity.refreshProfileView();
					}
					break;

				// Queued by loadCachedProfile for the own profile. It repaints from the cached
				// fields, then asks the server for fresh data.
				case 1:
					activity.refreshProfileView();
					activity.requestProfile();
					break;
			}
		}
	}
}
