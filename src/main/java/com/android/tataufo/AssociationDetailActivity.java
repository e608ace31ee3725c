/*
 * Shows one association's detail page: a list header with cover, visit counts, member count, tags,
 * up to five member avatars and a join-status button, above a paged list of the association's
 * news. The association passed in the intent fills the page first, then requestDetail asks the
 * server for fresh detail, and a callback is expected to store it and call refreshViews. News
 * pages are fetched by loadNews, which uses sigActivityRank as its paging cursor and loadingNews
 * as a guard. LoadingFooter shows the list's loading, retry and end states. onActivityResult
 * updates the page in place when an apply, quit, create or news-edit screen returns.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tataufo.parser.AssociationDetailParser;
import com.android.tataufo.parser.NewsListParser;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.telvara.tatalib.util.DimenUtils;
import com.telvara.tatalib.util.Logger;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.TextViewUtils;
import com.android.telvara.model.Association;
import com.android.telvara.model.AssociationMember;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.SigNewsModel;
import com.android.tataufo.widget.CircleImageView;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.AssociationNewsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

/**
 * Detail screen for one association; BaseActivity drives its lifecycle through loadContentView,
 * initComponents, addListeners and doProgress.
 */
@SuppressLint("DefaultLocale") 
public class AssociationDetailActivity extends BaseActivity{
	RelativeLayout parentLayout;
	long userId;
	/**
	 * Empty until loadContentView reads it from the intent's association; it is the associationId
	 * sent by requestDetail.
	 */
	String associationId = "";
	Association association;
	MyListView listView;
	private TextView visitNumber,descriptionView,attendeeInfo;
	private ImageView coverImage;
	private LinearLayout attendeePanel;
	LinearLayout congratulationLayout;
	private FlowLayout tagsContainer;
	private CircleImageView[] attendeeViews;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	AssociationNewsAdapter newsAdapter;
	ArrayList<AssociationMember> members;

	MyCustomTitleViewWidget titleView;
	private int tagPadding, tagMarginTop;
	private float tagTextSize;

	TextView applyToJoinButton;
	private TextView applyToDetailView;
    FloatingActionsMenu createMenu;
    private FloatingActionButton createEventButton;
    private FloatingActionButton createNewsButton;
    private FloatingActionButton groupChatButton;
    /**
     * Paging cursor for loadNews: it is sent only when it has text, so an empty value asks for the
     * first page of news.
     */
    String sigActivityRank="";
    AssociationDetailActivity.LoadingFooter loadingFooter;
    private String key;

	/**
	 * Request codes checked in onActivityResult; 303 marks the user as having applied, 304 as
	 * having quit.
	 */
	private final int applyRequestCode = 303;
	private final int quitRequestCode = 304;
	Context context=this;
	ArrayList<SigNewsModel> newsList = new ArrayList<SigNewsModel>();
	private ArrayList<String> tags = new ArrayList<String>();
	SigNewsModel selectedNews = null;

	/**
	 * Set by loadNews so a second call does nothing while a request is pending; loadNews never
	 * clears it itself.
	 */
	boolean loadingNews = false;
	/**
	 * Starts at -1 and is passed to CommonUtils.nextBackgroundIndex for each tag, so tag
	 * backgrounds follow on from the last one used, across calls to addTags too.
	 */
	private int selectedBackgroundIndex=-1;

