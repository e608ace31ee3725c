/*
 * Builds and fires the Intents that open the app's screens, so callers pass typed arguments and
 * never write extra keys themselves; each receiving activity must read the same string keys set
 * here. Most methods fill extras and call startActivity. Those that need a reply call
 * startActivityForResult, using either the caller's request code or a fixed one that the caller's
 * onActivityResult must match. Several methods route by state first: stored user preferences
 * choose between home, registration and guide screens, and the chat openers update the local
 * conversation store before launching. A few screens get large data through static fields on the
 * target activity (MaybeKnownActivity's arrays, VideoListActivity.videoList), so those fields are
 * filled before the launch and are overwritten by the next call.
 */
package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.utils.Constants;
import com.google.protobuf.nano.MessageNano;
import com.privaNia.privania.app.camera.ui.PhotoProcessActivity;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.AddEmotionTagActivity;
import com.talsavan.telvara.activity.AddFriendsActivity;
import com.talsavan.telvara.activity.AtSelectActivity;
import com.talsavan.telvara.activity.ChatActivity;
import com.talsavan.telvara.activity.ComplainActivity;
import com.talsavan.telvara.activity.ContactPermissionGuideActivity;
import com.talsavan.telvara.activity.CreateFlashRoomDesActivity;
import com.talsavan.telvara.activity.DatePickerActivity;
import com.talsavan.telvara.activity.EditEduCompanyActivity;
import com.talsavan.telvara.activity.MatchActivity;
import com.talsavan.telvara.activity.ExpressionFindTagActivity;
import com.talsavan.telvara.activity.FacePreviewActivity;
import com.talsavan.telvara.activity.FillInfoGuideActivity;
import com.talsavan.telvara.activity.FindAtUserListActivity;
import com.talsavan.telvara.activity.FlashChatSettingActivity;
import com.talsavan.telvara.activity.FollowNotifyListActivity;
import com.talsavan.telvara.activity.FriendSelectActivity;
import com.talsavan.telvara.activity.FullRegBasicInfoNameActivity;
import com.talsavan.telvara.activity.GlobalAlertActivity;
import com.talsavan.telvara.activity.GroupChatSettingActivity;
import com.talsavan.telvara.activity.GuideEndActivity;
import com.talsavan.telvara.activity.GuideWelcomeActivity;
import com.talsavan.telvara.activity.HotAudioListActivity;
import com.talsavan.telvara.activity.ImagePagerActivity;
import com.talsavan.telvara.activity.LiveChatActivity;
import com.talsavan.telvara.activity.LoginStepOneActivity;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.activity.MaybeKnownActivity;
import com.talsavan.telvara.activity.MomentActivity;
import com.talsavan.telvara.activity.MyPUACActivity;
import com.talsavan.telvara.activity.NotificationActivity;
import com.talsavan.telvara.activity.NotifyPermissionActivity;
import com.talsavan.telvara.activity.OpinionActivity;
import com.talsavan.telvara.activity.PostTopicActivity;
import com.talsavan.telvara.activity.PreviewEmotionActivity;
import com.talsavan.telvara.activity.ProfileActivity;
import com.talsavan.telvara.activity.ProfileAddFriendActivity;
import com.talsavan.telvara.activity.ProfileAlbumActivity;
import com.talsavan.telvara.activity.ProfileAuthenActivity;
import com.talsavan.telvara.activity.ProfileChangeInfoActivity;
import com.talsavan.telvara.activity.ProfileChangeTataIdActivity;
import com.talsavan.telvara.activity.ProfileEditInfoActivity;
import com.talsavan.telvara.activity.ProfileHobbyOverviewActivity;
import com.talsavan.telvara.activity.ProfileSearchAddHobbyActivity;
import com.talsavan.telvara.activity.QRCodeDetailActivity;
import com.talsavan.telvara.activity.RadarActivity;
import com.talsavan.telvara.activity.RelativeUsersActivity;
import com.talsavan.telvara.activity.ReportContentActivity;
import com.talsavan.telvara.activity.ReportGuideActivity;
import com.talsavan.telvara.activity.ReportUserActivity;
import com.talsavan.telvara.activity.ReqContactFullScreenActivity;
import com.talsavan.telvara.activity.ScanQrCodeActivity;
import com.talsavan.telvara.activity.SearchLocationActivity;
import com.talsavan.telvara.activity.SearchUserListActivity;
import com.talsavan.telvara.activity.SingleChatSettingActivity;
import com.talsavan.telvara.activity.StickersActivity;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.activity.TopicHomepageActivity;
import com.talsavan.telvara.activity.TopicImagesActivity;
import com.talsavan.telvara.activity.TopicListActivity;
import com.talsavan.telvara.activity.UserRecommendActivity;
import com.talsavan.telvara.activity.UserWallActivity;
import com.talsavan.telvara.activity.VideoFullScreenActivity;
import com.talsavan.telvara.activity.VideoListActivity;
import com.talsavan.telvara.activity.WebActivity;
import com.talsavan.telvara.audio.AudioRecordActivity;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.model.TargetTopicInfo;
import com.talsavan.telvara.video.CutVideoActivity;
import com.talsavan.telvara.video.RecordActivity;
import com.talsavan.telvara.view.AttendedPostsActivity;
import com.talsavan.telvara.weex.WeexActivity;
import com.telvara.proto.chat.nano.ChatProto.AtUsers.AtUserInfo;
import com.telvara.proto.server.api.ApiProto.ChannelInfo;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.TopicImagesData.TopicImages;
import com.telvara.proto.system.SystemProto.GlobalAlertPush.GlobalAlert;
import com.telvara.proto.account.api.model.FriendRequests;
import com.telvara.proto.account.api.model.InvitedPhones;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds static helpers only and declares no fields of its own. Protobuf nano messages cross the
 * Intent boundary as byte arrays from MessageNano.toByteArray, and the target decodes them.
 */
public class ActivityLauncher {
	/**
	 * Content reports send contentId with an empty message id. reportContentWithMsg fills the
	 * opposite pair, content id 0 plus a message id, so the two entry points differ only in which
	 * identifier is filled.
	 */
	public static void reportContent(Context context, int reportedId, int handleType, int contentId) {
		Intent intent = new Intent(context, ReportContentActivity.class);
		intent.putExtra("report_intent_userid", reportedId);
		intent.putExtra("report_intent_handletype", handleType);
		intent.putExtra("report_intent_contentid", contentId);
		intent.putExtra("report_intent_msgid", "");
		context.startActivity(intent);
	}
	
	/**
	 * The guide and user-report screens get only the reported user's id, under the same key the
	 * content reports use.
	 */
	public static void openReportGuide(Context context, int reportedId) {
		Intent intent = new Intent(context, ReportGuideActivity.class);
		intent.putExtra("report_intent_userid", reportedId);
		context.startActivity(intent);
	}
	
