/*
 * Shows one association's detail screen as a single list: header views at the top (cover, visit
 * counts, level, tabs, description, tags, members), and below them either news items with a paging
 * footer or namecard items. loadContentView takes the Association from the intent, builds both
 * headers and the adapter, then either replays pending requests stored for this screen or starts a
 * background detail load; refresh() repaints the header from the association afterwards. The
 * association's state and permission values decide what the apply button, floating create menu,
 * group chat button and title's right button show. onActivityResult changes that permission, the
 * member list or news items after child screens return, and switchTab swaps the two item lists on
 * one shared adapter.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.database.dao.RequestDBManager;
import com.android.telvara.model.Association;
import com.android.telvara.model.AssociationMember;
import com.android.telvara.model.RequestModel;
import com.android.tataufo.model.SigNewsModel;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.LogUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.AssociationNewsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

@SuppressLint("DefaultLocale")
public class AssocDetailActivity extends BaseActivity{
	
	MyCustomTitleViewWidget titleWidget;
	private TextView descriptionText, visitNumberText;
	TextView applyButton, statusText, applyDetailText;
	private FlowLayout membersLayout, tagsLayout;
	private ImageView coverImage, levelIcon;
	long currentUserId;
	
	/**
	 * All of these except loadingFooter are found inside the face header, so they stay null until
	 * initFaceHeader runs; loadingFooter is assigned by the FooterLoader constructor.
	 */
	private View loadingFooter, contentLayout, viewLevelView, checkInLayout, checkInProgress, showAllMembersView;
	private ImageView checkInIcon;
    private TextView checkInText;
	
	RelativeLayout parentLayout;
	/**
	 * Results for these two codes set the permission to 5 (applied) and -1 (not joined) in
	 * onActivityResult.
	 */
	private final int applyRequestCode = 303;
	private final int quitRequestCode = 304;
	FloatingActionsMenu createMenu;
	private FloatingActionButton createEventButton, createNewsButton, groupChatButton;
	int selectedIndex = -1;
	/**
	 * Set to true only by updateCheckInState(3).
	 */
	boolean checkedIn = false;
	LinearLayout congratulationLayout;
	MyListView listView;
	AssociationNewsAdapter newsAdapter;
	private LayoutInflater inflater;
	/**
	 * Stays empty when the intent carried no association.
	 */
	String associationId = "";
	/**
	 * Rebuilt from the incoming tags on each showTags call that gets a non-empty list.
	 */
	private ArrayList<String> tagNames = new ArrayList<String>();
	/**
	 * Last tag background index used, starting at -1; it persists between showTags calls, so
	 * colours keep cycling rather than restarting on each refresh.
	 */
	private int tagColorIndex = -1;
	/**
	 * Holds tabNews or tabNamecard and indexes tabTitles and tabLines; switchTab updates it only
	 * after all of its visibility checks.
	 */
	int currentTab = 0;
	
	private final int tabNews = 0;
	private final int tabNamecard = 1;
	private TextView[] tabTitles = new TextView[2];
	private View[] tabLines = new View[2];
	
	/**
	 * Both lists are fed to the same newsAdapter; switchTab decides which one is shown.
	 */
	ArrayList<SigNewsModel> newsList = new ArrayList<SigNewsModel>();
	private ArrayList<SigNewsModel> namecardList = new ArrayList<SigNewsModel>();
	/**
	 * Guard for loadMoreNews; only one page load may run at a time.
	 */
	boolean loadingMore = false;
	
	SigNewsModel newsModel = null;
	/**
	 * Reset to -1 whenever a 301 or 302 result restarts paging.
	 */
	long pendingNewsId = -1;
	/**
	 * Pixel sizes read once in loadContentView; memberGap is derived from the screen width there.
	 */
	private int bodyChildPadding, tagMarginTop, memberItemWidth, memberGap;
	private float tagTextSize;
	
	Handler handler = new DetailHandler(this);
	FooterLoader footerLoader;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ArrayList<AssociationMember> memberList;
	Association association;
	private RequestDBManager requestDb;
	Context context = this;
	
	/**
	 * Does nothing when the tab is already selected. Otherwise it highlights the new tab's title
	 * and underline, greys the old ones, and swaps the adapter data. Example: going from 0 to 1
	 * shows namecardList with no footer, hides the congratulation panel and shows the content
	 * header. Going back to 0 shows newsList with the member flag when approved, or the
	 * congratulation panel when reviewing or failed, and hides the content header.
	 */
	final void switchTab(int tab){
		
		if (tab != currentTab) {
			tabTitles[tab].setTextColor(getResources().getColor(R.color.telvara_blue));
			tabLines[tab].setVisibility(View.VISIBLE);
			tabTitles[currentTab].setTextColor(getResources().getColor(R.color.bbs_outside_body));
			tabLines[currentTab].setVisibility(View.INVISIBLE);
			int permission = association.getPermission();
			int state = association.getState();
			if(tab == tabNews){
				if(state == AppConfig.STATE_APPROVED){
					boolean isMember = hasJoinPermission();
					newsAdapter.setData(newsList, isMember);
					// FooterLoader already adds the footer once; the namecard branch removes it,
					// so it is added again here each time an approved association returns to news.
					listView.addFooterView(loadingFooter);
				}else if(state == AppConfig.STATE_REVIEWING || state == AppConfig.STATE_FAILED){
					congratulationLayout.setVisibility(View.VISIBLE);
				}
				
				hideContentLayout();
			}else if(tab == tabNamecard){
				newsAdapter.setData(namecardList, false);
				listView.removeFooterView(loadingFooter);
				congratulationLayout.setVisibility(View.INVISIBLE);
				showContentLayout();
			}
			
			// Same rule as in updateStatusButtons, but tested against the target tab, because
			// currentTab still holds the old one at this point.
			if(state == AppConfig.STATE_APPROVED && permission != -1 && permission != 5 && permission != 6 && permission != 7 && tab == tabNews){
				createMenu.setVisibility(View.VISIBLE);
			}else{
				createMenu.setVisibility(View.GONE);
			}
			
			// A numeric range check on the state constants, so it depends on their relative values
			// rather than on one named state.
			if(state > AppConfig.STATE_REVIEWING && state < AppConfig.STATE_FAILED && permission != -1 && permission != 5 && permission != 6 && permission != 7 && tab == tabNews){
				groupChatButton.setVisibility(View.VISIBLE);
			}else{
				groupChatButton.setVisibility(View.GONE);
			}
			
			currentTab = tab;
		}
		
	}

	/**
	 * The right title button is the "more" button added in loadContentView. It is visible only for
	 * an approved or failed association and a permission from 0 to 5. For example, an approved
	 * association with permission -1, 6 or 7 keeps it hidden, and any reviewing association hides
	 * it whatever the permission.
	 */
	private void updateRightButton(){
		// 保证加入之前不会显示三个点
		if(association.getState() == AppConfig.STATE_APPROVED || association.getState() == AppConfig.STATE_FAILED){
			if(association.getPermission() == 3 || association.getPermission() == 2 || association.getPermission() == 1 || association.getPermission() == 4 || association.getPermission() == 0){
				titleWidget.setRightClickVisible(View.VISIBLE);
			}else if(association.getPermission() == 5){// 申请加入
				titleWidget.setRightClickVisible(View.VISIBLE);
			}else{
				titleWidget.setRightClickVisible(View.INVISIBLE);
			}
		}else{
			titleWidget.setRightClickVisible(View.INVISIBLE);
		}
	}
	
	/**
	 * Repaints the header from the current association. It uses the default title when the name is
	 * null or empty, and indents the description with four leading spaces.
	 */
	public void refresh() {
		updateStatusButtons(association, association.getPermission());
		updateRightButton();
		imageLoader.displayImage(AppConfig.IMAGE_BASE_URL + association.getCoverUrl(), coverImage);
		if(association.getName() == null || association.getName().equals("")){
			titleWidget.setTitle("社团详情");
		}else{
			titleWidget.setTitle(association.getName());
		}
		
		visitNumberText.setText(DateUtils.formatAccessNumber(context, association.getDayAccessNumber(), association.getAllAccessNumber()));
		CommonUtils.setLevelIcon(levelIcon, association.getCurrent_level());
		showTags(association.getTag(), tagsLayout);
		showMembers(association.getMemberNumber(), association.getMaxMemberNumber(), association.getMembers());
		descriptionText.setText("    " + association.getDescription());
	}
	
	/**
	 * Type 1 shows a clickable check-in button, 2 shows a non-clickable in-progress state with the
	 * progress bar, and 3 marks checkedIn and shows the checked-in look. Any other value changes
	 * nothing. The views come from initFaceHeader, so that must have run first.
	 */
	public void updateCheckInState(int type){
		switch(type){
		case 1:
			checkInProgress.setVisibility(View.GONE);
			checkInLayout.setBackgroundResource(R.drawable.round_rect_blue_selector);
			checkInIcon.setImageResource(R.drawable.pencil_white);
			checkInIcon.setVisibility(View.VISIBLE);
			checkInText.setText(R.string.assoc_check_in);
			checkInLayout.setClickable(true);
			break;
		case 2:
			checkInLayout.setClickable(false);
			checkInLayout.setBackgroundResource(R.drawable.round_rect_very_light_gray);
			checkInText.setText(R.string.assoc_checking_in);
			checkInIcon.setVisibility(View.GONE);
			checkInProgress.setVisibility(View.VISIBLE);
			break;
		case 3:
			checkedIn = true;
			checkInProgress.setVisibility(View.GONE);
			checkInLayout.setBackgroundResource(R.drawable.round_rect_blue_selector);
			checkInIcon.setImageResource(R.drawable.check_white);
			checkInIcon.setVisibility(View.VISIBLE);
			checkInText.setText(R.string.assoc_check_in_detail);
			checkInLayout.setClickable(true);
			break;
		}
	}
	
	/**
	 * Clears the layout and, only when members is non-empty, adds a count tile first and then up
	 * to 15 members. Members whose permission is -1, 5, 6 or 7 are skipped and do not count toward
	 * the 15. The count is zero-padded below 10: 7 members of 50 shows "07" and "/50", while 12
	 * shows "12".
	 */
	public void showMembers(int memberNum, int maxMemberNum, ArrayList<AssociationMember> members){
		if (membersLayout.getChildCount() != 0) {
			membersLayout.removeAllViews();
		}
		if(CommonUtils.isNotEmpty(members)){
			View countView = LayoutInflater.from(context).inflate(R.layout.asso_card_member_number, null);
			TextView tvCount = (TextView) countView.findViewById(R.id.tv_count);
			TextView tvCap = (TextView) countView.findViewById(R.id.tv_cap);
			
			if(memberNum < 10){
				tvCount.setText("0" + memberNum);
			}else{
				tvCount.setText("" + memberNum);
			}
			tvCap.setText("/" + maxMemberNum);
			
			countView.setOnClickListener(new MemberCountClickListener(this));
			
			// The cap text takes the count text's height so both line up; its width is kept as it
			// was.
			ViewGroup.LayoutParams params = tvCap.getLayoutParams();
			params.height = tvCount.getLayoutParams().height;
			params.width = params.width;
			tvCap.setLayoutParams(params);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(memberItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins here are raw pixels, not converted from dp.
			lp.setMargins(0,30,0,0);
			membersLayout.addView(countView, 0, lp);
			
			// 最多显示前15个正式成员
			int shown = 0;
			for(int i = 0; i < members.size() && shown < 15; i++){
				AssociationMember member = members.get(i);
				
				if(member.getPermission() != -1 && member.getPermission() != 7 && member.getPermission() != 6 && member.getPermission() != 5){
					View view = LayoutInflater.from(context).inflate(R.layout.asso_card_people, null);
					ImageView imageView = (ImageView) view.findViewById(R.id.iv_asso_card_people);
					TextView textView = (TextView)view.findViewById(R.id.tv_asso_card_people);
					textView.setText(member.getUsername());
					imageLoader.displayImage(AppConfig.IMAGE_BASE_URL + "/" + member.getHeadUrl(), imageView, displayOptions);
					view.setOnClickListener(new MemberClickListener(this, member));
					LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(memberItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					// The 4th, 8th and 12th shown members get no left gap. All other entries are
					// offset by memberGap.
					if((shown+1)%4 == 0){
						paramss.setMargins(0,30,0,0);
					}else{
						paramss.setMargins(memberGap,30,0,0);
					}
					membersLayout.addView(view, membersLayout.getChildCount(), paramss);
					shown++;
				}
				
			}
		}
	}
	
	/**
	 * Records the index so the next tag's colour follows from it; the index must be valid for
	 * AppConfig.TAG_BACKGROUNDS.
	 */
	public void setTagBackground(TextView view, int index) {
		tagColorIndex = index;
		view.setBackgroundResource(AppConfig.TAG_BACKGROUNDS[index]);
	}
	
	/**
	 * Reviewing and failed states show a grey, disabled-looking apply button with a status line; a
	 * failed state shows the reason only when it has text. For approved, permission -1, 6 or 7
	 * shows the blue join button, 5 shows the grey "applied, waiting for the leader" text, and any
	 * other permission hides the whole status area. Any other state leaves these views untouched.
	 * In the approved case with -1, 5, 6 or 7, applyDetailText keeps whatever visibility it had.
	 */
	protected void updateStatusButtons(Association association, int permission) {
		LogUtils.d("AssociationDetailActivity: update status button. permission: ", permission + "");
		int state = association.getState();
		
		
		if(state == AppConfig.STATE_REVIEWING){
			statusText.setVisibility(View.GONE);
			congratulationLayout.setVisibility(View.VISIBLE);
			applyDetailText.setVisibility(View.VISIBLE);
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setText("等待小嗒嗒审核中");
			applyButton.setTextColor(getResources().getColor(R.color.hint_color));
			applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
			applyDetailText.setText("小嗒嗒审核后就可以发新鲜事啦～");
		}else if(state == AppConfig.STATE_FAILED){
			statusText.setVisibility(View.GONE);
			congratulationLayout.setVisibility(View.VISIBLE);
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setText("社团创建失败");
			applyButton.setTextColor(getResources().getColor(R.color.hint_color));
			applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
			if (CommonUtils.hasText((CharSequence) association.getFailedReason())) {
				applyDetailText.setVisibility(View.VISIBLE);
				applyDetailText.setText("审核未通过原因：\n" + association.getFailedReason());
			} else {
				applyDetailText.setVisibility(View.INVISIBLE);
			}
		}else if(state == AppConfig.STATE_APPROVED){
			statusText.setVisibility(View.INVISIBLE);
			congratulationLayout.setVisibility(View.INVISIBLE);
			if(permission == -1){
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setText(getResources().getString(R.string.apply_to_join_sig));
				applyButton.setTextColor(getResources().getColor(R.color.white));
				applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_blue_selector));
			}else if(permission == 5){// 申请加入
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setText("已申请，等待团长通过");
				applyButton.setTextColor(getResources().getColor(R.color.hint_color));
				applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
			}else if(permission == 6 || permission == 7){
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setText(getResources().getString(R.string.apply_to_join_sig));
				applyButton.setTextColor(getResources().getColor(R.color.white));
				applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_blue_selector));
			}else{
				statusText.setVisibility(View.INVISIBLE);
				congratulationLayout.setVisibility(View.INVISIBLE);
				applyDetailText.setVisibility(View.INVISIBLE);
				applyButton.setVisibility(View.INVISIBLE);
			}
			
			
		}
		
		// Unlike switchTab, this uses currentTab, so calling it on the namecard tab keeps both
		// floating controls hidden.
		if(state == AppConfig.STATE_APPROVED && permission != -1 && permission != 5 && permission != 6 && permission != 7 && currentTab == tabNews){
			createMenu.setVisibility(View.VISIBLE);
		}else{
			createMenu.setVisibility(View.GONE);
		}
		
		if(state > AppConfig.STATE_REVIEWING && state < AppConfig.STATE_FAILED && permission != -1 && permission != 5 && permission != 6 && permission != 7 && currentTab == tabNews){
			groupChatButton.setVisibility(View.VISIBLE);
		}else{
			groupChatButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Submits one PendingRequestTask per stored request, each given the whole list and its own
	 * index, to the shared executor; an empty list submits nothing.
	 */
	public void processRequests(ArrayList<RequestModel> models) {
		for (int i = 0; i < models.size(); i++) {
			TaskExecutor.getInstance().execute(new PendingRequestTask(this, models, i));
		}
	}

	/**
	 * Always clears the layout. When tags pass CommonUtils.isNotEmpty, it copies them into
	 * tagNames and adds one single-line, ellipsized tag view per entry. Each tag gets half the
	 * padding on each side, so neighbours end up one full padding apart: a padding of 20 gives 10
	 * per side and 20 between tags.
	 */
	public void showTags(ArrayList<String> tags, FlowLayout layout) {
		if (layout.getChildCount() != 0) {
			layout.removeAllViews();
		}
		
		if(CommonUtils.isNotEmpty(tags)){
			tagNames.clear();
			for (String tag : tags) {
				tagNames.add(tag);
			}
			
			for (String tag : tagNames) {
				TextView tagTextView = new TextView(context);
				// Each tag takes the index after the previous one, so adjacent tags get different
				// backgrounds.
				setTagBackground(tagTextView, CommonUtils.nextBackgroundIndex(tagColorIndex));
				tagTextView.setTextColor(activityContext.getResources().getColor(R.color.white));
				tagTextView.setTextSize(tagTextSize);
				tagTextView.setGravity(Gravity.CENTER);
				tagTextView.setSingleLine(true);
				tagTextView.setEllipsize(TextUtils.TruncateAt.END);
				tagTextView.setText(tag);
				tagTextView.setOnClickListener(tagClickListener);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(bodyChildPadding / 2, tagMarginTop / 2, bodyChildPadding / 2,
						tagMarginTop / 2);
				layout.addView(tagTextView, layout.getChildCount(), lp);
				LogUtils.d("huibin", "///////// Tag added to tags /////////");
			}
		}
	}

	@Override
	public void addListeners() {
		tabTitles[0].setOnClickListener(new NewsTabClickListener(this));
		tabTitles[1].setOnClickListener(new NamecardTabClickListener(this));
		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		applyButton.setOnClickListener(new ApplyClickListener(this));
		createEventButton.setOnClickListener(new CreateEventClickListener(this));
		createNewsButton.setOnClickListener(new AssocDetailCreateNewsListener(this));
		groupChatButton.setOnClickListener(new GroupChatClickListener(this));
		viewLevelView.setOnClickListener(new LevelClickListener(this));
		checkInLayout.setOnClickListener(new CheckInClickListener(this));
        showAllMembersView.setOnClickListener(new ShowAllMembersClickListener(this));
	}
	
	/**
	 * Field initializer, so the listener exists before any showTags call uses it.
	 */
	private View.OnClickListener tagClickListener = new AssocDetailTagClickListener(this);
	
	/**
	 * Shows the title's loading indicator, then runs the association load on the shared background
	 * executor.
	 */
	public void loadDetails(){
		titleWidget.showLoading();
		TaskExecutor.getInstance().execute(new AssociationLoadCallback(this));
	}
	
	/**
	 * Does nothing without an association. Permissions 0, 1 and 2 pass false as isnormalPeple, and
	 * all others pass true. Request code 1 matches the branch in onActivityResult that replaces
	 * the member list with the one the child returns.
	 */
	public void openMemberDetails(){
		if(association != null){
			Intent intent = new Intent(context, AssMemDetailsActivity.class);
			intent.putExtra("sigName", association.getName());
			intent.putExtra("associationId", association.getId());
			if(association.getPermission() == 0 || association.getPermission() == 2 || association.getPermission() == 1){
				intent.putExtra("isnormalPeple", false);
			}else{
				intent.putExtra("isnormalPeple", true);
			}
			
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Owns the news paging footer. It creates loadingFooter for the outer activity and adds it to
	 * the list once, with its inner layout hidden until showLoading. The inner layout's
	 * clickability doubles as the "more pages remain" flag.
	 */
	class FooterLoader {
		private ListView listView;
		ProgressBar progressBar;
		private TextView tipsText;
		private LinearLayout footerLayout;

		public FooterLoader(ListView listView) {
			this.listView = listView;
			loadingFooter = LayoutInflater.from(context).inflate(R.layout.listview_loading, null);
			// Clicks on the footer root are cleared; only the inner layout below reacts, through
			// clickListener.
			loadingFooter.setOnClickListener(null);
			footerLayout = (LinearLayout) loadingFooter.findViewById(R.id.listview_loading_layout);
			progressBar = (ProgressBar) loadingFooter.findViewById(R.id.listview_loading_progress_bar);
			tipsText = (TextView) loadingFooter.findViewById(R.id.listview_loading_progress_tips);
			tipsText.setText(R.string.loading_trends);
			// clickListener is a field initializer, so it is already set when this constructor
			// body runs.
			footerLayout.setOnClickListener(clickListener);
			footerLayout.setVisibility(View.GONE);
			this.listView.addFooterView(loadingFooter);
		}

		public void showLoading() {
			footerLayout.setVisibility(View.VISIBLE);
			showLoadingState();
		}

		/**
		 * Removing the listener and clickability marks paging as finished, which isLoadFinished
		 * then reports.
		 */
		public void showLoadAll() {
			footerLayout.setOnClickListener(null);
			footerLayout.setClickable(false);
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.has_load_all);
			tipsText.setTextColor(getResources().getColor(R.color.iron_grey2));
		}

		public void enableLoadMore() {
			footerLayout.setOnClickListener(clickListener);
			footerLayout.setClickable(true);
		}

		/**
		 * True after showLoadAll and false again after enableLoadMore; showLoading does not change
		 * it.
		 */
		public boolean isLoadFinished() {
			return !footerLayout.isClickable();
		}

		public void showPullToLoad() {
			progressBar.setVisibility(View.GONE);
			tipsText.setText("上滑加载更多动态");
			tipsText.setVisibility(View.VISIBLE);
		}

		public void showLoadFailed() {
			progressBar.setVisibility(View.GONE);
			tipsText.setText("动态加载失败，点击重新获取");
			tipsText.setVisibility(View.VISIBLE);
		}

		public void showLoadingState() {
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.loading_trends);
			tipsText.setVisibility(View.VISIBLE);
		}

		private View.OnClickListener clickListener = new FooterClickListener(this);
	}
	
	@Override
	public void doProgress() {
	}

	/**
	 * False when there is no association; otherwise AppConfig.isMemberPermission decides from the
	 * permission.
	 */
	public boolean hasJoinPermission() {
		boolean isMember = false;
		if (association != null) {
			isMember = AppConfig.isMemberPermission(association.getPermission());
		}
		return isMember;
	}
	
	/**
	 * The flag is set before the task is submitted, so repeated scroll or footer triggers start at
	 * most one load. Nothing here clears it, so later calls proceed only once loadingMore is set
	 * back to false.
	 */
	public void loadMoreNews(){
		if (!loadingMore) {
			loadingMore = true;
			footerLoader.showLoading();
			TaskExecutor.getInstance().execute(new NewsLoadCallback(this));
		}
	}

	/**
	 * Permissions 0 to 4 get the member layout, and all others the non-member one. The choice is
	 * made once, because only loadContentView calls this, so later permission changes do not swap
	 * the layout. It becomes the second list header, after assoc_header, and its content part
	 * starts hidden.
	 */
	public void initFaceHeader(){
        int permission = association.getPermission();
        View faceView;
        if (permission == 0 || permission == 3 || permission == 2 || permission == 1 || permission == 4) {
            faceView = inflater.inflate(R.layout.assoc_face_content, null);
        }else{
            faceView = inflater.inflate(R.layout.assoc_face_content_notmember, null);
        }
        contentLayout = faceView.findViewById(R.id.assocFace_content_layout);
        contentLayout.setVisibility(View.GONE);
		listView.addHeaderView(faceView);
		
		viewLevelView = faceView.findViewById(R.id.assocFace_view_level);
        checkInLayout = faceView.findViewById(R.id.assocFace_check_in);
        checkInIcon = (ImageView) faceView.findViewById(R.id.assocFace_check_in_ico);
        checkInText = (TextView) faceView.findViewById(R.id.assocFace_check_in_txt);
        checkInProgress = faceView.findViewById(R.id.assocFace_check_in_pb);
        showAllMembersView = faceView.findViewById(R.id.assocFace_show_all_mem);
        descriptionText = (TextView) faceView.findViewById(R.id.tv_sig_detail_discription);
        tagsLayout = (FlowLayout) faceView.findViewById(R.id.fl_sig_detail_tags);
        membersLayout = (FlowLayout) faceView.findViewById(R.id.fl_sig_member);
	}

	public void showContentLayout(){
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideContentLayout(){
		contentLayout.setVisibility(View.GONE);
		// postInvalidate asks the list to redraw after the header's height changes.
		listView.postInvalidate();
		Log.d("huibin", "assoc postInvalidate");
	}
	
	@Override
	public void initComponents() {
		footerLoader = new FooterLoader(listView);
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.assoc_detail_activity);
		requestDb = new RequestDBManager();
		association = (Association) getIntent().getSerializableExtra("curAssociation");
		currentUserId = UserSession.getUserId(context);
		
		if(association != null){
			// Without an intent association, an empty Association stands in so later getter calls
			// have an object to work on.
			associationId = association.getId();
		}else{
			association = new Association();
		}

		// 初始化数据
		bodyChildPadding = DimenUtils.getPixelSize(activityContext, R.dimen.newsfeed_body_child_padding);
		tagMarginTop = DimenUtils.getPixelSize(activityContext, R.dimen.newsfeed_tag_margin_top);
		tagTextSize = DimenUtils.getDimension(activityContext, R.dimen.newsfeed_tag_text_size);
		memberItemWidth = DimenUtils.getPixelSize(context, R.dimen.assoc_face_mem_item_width);
		int leftgap = DimenUtils.getPixelSize(context, R.dimen.assoc_face_mem_layout_padding_hor);
		// 每行4个成员，剩余宽度分成3个间隔
		memberGap = (DimenUtils.getScreenWidth(activityContext) - leftgap*2 - memberItemWidth*4)/3;
		
		listView = (MyListView) findViewById(R.id.association_detail);
		parentLayout = (RelativeLayout) findViewById(R.id.association_parent);
		// 初始化标题栏
		titleWidget = (MyCustomTitleViewWidget) findViewById(R.id.association_detail_title);
		titleWidget.addButton(R.drawable.head_back1, new AssocDetailBackClickListener(this));
		titleWidget.setOnClickListener(new TitleClickListener(this));
		if(association.getName() == null || association.getName().equals("")){
			titleWidget.setTitle("社团详情");
		}else{
			titleWidget.setTitle(association.getName());
		}

		titleWidget.addButton(R.drawable.more, new AssocMoreClickListener(this));
		titleWidget.setRightClickVisible(View.INVISIBLE);
		
		// 获取图片工具
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		memberList = new ArrayList<AssociationMember>();
		statusText = (TextView) findViewById(R.id.assoc_status_text);
		congratulationLayout = (LinearLayout) findViewById(R.id.congratulation_layout);
		applyDetailText = (TextView) findViewById(R.id.apply_to_detail);
		applyButton = (TextView) findViewById(R.id.apply_to_join);
		inflater = LayoutInflater.from(context);
		
		// 添加list的头
		View headerView = inflater.inflate(R.layout.assoc_header, null);
		// This header is added before initFaceHeader adds its own, so the cover and tabs sit above
		// the description, tags and members.
		listView.addHeaderView(headerView);
		initFaceHeader();
		
		// 初始化
		levelIcon = (ImageView) headerView.findViewById(R.id.level_icon);
		visitNumberText = (TextView) headerView.findViewById(R.id.visit_number);
		coverImage = (ImageView) headerView.findViewById(R.id.cover_image);
		tabTitles[0] = (TextView) headerView.findViewById(R.id.sig_news);
		tabLines[0] = headerView.findViewById(R.id.news_line);
		tabTitles[1] = (TextView) headerView.findViewById(R.id.sig_namecard);
		tabLines[1] = headerView.findViewById(R.id.namecard_line);
		// 400 matches the request code onActivityResult handles for news item updates (RESULT_OK)
		// and removals (result 500).
		newsAdapter = new AssociationNewsAdapter((BaseActivity) context, newsList, false, association, 400);
		listView.setAdapter(newsAdapter);
		
		// 悬浮按钮
		createMenu = (FloatingActionsMenu) findViewById(R.id.create_menu);
		createEventButton = (FloatingActionButton) findViewById(R.id.create_event);
		createNewsButton = (FloatingActionButton) findViewById(R.id.create_news);
		groupChatButton = (FloatingActionButton) findViewById(R.id.group_chat);
		
		if (association != null) {
			updateStatusButtons(association, association.getPermission());
			imageLoader.displayImage(AppConfig.IMAGE_BASE_URL+ association.getCoverUrl(), coverImage, displayOptions);
		}

		// 库中有未完成的请求时先处理这些请求，否则直接加载详情
		ArrayList<RequestModel> requestModels = requestDb.getRequestByActivity("AssociationDetailActivity");
		if (requestModels != null && requestModels.size() > 0) {
			processRequests(requestModels);
		} else {
			loadDetails();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 302
				&& resultCode == Activity.RESULT_OK) {
			pendingNewsId = -1;
			footerLoader.enableLoadMore();
			loadMoreNews();
		} else if(requestCode == 301 && resultCode == Activity.RESULT_OK){
			pendingNewsId = -1;
			footerLoader.enableLoadMore();
			loadMoreNews();
		} else if (requestCode == applyRequestCode && resultCode == Activity.RESULT_OK) {
			applyButton.setVisibility(View.VISIBLE);
			// Matches the permission-5 branch of updateStatusButtons; updateRightButton keeps the
			// more button visible for 5 when approved or failed.
			association.setPermission(5);
			updateRightButton();
			applyButton.setText("已申请，等待团长通过");
			applyButton.setTextColor(getResources().getColor(R.color.hint_color));
			applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
			applyDetailText.setVisibility(View.INVISIBLE);
        } else if (requestCode == quitRequestCode && resultCode == Activity.RESULT_OK){
            association.setPermission(-1);
            updateRightButton();
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText(getResources().getString(R.string.apply_to_join_sig));
            applyButton.setTextColor(getResources().getColor(R.color.white));
            applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_blue_selector));
            // With permission -1, updateStatusButtons would hide both, so they are hidden directly
            // here.
            createMenu.setVisibility(View.GONE);
            groupChatButton.setVisibility(View.GONE);
		} else if(requestCode == 400 && resultCode == Activity.RESULT_OK){
			if (intent.getBooleanExtra("refresh_data", false)) {
				SigNewsModel model = (SigNewsModel)intent.getSerializableExtra("sigNewsModel");
				int pos = intent.getIntExtra("position", -1);
				newsAdapter.updateItem(pos, model);
			}
		} else if(requestCode == 400 && resultCode == 500){
			int pos = intent.getIntExtra("position", -1);
			newsAdapter.removeItem(pos);
		} else if(requestCode == 0 && resultCode == Activity.RESULT_OK){
			ArrayList<AssociationMember> newMembers = (ArrayList<AssociationMember>) intent.getSerializableExtra("members");
			// The count is taken from the returned list, so a list of 8 shows "08" whatever the
			// old count was.
			association.setMemberNumber(newMembers.size());
			association.setMembers(newMembers);
			showMembers(association.getMemberNumber(), association.getMaxMemberNumber(), association.getMembers());
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK){
			ArrayList<AssociationMember> newMembers = (ArrayList<AssociationMember>) intent.getSerializableExtra("members");
			association.setMemberNumber(newMembers.size());
            association.setMembers(newMembers);
            showMembers(association.getMemberNumber(), association.getMaxMemberNumber(), association.getMembers());
        }

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		if (createMenu != null && createMenu.isExpanded()) {
			createMenu.collapse();
		} else {
			super.onBackPressed();
		}
	}
}