	/**
	 * Footer row of the news list that shows loading, retry, pull-to-load and end-of-list states;
	 * a tap on its inner layout goes to LoadMoreClickListener until a final state turns clicking
	 * off.
	 */
	class LoadingFooter
	{
        private LinearLayout footerLayout;
        private View footerView;
        ProgressBar progressBar;
        private TextView tipsView;
        private ListView listView;
        public LoadingFooter(ListView listView)
        {
            this.listView = listView;
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.listview_loading, null);
            // Setting a null listener still makes the footer root clickable, so taps on it are
            // taken by the view itself.
            footerView.setOnClickListener(null);
            footerLayout = (LinearLayout) footerView
                    .findViewById(R.id.listview_loading_layout);
            progressBar = (ProgressBar) footerView
                    .findViewById(R.id.listview_loading_progress_bar);
            tipsView = (TextView) footerView
                    .findViewById(R.id.listview_loading_progress_tips);
            tipsView.setText(R.string.loading_trends);
            // Setting a click listener also marks the layout clickable, which is the state
            // isLoadingEnabled reads.
            footerLayout.setOnClickListener(new LoadMoreClickListener(this));
            this.listView.addFooterView(footerView);
        }
        public void showLoading()
        {
            footerLayout.setVisibility(View.VISIBLE);

            showLoadingIndicator();
        }

