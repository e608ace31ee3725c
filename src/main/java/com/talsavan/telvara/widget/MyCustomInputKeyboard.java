/*
 * Chat input bar with an edit text, a send button and a face panel holding three emoji sets, each
 * paged in its own ViewPager with a row of page dots. After inflation, onFinishInflate loads the
 * emoji page lists from EmojiManager. initViews then builds, for each set, the grid pages, then
 * the dots, then the pager; the dots count the pages and the pager takes them as its data. Grid
 * clicks in the first two sets insert or delete emoji text at the cursor, while clicks in the
 * third set report a URL to the corpus listener. The face button swaps between the face panel and
 * the soft keyboard.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.adapter.CorpusAdapter;
import com.telvara.tatalib.adapter.EmojiGridAdapter;
import com.telvara.tatalib.adapter.ViewPagerAdapter;
import com.telvara.tatalib.listener.OnCorpusSelectedListener;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义输入法
 * 
 */
public class MyCustomInputKeyboard extends RelativeLayout implements android.view.View.OnClickListener {
	/**
	 * In each pager, page 0 and the last page are blank fillers, and page p shows emoji page p-1.
	 */
	ViewPager vpPager;
	ViewPager tataPager;
	ViewPager yanPager;
	EditText inputEdit;
	LinearLayout faceChoose1;
	LinearLayout faceChoose2;
	LinearLayout faceChoose3;
	TextView sendButton;
	private ImageButton faceButton;
	Context context;
	/**
	 * Last selected page for each pager, kept by the page listeners and used to pick the
	 * highlighted dot.
	 */
	int vpPage = 0;
	int tataPage = 0;
	int yanPage = 0;
	/**
	 * Container of the three emoji sets, shown and hidden by showFacePanel and hideFacePanel.
	 */
	private View facePanel;

	private ArrayList<View> vpViews;
	private ArrayList<View> tataViews;
	private ArrayList<View> yanViews;
	private LinearLayout vpDots;
	private LinearLayout tataDots;
	private LinearLayout yanDots;
	/**
	 * One dot per pager page, fillers included, so a dot's index matches its page's index.
	 */
	ArrayList<ImageView> vpDotImages;
	ArrayList<ImageView> tataDotImages;
	ArrayList<ImageView> yanDotImages;
	/**
	 * Each inner list is one grid page of emoji; these lists are read from EmojiManager in
	 * onFinishInflate.
	 */
	private List<List<ChatEmoji>> vpEmojis;
	private List<List<ChatEmoji>> tataEmojis;
	private List<List<ChatEmoji>> yanEmojis;
	List<EmojiGridAdapter> vpAdapters;
	List<EmojiGridAdapter> tataAdapters;
	List<CorpusAdapter> yanAdapters;
	/**
	 * Receives the URL of a picked third-set item; while it is null, such picks are ignored.
	 */
	OnCorpusSelectedListener corpusListener;
	private InputMethodManager inputMethodManager;

