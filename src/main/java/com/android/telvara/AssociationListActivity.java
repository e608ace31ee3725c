/*
 * Shows the associations of one category on three radio tabs, each tab with its own backing list,
 * page state and load state. loadContentView reads the category list and the chosen category from
 * the intent, builds the list with a footer and starts loading tab 0. Choosing a category,
 * switching tabs and scrolling to the footer all funnel into loadCurrentTab, which runs a
 * background load task for the current tab unless that tab's load state is 2. The scroll callbacks
 * share the list view's tag: onScroll sets it to 1 when the footer comes into view, and
 * onScrollStateChanged reads it together with pageCount to show "load more", start the next load
 * or show "no more".
 */
package com.android.telvara;

import com.android.tataufo.AssocDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.model.Association;
import com.android.telvara.model.AssociationCategory;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.TextViewUtils;
import com.android.tataufo.widget.CategoryPopupWindow;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.CategoryAdapter;

import java.util.ArrayList;

/**
 * Registered with the category popup in loadContentView, so a pick in the popup lands in
 * onCategoryChosen.
 */
public class AssociationListActivity extends BaseActivity implements
		CategoryPopupWindow.CategorySelectListener {

	RelativeLayout leftClick;
	TextView rightPart;

	ImageView foldImage;

	private RelativeLayout spinnerPanel;
	PopupWindow dropdownWindow;

	ArrayList<AssociationCategory> categories;
	/**
	 * Lists 0 to 2 back the three tabs through the one adapter; all six are cleared together when
	 * the category changes.
	 */
	ArrayList<Association> associationsTab0, associationsTab1,
			associationsTab2, associationsTab3, associationsTab4,
			associationsTab5;

	AssociationCategory currentCategory;
	MyListView listView;
	private TextView footerMore;
	ProgressBar footerProgress;
	View footerView;
	CategoryAdapter adapter;
	private RadioGroup radioGroup;
	RadioButton radioButtonFirst, radioButtonSecond, radioButtonThird;
	private TextView titleView;
	private CategoryPopupWindow categoryPopup;
	LinearLayout parentLayout;

	Context context = this;

	/**
	 * pageState fields start at 1 and load states at 0, and onCategoryChosen puts them back to
	 * these values; loadCurrentTab skips a tab whose load state is 2, and the scroll listener
	 * loads more only when it is 1.
	 */
	int pageState0 = 1;
	int pageState1 = 1;
	int pageState2 = 1;
	int loadState0 = 0;
	int loadState1 = 0;
	int loadState2 = 0;
    /**
     * The scroll listener allows another load only when this is a multiple of 10, so 0 counts as
     * "may load"; it is reset to 0 on a category change.
     */
    int pageCount=0;
	
	
	int currentTab = 0;
	/**
	 * Boxed flag read by the scroll listener; while it is true, scroll state changes start
	 * nothing.
	 */
	Boolean loadingFlag = false;

	private int normalColor;

	private int disableColor;

	@Override
	public void loadContentView() {
		setContentView(R.layout.association_list_activity);
		// An unchecked cast of the serialized extra; a missing extra becomes an empty list so the
		// popup and the index checks in onCategoryChosen still work.
		categories = (ArrayList<AssociationCategory>) getIntent()
				.getSerializableExtra("orgCategories");
		currentCategory = (AssociationCategory) getIntent()
				.getSerializableExtra("currentCate");
		// Stays -1 when the extra is absent; it is forwarded to the detail screen only from tab 1.
		canJoinMore = getIntent().getIntExtra("canJoinMore", -1);
		if (categories == null) {
			categories = new ArrayList<AssociationCategory>();
		}
		normalColor = getResources().getColor(R.color.title_btn_normal_color);
		disableColor = getResources().getColor(R.color.title_btn_disable_color);

		parentLayout=(LinearLayout) findViewById(R.id.ass_list_parent);
		titleView = (TextView) findViewById(R.id.spinnerTitle);
		TextViewUtils.styleTitle(titleView);
		// Without a current category the title keeps its layout text.
		if (currentCategory != null)
			titleView.setText(currentCategory.getName());
		
		leftClick = (RelativeLayout) findViewById(R.id.left_Click1);
		rightPart = (TextView) findViewById(R.id.right_part1);

		foldImage = (ImageView) findViewById(R.id.imagefold);
		foldImage.setImageResource(R.drawable.closeit);

		spinnerPanel = (RelativeLayout) findViewById(R.id.spinnerPannel);

		associationsTab0 = new ArrayList<Association>();
		associationsTab1 = new ArrayList<Association>();
		associationsTab2 = new ArrayList<Association>();
		associationsTab3 = new ArrayList<Association>();
		associationsTab4 = new ArrayList<Association>();
		associationsTab5 = new ArrayList<Association>();

		// One adapter serves all tabs; switching tabs points it at another list with setData
		// rather than building a new adapter.
		adapter = new CategoryAdapter(this, associationsTab0);

		this.radioGroup = (RadioGroup) findViewById(R.id.association_choose);
		radioButtonFirst = (RadioButton) findViewById(R.id.radio_button1);
		radioButtonSecond = (RadioButton) findViewById(R.id.radio_button2);
		radioButtonThird = (RadioButton) findViewById(R.id.radio_button3);

		// Same styling onCheckedChanged applies later: 16sp white for the checked button, 14sp
		// alphawhite for the others.
		radioButtonFirst.setTextSize(16.0F);
		radioButtonFirst.setTextColor(getResources().getColor(R.color.white));
		radioButtonSecond.setTextSize(14.0F);
		radioButtonSecond.setTextColor(getResources().getColor(
				R.color.alphawhite));
		radioButtonThird.setTextSize(14.0F);
		radioButtonThird.setTextColor(getResources().getColor(
				R.color.alphawhite));

		listView = (MyListView) findViewById(R.id.associationList);
		// The footer is added before setAdapter, which older ListView versions require; item
		// clicks treat position size + 1 as this footer row.
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.listview_foot_progress);
		footerMore = (TextView) footerView
				.findViewById(R.id.listview_foot_more);
		footerMore.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		categoryPopup = new CategoryPopupWindow(this);
		categoryPopup.setCategorySelectListener(this);

		// Resets the arrow however the popup closes, including a touch outside it.
		categoryPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				foldImage.setImageResource(R.drawable.closeit);
			}
		});
		spinnerPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!categoryPopup.isShowing()) {
					// Show the dropdown
					showDropDown();
				} else {
					categoryPopup.dismiss();
					foldImage.setImageResource(R.drawable.closeit);
				}
			}
		});
		// The first load is a refresh of tab 0, matching the tab whose list the adapter was built
		// on.
		loadFirstTab(true);
		this.currentTab = 0;
	}

	@Override
	public void initComponents() {
	}

	public void showDropDown() {
		// Matching the panel width lines the popup up under it; categories are handed over again
		// on every open.
		categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		categoryPopup.setWidth(spinnerPanel.getWidth());
		categoryPopup.setCategories(categories);
		categoryPopup.showAsDropDown(spinnerPanel);
		foldImage.setImageResource(R.drawable.openit);
	}

	@Override
	public void onCategoryChosen(int position) {
		categoryPopup.dismiss();
		if (categories != null && position >= 0 && position < categories.size()
				&& categories.get(position) != null
				&& categories.get(position).getName() != null) {
			currentCategory = categories.get(position);
			titleView.setText(categories.get(position).getName());
			
			pageState0 = 1;
			pageState1 = 1;
			pageState2 = 1;
			loadState0 = 0;
			loadState1 = 0;
			loadState2 = 0;
			pageCount=0;
			associationsTab0.clear();
			associationsTab1.clear();
			associationsTab2.clear();
			associationsTab3.clear();
			associationsTab4.clear();
			associationsTab5.clear();
			// Re-binding the adapter to the cleared list makes the view show it empty until the
			// reload delivers rows.
			switch (currentTab) {
			case 0:
				adapter.setData(associationsTab0);
				break;
			case 1:
				adapter.setData(associationsTab1);
				break;
			case 2:
				adapter.setData(associationsTab2);
				break;
			}
			loadCurrentTab(true);
		}
	}

	@Override
	public void addListeners() {
		leftClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// Opens the create screen with the category list; disableRightButton turns this click off.
		rightPart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("categories", categories);
				intent.setClass(context, CreateAssocActivity.class);
				startActivity(intent);
			}
		});

		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Child index i is taken as the tab number and each child is cast to RadioButton:
				// index 0 maps to tab 0, 1 to tab 1 and any other index to tab 2.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton modelState = (RadioButton) group
							.getChildAt(i);
					if (modelState.getId() == checkedId) {
						modelState.setTextSize(16.0F);
						modelState.setTextColor(getResources().getColor(R.color.white));
						adapter.setData(i == 0 ? associationsTab0 : i == 1 ? associationsTab1 : associationsTab2);
						listView.setAdapter(adapter);
						currentTab = i + 0;
						// Lists are not cleared here, so pages already loaded stay on screen;
						// loadCurrentTab then skips the tab if its load state is 2.
						loadCurrentTab(false);
					} else {
						modelState.setTextSize(14.0F);
						modelState.setTextColor(getResources().getColor(R.color.alphawhite));
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Views whose tag passes StringUtils.isNumberString start nothing. Row 0 sits
				// ahead of the data, so position p maps to item p - 1: position 1 opens item 0,
				// and with 10 items position 11 is the footer.
				if (!StringUtils.isNumberString(arg1.getTag())) {
					Intent intent = new Intent();
					Association asso = null;
					
					if(currentTab == 0){
						// On the footer, tab 0 opens the last item's link whenever that item is
						// not null, while tabs 1 and 2 do so only when its operation is 3.
						if(position == associationsTab0.size() + 1){
							if(!associationsTab0.isEmpty() && (associationsTab0.get(associationsTab0.size() - 1)) != null){
								intent.putExtra("link", associationsTab0.get(associationsTab0.size() - 1).getLink());
								StartActivity.toLinkActivity(context, intent);
							}
							return;
						}
						asso = associationsTab0.get(position - 1);
					}else if(currentTab == 1){
						if(position == associationsTab1.size() + 1){
							if(!associationsTab1.isEmpty() && (associationsTab1.get(associationsTab1.size() - 1)).getOperation() == 3){
								intent.putExtra("link", associationsTab1.get(associationsTab1.size() - 1).getLink());
								StartActivity.toLinkActivity(context, intent);
							}
							return;
						}
						asso = associationsTab1.get(position - 1);
					}else if(currentTab == 2){
						if(position == associationsTab2.size() + 1){
							if(!associationsTab2.isEmpty() && (associationsTab2.get(associationsTab2.size() - 1)).getOperation() == 3){
								intent.putExtra("link", associationsTab2.get(associationsTab2.size() - 1).getLink());
								StartActivity.toLinkActivity(context, intent);
							}
							return;
						}
						asso = associationsTab2.get(position - 1);
					}
					// Tab 1 adds canJoinMore and tab 0 marks the association as joined; tab 2
					// sends neither extra.
					intent.putExtra("curAssociation", asso);
					intent.putExtra("orgCategories", categories);
					intent.setClass(context, AssocDetailActivity.class);
					if (currentTab == 1) {
						intent.putExtra("canJoinMore", canJoinMore);
					}
					if (currentTab == 0) {
						intent.putExtra("haveJoined", true);
					}
					startActivity(intent);
				}
			}
		});

		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Nothing happens while loading or unless the current tab's load state is 1.
				if(loadingFlag.booleanValue())
					return;
				switch (currentTab) {
				case 0:
					if (loadState0 != 1 || loadState0 == 2)
						return;
					break;
				case 1:
					if (loadState1 != 1 || loadState1 == 2)
						return;
					break;
				case 2:
					if (loadState2 != 1 || loadState2 == 2)
						return;
					break;
				}
				if (loadingFlag.booleanValue())
					return;
				// Acts only on a touch scroll or idle state when the last visible row is the last
				// row of the list, that is the footer.
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int lastPosition = listView.getLastVisiblePosition();
					if ((lastPosition == listView.getCount() - 1)) {
						if (listView.getTag() == null
								|| StringUtils.isNumberString(listView.getTag())) {
							// pageCount decides whether more can come. With 10 or 20 (full pages
							// of 10) it may load; with 13 the footer shows "no more".
							if ((pageCount % 10)==0) {
								// A null tag or 0 only shows the load-more text. Any other
								// number, such as the 1 set by onScroll, starts loading the
								// current tab.
								if (listView.getTag() == null
										|| Integer.parseInt(String.valueOf(listView.getTag())) == 0) {
									footerMore.setText(R.string.load_more);
									footerMore.setVisibility(View.VISIBLE);
									footerProgress.setVisibility(View.GONE);
									// Replacing the tag with an empty string means a repeat event
									// loads nothing until onScroll sets 1 again.
									listView.setTag("");
								} else {
									footerMore.setVisibility(View.GONE);
									footerProgress.setVisibility(View.VISIBLE);
									loadCurrentTab(false);
								}
							} else {
								footerMore.setText(R.string.load_no_more);
								footerMore.setVisibility(View.VISIBLE);
								footerProgress.setVisibility(View.GONE);
								listView.setTag("");
							}
						}
					}
				}
				
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// && binds tighter than ||, so each tab is tested on its own list. With 10 items,
				// first row 4 and 8 visible rows, 4 + 8 - 2 = 10: the footer is showing and the
				// tag becomes 1.
				if (currentTab == 0 && firstVisibleItem + visibleItemCount - 2 == associationsTab0.size()
						|| currentTab == 1
						&& firstVisibleItem + visibleItemCount - 2 == associationsTab1.size()
						|| currentTab == 2
						&& firstVisibleItem + visibleItemCount - 2 == associationsTab2.size()) {
					// This 1 is what onScrollStateChanged needs to start loading instead of only
					// showing the load-more text.
					listView.setTag(1);
				}else{
					listView.setTag("");
				}
			}
		});

	}

	@Override
	public void doProgress() {

	}

	public void loadFirstTab(Boolean refresh) {
		// Each call queues a new task holding this activity and the refresh flag on the shared
		// TaskExecutor.
		TaskExecutor.getInstance().execute(
				new FirstTabLoadTask(this, refresh));
	}

	
	public void loadSecondTab(Boolean refresh) {
		TaskExecutor.getInstance().execute(
				new SecondTabLoadTask(this, refresh));
	}

	public void loadThirdTab(Boolean refresh) {
		TaskExecutor.getInstance().execute(
				new ThirdTabLoadTask(this, refresh));
	}

	/**
	 * The initializer runs at construction, before loadContentView overwrites it from the intent.
	 */
	int canJoinMore = -1;

	/**
	 * Built with this activity when the object is constructed, so it exists before loadContentView
	 * starts the first load task.
	 */
	Handler handler = new AssociationListHandler(this);

	/*
	 * Loads the selected tab unless its load state is 2
	 */
	public void loadCurrentTab(boolean reload) {
		// The reload flag is passed through unchanged; a currentTab outside 0 to 2 starts nothing.
		switch (currentTab) {
		case 0:
			if (loadState0 != 2)
				loadFirstTab(reload);
			break;
		case 1:
			if (loadState1 != 2)
				loadSecondTab(reload);
			break;
		case 2:
			if (loadState2 != 2)
				loadThirdTab(reload);
			break;
		}
	}

	/*
	 * 禁用“创建”按钮
	 */
	public void disableRightButton() {
		// disableColor is read in loadContentView, so calling this before then would set color 0.
		this.rightPart.setClickable(false);
		this.rightPart.setTextColor(this.disableColor);
	}

	/*
	 * 启用“创建”按钮
	 */
	public void enableRightButton() {
		this.rightPart.setClickable(true);
		this.rightPart.setTextColor(this.normalColor);
	}

}// class AssociationListActivity