	public static void openReportUser(Context context, int reportedId) {
		Intent intent = new Intent(context, ReportUserActivity.class);
		intent.putExtra("report_intent_userid", reportedId);
		context.startActivity(intent);
	}
	
	public static void reportContentWithMsg(Context context, int reportedId, int handleType, String msgId) {
		Intent intent = new Intent(context, ReportContentActivity.class);
		intent.putExtra("report_intent_userid", reportedId);
		intent.putExtra("report_intent_handletype", handleType);
		intent.putExtra("report_intent_contentid", 0);
		intent.putExtra("report_intent_msgid", msgId);
		context.startActivity(intent);
	}

	/**
	 * The int goes under "is_login" as given; its meaning is decided by LoginStepOneActivity.
	 */
	public static void openLoginStepOne(Context context, int code) {
		Intent intent = new Intent(context, LoginStepOneActivity.class);
		intent.putExtra("is_login", code);
		context.startActivity(intent);
	}
	
	/**
	 * Only the first varargs request code is used. With none given, the screen still starts for
	 * result under code 0, so a reply still reaches the caller's onActivityResult. The Intent is
	 * built on the application context but started from the activity, so the screen joins the
	 * caller's task.
	 */
	public static void openProfileAddFriend(Activity activity, int hisId, int sourceType, int sourceId, int... requestCodes) {
		Intent intent = new Intent(Application.appContext, ProfileAddFriendActivity.class);
		intent.putExtra("intent_user_id", hisId);
		intent.putExtra("ikey_source_type", sourceType);
		intent.putExtra("ikey_source_id", sourceId);
		if (requestCodes.length > 0) {
			activity.startActivityForResult(intent, requestCodes[0]);
		} else {
			activity.startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Opens no screen. It forwards to RemoteRequests.updateRecordDetail with an empty string and
	 * zeros in the slots this launcher does not take from the caller.
	 */
	public static void sendWithHandler(Context context, int contentId, int atType, int atObjId, Handler handler) {
		RemoteRequests.updateRecordDetail(context, contentId, "", atType, atObjId, 0, 0, handler);
	}
	
	/**
	 * Users with stored basic info land on MainTabActivity and all others on the first
	 * registration step. The start request is issued before AppManager is asked to finish its
	 * activities, so the new screen is already queued while the old stack is torn down.
	 */
	public static void openHomeOrRegister(Context context) {
		Intent intent = new Intent();
		if (UserPrefs.hasBasicInfo(context)) {
			intent.setClass(context, MainTabActivity.class);
		} else {
			intent.setClass(context, FullRegBasicInfoNameActivity.class);
		}
		context.startActivity(intent);
		AppManager.getInstance().finishAllActivities();
	}
	
	/**
	 * Back to the home tab of the running MainTabActivity; the screens above it are closed.
	 */
	public static void openMainPage(Context context) {
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.putExtra(MainTabActivity.extraJumpTabIndex, MainTabActivity.tabHome);
		// With SINGLE_TOP added to CLEAR_TOP, a running MainTabActivity is reused and gets the
		// jump-tab extra through onNewIntent rather than onCreate. That activity must therefore
		// read the tab index in onNewIntent too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
		// context such as the application or a service.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Checks states in priority order and launches at most one screen. The complaint screen wins
	 * over any guide step, followed by the request-contact, contact-permission and fill-info
	 * steps. The result tells the caller whether a screen was opened; false means the user is in
	 * none of these states and nothing was started.
	 */
	public static boolean routeByUserStatus(Context context) {
		boolean result = false;
		if(UserPrefs.shouldShowComplain(Application.appContext)){
        	Intent intent = new Intent(Application.appContext, ComplainActivity.class);
        	context.startActivity(intent);
        	result = true;
        } else if(UserPrefs.getGuideStep(Application.appContext) == UserPrefs.GUIDE_REQ_CONTACT) {
        	openReqContactFullScreen(context);
        	result = true;
        } else if(UserPrefs.getGuideStep(Application.appContext) == UserPrefs.GUIDE_CONTACT_PERMISSION) {
        	openContactPermissionGuide(context);
        	result = true;
        }else if(UserPrefs.getGuideStep(Application.appContext) == UserPrefs.GUIDE_FILL_INFO) {
        	openFillInfoGuide(context);
        	result = true;
        }
		return result;
	}
	
	/**
	 * The push-from-bottom animation is applied only when called from an activity; other contexts
	 * start the screen with the default transition. The two guide openers below follow the same
	 * pattern.
	 */
	public static void openReqContactFullScreen(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
		}
		context.startActivity(new Intent(context, ReqContactFullScreenActivity.class));
	}
	
	public static void openFillInfoGuide(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
		}
		context.startActivity(new Intent(context, FillInfoGuideActivity.class));
	}
	
	public static void openContactPermissionGuide(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
		}
		context.startActivity(new Intent(context, ContactPermissionGuideActivity.class));
	}
	
	/**
	 * Uses the fixed request code 3, so the caller's onActivityResult must test for 3 to get the
	 * post result. Media urls travel as a string list, and topicInfo must be a type that Intent
	 * extras accept.
	 */
	public static void openPostTopic(Activity activity, ArrayList<String> imgUrls,
			int postTpye, TargetTopicInfo topicInfo, 
			int pageId) {
		Intent intent = new Intent(activity, PostTopicActivity.class);
		intent.putStringArrayListExtra("media_urls", imgUrls);
		intent.putExtra("topic_post_type", postTpye);
		intent.putExtra("content_topic", topicInfo);
		intent.putExtra("ikey_source_page_id", pageId);
		
        activity.startActivityForResult(intent, 3);
	}
	
	/**
	 * userwall_type picks the wall's mode, and each mode pairs with its own id extras: 0 topic
	 * plus content id, 1 topic only, 2 live room, 3 resource id and type, 4 flash room. For
	 * example, openUserWallByLiveRoom(ctx, 42) sends type 2 with live_room_id 42 and no topic
	 * extras.
	 */
	public static void openUserWallByTopic(Context context, int topicInfo, int contentId) {
		Intent intent = new Intent(context, UserWallActivity.class);
		intent.putExtra("topic_infos", topicInfo);
		intent.putExtra("content_id", contentId);
		intent.putExtra("userwall_type", 0);
		context.startActivity(intent);
	}
	
	public static void openUserWallByTopicInfos(Context context, int topicInfo) {
		Intent intent = new Intent(context, UserWallActivity.class);
		intent.putExtra("topic_infos", topicInfo);
		intent.putExtra("userwall_type", 1);
		context.startActivity(intent);
	}
	