	/**
	 * Each constructor only stores the context and the input method service; child views are bound
	 * later, in onFinishInflate.
	 */
	public MyCustomInputKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public MyCustomInputKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public MyCustomInputKeyboard(Context context) {
		super(context);
		this.context = context;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Within each set the order matters: the grids fill the views list, one dot is made per view,
	 * and the pager uses the list as its pages.
	 */
	private void initViews() {
		bindViews();
		initVpGrids();
		initVpDots();
		initVpPager();
		initTataGrids();
		initTataDots();
		initTataPager();
		initYanGrids();
		initYanDots();
		initYanPager();
	}

	private void bindViews() {
		vpPager = (ViewPager) findViewById(R.id.vp_contains_discussion);
		tataPager = (ViewPager) findViewById(R.id.tata_contains_discussion);
		yanPager = (ViewPager) findViewById(R.id.yan_contains_discussion);
		inputEdit = (EditText) findViewById(R.id.input_edit_text);
		vpDots = (LinearLayout) findViewById(R.id.iv_image_discussion);
		tataDots = (LinearLayout) findViewById(R.id.tata_image_discussion);
		yanDots = (LinearLayout) findViewById(R.id.yan_image_discussion);
		sendButton = (TextView) findViewById(R.id.send_button);
		// A click on the edit text reaches onClick, which hides the face panel.
		inputEdit.setOnClickListener(this);
		inputEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				postInvalidate();
			}

			// The send button shows only while the text contains a non-whitespace character: "  "
			// hides it and " a" shows it.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = inputEdit.getText();
				if (editable != null && editable.toString().trim().length() > 0) {
					if (sendButton.getVisibility() == GONE)
						sendButton.setVisibility(VISIBLE);
				} else {
					if (sendButton.getVisibility() == VISIBLE) {
						sendButton.setVisibility(GONE);
					}
				}

			}
		});
		facePanel = findViewById(R.id.ll_facechoose_discussion);
		faceButton = (ImageButton) findViewById(R.id.btn_face_discussion);
		faceButton.setOnClickListener(this);
		faceChoose1 = (LinearLayout) findViewById(R.id.bbs_facechoose_1);
		faceChoose2 = (LinearLayout) findViewById(R.id.bbs_facechoose_2);
		faceChoose3 = (LinearLayout) findViewById(R.id.bbs_facechoose_3);
		RadioGroup chooseRadio = (RadioGroup) this.findViewById(R.id.bbs_choose_radio);
		// The first set is selected at start; each radio choice shows its own panel and hides the
		// other two.
		chooseRadio.check(R.id.bbs_radio_1);
		chooseRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bbs_radio_1:
					faceChoose1.setVisibility(VISIBLE);
					faceChoose2.setVisibility(GONE);
					faceChoose3.setVisibility(GONE);
					break;
				case R.id.bbs_radio_2:
					faceChoose1.setVisibility(GONE);
					faceChoose2.setVisibility(VISIBLE);
					faceChoose3.setVisibility(GONE);
					break;
				case R.id.bbs_radio_3:
					faceChoose1.setVisibility(GONE);
					faceChoose2.setVisibility(GONE);
					faceChoose3.setVisibility(VISIBLE);
					break;
				default:
					break;
				}
			}
		});

	}

	private AdapterView.OnItemClickListener vpItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Page p holds emoji page p-1 because page 0 is a blank filler, and position indexes
			// into the visible grid.
			ChatEmoji emoji = vpEmojis.get(vpPager.getCurrentItem() - 1).get(position);
			// Any emoji other than the delete icon inserts its text at the cursor, or appends it
			// when there is no cursor (selection start -1).
			if (emoji.getId() != R.drawable.face_del_icon) {
				int index = inputEdit.getSelectionStart();
				Editable editable = inputEdit.getEditableText();
				if (index < 0) {
					editable.append(emoji.getCharacter());
				} else {
					editable.insert(index, emoji.getCharacter());
				}
			} else {
				if (inputEdit.getText() != null && inputEdit.getText().length() > 0) {
					int selectionStart = inputEdit.getSelectionStart();
					// Deletion only touches text before the cursor, so a cursor at 0 deletes
					// nothing.
					if (selectionStart > 0) {
						String body = inputEdit.getText().toString();
						String tempStr = body.substring(0, selectionStart);
						int i = tempStr.lastIndexOf("/");
						if (i != -1) {
							// If the text from the last slash to the cursor is an emoji code such
							// as /u12, the whole code is removed in one step: "hi/u12" with the
							// cursor at 6 finds the slash at 2 and leaves "hi".
							if (tempStr.subSequence(i, selectionStart).toString().trim().matches("^/u\\d+$")) {
								inputEdit.getText().delete(i, selectionStart);
								return;
							}
						}
						if (tempStr.equals("")) {
							inputEdit.getText().delete(0, selectionStart);
						} else {
							// Otherwise only the single character before the cursor is removed.
							inputEdit.getText().delete(tempStr.length() - 1, tempStr.length());
						}
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener tataItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same insert and delete handling as the first set, but using the second set's pages.
			ChatEmoji emoji = tataEmojis.get(tataPager.getCurrentItem() - 1).get(position);
			if (emoji.getId() != R.drawable.face_del_icon) {
				int index = inputEdit.getSelectionStart();
				Editable editable = inputEdit.getEditableText();
				if (index < 0) {
					editable.append(emoji.getCharacter());
				} else {
					editable.insert(index, emoji.getCharacter());
				}
			} else {
				if (inputEdit.getText() != null && inputEdit.getText().length() > 0) {
					int selectionStart = inputEdit.getSelectionStart();
					if (selectionStart > 0) {
						String body = inputEdit.getText().toString();
						String tempStr = body.substring(0, selectionStart);
						int i = tempStr.lastIndexOf("/");
						if (i != -1) {
							if (tempStr.subSequence(i, selectionStart).toString().trim().matches("^/u\\d+$")) {
								inputEdit.getText().delete(i, selectionStart);
								return;
							}
						}
						if (tempStr.equals("")) {
							inputEdit.getText().delete(0, selectionStart);
						} else {
							inputEdit.getText().delete(tempStr.length() - 1, tempStr.length());
						}
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener yanItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Items in this set are not typed into the text. Their URL goes to the corpus
			// listener, and the delete icon does nothing here.
			ChatEmoji emoji = yanEmojis.get(yanPager.getCurrentItem() - 1).get(position);
			if (emoji.getId() != R.drawable.face_del_icon) {
				if (corpusListener != null) {
					corpusListener.onItemSelected(emoji.getUrl());
				}
			}
		}
	};

	private void initVpGrids() {
		// Builds the page list as a blank filler, then one 7-column grid per emoji page, then
		// another blank filler: three emoji pages give five views.
		vpViews = new ArrayList<View>();
		View nullView0 = new View(context);
		nullView0.setBackgroundColor(Color.TRANSPARENT);
		vpViews.add(nullView0);
		vpAdapters = new ArrayList<EmojiGridAdapter>();
		for (int i = 0; i < vpEmojis.size(); i++) {

			GridView grid = new GridView(context);
			EmojiGridAdapter adapter = new EmojiGridAdapter(context, vpEmojis.get(i));
			grid.setAdapter(adapter);
			vpAdapters.add(adapter);
			grid.setOnItemClickListener(vpItemListener);
			grid.setNumColumns(7);
			grid.setBackgroundColor(Color.TRANSPARENT);
			grid.setHorizontalSpacing(1);
			grid.setVerticalSpacing(1);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0);
			grid.setPadding(5, 0, 5, 0);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			grid.setGravity(Gravity.CENTER);
			vpViews.add(grid);

		}
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		vpViews.add(nullView1);
	}

	private void initTataGrids() {
		tataViews = new ArrayList<View>();
		View nullView0 = new View(context);
		nullView0.setBackgroundColor(Color.TRANSPARENT);
		tataViews.add(nullView0);
		tataAdapters = new ArrayList<EmojiGridAdapter>();
		for (int i = 0; i < tataEmojis.size(); i++) {

			GridView grid = new GridView(context);
			EmojiGridAdapter adapter = new EmojiGridAdapter(context, tataEmojis.get(i));
			grid.setAdapter(adapter);
			tataAdapters.add(adapter);
			grid.setOnItemClickListener(tataItemListener);
			grid.setNumColumns(7);
			grid.setBackgroundColor(Color.TRANSPARENT);
			grid.setHorizontalSpacing(1);
			grid.setVerticalSpacing(1);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0);
			grid.setPadding(5, 0, 5, 0);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			grid.setGravity(Gravity.CENTER);
			tataViews.add(grid);

		}
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		tataViews.add(nullView1);
	}

	private void initYanGrids() {
		yanViews = new ArrayList<View>();
		View nullView0 = new View(context);
		nullView0.setBackgroundColor(Color.TRANSPARENT);
		yanViews.add(nullView0);
		yanAdapters = new ArrayList<CorpusAdapter>();
		for (int i = 0; i < yanEmojis.size(); i++) {

			GridView grid = new GridView(context);
			CorpusAdapter adapter = new CorpusAdapter(context, yanEmojis.get(i));
			grid.setAdapter(adapter);
			yanAdapters.add(adapter);
			grid.setOnItemClickListener(yanItemListener);
			// Four columns with no spacing or padding, unlike the 7-column grids of the other two
			// sets.
			grid.setNumColumns(4);
			grid.setBackgroundColor(Color.TRANSPARENT);
			grid.setHorizontalSpacing(0);
			grid.setVerticalSpacing(0);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0);
			grid.setPadding(0, 0, 0, 0);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			grid.setGravity(Gravity.CENTER);
			yanViews.add(grid);

		}
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		yanViews.add(nullView1);
	}

	private void initVpDots() {
		vpDotImages = new ArrayList<ImageView>();
		for (int i = 0; i < vpViews.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.width = 8;
			lp.height = 8;
			vpDots.addView(dot, lp);
			// Filler dots are hidden and dot 1 starts highlighted, matching the page the pager
			// opens on.
			if (i == 0 || i == vpViews.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			if (i == 1) {
				dot.setBackgroundResource(R.drawable.d2);
			}
			vpDotImages.add(dot);
		}
	}

	private void initTataDots() {
		tataDotImages = new ArrayList<ImageView>();
		for (int i = 0; i < tataViews.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.width = 8;
			lp.height = 8;
			tataDots.addView(dot, lp);
			if (i == 0 || i == tataViews.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			if (i == 1) {
				dot.setBackgroundResource(R.drawable.d2);
			}
			tataDotImages.add(dot);
		}
	}

	private void initYanDots() {
		yanDotImages = new ArrayList<ImageView>();
		for (int i = 0; i < yanViews.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.width = 8;
			lp.height = 8;
			yanDots.addView(dot, lp);
			if (i == 0 || i == yanViews.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			if (i == 1) {
				dot.setBackgroundResource(R.drawable.d2);
			}
			yanDotImages.add(dot);
		}
	}

	/**
	 * 
	 * 初始化viewPager
	 * 
	 */
	private void initVpPager() {
		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(vpViews);
		vpPager.setAdapter(pageAdapter);
		// Opens on the first real page. The listener is attached afterwards, so this first move is
		// not reported to it.
		vpPager.setCurrentItem(1);
		vpPage = 0;
		vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				vpPage = position;
				// Landing on a filler page bounces back to the nearest real page: with five views,
				// page 4 moves to 3 and page 0 moves to 1.
				if (position == 0) {
					vpPager.setCurrentItem(position + 1);
					vpPage = 1;
				} else if ((position) == vpViews.size() - 1) {
					vpPager.setCurrentItem(position - 1);
					vpPage = position - 1;
				}
				selectVpDot(vpPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Same filler bounce and dot syncing as the first pager, applied to the second set.
	 */
	private void initTataPager() {
		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(tataViews);
		tataPager.setAdapter(pageAdapter);
		tataPager.setCurrentItem(1);
		tataPage = 0;
		tataPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				tataPage = position;
				if (position == 0) {
					tataPager.setCurrentItem(position + 1);
					tataPage = 1;
				} else if ((position) == tataViews.size() - 1) {
					tataPager.setCurrentItem(position - 1);
					tataPage = position - 1;
				}
				selectTataDot(tataPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initYanPager() {
		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(yanViews);
		yanPager.setAdapter(pageAdapter);
		yanPager.setCurrentItem(1);
		yanPage = 0;
		yanPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				yanPage = position;
				if (position == 0) {
					yanPager.setCurrentItem(position + 1);
					yanPage = 1;
				} else if ((position) == yanViews.size() - 1) {
					yanPager.setCurrentItem(position - 1);
					yanPage = position - 1;
				}
				selectYanDot(yanPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void collapseFacePanel() {
		hideFacePanel();
	}

	public void selectVpDot(int position) {
		// Starts at 1 because dot 0 belongs to the hidden filler; the matching dot gets d2 and
		// every other dot gets d1.
		for (int i = 1; i < vpDotImages.size(); i++) {
			if (position == i) {
				vpDotImages.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				vpDotImages.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	public void showFacePanel() {
		facePanel.setVisibility(View.VISIBLE);
		// The face button icon follows the panel state: emoji_on while the panel is shown,
		// emoji_off after it is hidden.
		faceButton.setImageResource(R.drawable.emoji_on);
	}

	public void selectTataDot(int position) {
		for (int i = 1; i < tataDotImages.size(); i++) {
			if (position == i) {
				tataDotImages.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				tataDotImages.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	public void hideFacePanel() {
		// Does nothing if the panel is already hidden, so the icon only changes on a real state
		// change.
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			faceButton.setImageResource(R.drawable.emoji_off);
		}
	}

	public void selectYanDot(int position) {
		for (int i = 1; i < yanDotImages.size(); i++) {
			if (position == i) {
				yanDotImages.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				yanDotImages.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_edit_text:
			hideFacePanel();
			break;
		case R.id.btn_face_discussion:
			// The face panel and the soft keyboard replace each other. An open panel is closed and
			// the keyboard is forced up; otherwise the keyboard is hidden and the panel shown.
			if (facePanel.getVisibility() == View.VISIBLE) {
				hideFacePanel();
				inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
			} else {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				showFacePanel();
			}
			break;
		default:
			break;
		}
		postInvalidate();

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The emoji lists must be set before initViews, because the grid builders create one page
		// per entry.
		vpEmojis = EmojiManager.getInstance().vpEmojis;
		tataEmojis = EmojiManager.getInstance().tataEmojis;
		yanEmojis = EmojiManager.getInstance().yanEmojis;
		initViews();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int heightPixels = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		if (h < heightPixels) {

		}
	}

	public void setHeight(int height) {
		// Sets the face panel's height in pixels. The panel's layout params must be
		// RelativeLayout.LayoutParams, or the cast fails.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) facePanel.getLayoutParams();
		lp.height = height;
		facePanel.setLayoutParams(lp);
	}

	public void setInputHint(String hintMessage) {
		inputEdit.setHint(hintMessage);
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener corpusListener) {
		// Passing null stops third-set picks from being reported.
		this.corpusListener = corpusListener;
	}

}