        /**
         * Final state: no more taps. setClickable(false) must come after setOnClickListener(null),
         * because setting a listener, even null, turns clickable back on.
         */
        public void showAllLoaded()
        {
            footerLayout.setOnClickListener(null);
            footerLayout.setClickable(false);
            progressBar.setVisibility(View.GONE);
            tipsView.setText("已经加载全部");
            tipsView.setTextColor(getResources().getColor(R.color.iron_grey2));
        }
        /**
         * Same final state as showAllLoaded, with a tip that non-members see at most five news
         * items.
         */
        public void showNoMembersTip()
        {
            footerLayout.setOnClickListener(null);
            footerLayout.setClickable(false);
            progressBar.setVisibility(View.GONE);
            tipsView.setText("非社团成员最多显示5条动态");
            tipsView.setTextColor(getResources().getColor(R.color.iron_grey2));

        }
        /**
         * True only once showAllLoaded or showNoMembersTip has turned clicking off; in every other
         * state the layout is still clickable and this returns false.
         */
        public boolean isLoadingEnabled()
        {
            return !footerLayout.isClickable();
        }
        public void showPullToLoad()
        {
            progressBar.setVisibility(View.GONE);
            tipsView.setText("上滑加载更多动态");
            tipsView.setVisibility(View.VISIBLE);
        }
        /**
         * Leaves the click listener in place, so tapping the footer starts a new load.
         */
        public void showLoadFailed()
        {
            progressBar.setVisibility(View.GONE);
            tipsView.setText("动态加载失败，点击重新获取");
            tipsView.setVisibility(View.VISIBLE);
        }
        public void showLoadingIndicator()
        {
            progressBar.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.loading_trends);
            tipsView.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Shows the title bar's right button from state and permission: in the open or failed state,
	 * for permissions 0 to 5; in the forming state, for 1 to 5. Example: permission 0 in the
	 * forming state hides it, and any other state, such as reviewing, always hides it.
	 */
	public void refreshRightButton()
	{
		if (association.getState() == AppConfig.SIG_STATE_OPEN || association.getState() == AppConfig.SIG_STATE_FAILED)
		{
			if (association.getPermission() == 3 || association.getPermission() == 2 || association.getPermission() == 1 || association.getPermission() == 4 || association.getPermission() == 0)
				titleView.setRightClickVisible(View.VISIBLE);
			else if (association.getPermission() == 5)
				titleView.setRightClickVisible(View.VISIBLE);
			else
				titleView.setRightClickVisible(View.INVISIBLE);
		}
		else if (association.getState() == AppConfig.SIG_STATE_FORMING)
		{
			if (association.getPermission() == 5 || association.getPermission() == 3 || association.getPermission() == 2 || association.getPermission() == 1 || association.getPermission() == 4)
				titleView.setRightClickVisible(View.VISIBLE);
			else
				titleView.setRightClickVisible(View.INVISIBLE);
		}
		else
			titleView.setRightClickVisible(View.INVISIBLE);
	}
	/**
	 * Stores the index so the next tag continues from it; index must be within
	 * AppConfig.TAG_BACKGROUNDS.
	 */
	public  void setBackgroundIndex(TextView tagTv, int index){
		selectedBackgroundIndex = index;
		tagTv.setBackgroundResource(AppConfig.TAG_BACKGROUNDS[index]);
	}
	/**
	 * Sets the join button, its detail text, the create menu and the group chat button from the
	 * association state and the permission passed in. The inline notes give -1 as an ordinary
	 * user, 0 as the leader, 5 as an open application, 6 as rejected and 7 as kicked out. In the
	 * forming state, a permission that no branch matches, such as 4, leaves the button as it was.
	 */
	protected void updateStatusButtons(Association curAssociation, int permission)
	{
		Logger.log("AssociationDetailActivity: update status button. permission: ", permission+"");
		int state = curAssociation.getState();
		int currentMemberNumber = curAssociation.getMemberNumber();
		if (state == AppConfig.SIG_STATE_REVIEWING)
		{
			applyToJoinButton.setVisibility(View.VISIBLE);
			applyToJoinButton.setText("等待小嗒嗒审核中");
			applyToJoinButton.setTextColor(getResources().getColor(R.color.hint_color));
			applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
			applyToDetailView.setVisibility(View.GONE);
		}
		else if (state == AppConfig.SIG_STATE_FAILED)
		{
			applyToJoinButton.setVisibility(View.VISIBLE);
			applyToJoinButton.setText("社团创建失败");
			applyToJoinButton.setTextColor(getResources().getColor(R.color.hint_color));
			applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
			// The detail line is shown only when the server gave a failure reason.
			if (CommonUtils.hasText(curAssociation.getFailedReason()))
			{
				applyToDetailView.setVisibility(View.VISIBLE);
				applyToDetailView.setText("审核未通过原因：\n" + curAssociation.getFailedReason());
			}
			else
				applyToDetailView.setVisibility(View.GONE);
		}
		else if (state == AppConfig.SIG_STATE_FORMING)
		{
			if (permission == -1)//一般用户
			{
				applyToJoinButton.setVisibility(View.VISIBLE);
				applyToJoinButton.setText(getResources().getString(R.string.apply_to_join_sig));
				applyToJoinButton.setTextColor(getResources().getColor(R.color.white));
				applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_background));
				applyToDetailView.setVisibility(View.VISIBLE);
				applyToDetailView.setText("该社团还在组建阶段，现在申请加入成为创始人，得到专属icon~");
			}
			else if (permission == 0)//团长
			{
				applyToJoinButton.setVisibility(View.VISIBLE);
				applyToJoinButton.setText("社团创建成功，等待创始人加入");
				applyToJoinButton.setTextColor(getResources().getColor(R.color.yellow_color));
				applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_yellow_line_round));
				applyToDetailView.setVisibility(View.VISIBLE);
				// Forming needs four founders in all; with 1 current member the text asks for 4 -
				// 1 = 3 more.
				applyToDetailView.setText("恭喜！你现在是社团团长啦！不过还需要" + (4 - currentMemberNumber) + "位用户作创始人加入，社团才能正式开业！");
			}
			else if (permission == 2 || permission == 3 || permission == 5 || permission == 1)//已申请或已加入
			{
				applyToJoinButton.setVisibility(View.VISIBLE);
				if (permission == 5)
					applyToJoinButton.setText("已申请，等待团长通过");
				else
					applyToJoinButton.setText("已加入，还需要" + (4 - currentMemberNumber) + "位创始人加入");
				applyToJoinButton.setTextColor(getResources().getColor(R.color.hint_color));
				applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
				applyToDetailView.setVisibility(View.GONE);
			}
			else if (permission == 6 || permission == 7)
			{
				applyToJoinButton.setVisibility(View.VISIBLE);
				applyToJoinButton.setText(getResources().getString(R.string.apply_to_join_sig));
				applyToJoinButton.setTextColor(getResources().getColor(R.color.white));
				applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_background));
				applyToDetailView.setVisibility(View.VISIBLE);
				if (permission == 6)//被拒绝
					applyToDetailView.setText("您之前的申请被拒绝，还可以重新申请哦！");
				else if (permission == 7)//被踢
					applyToDetailView.setText("您被管理员踢出社团，还可以重新申请哦！");
			}
		}
		else if (state == AppConfig.SIG_STATE_OPEN)//已正式开业
		{
			if (permission == -1)//非创始人
			{
				applyToJoinButton.setVisibility(View.VISIBLE);
				applyToJoinButton.setText(getResources().getString(R.string.apply_to_join_sig));
				applyToJoinButton.setTextColor(getResources().getColor(R.color.white));
				applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_background));
				applyToDetailView.setVisibility(View.GONE);
			}
			else if (permission == 5)
			{
				applyToJoinButton.setVisibility(View.VISIBLE);
				applyToJoinButton.setText("已申请，等待团长通过");
				applyToJoinButton.setTextColor(getResources().getColor(R.color.hint_color));
				applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
				applyToDetailView.setVisibility(View.GONE);
			}
			else if (permission == 6 || permission == 7)
			{
				applyToJoinButton.setVisibility(View.VISIBLE);
				applyToJoinButton.setText(getResources().getString(R.string.apply_to_join_sig));
				applyToJoinButton.setTextColor(getResources().getColor(R.color.white));
				applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_background));
				applyToDetailView.setVisibility(View.VISIBLE);
				if (permission == 6)//被拒绝
					applyToDetailView.setText("您之前的申请被拒绝，还可以重新申请哦！");
				else if (permission == 7)//被踢
					applyToDetailView.setText("您被管理员踢出社团，还可以重新申请哦！");
			}
			else
			{
				applyToJoinButton.setVisibility(View.GONE);
				applyToDetailView.setVisibility(View.GONE);
			}
		}

		// The create menu is shown only for members of an open association; applicants, the
		// rejected, the kicked and ordinary users never see it.
		if (state == AppConfig.SIG_STATE_OPEN && permission != -1 && permission != 5 && permission != 6 && permission != 7)//only the member ,admin and 团长 can access this
			createMenu.setVisibility(View.VISIBLE);
		else
			createMenu.setVisibility(View.GONE);

		// A numeric comparison: any state value above SIG_STATE_REVIEWING counts, so the chat
		// button depends on how the state constants are ordered.
		if (state > AppConfig.SIG_STATE_REVIEWING && permission != -1 && permission != 5 && permission != 6 && permission != 7)//group chat only for members once the association has passed review
            groupChatButton.setVisibility(View.VISIBLE);
		else
            groupChatButton.setVisibility(View.GONE);
	}
	/**
	 * Rebuilds the tag views: it empties the layout, copies the names into tags, then adds one
	 * styled, single-line, ellipsized TextView per tag. With a null or empty list the layout is
	 * just emptied and tags keeps its old contents.
	 */
	public void addTags(ArrayList<String> tagNames, FlowLayout tagsLayout) {
		if (tagsLayout.getChildCount() != 0)
			tagsLayout.removeAllViews();
		if (CommonUtils.isNotEmpty(tagNames))
		{
			tags.clear();
			for (String name : tagNames)
				tags.add(name);
			for (String tag : tags) {
				TextView tagTv = new TextView(this);				
				// Each tag's background comes from the last one used, so neighbouring tags differ
				// as far as nextBackgroundIndex makes them.
				setBackgroundIndex(tagTv,CommonUtils.nextBackgroundIndex(selectedBackgroundIndex));
				tagTv.setTextColor(activityContext.getResources().getColor(R.color.white));
				tagTv.setTextSize(tagTextSize);
				tagTv.setGravity(Gravity.CENTER);
				tagTv.setSingleLine(true);
				tagTv.setEllipsize(TextUtils.TruncateAt.END);
				tagTv.setText(tag);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, tagMarginTop, tagPadding, 0);
				// Adding at the current child count appends, which keeps the tags in list order.
				tagsLayout.addView(tagTv, tagsLayout.getChildCount(), params);
				Logger.log("mingyu", "///////// Tag added to tags /////////");
			}
		}
	}

	/**
	 * Builds the page from the intent's association, falling back to an empty Association so that
	 * later calls never meet a null field. It sets up the title, image loader, header and adapter,
	 * shows the first state and cover, then starts requestDetail.
	 */
	@Override
	public void loadContentView() {
		setContentView(R.layout.association_detail_activity);
		association = (Association)getIntent().getSerializableExtra("curAssociation");
		userId = UserSession.getUserId(context);
		key = UserSession.getKey(context);
		if (association != null)
			associationId = association.getId();
		else
			association = new Association();

		tagPadding = DimenUtils.getDimensionPixelSize(activityContext, R.dimen.newsfeed_body_child_padding);
		tagMarginTop = DimenUtils.getDimensionPixelSize(activityContext, R.dimen.newsfeed_tag_margin_top);
		tagTextSize = DimenUtils.getDimension(activityContext, R.dimen.newsfeed_tag_text_size);

		listView = (MyListView) findViewById(R.id.association_detail);
		parentLayout=(RelativeLayout) findViewById(R.id.association_parent);
		titleView = (MyCustomTitleViewWidget) findViewById(R.id.association_detail_title);
		titleView.setTitleButton(R.drawable.head_back1, new AssociationDetailBackClickListener(this));
		if (association.getName() != null && !association.getName().equals(""))
			titleView.setTitleText(association.getName());
		else
			titleView.setTitleText("社团详情");
		titleView.setTitleButton(R.drawable.more, new AssocMoreClickListener(this));
		// Hidden until detail arrives and refreshRightButton decides from state and permission.
		titleView.setRightClickVisible(View.INVISIBLE);

		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving the memory of
		// cached images; EXIF orientation is honoured.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		members = new ArrayList<AssociationMember>();

		inflater = LayoutInflater.from(this);
		View headView = inflater.inflate(R.layout.association_header, null);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		// The adapter holds newsList itself, so news callbacks can change that list; the same 400
		// is the request code onActivityResult checks for edited or deleted news.
		newsAdapter = new AssociationNewsAdapter((BaseActivity)context,newsList,false,association,400);
		listView.setAdapter(newsAdapter);
		visitNumber = (TextView) headView.findViewById(R.id.visit_number);
		coverImage = (ImageView) headView.findViewById(R.id.cover_image);
		attendeeInfo = (TextView) headView.findViewById(R.id.attendeeInfo);
		tagsContainer = (FlowLayout) headView.findViewById(R.id.tags_container);
		descriptionView = (TextView) headView.findViewById(R.id.association_description);
		// Five slots, matching the cap in showAttendees.
		attendeeViews = new CircleImageView[5];
		attendeeViews[0] = (CircleImageView) headView.findViewById(R.id.attendee0);
		attendeeViews[1] = (CircleImageView) headView.findViewById(R.id.attendee1);
		attendeeViews[2] = (CircleImageView) headView.findViewById(R.id.attendee2);
		attendeeViews[3] = (CircleImageView) headView.findViewById(R.id.attendee3);
		attendeeViews[4] = (CircleImageView) headView.findViewById(R.id.attendee4);
		attendeePanel = (LinearLayout) headView.findViewById(R.id.attendee_pannel);
		applyToJoinButton = (TextView) headView.findViewById(R.id.apply_to_join);
		applyToDetailView = (TextView) headView.findViewById(R.id.apply_to_detail);
		createMenu = (FloatingActionsMenu) findViewById(R.id.create_menu);
        createEventButton = (FloatingActionButton) findViewById(R.id.create_event);
        createNewsButton = (FloatingActionButton) findViewById(R.id.create_news);
        groupChatButton = (FloatingActionButton)findViewById(R.id.group_chat);
		congratulationLayout = (LinearLayout) headView.findViewById(R.id.congratulation_layout);

		// Shows the state carried in the intent until the server detail replaces it.
		if (association != null) {
			updateStatusButtons(association, association.getPermission());
			imageLoader.displayImage(AppConfig.IMAGE_URL_PREFIX + association.getCoverUrl(), coverImage, displayOptions);
		}
		requestDetail();
	}

	@Override
	public void addListeners() {
		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		attendeePanel.setOnClickListener(new AttendeePanelClickListener(this));
		applyToJoinButton.setOnClickListener(new ApplyToJoinClickListener(this));
        createEventButton.setOnClickListener(new CreateEventClickListener(this));
        createNewsButton.setOnClickListener(new AssociationDetailCreateNewsListener(this));
        groupChatButton.setOnClickListener(new GroupChatClickListener(this));
	}

	@Override
	public void initComponents() {
        loadingFooter = new AssociationDetailActivity.LoadingFooter(listView);
	}

	@Override
	public void doProgress() {
	}

	/**
	 * Posts user id, session key, association id and a timestamp; AssociationDetailParser parses
	 * the reply and AssociationDetailCallback receives it. The key is read fresh from the session
	 * here, while loadNews uses the copy cached in loadContentView.
	 */
	public void requestDetail() {
		StringBuffer url = new StringBuffer().append(ApiUrls.ASSOCIATION_DETAIL);
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("userid", userId + "");
		pair.put("key", UserSession.getKey(context));
		pair.put("associationId", associationId);
		pair.put("timestamp", System.currentTimeMillis() + "");
		AssociationDetailParser parser = new AssociationDetailParser();
		Request request = new Request(url.toString(), pair, parser);
		AssociationDetailCallback callback = new AssociationDetailCallback(this);
		getDataFromServer(request, callback, "");
	}
	/**
	 * Needs loadingFooter, which is made in initComponents. Uses the association's id, not
	 * associationId, and sends sigActivityRank only when it has text, so an empty rank fetches the
	 * first page.
	 */
	public void loadNews() {
		if (!loadingNews) {
			loadingNews = true;
			loadingFooter.showLoading();
			StringBuffer url = new StringBuffer().append(ApiUrls.SIG_NEWS_LIST);
			Map<String, String> pair = new HashMap<String, String>();
			pair.put("userId", userId + "");
			pair.put("key", key);
			pair.put("sigId", association.getId());
			pair.put("timestamp", System.currentTimeMillis() + "");
			if (CommonUtils.hasText(sigActivityRank))
				pair.put("sigActivityRank", sigActivityRank + "");
			NewsListParser parser = new NewsListParser();
			Request request = new Request(url.toString(), pair, parser);
			NewsListCallback callback = new NewsListCallback(this);
			getDataFromServer(request, callback, "");
		}
	}

	/**
	 * With no association there is no permission to check, so the answer is false.
	 */
	public boolean hasAdminPermission() {
		return association != null ? AppConfig.isAdminPermission(association.getPermission()) : false;
	}

	// shows at most five member avatars in the header
	public void showAttendees() {
		// Slots past the member count keep whatever visibility they already had; each listener
		// gets the slot index so it can find the member in members.
		for (int i = 0; i < members.size() && i < 5; i++) {
			attendeeViews[i].setVisibility(View.VISIBLE);
			// Unlike the cover URL, a slash is put between the prefix and the head path.
			imageLoader.displayImage(AppConfig.IMAGE_URL_PREFIX + "/" + members.get(i).getHeadUrl(), attendeeViews[i], displayOptions);
			attendeeViews[i].setOnClickListener(new AttendeeClickListener(this, i));
		}
	}

	/**
	 * Copies the loaded association into the header and title. Tags and members are replaced only
	 * when the new lists are non-empty, so an empty reply keeps the old ones on screen.
	 */
	public void refreshViews() {
		refreshRightButton();
		imageLoader.displayImage(AppConfig.IMAGE_URL_PREFIX + association.getCoverUrl(),coverImage);
		if (association.getName() != null && !association.getName().equals(""))
			titleView.setTitleText(association.getName());
		else
			titleView.setTitleText("社团详情");
		// Example: 12 members of 50 gives "12/50"; "12" (chars 0 to 2) is blue at 16dp and "/50"
		// (chars 2 to 5) is 13dp.
		String text0 = association.getMemberNumber() + "";
		String text1 = association.getMaxMemberNumber() + "";
		String text = text0 + "/" + text1;
		Spannable spanner = new SpannableString(text);
		spanner.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.badge_text_blue)), 0, text0.length(), 0);
		// The true flag makes the sizes density-independent pixels, not raw pixels.
		spanner.setSpan(new AbsoluteSizeSpan(16, true), 0, text0.length(), 0);
		spanner.setSpan(new AbsoluteSizeSpan(13, true), text0.length(),	text.length(), 0);
		attendeeInfo.setText(spanner);
		TextViewUtils.applyStyle(attendeeInfo);
		visitNumber.setText("今日访问 " + association.getDayAccessNumber() + " · 总访问 " + association.getAllAccessNumber());
		// Leading spaces indent the first line of the description.
		descriptionView.setText("      " + association.getDescription());
		if (association.getTag() != null && association.getTag().size() > 0)
			addTags(association.getTag(), tagsContainer);
		if (association.getMembers() != null && association.getMembers().size() > 0) {
			members.clear();
			members.addAll(association.getMembers());
		}
		showAttendees();
	}


	/**
	 * 301 and 302 clear the cursor and reload news from the first page; 303 and 304 set the
	 * permission to 5 or -1 and update the buttons here rather than calling updateStatusButtons.
	 * With code 400, OK plus refresh_data replaces one news item and result 500 removes one.
	 * loadNews does nothing while an earlier load is pending.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 301 && resultCode == RESULT_OK) {
			sigActivityRank = "";
			loadNews();
		} else if (requestCode == 302 && resultCode == RESULT_OK) {
			sigActivityRank = "";
			loadNews();
		} else if (requestCode == applyRequestCode && resultCode == RESULT_OK) {
			applyToJoinButton.setVisibility(View.VISIBLE);
			association.setPermission(5);
			refreshRightButton();
			applyToJoinButton.setText("已申请，等待团长通过");
			applyToJoinButton.setTextColor(getResources().getColor(R.color.hint_color));
			applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
			// INVISIBLE rather than GONE, so the detail line keeps its space.
			applyToDetailView.setVisibility(View.INVISIBLE);
		} else if (requestCode == quitRequestCode && resultCode == RESULT_OK) {//退出，重置申请加入按键信息
			association.setPermission(-1);
			refreshRightButton();
			applyToJoinButton.setVisibility(View.VISIBLE);
			applyToJoinButton.setText(getResources().getString(R.string.apply_to_join_sig));
			applyToJoinButton.setTextColor(getResources().getColor(R.color.white));
			applyToJoinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_background));
            // Set here because updateStatusButtons is not run again, and a user who quit can no
            // longer create or chat.
            createMenu.setVisibility(View.GONE);
            groupChatButton.setVisibility(View.GONE);
		} else if (requestCode == 400&&resultCode==RESULT_OK) {
			boolean refreshData=intent.getBooleanExtra("refresh_data", false);
			if(refreshData){
				SigNewsModel news = (SigNewsModel) intent.getSerializableExtra("sigNewsModel");
				int position = intent.getIntExtra("position", -1);
				// The position comes from the extra, defaulting to -1 when it is missing.
				newsAdapter.updateItem(position, news);
			}
		}else if(requestCode == 400 && resultCode == 500){
			int position = intent.getIntExtra("position", -1);
			newsAdapter.removeItem(position);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}



}