	public static void openUserWallByLiveRoom(Context context, int roomId) {
		Intent intent = new Intent(context, UserWallActivity.class);
		intent.putExtra("live_room_id", roomId);
		intent.putExtra("userwall_type", 2);
		context.startActivity(intent);
	}
	
	/**
	 * Mode 3 carries both the resource id and the location type, under keys that no other wall
	 * mode uses.
	 */
	public static void openUserWallByResource(Context context, int resourceId, int typeAtLocation) {
		Intent intent = new Intent(context, UserWallActivity.class);
		intent.putExtra("ikey_resource_id", resourceId);
		intent.putExtra("ikey_resource_type", typeAtLocation);
		intent.putExtra("userwall_type", 3);
		context.startActivity(intent);
	}
	
	public static void openUserWallByFlashRoom(Context context, int roomId) {
		Intent intent = new Intent(context, UserWallActivity.class);
		intent.putExtra("ikey_flashroom_id", roomId);
		intent.putExtra("userwall_type", 4);
		context.startActivity(intent);
	}
	
	/**
	 * Shared builder for the topic-homepage entry points. A non-zero reqCode starts the screen for
	 * result only when context is an Activity; reqCode 0 or a non-activity context falls back to a
	 * plain start, and then no reply returns. Callers identify the topic either by name with id 0,
	 * or by id with an empty name.
	 */
	private static void openTopicHomepage(Context context, String topicName,
			int topicInfo, int jumpId, int reqCode) {
		Intent intent = new Intent(context, TopicHomepageActivity.class);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("topic_infos", topicInfo);
		intent.putExtra("ikey_jump_id", jumpId);
		if (context instanceof Activity && reqCode != 0) {
			((Activity) context).startActivityForResult(intent, reqCode);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void openTopicHomepageById(Context context, int topicInfo) {
		openTopicHomepage(context, "", topicInfo, 0, 0);
	}
	
	public static void openTopicHomepageBySource(Context context, int topicInfo, int jumpId) {
		openTopicHomepage(context, "", topicInfo, jumpId, 0);
	}
	
	/**
	 * The fixed code 501 makes this the only topic-homepage variant that waits for a reply.
	 */
	public static void openTopicHomepageForResult(Activity context, int topicInfo) {
		openTopicHomepage(context, "", topicInfo, 0, 501);
	}
	
	public static void openTopicHomepageByName(Context context, String topicName) {
		openTopicHomepage(context, topicName, 0, 0, 0);
	}
	
	/**
	 * The source type is fixed at 2 here, while openProfileIfValid takes it from the caller. Both
	 * ask the profile to show its back button.
	 */
	public static void openProfileForResult(Activity context, int hisId, int sourceId, int reqCode) {
		Intent intent = new Intent(context, ProfileActivity.class);
		intent.putExtra("his_id", hisId);
		intent.putExtra("ikey_source_type", 2);
		intent.putExtra("ikey_source_id", sourceId);
		intent.putExtra("display_back", true);
		context.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * If UserPrefs.isValidId rejects the id, nothing opens and the call returns silently.
	 */
	public static void openProfileIfValid(Context context, int hisId, int sourceType, int sourceId) {
		if(UserPrefs.isValidId(hisId)) {
			Intent intent = new Intent(context, ProfileActivity.class);
			intent.putExtra("his_id", hisId);
			intent.putExtra("ikey_source_type", sourceType);
			intent.putExtra("ikey_source_id", sourceId);
			intent.putExtra("display_back", true);
			context.startActivity(intent);
		}
	}
	
	public static void openAttendedPosts(Context context, int hisId) {
		Intent intent = new Intent(context, AttendedPostsActivity.class);
		intent.putExtra("intent_user_id", hisId);
		context.startActivity(intent);
	}
	
	/**
	 * The album reads the user under "his_id", while the hobby overview below uses
	 * "intent_user_id"; each screen expects its own key.
	 */
	public static void openProfileAlbum(Context context, int hisId) {
		Intent intent = new Intent(Application.appContext, ProfileAlbumActivity.class);
		intent.putExtra("his_id", hisId);
		context.startActivity(intent);
	}
	
	public static void openProfileHobbyOverview(Context context, int hisId) {
		Intent intent = new Intent(Application.appContext, ProfileHobbyOverviewActivity.class);
		intent.putExtra("intent_user_id", hisId);
		context.startActivity(intent);
	}
	
	/**
	 * Any Activity context starts the detail for result, even with reqCode 0, and the same code is
	 * also copied into the "req_code" extra. showKeyboard is stored under "ikey_jump_id" and
	 * isEmotion under "ikey_open_keyboard", so renaming either key means changing
	 * TopicDetailActivity as well.
	 */
	public static void openTopicDetail(Context context, int contentId, boolean hasCommend,
			int showKeyboard, int colValue, int reqCode, int pageId, int logType, boolean isEmotion) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("content_id", contentId);
		intent.putExtra("ikey_jump_commend", hasCommend);
		intent.putExtra("ikey_jump_id", showKeyboard);
		intent.putExtra("item_index", colValue);
		intent.putExtra("req_code", reqCode);
		intent.putExtra("ikey_source_page_id", pageId);
		intent.putExtra("ikey_log_feed_type", logType);
		intent.putExtra("ikey_open_keyboard", isEmotion);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, reqCode);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void openTopicDetailDefault(Context context, int contentId) {
		// Defaults are no comment jump, item index -1, request code 0, and page and log type 0.
		// From an Activity this still starts for result under code 0.
		openTopicDetail(context, contentId, false, 0, -1, 0, 0, 0, false);
	}
	
	public static void openImagePager(Context context, String[] imageViews, int index) {
		openImagePagerWithGif(context, imageViews, index, false);
	}
	
	/**
	 * Runs on the application context, so FLAG_ACTIVITY_NEW_TASK is required for the start. The
	 * list is passed as given, and GIF mode is always off.
	 */
	public static void openImagePagerFromList(ArrayList<String> imageViews, int index) {
		Context context = Application.appContext;
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("image_urls", imageViews);
		intent.putExtra("image_index", index);
		intent.putExtra("image_isgif", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Like the list variant, but takes an array. A null array yields an empty url list rather than
	 * a missing extra.
	 */
	public static void openImagePagerFromArray(String[] imageViews, int index, boolean isGif) {
		Context context = Application.appContext;
		ArrayList<String> picList = new ArrayList<String>();
		Intent intent = new Intent(context, ImagePagerActivity.class);
		if(imageViews != null)
			picList.addAll(Arrays.asList(imageViews));
		intent.putStringArrayListExtra("image_urls", picList);
		intent.putExtra("image_index", index);
		intent.putExtra("image_isgif", isGif);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * With a thumbnail view, its current width and height are sent as extras and the viewer opens
	 * with a clip reveal over the view's full bounds, offset 0,0. A 120x80 thumbnail gives a
	 * reveal starting from that 120x80 rectangle; a view not yet laid out reports 0 for both
	 * sizes. Without a view, neither the size extras nor the animation are used.
	 */
	public static void openImagePagerWithThumbnail(Activity context, String[] imageViews,
			ArrayList<String> listThumb, View thumbView, int index, boolean isGif) {
		ArrayList<String> picList = new ArrayList<String>();
		Intent intent = new Intent(context, ImagePagerActivity.class);
		if(imageViews != null)
			picList.addAll(Arrays.asList(imageViews));
		intent.putStringArrayListExtra("ikey_thump_image_urls", listThumb);
		intent.putStringArrayListExtra("image_urls", picList);
		intent.putExtra("image_index", index);
		intent.putExtra("image_isgif", isGif);
		if(thumbView != null) {
			intent.putExtra("ikey_thumbnail_width", thumbView.getWidth());
			intent.putExtra("ikey_thumbnail_height", thumbView.getHeight());
			ActivityOptionsCompat option = ActivityOptionsCompat.
					makeClipRevealAnimation(thumbView, 0, 0, thumbView.getWidth(), thumbView.getHeight());
			ActivityCompat.startActivity(context, intent, option.toBundle());
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * General viewer entry that the other array variants mirror. A null array becomes an empty
	 * list, and no task flags are added.
	 */
	public static void openImagePagerWithGif(Context context, String[] imageViews, int index, boolean isGif) {
		ArrayList<String> picList = new ArrayList<String>();
		Intent intent = new Intent(context, ImagePagerActivity.class);
		if(imageViews != null)
			picList.addAll(Arrays.asList(imageViews));
		intent.putStringArrayListExtra("image_urls", picList);
		intent.putExtra("image_index", index);
		intent.putExtra("image_isgif", isGif);
		context.startActivity(intent);
	}
	
	
	/**
	 * Same reveal animation as the thumbnail variant, but without the thumbnail urls and size
	 * extras.
	 */
	public static void openImagePagerWithAnimation(Activity context, String[] imageViews, View thumbView, int index, boolean isGif) {
		ArrayList<String> picList = new ArrayList<String>();
		Intent intent = new Intent(context, ImagePagerActivity.class);
		if(imageViews != null)
			picList.addAll(Arrays.asList(imageViews));
		intent.putStringArrayListExtra("image_urls", picList);
		intent.putExtra("image_index", index);
		intent.putExtra("image_isgif", isGif);
		if(thumbView != null) {
			ActivityOptionsCompat option = ActivityOptionsCompat.
					makeClipRevealAnimation(thumbView, 0, 0, thumbView.getWidth(), thumbView.getHeight());
			ActivityCompat.startActivity(context, intent, option.toBundle());
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * Unlike the viewer variants, the url list is sent as given, so a null list arrives as no list
	 * at all. The image ids go as a separate integer list, and the edited result returns under
	 * reqCode.
	 */
	public static void openImagePagerForEdit(Activity context, int reqCode,
			ArrayList<String> picUrlList, int index,
			ArrayList<Integer> urlIdList, boolean hideDelBtn, boolean noShow) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("image_urls", picUrlList);
		intent.putExtra("image_index", index);
		intent.putIntegerArrayListExtra("ikey_image_id", urlIdList);
		intent.putExtra("image_index_hide_del", hideDelBtn);
		intent.putExtra("image_save", noShow);
		context.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * Picks the settings screen by chatType. Flash rooms get FlashChatSettingActivity plus the
	 * room's ContactInfo as protobuf bytes (null when info is null), group chats get the group
	 * screen, and any other value gets the single-chat screen. The common extras that follow are
	 * set on all three.
	 */
	public static void openChatSettings(Activity activity,
			int reqCode, int chatType, String chatId, int unread,
			String hisId, String hisName, int state, ContactInfo info) {
		Intent intent = null;
		if(ConversationAttributes.TypeEnum.Flash.getValue() == chatType) {
			intent = new Intent(activity, FlashChatSettingActivity.class);
			intent.putExtra("ikey_flashroom_info",
					info == null ? null : MessageNano.toByteArray(info));
		} else if(ConversationAttributes.TypeEnum.Group.getValue() == chatType) {
			intent = new Intent(activity, GroupChatSettingActivity.class);
		} else {
			intent = new Intent(activity, SingleChatSettingActivity.class);
		}
		// chatId goes under "ikey_target_id", hisId under "ikey_conv_id" and unread under
		// "ikey_room_id"; the settings screens read these exact keys.
		intent.putExtra("ikey_target_id", chatId);
        intent.putExtra("ikey_his_name", hisName);
        intent.putExtra("ikey_room_id", unread);
        intent.putExtra("ikey_conv_id", hisId);
        intent.putExtra("ikey_room_state", state);
		
		activity.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * Updates the local conversation store according to type before building the chat Intent, so
	 * ChatActivity finds current data when it opens.
	 */
	public static void openChat(Context context, String conversationId,
			String conversationName, int type, String otherId, int state, int unread,
			String hisName, ContactInfo info, int flashType, int flags, int count, long lastJoinTime) {
		Intent intent = new Intent(context, ChatActivity.class);
		// For a flash chat with room info, the existence check runs before the save.
		// "ikey_conv_list_exist" is therefore true only when a record was already there before
		// this call.
		if(type == ConversationAttributes.TypeEnum.Flash.getValue() && info != null) {
			if(ConvInfoDBUtil.getConvInfo(conversationId) != null)
				intent.putExtra("ikey_conv_list_exist", true);
			ConvInfoDBUtil.saveFlashConvInfo(conversationId, info);
		} else if(type == ConversationAttributes.TypeEnum.Group.getValue() && lastJoinTime > 0) {
			ConvInfoDBUtil.updateJoinInfo(conversationId, conversationName, lastJoinTime, state);
		} else {
			ConvInfoDBUtil.updateNickname(conversationId, conversationName);
		}
		intent.putExtra(Constants.CONVERSATION_ID, conversationId);
		intent.putExtra(Constants.CONVERSATION_NAME, conversationName);
		intent.putExtra("ikey_chat_type", type);
		intent.putExtra("ikey_target_id", otherId);
		intent.putExtra("ikey_his_name", hisName);
		intent.putExtra("ikey_room_state", state);
		intent.putExtra("ikey_room_id", unread);
		intent.putExtra("ikey_unread_count", count);
		intent.putExtra("ikey_last_join_time", lastJoinTime);
		// Room info is added only when present; otherwise the extra is absent rather than null.
		if(info != null)
			intent.putExtra("ikey_flashroom_info",
					MessageNano.toByteArray(info));
		intent.putExtra("ikey_flashroom_type", flashType);
		// Positive flags are added verbatim; otherwise a launch from the Application context gets
		// FLAG_ACTIVITY_NEW_TASK. A caller passing positive flags from the Application context
		// must include FLAG_ACTIVITY_NEW_TASK itself, because the else branch is then skipped. A
		// value of -1, as openChatDefault passes, adds nothing here.
		if(flags > 0)
			intent.addFlags(flags);
		else if(context instanceof Application)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openChatDefault(Context context, String conversationId,
			String conversationName, int type, String otherId, int state, int unread,
			String hisName, ContactInfo info, int flashType) {
		// Fills the trailing slots with flags -1, unread count 0 and lastJoinTime 0. Group chats
		// opened this way therefore take the nickname branch, not the join-info branch.
		openChat(context, conversationId, conversationName, type, otherId, state, unread,
				hisName, info, flashType, -1, 0, 0);
	}
	
	public static void openLiveChat(Context context, String conversationId,
			String conversationName, String otherId, String coverUrl,
			int coverType, int unread, String hisName, ChannelInfo info, int onlineCount) {
		Intent intent = new Intent(context, LiveChatActivity.class);
		intent.putExtra(Constants.CONVERSATION_ID, conversationId);
		intent.putExtra(Constants.CONVERSATION_NAME, conversationName);
		intent.putExtra("ikey_target_id", otherId);
		intent.putExtra("ikey_his_name", hisName);
		intent.putExtra("room_cover_url", coverUrl);
		intent.putExtra("room_cover_type", coverType);
		intent.putExtra("ikey_room_id", unread);
		intent.putExtra("online_num", onlineCount);
		intent.putExtra("channel_info", MessageNano.toByteArray(info));
		// Always adds NEW_TASK, so this works from any context, including the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openLiveChatInit(Context context, String conversationId,
			String conversationName, int type, String otherId, int unread,
			ChannelInfo info, int onlineCount) {
		// Connects the chat client through ChatManagerUtil before delegating to openLiveChat.
		ChatManagerUtil.connectChatClient(context);
		openLiveChat(context, conversationId, conversationName, String.valueOf(type), otherId, unread, type, conversationName, info, onlineCount);
	}
	
	public static void openChatByType(Context context, String otherId,
			String hisName, int unread, int type, ContactInfo info, int flashType) {
		// Delegates with flags 0; in openChat that fails the positive-flags test, so the
		// Application-context rule still applies.
		openChatByTypeWithFlags(context, otherId, hisName, unread, type, info, flashType, 0);
	}
	
	public static void openChatByTypeWithFlags(Context context, String otherId,
			String hisName, int unread, int type, ContactInfo info, int flashType, int flags) {
		// Connects the chat client first, then opens through openChat with the Flash conversation
		// type.
		ChatManagerUtil.connectChatClient(context);
		openChat(context, otherId, hisName, ConversationAttributes.TypeEnum.Flash.getValue(), String.valueOf(type), unread, type, hisName, info, flashType, flags, 0, 0);
	}
	
	public static void openChatByUser(Context context, String otherId,
			String hisName, String conversationId) {
		// this user's conversation id is read from the stored preferences
		if(otherId.equalsIgnoreCase("16458")) {
			String convId = UserPrefs.getServiceConversationId(context);
			// When no conversation id is stored for this user, nothing opens.
			if(EmptyChecks.isNotEmpty(convId)) {
				openSingleChat(context, otherId, hisName, convId);
			}
		} else {
			// TextUtils.isEmpty treats null and empty alike. Either sends the user through
			// ChatManagerUtil.startPrivateChat instead of opening a known conversation.
			if(TextUtils.isEmpty(conversationId))
				ChatManagerUtil.startPrivateChat(context, otherId, hisName);
			else
				openSingleChat(context, otherId, hisName, conversationId);
		}
	}
	
	public static void openSingleChat(Context context, String otherId,
			String hisName, String conversationId) {
		// Passes state 1, unread -1, no room info and flash type 1. Going through openChatDefault
		// means no intent flags, except NEW_TASK for the Application context.
		openChatDefault(context, conversationId, hisName,
				ConversationAttributes.TypeEnum.Single.getValue(), otherId, 1,
				-1, hisName, null, 1);
	}
	
	public static void openSingleChatWithFlag(Context context, String otherId,
			String hisName, String conversationId, int flag) {
		// Flags are -1, so no intent flags are added. The flag argument lands in openChat's count
		// slot and is sent as "ikey_unread_count".
		openChat(context, conversationId, hisName,
				ConversationAttributes.TypeEnum.Single.getValue(), otherId, 1,
				-1, hisName, null, 1, -1, flag, 0);
	}
	
	public static void openChatByUserWithLimit(Context context, String otherId,
			String hisName, String conversationId, int flag, int limit) {
		// Uses the same routing as openChatByUser, but the direct paths go through
		// openSingleChatWithFlag.
		if(otherId.equalsIgnoreCase("16458")) {
			String convId = UserPrefs.getServiceConversationId(context);
			if(EmptyChecks.isNotEmpty(convId)) {
				openSingleChatWithFlag(context, otherId, hisName, convId, flag);
			}
		} else {
			if(TextUtils.isEmpty(conversationId))
				ChatManagerUtil.startPrivateChat(context, otherId, hisName);
			else
				openSingleChatWithFlag(context, otherId, hisName, conversationId, flag);
		}
	}

	public static void openCreateFlashRoomDes(Context context) {
		context.startActivity(new Intent(context, CreateFlashRoomDesActivity.class));
	}
	
	/**
	 * Every web variant puts the url under "start_webview". Share, title and color extras are
	 * absent unless a variant sets them, so WebActivity sees its defaults.
	 */
	public static void openWeb(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("start_webview", url);
		context.startActivity(intent);
	}
	
	public static void openWebWithShare(Context context, String url, boolean isShare) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("start_webview", url);
		intent.putExtra("is_share", isShare);
		context.startActivity(intent);
	}
	
	public static void openWebWithTitle(Context context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("start_webview", url);
		intent.putExtra("show_title", title);
		context.startActivity(intent);
	}
	
	public static void openWebWithColors(Context context, String url, boolean isShare,
			String titleColor, String textColor) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("start_webview", url);
		intent.putExtra("is_share", isShare);
		intent.putExtra("title_color", titleColor);
		intent.putExtra("text_color", textColor);
		context.startActivity(intent);
	}
	
	public static void openOpinion(Context context) {
		context.startActivity(new Intent(context, OpinionActivity.class));
	}
	
	public static void openComplain(Context context) {
		Intent intent = new Intent(context, ComplainActivity.class);
		// CLEAR_TOP brings an existing complaint screen in the task to the front and closes the
		// screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public static void openPhotoProcess(Activity context, int reqCode, int activityId, String imageUrl) {
		Intent intent = new Intent(context, PhotoProcessActivity.class);
		intent.putExtra("ikey_activity_id", activityId);
		// The single image url goes under "image_urls" as a plain String, while the image viewer
		// uses the same key for a string list.
		intent.putExtra("image_urls", imageUrl);
		context.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * The alert must be non-null, because its four fields are read directly into the extras.
	 */
	public static void openGlobalAlert(Context context, GlobalAlert alert) {
		Intent intent = new Intent(context, GlobalAlertActivity.class);
		intent.putExtra("key_alert_string", alert.type);
		intent.putExtra("key_alert_closeable", alert.closeable);
		intent.putExtra("key_alert_info", alert.info);
		intent.putExtra("key_alert_duration", alert.duration);
		context.startActivity(intent);
	}
	
	public static void openStickers(Activity context, int activityId) {
		Intent intent = new Intent(context, StickersActivity.class);
		intent.putExtra("activity_id", activityId);
		// Uses the fixed request code 1002, which the caller's onActivityResult must match.
		context.startActivityForResult(intent, 1002);
	}
	
	public static void openProfileEditInfo(Activity context) {
		// Uses the fixed request code 5. The Intent is built on the application context and
		// started from the calling activity.
		context.startActivityForResult(new Intent(Application.appContext, ProfileEditInfoActivity.class), 5);
	}
	
	public static void openUri(Context context, String url) {
		Uri uri = Uri.parse(url);
		// No handler check is made here. If no app handles the uri, ActivityNotFoundException
		// propagates to the caller, unlike joinQQGroup, which catches it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * The group link from a chat message is handed to whatever app handles it. With no such app
	 * installed nothing opens and false is returned.
	 */
	public static boolean joinQQGroup(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Same rule as openMainPage: outside an activity, the view Intent needs NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			LogUtil.logDebug("TataIntent", "no app for " + url);
			return false;
		}
	}

	public static void openPreviewEmotion(Context context, String key_face_id,
			String key_face_url, int key_source_type) {
		Intent intent = new Intent(context, PreviewEmotionActivity.class);
		intent.putExtra("key_face_id", key_face_id);
		intent.putExtra("key_face_url", key_face_url);
		// The source type uses the key constant defined on PreviewEmotionActivity, so both sides
		// stay in step.
		intent.putExtra(PreviewEmotionActivity.keySourceType, key_source_type);
		context.startActivity(intent);
	}
	
	public static void openAddEmotionTag(Context context, String key_face_local_path, int key_source_type, int... reqCode) {
		Intent intent = new Intent(context, AddEmotionTagActivity.class);
		intent.putExtra("key_face_local_path", key_face_local_path);
		intent.putExtra(AddEmotionTagActivity.KEY_SOURCE_TYPE, key_source_type);
		// Starts for result only with an Activity and at least one code; the null check covers an
		// explicit null array. Only the first code is used, and otherwise a plain start returns no
		// reply.
		if (context instanceof Activity && reqCode != null && reqCode.length > 0) {
			((Activity) context).startActivityForResult(intent, reqCode[0]);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void openAddEmotionTagForResult(Activity context, String key_face_id,
			String key_face_url, int key_source_type) {
		Intent intent = new Intent(context, AddEmotionTagActivity.class);
		intent.putExtra("key_face_id", key_face_id);
		intent.putExtra("key_face_url", key_face_url);
		intent.putExtra(AddEmotionTagActivity.KEY_SOURCE_TYPE, key_source_type);
		// Uses the fixed request code 102 for the tagging result.
		context.startActivityForResult(intent, 102);
	}
	
	public static void openScanQrCode(Context context) {
		context.startActivity(new Intent(context, ScanQrCodeActivity.class));
	}
	
	public static void openQRCodeDetail(Activity context, int sourceType, String qrUrl, String qrContent, int hisId) {
		Intent intent = new Intent(context, QRCodeDetailActivity.class);
		intent.putExtra("ikey_source_type", sourceType);
		intent.putExtra("key_face_url", qrUrl);
		intent.putExtra("topic_name", qrContent);
		intent.putExtra("his_id", hisId);
		context.startActivity(intent);
		// overridePendingTransition is called right after startActivity, so the push-from-bottom
		// animation applies to this launch.
		context.overridePendingTransition(R.anim.push_bottom_in, 0);
	}
	
	public static void openAddFriends(Activity context, int reqCode, boolean isStartup) {
		Intent intent = new Intent(context, AddFriendsActivity.class);
		intent.putExtra("is_from_startup", isStartup);
		// A reqCode of 0 or below gives a plain start with no reply.
		if (reqCode > 0) {
			context.startActivityForResult(intent, reqCode);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void openAddFriendsWithId(Activity context, int hisId) {
		Intent intent = new Intent(context, AddFriendsActivity.class);
		intent.putExtra("his_id", hisId);
		context.startActivity(intent);
	}
	
	public static void openAddFriendsForResult(Activity context, int hisId) {
		Intent intent = new Intent(context, AddFriendsActivity.class);
		intent.putExtra("his_id", hisId);
		// Starts for result under code 0, while openAddFriendsWithId starts the same screen
		// without a reply.
		context.startActivityForResult(intent, 0);
	}
	
	public static void openMaybeKnown(Activity context,
			ContactSearch.ContactSearchResponse.ContactItem[] suggestedUsers, FriendRequests.Response.Request[] followUsers,
			InvitedPhones.Response.Phone[] contacts, int reqCode, int sourceType) {
		Intent intent = new Intent(context, MaybeKnownActivity.class);
		// The three arrays travel through static fields on MaybeKnownActivity, not extras. They
		// are assigned before the start so the screen finds them when it is created, and a later
		// call replaces them.
		MaybeKnownActivity.suggestedUsers = suggestedUsers;
		MaybeKnownActivity.followUsers = followUsers;
		MaybeKnownActivity.phoneContacts = contacts;
		intent.putExtra("ikey_source_type", sourceType);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openRelativeUsers(Activity context, int sourceType, int hisId) {
		Intent intent = new Intent(Application.appContext, RelativeUsersActivity.class);
		intent.putExtra("ikey_source_type", sourceType);
		intent.putExtra("his_id", hisId);
		context.startActivity(intent);
	}
	
	public static void openFriendSelect(Activity context, GroupMembersResponse users, int type, int state, int sourceType, int reqCode) {
		Intent intent = new Intent(Application.appContext, FriendSelectActivity.class);
		// The type argument is sent under "room_capacity". Members go as protobuf bytes, or a null
		// extra when users is null, and only a positive reqCode starts the screen for result.
		intent.putExtra("room_capacity", type);
		intent.putExtra("user_info",
				users == null ? null : MessageNano.toByteArray(users));
		intent.putExtra("ikey_friend_select_state", state);
		intent.putExtra("ikey_source_type", sourceType);
		if (reqCode > 0) {
			context.startActivityForResult(intent, reqCode);
		} else {
			context.startActivity(intent);
		}
	}

	public static void openChangeInfoWheel(Activity context, String key_str_result_1,
			String key_str_result_2, int reqCode){
		Intent intent = new Intent(Application.appContext, ProfileChangeInfoActivity.class);
		// The wheel type comes from reqCode: 10 gives 10 and any other code gives 7, so reqCode 3
		// sends wheel type 7.
		if (reqCode == 10) {
			intent.putExtra("key_str_wheel_type", 10);
		} else {
			intent.putExtra("key_str_wheel_type", 7);
		}
		// Null or empty results become "", so the wheel screen always gets non-null strings.
		key_str_result_1 = TextUtils.isEmpty(key_str_result_1) ? "" : key_str_result_1;
		intent.putExtra("key_str_result_1", key_str_result_1);
		key_str_result_2 = TextUtils.isEmpty(key_str_result_2) ? "" : key_str_result_2;
		intent.putExtra("key_str_result_2", key_str_result_2);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openChangeInfoWheelAlt(Activity context, String key_str_result_1,
			String key_str_result_2, int reqCode) {
		Intent intent = new Intent(Application.appContext, ProfileChangeInfoActivity.class);
		// Uses the same scheme with other numbers: reqCode 11 gives wheel type 11 and any other
		// code gives 8.
		if (reqCode == 11) {
			intent.putExtra("key_str_wheel_type", 11);
		} else {
			intent.putExtra("key_str_wheel_type", 8);
		}
		key_str_result_1 = TextUtils.isEmpty(key_str_result_1) ? "" : key_str_result_1;
		intent.putExtra("key_str_result_1", key_str_result_1);
		key_str_result_2 = TextUtils.isEmpty(key_str_result_2) ? "" : key_str_result_2;
		intent.putExtra("key_str_result_2", key_str_result_2);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openChangeInfo(Activity context,
			String key_str_result_1, String key_str_result_2) {
		Intent intent = new Intent(context, ProfileChangeInfoActivity.class);
		// Wheel type 4 is fixed and the result returns under code 0. Unlike the wheel variants,
		// the strings are sent as given, so null stays null.
		intent.putExtra("key_str_wheel_type", 4);
		intent.putExtra("key_str_result_1", key_str_result_1);
		intent.putExtra("key_str_result_2", key_str_result_2);
		context.startActivityForResult(intent, 0);
	}

	public static void openDatePicker(Activity context, int[] birthdayDefault) {
		Intent intent = new Intent(context, DatePickerActivity.class);
		intent.putExtra("birthday", birthdayDefault);
		// The default birthday goes as an int array, and the result returns under the fixed code
		// 13.
		context.startActivityForResult(intent, 13);
	}
	
	public static void openProfileAuthen(Activity context,
			EduCompanyModel info, int reqCode) {
		Intent intent = new Intent(context, ProfileAuthenActivity.class);
		intent.putExtra("content_info", info);
		context.startActivityForResult(intent, reqCode);
	}

	public static void openEditEduCompany(Activity context, int pos,
			EduCompanyModel info, int index, int sourceType, int reqCode) {
		Intent intent = new Intent(context, EditEduCompanyActivity.class);
		// Info is added only when present. reqCode serves both as the request code and as the
		// "req_code" extra, so the editor knows which caller opened it.
		if(info != null)
			intent.putExtra("content_info", info);
		intent.putExtra("item_index", index);
		intent.putExtra("school_corp", pos);
		intent.putExtra("ikey_source_type", sourceType);
		intent.putExtra("req_code", reqCode);
		context.startActivityForResult(intent, reqCode);
	}

	/**
	 * Today's matches (MatchActivity), where the match guide ends.
	 */
	public static void openMatchPage(Context context) {
		context.startActivity(new Intent(context, MatchActivity.class));
	}
	
	public static void openWeex(Activity context, String url) {
		Intent intent = new Intent(context, WeexActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	public static void openAtSelect(Activity context, AtUserInfo info, int reqCode) {
		Intent intent = new Intent(context, AtSelectActivity.class);
		// The selected user travels as protobuf bytes that AtSelectActivity must decode.
		intent.putExtra("intent_user", MessageNano.toByteArray(info));
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openAudioRecord(Activity context, int reqCode) {
		Intent intent = new Intent(context, AudioRecordActivity.class);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openRecord(Activity context, int reqCode) {
		Intent intent = new Intent(context, RecordActivity.class);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openRecordForChat(Activity context, boolean isChat, int reqCode) {
		Intent intent = new Intent(context, RecordActivity.class);
		intent.putExtra("intent_chat", isChat);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openCutVideo(Activity context, String url, long duration, int reqCode) {
		Intent intent = new Intent(context, CutVideoActivity.class);
		intent.putExtra("intent_video_path", url);
		intent.putExtra("intent_video_duration", duration);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openVideoListDefault(Activity context, int sourceType, int contentId) {
		// Sends only the content id: the null list sends showVideoList down its else branch.
		showVideoList(context, sourceType, contentId, null, 0);
	}
	
	public static void openVideoListWithItems(Activity context, int sourceType, List<FeedItem> list, int index) {
		// Sends items in place of an id; content id 0 is ignored, because a non-empty list takes
		// the items branch.
		showVideoList(context, sourceType, 0, list, index);
	}
	
	public static void openVideoListWithSearch(Activity context, int sourceType, int contentId, String keyword, ArrayList<String> keywords) {
		Intent intent = new Intent(context, VideoListActivity.class);
		intent.putExtra("ikey_source_type", sourceType);
		// Clears the shared static list so no items from an earlier launch remain. The screen then
		// works from the content id and search keywords.
		VideoListActivity.videoList.clear();
		LogUtil.logDebug("TataIntent","videoList null");
		intent.putExtra("content_id", contentId);
		intent.putExtra("search_keyword", keyword);
		intent.putExtra("search_keyword_list", keywords);
		context.startActivity(intent);
	}

	/**
	 * Plays one video full screen in landscape from the given position; status 1 starts it
	 * playing. The screen hands back "video_position" and "video_status" under reqCode.
	 */
	public static void openFullScreenVideo(Activity context, String videoUrl, String coverUrl, int position, int status, int reqCode) {
		Intent intent = new Intent(context, VideoFullScreenActivity.class);
		intent.putExtra("video_url", videoUrl);
		intent.putExtra("video_cover_url", coverUrl);
		intent.putExtra("video_position", position);
		intent.putExtra("video_status", status);
		context.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * Fills VideoListActivity's static list as a side channel before starting the screen. A
	 * non-empty list is copied in and the start index sent; an empty or null list leaves it empty
	 * and sends contentId. For example, three items with index 2 give videoList of size 3,
	 * selected_index 2 and no content_id.
	 */
	private static void showVideoList(Activity context, int sourceType, int contentId,
			List<FeedItem> list, int index) {
		Intent intent = new Intent(context, VideoListActivity.class);
		intent.putExtra("ikey_source_type", sourceType);
		VideoListActivity.videoList.clear();
		if (list != null && list.size() > 0) {
			LogUtil.logDebug("TataIntent","videoList size:" + list.size());
			VideoListActivity.videoList.addAll(list);
			intent.putExtra("selected_index", (index));
		} else {
			VideoListActivity.videoList.clear();
			LogUtil.logDebug("TataIntent","videoList null");
			intent.putExtra("content_id", contentId);
		}
		context.startActivity(intent);
	}

	public static void openFacePreview(Activity context, String url) {
		Intent intent = new Intent(context, FacePreviewActivity.class);
		intent.putExtra("face_preview_url", url);
		context.startActivity(intent);
	}
	
	public static void openTopicList(Activity context) {
		context.startActivity(new Intent(context, TopicListActivity.class));
	}
	
	public static void openTopicListWithTitle(Activity context, String title) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra("topic_list_title", title);
		context.startActivity(intent);
	}

	public static void openMyPUAC(Activity context, int sourceType, int userId) {
		Intent intent = new Intent(context, MyPUACActivity.class);
		intent.putExtra("ikey_source_type", sourceType);
		intent.putExtra("content_id", userId);
		context.startActivity(intent);
	}

	public static void openExpressionFindTag(Activity context, int reqCode) {
		Intent intent = new Intent(context, ExpressionFindTagActivity.class);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openSearchLocation(Activity context, String region, int reqCode) {
		Intent intent = new Intent(context, SearchLocationActivity.class);
		intent.putExtra("ikey_loc_des", region);
		// setFlags replaces any flags already on the Intent with CLEAR_TOP alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openFollowNotifyList(Activity context) {
		Intent intent = new Intent(context, FollowNotifyListActivity.class);
		context.startActivity(intent);
	}
	
	public static void openNotification(Activity context) {
		Intent intent = new Intent(context, NotificationActivity.class);
		context.startActivity(intent);
	}
	
	public static void openMoment(Activity context, String title, ArrayList<Integer> url, ArrayList<String> cnt, int selectIndex, int reqCode) {
		Intent intent = new Intent(context, MomentActivity.class);
		intent.putExtra("ikey_dis_more_type", url);
		intent.putExtra("ikey_dis_more_tag", cnt);
		intent.putExtra("ikey_dis_more_index", selectIndex);
		intent.putExtra("ikey_dis_more_title", title);
		context.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * Opens the moment screen with single-entry lists: type 1 and the localized hot label. No
	 * index or title extras are sent.
	 */
	public static void openMomentHot(Activity context, int reqCode) {
		Intent intent = new Intent(context, MomentActivity.class);
		ArrayList<Integer> type = new ArrayList<Integer>();
		type.add(1);
		ArrayList<String> cnt = new ArrayList<String>();
		// The label comes from the caller's resources, so it follows the current locale.
		cnt.add(context.getResources().getString(R.string.moment_hot));
		intent.putExtra("ikey_dis_more_type", type);
		intent.putExtra("ikey_dis_more_tag", cnt);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openGuideWelcome(Context context) {
		context.startActivity(new Intent(context, GuideWelcomeActivity.class));
	}
	
	public static void openGuideEnd(Context context) {
		context.startActivity(new Intent(context, GuideEndActivity.class));
	}
	
	public static void openUserRecommend(Activity activity, String keyword, int requestId) {
		Intent intent = new Intent(activity, UserRecommendActivity.class);
		// The keyword is sent as the screen title and requestId as its source id.
		intent.putExtra("ikey_user_recommend_title", keyword);
		intent.putExtra("ikey_user_recommend_sourceid", requestId);
		activity.startActivity(intent);
	}
	
	public static void openSearchUserList(Activity activity, String tag, String keyword, int requestId) {
		Intent intent = new Intent(activity, SearchUserListActivity.class);
		intent.putExtra("ikey_user_recommend_title", tag);
		intent.putExtra("search_keyword", keyword);
		intent.putExtra("ikey_user_recommend_sourceid", requestId);
		activity.startActivity(intent);
	}
	
	public static void openRadar(Activity activity) {
		// Built on the application context but started from the activity, so the radar joins the
		// caller's task.
		Intent intent = new Intent(Application.appContext, RadarActivity.class);
		activity.startActivity(intent);
	}
	
	public static void openHotAudioList(Context context, String name) {
		// Non-activity contexts open nothing here and the call returns silently.
		if(context instanceof Activity) {
			Intent intent = new Intent(context, HotAudioListActivity.class);
			intent.putExtra("show_title", name);
			context.startActivity(intent);
		}
	}
	
	public static void openSearchAddHobby(Context context, int type, int request) {
		Intent intent = new Intent(context, ProfileSearchAddHobbyActivity.class);
		intent.putExtra("key_int_type_hobby", type);
		// Only an Activity can receive the result, so any other context opens nothing. The same
		// holds for openChangeTataId below.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, request);
		}
	}
	
	public static void openChangeTataId(Context context, int reqCode) {
		Intent intent = new Intent(context, ProfileChangeTataIdActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, reqCode);
		}
	}
	
	public static void openFindAtUserList(Activity context, int reqCode) {
		Intent intent = new Intent(context, FindAtUserListActivity.class);
		context.startActivityForResult(intent, reqCode);
	}
	
	public static void openTopicImages(Context context, int hisId, FeedItem[] array, int count, int pageIndex) {
		Intent intent = new Intent(context, TopicImagesActivity.class);
		// Wraps the feed array in a TopicImages message so it can cross the Intent as protobuf
		// bytes. count is sent as the selected index.
		TopicImages images = new TopicImages();
    	images.feedItems = array;
    	intent.putExtra("his_id", hisId);
    	intent.putExtra("content_info", MessageNano.toByteArray(images));
    	intent.putExtra("selected_index", count);
    	intent.putExtra("page_index", pageIndex);
		// Non-activity contexts open nothing, even though the Intent was already built.
		if (context instanceof Activity) {
			context.startActivity(intent);
		}
	}
	
	public static void openNotifyPermission(Activity context) {
		Intent intent = new Intent(context, NotifyPermissionActivity.class);
		context.startActivity(intent);
	}
}
