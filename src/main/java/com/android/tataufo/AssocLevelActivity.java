/*
 * Shows an association's level screen: a header with five level icons, a progress bar toward the
 * next level, the selected level's conditions and rights, and the current user's own rank, above a
 * pull-to-refresh list of members with their active value and rank. loadContentView builds the
 * views and reads sigId and isNormalPeople from the intent, initComponents fills the user's own
 * header row, and doProgress queues the member and ranking loads on ThreadPoolManager. The
 * background tasks are given the activity itself, and the fields members, rankingItems, levels,
 * currentLevel and activeValue are what updateLevelView, updateMyRanking and the adapter render.
 * On back, a changed member list is returned to the caller.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.util.FontUtil;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.SpanUtil;
import com.android.tataufo.util.ThreadPoolManager;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.widget.CircleImageView;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.remote.api.response.assoc.AssocLevelResponse.Result.LevelConfig;
import com.remote.api.response.assoc.MemberInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AssocLevelActivity extends BaseActivity
{ 
    /**
     * Association id read from the "sigId" intent extra in loadContentView.
     */
    String sigId;
    /**
     * 1-based level, 1 to 5, that the association has reached; updateLevelView and highlightLevel
     * compare each icon's index against it.
     */
    int currentLevel;
    int activeValue;
    /**
     * Per-level configuration where level n sits at index n - 1; showLevelInfo skips its work
     * while this is null, but updateLevelView indexes it directly, so it must be set before that
     * call.
     */
    LevelConfig[] levels;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * When true, addListeners attaches no long-press handler to the member list.
     */
    private boolean isNormalPeople;
	/**
	 * membersLoaded and rankingLoaded are cleared by loadMembers and loadRanking respectively each
	 * time a load is queued.
	 */
	boolean membersLoaded;
	boolean rankingLoaded;
	MyCustomTitleViewWidget titleBar;
    private View headerView;
	MyListView memberList;
	MemberAdapter adapter;
	/**
	 * Member list as loaded; updateMyRanking takes the user's rank as list position plus one, and
	 * onBackPressed converts it for the caller.
	 */
	ArrayList<MemberInfo> members;
	/**
	 * Backing list handed to MemberAdapter in loadContentView; the adapter reads this same list
	 * object until updateItems replaces it.
	 */
	ArrayList<MemberItem> rankingItems;
    private int myActiveValue;
    private int myRank;
    PopupWindow levelPopup;
    private TextView myRankingView;
    Context context = this;
    TextView rankingTitleView;
    /**
     * When true, onBackPressed returns members to the caller with RESULT_OK.
     */
    boolean dataChanged = false;
    /**
     * Guard for loadMembers and loadRanking: once true, both return without queuing work;
     * doProgress sets it after the first loads and the refresh listener clears it around its own
     * reload.
     */
    boolean loaded = false;
    
    Handler handler = new AssocLevelHandler(this);
    
    /**
     * Queues a LoadMembersTask unless loaded is set; membersLoaded is reset first so it reads
     * false while the task is pending.
     */
    final void loadMembers()
    {
    	if (loaded)
    	{
    		return;
    	}
    	membersLoaded = false;
    	ThreadPoolManager.getInstance().addTask(new LoadMembersTask(this));
    }
    
    /**
     * Writes the condition and rights texts for a 1-based level, with the numbers highlighted
     * through SpanUtil: level 3 reads levels[2] and shows its requiredActiveValue and
     * requiredMembers, then its memberLimit and adminLimit. lobj must run from 1 to levels.length.
     */
    private void showLevelInfo(int lobj)
    {    	
    	if (levels != null)
    	{    		
    		LevelConfig l = levels[lobj - 1];
    		CharSequence r=SpanUtil.highlight(SpanUtil.highlight("等级说明：活跃值达到 ",""+l.requiredActiveValue," ，成员数达到 "),""+l.requiredMembers,null);
    		levelConditionView.setText(r);
    		CharSequence sp = SpanUtil.highlight(SpanUtil.highlight("等级特权：",""+l.memberLimit," 个成员，"),""+l.adminLimit," 个管理员");
    		levelRightsView.setText(sp);
    	}
    }
    
    /**
     * Holds one row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById; the name view is made bold once, at creation.
     */
    private class MemberViewHolder
    {
 		CircleImageView avatarView;
 		TextView nameView;
 		ImageView sexSymbolView;
 		ImageView newMemberView;
 		TextView activeValueView;
 		TextView rankValueView;
 		View separatorView;
 	
 		MemberViewHolder(Context context, View view)
 		{
 			avatarView = (CircleImageView) view.findViewById(R.id.chat_img);
 			nameView = (TextView) view.findViewById(R.id.fm_name);
 			FontUtil.setBold(nameView);
 			sexSymbolView = (ImageView) view.findViewById(R.id.fm_sex_symbol);
 			newMemberView = (ImageView) view.findViewById(R.id.new_member);
 			activeValueView = (TextView) view.findViewById(R.id.active_value);
 			rankValueView = (TextView) view.findViewById(R.id.ranking_value);
 			separatorView = view.findViewById(R.id.base_contact_item_sep_line);
 		}
    }
    
    class MemberAdapter extends BaseAdapter
    {

 		private List<MemberItem> items;
 		private LayoutInflater inflater;
 	
 		public MemberAdapter(List<MemberItem> items, Context context)
 		{
 			inflater = LayoutInflater.from(AssocLevelActivity.this.context);
 			this.items = items;
 		}
 	
 		/**
 		 * Swaps in a new list and redraws; the adapter reads only the new list from then on.
 		 */
 		public void updateItems(List<MemberItem> items)
 		{
 			this.items = items;
 			this.notifyDataSetChanged();
 		}
 	
 		@Override
 		public int getCount()
 		{
 			return items.size();
 		}
 	
 		@Override
 		public Object getItem(int arg0)
 		{
 			return items.get(arg0);
 		}
 	
 		@Override
 		public long getItemId(int arg0)
 		{
 			// The row position serves as its id.
 			return arg0;
 		}
 	
 		@Override
 		public View getView(int position, View convertView, ViewGroup parent)
 		{
 			MemberViewHolder holder;
 			// Only a new row is inflated and given a holder; a recycled row reuses the holder kept
 			// in its tag.
 			if (convertView == null)
 			{
 				convertView = inflater.inflate(R.layout.assoc_level_item,
 						parent, false);
 				holder = new MemberViewHolder(AssocLevelActivity.this.context,
 						convertView);
 				convertView.setTag(holder);
 			}
 			else
 			{
 				holder = (MemberViewHolder) convertView.getTag();
 			}
 		
 			MemberItem memberItem = items.get(position);
 			MemberInfo member = memberItem.member;			
 			long userId = member.userId;
            int sex = member.sex;
 			String headimgUrl = member.headImage;			
 			holder.nameView.setText(member.name);	
 			
            CommonUtils.setSexIcon(holder.sexSymbolView, sex);
 			
 			// Both branches set visibility because a recycled row may still show the previous
 			// member's badge.
 			if (member.isNew)
 			{
 				holder.newMemberView.setVisibility(View.VISIBLE);
 			}				
 			else
 			{
 				holder.newMemberView.setVisibility(View.GONE);
 			}
 		
 			// only reload the avatar when the row shows a different image
 			if (holder.avatarView.getTag() == null || 
                     !holder.avatarView.getTag().equals(headimgUrl))
 			{
 				imageLoader.displayImage(AppConfig.IMAGE_URL
 						+ "/" + headimgUrl, holder.avatarView, displayOptions);
 				// The tag keeps the bare headImage value, without the IMAGE_URL prefix, which is
 				// the same form the check above compares against.
 				holder.avatarView.setTag(headimgUrl);
 			}				
 			// A fresh listener on each bind, so a recycled row's avatar acts on the member it now
 			// shows.
 			holder.avatarView.setOnClickListener(new MemberAvatarClickListener(this, userId, headimgUrl, sex));
 			holder.activeValueView.setText(SpanUtil.highlight(activeValuePrefix, ""+member.activeValue, null));
 			int rank = memberItem.rank;
 			holder.rankValueView.setText(getString(R.string.number_prefix) + rank + " ");
 			// Ranks 1 to 3 get their own color and bold text; any other rank is aluminum with
 			// normal weight, which also undoes bold left on a recycled row. Example: rank 2 gives
 			// second_rank and bold, rank 7 gives aluminum and normal.
 			int color = getResources().getColor(R.color.aluminum);
 			if (rank == 1)
 			{
 				color = getResources().getColor(R.color.first_rank);
 				FontUtil.setBold(holder.rankValueView);
 			}
 			else if (rank == 2)
 			{
 				color = getResources().getColor(R.color.second_rank);
 				FontUtil.setBold(holder.rankValueView);
 			}
 			else if(rank == 3)
 			{
 				color = getResources().getColor(R.color.third_rank);
 				FontUtil.setBold(holder.rankValueView);
 			}
 			else
 			{
 				FontUtil.setNormal(holder.rankValueView);
 			}
 			holder.rankValueView.setTextColor(color);
 			// The last row hides its separator; INVISIBLE keeps the row's height unchanged.
 			if (position == this.getCount() - 1)
 			{
 				holder.separatorView.setVisibility(View.INVISIBLE);
 			}				
 			else
 			{
 				holder.separatorView.setVisibility(View.VISIBLE);
 			}				
 			return convertView;
 		}
     
    }
    
	/**
	 * Icon tables are indexed by level number 1 to 5, and index 0 repeats level 1 so no offset is
	 * needed. The plain set is the small normal icon, Big enlarges the selected level, Ing marks
	 * the current level and Disabled marks levels above it; level 1 has no disabled variant and
	 * uses its normal icon.
	 */
	public static final int[] levelIcons = {
	  	R.drawable.lv1, 
	  	R.drawable.lv1,
	  	R.drawable.lv2, 
	  	R.drawable.lv3, 
	  	R.drawable.lv4, 
	  	R.drawable.lv5, 
	  };
    private static final int[] levelBigIcons = {
    	R.drawable.lv1_big, 
    	R.drawable.lv1_big,
    	R.drawable.lv2_big, 
    	R.drawable.lv3_big, 
    	R.drawable.lv4_big, 
    	R.drawable.lv5_big, 
    };
    private static final int[] levelIngIcons = {
    	R.drawable.lv1_ing, 
    	R.drawable.lv1_ing,
    	R.drawable.lv2_ing, 
    	R.drawable.lv3_ing, 
    	R.drawable.lv4_ing, 
    	R.drawable.lv5_ing, 
    };
    private static final int[] levelIngBigIcons = {
    	R.drawable.lv1_ing_big, 
    	R.drawable.lv1_ing_big,
    	R.drawable.lv2_ing_big, 
    	R.drawable.lv3_ing_big, 
    	R.drawable.lv4_ing_big, 
    	R.drawable.lv5_ing_big, 
    };
    private static final int[] levelDisabledIcons = {
    	R.drawable.lv1, 
    	R.drawable.lv1,
    	R.drawable.lv2_disable, 
    	R.drawable.lv3_disable, 
    	R.drawable.lv4_disable, 
    	R.drawable.lv5_disable, 
    };
    private static final int[] levelDisabledBigIcons = {
    	R.drawable.lv1_big, 
    	R.drawable.lv1_big,
    	R.drawable.lv2_disable_big, 
    	R.drawable.lv3_disable_big, 
    	R.drawable.lv4_disable_big, 
    	R.drawable.lv5_disable_big, 
    };
    
	private String activeValuePrefix;
    private ImageView[] levelImages;
    private ProgressBar activeProgress;
    private TextView levelConditionView;
    private TextView levelRightsView;
    private TextView assocActiveView;
    private TextView curLevelView;
    private TextView nextLevelView;
    private ImageView myImageView;
    private ImageView mySexSymbolView;
    private TextView myNameView;
	private TextView myActiveView;
	
    /**
     * Same loaded guard as loadMembers; the ranking title is hidden before the task is queued.
     */
    final void loadRanking()
    { 
    	if(loaded)
    	{
    		return;
    	}
    	rankingLoaded = false;
    	rankingTitleView.setVisibility(View.GONE);
    	ThreadPoolManager.getInstance().addTask(new LoadRankingTask(this));
    }
    
    /**
     * Redraws the header: levels below currentLevel get the normal icon, the current one the big
     * in-progress icon, higher ones the disabled icon, and the next-level label is capped at 5.
     * The progress maximum is the required active value at index currentLevel, clamped to the last
     * entry: with five levels, currentLevel 2 uses levels[2], the third level's threshold, while
     * currentLevel 5 uses levels[4], its own.
     */
    final void updateLevelView()
    {
    	for (int i = 1; i <= 5; i++)
    	{
    		if (i < currentLevel)
    		{
    			levelImages[i].setImageResource(levelIcons[i]);
    		}
    		else if (i == currentLevel)
    		{
    			levelImages[i].setImageResource(levelIngBigIcons[i]);
    		}
    		else
    		{
    			levelImages[i].setImageResource(levelDisabledIcons[i]);
    		}
    	}
    	curLevelView.setText(getString(R.string.level_prefix) + currentLevel);
    	nextLevelView.setText(getString(R.string.level_prefix) + Math.min(currentLevel + 1, 5));
    	FontUtil.setBold(curLevelView);
    	FontUtil.setBold(nextLevelView);
		showLevelInfo(currentLevel);
    	assocActiveView.setText(SpanUtil.highlight(getString(R.string.assoc_active_value_prefix), "" + activeValue, null));
    	activeProgress.setMax(levels[Math.min(currentLevel, levels.length - 1)].requiredActiveValue);
    	activeProgress.setProgress(activeValue);
    }
    
    /**
     * Finds the session user in members and shows their active value and rank, where rank is the
     * 1-based list position: being third in members gives rank 3 and the third_rank color. Stops
     * at the first match, and leaves the views as they were when members is null, empty or lacks
     * the user.
     */
    protected void updateMyRanking()
    {
    	if (members == null || members.size() <= 0)
    	{
    		return;
    	}
    	int length = members.size();
    	// The session id is narrowed to int before it is compared with each member's userId.
    	int userId = (int) UserSession.getUserId(context);
    	for (int i = 0; i < length; i++)
    	{
    		MemberInfo member = members.get(i);
    		if (userId == member.userId)
    		{
    			myActiveValue = member.activeValue;
    			myRank = i + 1;
    			myActiveView.setText(SpanUtil.highlight(activeValuePrefix, "" + myActiveValue, null));
    			myRankingView.setText(getString(R.string.number_prefix) + myRank + " ");
    			// Only ranks 1 to 3 switch the font to bold; any other rank gets the aluminum
    			// color and keeps the weight the view already has.
    			int color = getResources().getColor(R.color.aluminum);
    			if (myRank == 1)
    			{
    				color = getResources().getColor(R.color.first_rank);
    				FontUtil.setBold(myRankingView);
    			}
    			else if (myRank == 2)
    			{
    				color = getResources().getColor(R.color.second_rank);
    				FontUtil.setBold(myRankingView);
    			}
    			else if (myRank == 3)
    			{
    				color = getResources().getColor(R.color.third_rank);
    				FontUtil.setBold(myRankingView);
    			}
    			myRankingView.setTextColor(color);
    			break;
    		}
    	}
    }
    
    /**
     * Shows the conditions of the tapped level and enlarges only its icon, keeping each icon's
     * state relative to currentLevel. With currentLevel 3 and level 5 tapped: icons 1 and 2
     * normal, 3 small in-progress, 4 small disabled, 5 big disabled. Unlike updateLevelView, the
     * current level drops to its small in-progress icon when another level is selected.
     */
    protected void highlightLevel(int level)
    {  
    	showLevelInfo(level);
		for (int i = 1; i <= 5; i++)
		{
			if (i == level)
			{
				if (i < currentLevel)
				{
					levelImages[i].setImageResource(levelBigIcons[i]);
				}
				else if (i == currentLevel)
				{
					levelImages[i].setImageResource(levelIngBigIcons[i]);
				}
				else
				{
					levelImages[i].setImageResource(levelDisabledBigIcons[i]);
				}
			}
			else
			{
				if (i < currentLevel)
				{
					levelImages[i].setImageResource(levelIcons[i]);
				}
				else if (i == currentLevel)
				{
					levelImages[i].setImageResource(levelIngIcons[i]);
				}
				else
				{
					levelImages[i].setImageResource(levelDisabledIcons[i]);
				}
			}
		}
    }
    
    /**
     * Pairs a member with the rank its row displays.
     */
    class MemberItem
    {
    	MemberInfo member;
    	int rank;
    }
    
    /**
     * Orders members by active value, highest first, with equal values comparing as 0. As a raw
     * Comparator, compare casts both arguments to MemberInfo, so any other element type throws
     * ClassCastException.
     */
    public class MemberComparator implements Comparator
    {
    	public int compareMembers(MemberInfo m1, MemberInfo m2)
    	{
    		int activeValue1 = m1.activeValue;
    		int activeValue2 = m2.activeValue;
    		if (activeValue1 > activeValue2)
    		{
    			return -1;
    		}
    		if (activeValue1 < activeValue2)
    		{
    			return 1;
    		}
    		return 0;
    	}

		@Override
		public int compare(Object arg0, Object arg1) 
		{
			return compareMembers((MemberInfo) arg0, (MemberInfo) arg1);
		}
    }
    
    /**
     * Shows the progress dialog, then queues a MemberActionTask with the pressed row and the
     * action code.
     */
    public void handleMemberAction(MemberItem contact, int action)
    {
    	showProgressDialog();
    	ThreadPoolManager.getInstance().addTask(new MemberActionTask(this, contact, action));
    }

	@Override
	public void addListeners() 
	{
		// Pull to refresh clears loaded so loadMembers passes its guard, then sets it again; only
		// the members are reloaded, not the ranking.
		memberList.setonRefreshListener(new MyListView.OnRefreshListener() 
        {
            public void onRefresh() 
            {
          	  loaded = false;
          	  loadMembers();
          	  loaded = true;
            }
        });
		// Long-press actions are attached only when isNormalPeople is false.
		if (!isNormalPeople)
		{
			memberList.setOnItemLongClickListener(new MemberLongClickListener(this));
		}
		// Each of icons 1 to 5 selects its own level; levelImages[0] is the same view as
		// levelImages[1] and gets no separate listener.
		levelImages[1].setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) 
            {
            	highlightLevel(1);
            }
        });
		levelImages[2].setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) 
            {
            	highlightLevel(2);
            }
        });
		levelImages[3].setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) 
            {
            	highlightLevel(3);
            }
        });
		levelImages[4].setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) 
            {
            	highlightLevel(4);
            }
        });
		levelImages[5].setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) 
            {
            	highlightLevel(5);
            }
        });
		rankingTitleView.setOnClickListener(new RankingHintClickListener(this));
	}

	@Override
	public void doProgress() 
	{
		titleBar.startLoading();
		Log.d("morgan", "assoc level - true loading");
		// loaded is set only after both calls. Both loaders return early once it is true, so this
		// first pair runs and later calls start no task; a pull to refresh clears it for its own load.
		loadMembers();
		loadRanking();
		loaded = true;
	}

	@Override
	public void initComponents()
	{
		imageLoader = ImageLoader.getInstance();
		// Shared by the header avatar and every row: cached in memory and on disk, decoded as
		// RGB_565 at 2 bytes per pixel, with one placeholder both while loading and on failure.
		// getView uses displayOptions, so rows depend on this having run.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.yuanfen_photo_small)
				.showImageOnFail(R.drawable.yuanfen_photo_small)
				.build();
		// init header view
		// Fills header views that are looked up in loadContentView.
		myNameView.setText(UserSession.getUserName(context));
		imageLoader.displayImage(AppConfig.IMAGE_URL + "/"
				+ UserSession.getAvatarPath(context), myImageView, displayOptions);
		CommonUtils.setSexIcon(mySexSymbolView, UserSession.getSex(context));
	}

	@Override
	public void loadContentView() 
	{
		setContentView(R.layout.assoc_level_activity);
		activeValuePrefix = getString(R.string.active_value) + " ";
		titleBar = (MyCustomTitleViewWidget) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.assoc_level);
		titleBar.setLeftButton(R.drawable.head_back1, new OnClickListener(){

			public void onClick(View arg0)
			{
				finish();
			}
		});
		// The header holds the level icons, the progress bar, the level texts and the user's own
		// row; it is inflated without a parent and then added to the list as its header.
		headerView = LayoutInflater.from(context).inflate(R.layout.assoc_level_header, null);
		// Six slots so that levels 1 to 5 index directly; slot 0 points at the same view as slot
		// 1.
		levelImages = new ImageView[6];
		levelImages[0] = (ImageView) headerView.findViewById(R.id.level1_img);
		levelImages[1] = (ImageView) headerView.findViewById(R.id.level1_img);
		levelImages[2] = (ImageView) headerView.findViewById(R.id.level2_img);
		levelImages[3] = (ImageView) headerView.findViewById(R.id.level3_img);
		levelImages[4] = (ImageView) headerView.findViewById(R.id.level4_img);
		levelImages[5] = (ImageView) headerView.findViewById(R.id.level5_img);
		assocActiveView = (TextView) headerView.findViewById(R.id.assoc_active);
		activeProgress = (ProgressBar) headerView.findViewById(R.id.active_progress);
		levelConditionView = (TextView) headerView.findViewById(R.id.level_condition);
		levelRightsView = (TextView) headerView.findViewById(R.id.level_rights);
		curLevelView = (TextView) headerView.findViewById(R.id.cur_lev);
		nextLevelView = (TextView) headerView.findViewById(R.id.next_lev);
		myImageView = (ImageView) headerView.findViewById(R.id.my_img);
		mySexSymbolView = (ImageView) headerView.findViewById(R.id.my_sex_symbol);
		myNameView = (TextView) headerView.findViewById(R.id.my_name);
		myActiveView = (TextView) headerView.findViewById(R.id.my_active);
		myRankingView = (TextView) headerView.findViewById(R.id.my_ranking);
		rankingTitleView = (TextView) headerView.findViewById(R.id.ranking_title);
		FontUtil.setUnderline(rankingTitleView);
		memberList = (MyListView) findViewById(R.id.member_list);
		memberList.addHeaderView(headerView);
		rankingItems = new ArrayList<MemberItem>();
		// The adapter starts out on the still empty rankingItems list.
		adapter = new MemberAdapter(rankingItems, context);
		memberList.setAdapter(adapter);
		sigId = getIntent().getStringExtra("sigId");
		// Defaults to true when the extra is missing, which leaves long-press actions off.
		isNormalPeople = getIntent().getBooleanExtra("is_normal_people", true);
	}
	
	/**
	 * When dataChanged is set, returns members, converted by
	 * AssociationMember.getArrayFromResponse, under the "members" extra with RESULT_OK; otherwise
	 * it sets no result before finishing.
	 */
	@Override
	public void onBackPressed()
	{		
		if (dataChanged == true)
		{
			Intent intent = new Intent();
			intent.putExtra("members", (ArrayList) AssociationMember.getArrayFromResponse(members));
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}
}
