/*
 * Builds an emoji picker panel with one category per emoji set, a radio-button strip to switch
 * between them, and a paged grid with indicator dots inside each category. Each set method
 * registers its category once, rebuilds that category's grid pages with a blank page at each end,
 * rebuilds its dots and attaches its pager. setupCategories must run afterwards to fix the
 * category count, check the first category and start listening for category changes. Swiping onto
 * a blank end page bounces back to the nearest real page and checks the previous or next category,
 * so paging runs across categories. categoryViews and groupCodes are parallel lists with one
 * shared index per category.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.R;
import com.telvara.tatalib.adapter.AnimatedEmojiAdapter;
import com.telvara.tatalib.adapter.EmojiGridAdapter;
import com.telvara.tatalib.adapter.StickerGridAdapter;
import com.telvara.tatalib.adapter.ViewPagerAdapter;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.util.TextUtil;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;
import android.graphics.Color;

public class EmojiInputPanel extends LinearLayout {

	private Context context;
	private RadioGroup categoryRadioGroup;

	private LayoutInflater inflater;

	private View tataContainer;
	private View weiboContainer;
	private View yanContainer;
	private View animContainer;
	private View customContainer;
	
	private TataViewPager tataPager;
	private TataViewPager weiboPager;
	private TataViewPager yanPager;
	private TataViewPager animPager;
	private TataViewPager customPager;

	private LinearLayout tataIndicator;
	private LinearLayout weiboIndicator;
	private LinearLayout yanIndicator;
	private LinearLayout animIndicator;
	private LinearLayout customIndicator;

	/**
	 * Container view per category, in the order categories were added; index i matches groupCodes
	 * index i.
	 */
	private ArrayList<View> categoryViews = new ArrayList<View>();

	private ArrayList<View> tataPages = new ArrayList<View>();
	private ArrayList<View> weiboPages = new ArrayList<View>();
	private ArrayList<View> yanPages = new ArrayList<View>();
	private ArrayList<View> animPages = new ArrayList<View>();
	private ArrayList<View> customPages = new ArrayList<View>();
	
	private ArrayList<ImageView> tataDots = new ArrayList<ImageView>();
	private ArrayList<ImageView> weiboDots = new ArrayList<ImageView>();
	private ArrayList<ImageView> yanDots = new ArrayList<ImageView>();
	private ArrayList<ImageView> animDots = new ArrayList<ImageView>();
	private ArrayList<ImageView> customDots = new ArrayList<ImageView>();
	
	/**
	 * Adapters of each set's grids, one per real page in page order; populateGroups rebuilds them.
	 */
	public ArrayList<EmojiGridAdapter> tataAdapters = new ArrayList<EmojiGridAdapter>();
	public ArrayList<EmojiGridAdapter> weiboAdapters = new ArrayList<EmojiGridAdapter>();
	public ArrayList<AnimatedEmojiAdapter> yanAdapters = new ArrayList<AnimatedEmojiAdapter>();
	public ArrayList<StickerGridAdapter> animAdapters = new ArrayList<StickerGridAdapter>();
	public ArrayList<StickerGridAdapter> customAdapters = new ArrayList<StickerGridAdapter>();
	
	/**
	 * Zero-based index of the grid shown in each category: pager position minus 1, because of the
	 * leading blank page.
	 */
	public int tataGroupIndex = 0;
	public int weiboGroupIndex = 0;
	public int yanGroupIndex = 0;
	public int animGroupIndex = 0;
	public int customGroupIndex = 0;
	
	/**
	 * Category ids in the order added; getNextGroup and getPrevGroup step through this order.
	 */
	private ArrayList<Integer> groupCodes = new ArrayList<Integer>();
	/**
	 * A fully transparent drawable, shared as the selector of every grid, so pressed items show no
	 * highlight.
	 */
	private Drawable transparentDrawable=new ColorDrawable(0);
	
	/**
	 * Snapshot of categoryViews.size() taken in setupCategories; setFaceCategoryVisibility walks
	 * only this many categories.
	 */
	private int categoryCount;
	
	/**
	 * Radio button id of the current category, not a list index; getNextGroup and getPrevGroup
	 * look it up in groupCodes.
	 */
	public int selectedCategory;

	/**
	 * Each constructor only inflates and looks up views; no category exists until a set method
	 * runs.
	 */
	public EmojiInputPanel(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public EmojiInputPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public EmojiInputPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	/**
	 * The icon replaces the default radio circle as the button's drawable.
	 */
	private RadioButton createCategoryButton(int id,int icon){
		RadioButton categoryButton = new RadioButton(context);
		categoryButton.setId(id);
		categoryButton.setButtonDrawable(icon);
		return categoryButton;
	}
	
	/**
	 * Attached only in setupCategories; each check, from a tap or from handleEdgePage, records the
	 * category and shows its container.
	 */
	private RadioGroup.OnCheckedChangeListener categoryCheckListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		@Instrumented
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			VdsAgent.onCheckedChanged(this, group, checkedId);
			selectedCategory=checkedId;
			setFaceCategoryVisibility(checkedId);
		}
	};
	
	private ViewPager.OnPageChangeListener tataPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// Position 1 is the first real grid, so it maps to group 0; on a blank end page this
			// briefly holds -1 or the number of grids.
			tataGroupIndex = position-1;
			
			updateDotHighlight(tataDots, position);

			handleEdgePage(position, tataDots, tataPager);
		}

	};

	private ViewPager.OnPageChangeListener weiboPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			weiboGroupIndex = position-1;
			
			updateDotHighlight(weiboDots, position);

			handleEdgePage(position, weiboDots, weiboPager);
		}

	};

	private ViewPager.OnPageChangeListener yanPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			yanGroupIndex = position-1;
			
			updateDotHighlight(yanDots, position);
			
			handleEdgePage(position, yanDots, yanPager);
		}

	};
	
	private ViewPager.OnPageChangeListener animPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			animGroupIndex = position-1;
			
			updateDotHighlight(animDots, position);
			
			handleEdgePage(position, animDots, animPager);
		}

	};
	
	
	private ViewPager.OnPageChangeListener customPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			customGroupIndex = position-1;
			
			updateDotHighlight(customDots, position);
			
			handleEdgePage(position, customDots, customPager);
		}

	};
	
	// The blank first and last pages step back into the pager and switch to the previous or next category
	private void handleEdgePage(int position,ArrayList<ImageView> dotHolder,ViewPager viewPager){

		// dotHolder has one dot per page, so size - 1 is the trailing blank page. Example: 3 grids
		// give 5 pages and 5 dots; reaching page 4 jumps back to page 3 and highlights dot 3, and
		// reaching page 0 jumps to page 1.
		if (position == dotHolder.size() - 1 || position == 0) {

			if (position == 0) {

				viewPager.setCurrentItem(position + 1);
				
				dotHolder.get(1).setBackgroundResource(R.drawable.d2);

				// -1 means there is no earlier category, so the pager just stays on its first
				// grid.
				int prevGroup = getPrevGroup();
				
				if (prevGroup >= 0) {

					// Set here as well as in the check listener, so it is current even before
					// setupCategories attaches that listener.
					selectedCategory = groupCodes.get(prevGroup);
					
					// Once setupCategories has attached categoryCheckListener, checking the button
					// fires it, which swaps the visible container.
					categoryRadioGroup.check(selectedCategory);
				}
			} else {
				
				viewPager.setCurrentItem(position - 1);
				
				dotHolder.get(position - 1).setBackgroundResource(R.drawable.d2);

				// -1 when already on the last category, which leaves the pager on its last grid.
				int nextGroup = getNextGroup();
				
				if (nextGroup >= 0) {
					
					selectedCategory = groupCodes.get(nextGroup);
					
					categoryRadioGroup.check(selectedCategory);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void populateGroups(int type,ArrayList<View> pages,ArrayList adapters,List<List<ChatEmoji>>emojiList,AdapterView.OnItemClickListener clickListener,OnTouchListener touchListener){
		// Clearing first lets a repeat call replace the pages and adapters instead of appending to
		// them.
		pages.clear();
		adapters.clear();

		//first blank
		View emptyView = new View(context);
		emptyView.setBackgroundColor(Color.TRANSPARENT);
		pages.add(emptyView);
		
		// One grid page per inner list, so pages ends up emojiList.size() + 2 long.
		for (int i = 0; i < emojiList.size(); i++) {

			TataGridView gridView = new TataGridView(context);

			int columns;
			
			// type picks the adapter and column count: 2 uses AnimatedEmojiAdapter with 4 columns,
			// 3 and 4 use StickerGridAdapter with 4 columns, and anything else (0 and 1 from the
			// setters) uses EmojiGridAdapter with 7 columns.
			switch (type) {
			case 2:
				AnimatedEmojiAdapter yanAdapter = new AnimatedEmojiAdapter(context, emojiList.get(i));
				gridView.setAdapter(yanAdapter);
				adapters.add(yanAdapter);
				columns = 4;
				break;
			case 3:
			case 4:
				StickerGridAdapter stickerAdapter = new StickerGridAdapter(context, emojiList.get(i));
				gridView.setAdapter(stickerAdapter);
				adapters.add(stickerAdapter);
				columns = 4;
				break;
			default:
				EmojiGridAdapter emojiAdapter = new EmojiGridAdapter(context, emojiList.get(i));
				gridView.setAdapter(emojiAdapter);
				adapters.add(emojiAdapter);
				columns = 7;
				break;
			}

			// Null listeners are skipped, leaving the grid's own handling in place.
			if(clickListener!=null)
				gridView.setOnItemClickListener(clickListener);
			
			if(touchListener!=null)
				gridView.setOnTouchListener(touchListener);
			
			gridView.setNumColumns(columns);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(transparentDrawable);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			
			pages.add(gridView);
		}
		
		//last blank
		View emptyViewLast = new View(context);
		emptyViewLast.setBackgroundColor(Color.TRANSPARENT);
		pages.add(emptyViewLast);
	}
	
	/**
	 * Installs a new adapter over the given list and opens on page 1, the first real grid past the
	 * leading blank; setOnPageChangeListener replaces any earlier listener on this pager.
	 */
	private void setupPager(ViewPager viewPager,ArrayList<View> pages, ViewPager.OnPageChangeListener pageListener) {
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(pageListener);
	}
	
	private void addCategory(View categoryView,int id,int icon) {
		
		// A category already added keeps its button and list entries; only its pages are refreshed.
		if (groupCodes.contains(id)) {
			return;
		}
		categoryViews.add(categoryView);
		RadioButton categorybt = createCategoryButton(id,icon);
		// The button's id is the category id, so the radio group's checkedId maps straight back to
		// an entry in groupCodes.
		categoryRadioGroup.addView(categorybt);
		groupCodes.add(id);
		
	}
	
	private void createDots(LinearLayout indicatorView,ArrayList<ImageView> dotHolder,int count){

		// Old dots are removed so a repeat call rebuilds them to match the new page count.
		indicatorView.removeAllViews();
		dotHolder.clear();
		TextUtil.checkList(dotHolder);
		
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.d1);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins and size are raw pixels, not scaled for density.
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.width = 8;
			lp.height = 8;
			indicatorView.addView(imageView, lp);
			// Dots for the two blank pages are hidden; dot 1 starts highlighted to match
			// setupPager opening on page 1.
			if (i == 0 || i == count-1) {
				imageView.setVisibility(GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			
			dotHolder.add(imageView);
		}
	}
	
	/**
	 * Every container uses the same child ids, so each pager and indicator is looked up within its
	 * own container rather than the whole panel.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_emoji_input_panel_view, this);

		tataContainer = findViewById(R.id.tata_emoji_container);
		weiboContainer = findViewById(R.id.weibo_emoji_container);
		yanContainer = findViewById(R.id.yan_emoji_container);
		animContainer = findViewById(R.id.anim_emoji_container);
		customContainer = findViewById(R.id.custom_emoji_container);
		
		tataPager = (TataViewPager) tataContainer.findViewById(R.id.emoji_container_vp);
		weiboPager = (TataViewPager) weiboContainer.findViewById(R.id.emoji_container_vp);
		yanPager = (TataViewPager) yanContainer.findViewById(R.id.emoji_container_vp);
		animPager = (TataViewPager) animContainer.findViewById(R.id.emoji_container_vp);
		customPager = (TataViewPager) customContainer.findViewById(R.id.emoji_container_vp);

		tataIndicator = (LinearLayout) tataContainer.findViewById(R.id.emoji_container_indicator);
		weiboIndicator = (LinearLayout) weiboContainer.findViewById(R.id.emoji_container_indicator);
		yanIndicator = (LinearLayout) yanContainer.findViewById(R.id.emoji_container_indicator);
		animIndicator = (LinearLayout) animContainer.findViewById(R.id.emoji_container_indicator);
		customIndicator = (LinearLayout) customContainer.findViewById(R.id.emoji_container_indicator);
		
		categoryRadioGroup = (RadioGroup) findViewById(R.id.motion_choose_radio);
	}

	public void setupCategories(){
		
		// Call after the set methods; categories added later are not walked by
		// setFaceCategoryVisibility.
		categoryCount = categoryViews.size();
		
		if(categoryCount>0){
		
			selectedCategory = groupCodes.get(0);
			
			// The first added category is checked before the listener is attached, so this initial
			// check does not run setFaceCategoryVisibility.
			categoryRadioGroup.check(groupCodes.get(0));
			categoryRadioGroup.setOnCheckedChangeListener(categoryCheckListener);
		}
		
	}
	
	/**
	 * Starts at 1 because dot 0 belongs to the hidden leading blank page; the dot at position gets
	 * d2 and the rest get d1. Example: with 5 dots and position 2, dot 2 gets d2 and dots 1, 3 and
	 * 4 get d1.
	 */
	public void updateDotHighlight(ArrayList<ImageView> dots,int position){
		
		for (int j = 1; j < dots.size(); j++) {

			if(position == j){
				
				dots.get(j).setBackgroundResource(R.drawable.d2);
				
			}else{

				
				dots.get(j).setBackgroundResource(R.drawable.d1);
			}
		}
	}
	
	/**
	 * Acts only when StringUtil.isNotEmpty accepts the list; otherwise no category is added or
	 * rebuilt.
	 */
	public void setTataEmojis(List<List<ChatEmoji>> emojiList,AdapterView.OnItemClickListener clickListener,OnTouchListener touchListener){
		
		if (StringUtil.isNotEmpty(emojiList)) {
		
			addCategory(tataContainer,R.id.motion_radio_1,R.drawable.emoji_tata_selector);
			populateGroups(0,tataPages,tataAdapters,emojiList,clickListener,touchListener);
			createDots(tataIndicator,tataDots,tataPages.size());
			setupPager(tataPager,tataPages,tataPageListener);
		}
	}
	
	/**
	 * Same steps as setTataEmojis for the weibo category, using type 1 grids of 7 columns.
	 */
	public void setWeiboEmojis(List<List<ChatEmoji>> emojiList,AdapterView.OnItemClickListener clickListener,OnTouchListener touchListener){
		
		if (StringUtil.isNotEmpty(emojiList)) {
		
			addCategory(weiboContainer,R.id.motion_radio_2,R.drawable.emoji_weibo_selector);
			populateGroups(1,weiboPages,weiboAdapters,emojiList,clickListener,touchListener);		
			createDots(weiboIndicator,weiboDots,weiboPages.size());
			setupPager(weiboPager,weiboPages,weiboPageListener);
		}
	}
	
	/**
	 * Same steps for the yan category, using type 2 animated grids of 4 columns.
	 */
	public void setYanEmojis(List<List<ChatEmoji>> emojiList,AdapterView.OnItemClickListener clickListener,OnTouchListener touchListener){
		
		if (StringUtil.isNotEmpty(emojiList)) {
		
			addCategory(yanContainer,R.id.motion_radio_3,R.drawable.emoji_yan_selector);
			populateGroups(2,yanPages,yanAdapters,emojiList,clickListener,touchListener);
			createDots(yanIndicator,yanDots,yanPages.size());
			setupPager(yanPager,yanPages,yanPageListener);
		}
	}
	
	/**
	 * Returns the groupCodes index after the current category, or -1 past the end. Example: with
	 * three categories and the second selected, indexOf gives 1 and the result is 2; with the
	 * third selected, 3 is not below 3, so -1. If selectedCategory is not in the list, indexOf
	 * gives -1 and the result is 0.
	 */
	public int getNextGroup(){
		
		int nextGroup = -1;
		
		int categoriesCount = groupCodes.isEmpty()?0:groupCodes.size();
		
		if(categoriesCount>0){
		
			int currentIndex = groupCodes.indexOf(selectedCategory);
			
			nextGroup = currentIndex+1;
			
			if(!(nextGroup <categoriesCount)){
			
				nextGroup=-1;
			}
		}
		
		return nextGroup;
		
	}
	
	/**
	 * Returns the index before the current category, or -1 at the first; an unknown
	 * selectedCategory gives -2, which is also turned into -1.
	 */
	public int getPrevGroup(){
		
		int prevGroup = -1;
		
		int categoriesCount = groupCodes.isEmpty()?0:groupCodes.size();
		
		if(categoriesCount>0){
		
			int currentIndex = groupCodes.indexOf(selectedCategory);
			
			prevGroup = currentIndex-1;
			
			if(!(prevGroup>=0)){
			
				prevGroup=-1;
			}
		}
		
		return prevGroup;
	}
	
	/**
	 * Shows the container whose id matches checkedId and hides any other that is currently
	 * VISIBLE; containers already GONE or INVISIBLE are left as they are.
	 */
	public void setFaceCategoryVisibility(int checkedId) {
		
        for (int i=0; i < categoryCount; i++) {
        	
            View view = categoryViews.get(i);
            
            // The Integer from the list is unboxed for comparison with the int id.
            if (groupCodes.get(i) == checkedId) {
            	
                view.setVisibility(View.VISIBLE);
                
            } else if (view.getVisibility() == View.VISIBLE) {
            	
                view.setVisibility(View.GONE);
            }
        }
    }
}
