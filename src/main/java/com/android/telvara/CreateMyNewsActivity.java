/*
 * Runs the screen for writing a post of up to 140 characters with up to nine pictures, and three
 * swipeable emoji panels that insert images into the text. Picked pictures arrive from the chooser
 * in onActivityResult. Their file paths go into selectedPaths and their compressed upload entries
 * into pendingImages, in the same order. refreshImageSlots redraws the nine slots from
 * selectedPaths after a delete. loadContentView must fill the three emoji list sets before
 * initComponents, which binds the views and then builds the panels. On recreation the saved paths
 * are replayed through onActivityResult.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.model.CustomGallery;
import com.android.tataufo.util.BitmapCompressor;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.HttpUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.InputLetterMetionKeboard;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.util.ChatEmoji;
import io.rong.imkit.util.FaceAdapter;
import io.rong.imkit.util.FaceConversionUtil;
import com.android.telvara.emoji.ViewPagerAdapter;
import com.android.telvara.emoji.YanFaceAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateMyNewsActivity extends BaseActivity{
	
	/**
	 * Alias for the activity, passed wherever a Context is needed when building grids, dots and
	 * emoji spans.
	 */
	Context context = this;
	
	EditText contentEdit;
	/**编辑框剩余字数提醒**/
	TextView textNumMention;
	
	/**
	 * Zero-based index of the emoji grid now on screen in each panel, used by the click listeners
	 * to find the adapter that was tapped. It is the pager position minus one, because position 0
	 * is a blank page.
	 */
	int emojiPageIndex = 0,tataPageIndex = 0,yanPageIndex = 0;
	
	ViewPager emojiPager;
	ViewPager tataPager;
	ViewPager yanPager;
	
	/**
	 * Each panel's pager pages: one blank view, then one grid per emoji list, then another blank
	 * view, so the size is the list count plus two.
	 */
	private ArrayList<View> emojiPages;
	private ArrayList<View> tataPages;
	private ArrayList<View> yanPages;
	
	private LinearLayout emojiDotsLayout, tataDotsLayout, yanDotsLayout;
	private TextView pictureCountLabel;
	
	private TextView  imageCountText;//图片选择数
	/**
	 * Upload entries kept index-aligned with selectedPaths: both are appended together in
	 * onActivityResult and removed at the same index by the delete buttons.
	 */
	List<HttpUtils.UploadImage> pendingImages = new ArrayList<HttpUtils.UploadImage>();
	/**
	 * Created empty in initComponents and must exist before refreshImageSlots runs; holds at most
	 * nine paths because onActivityResult stops adding at nine.
	 */
	List<String> selectedPaths;
	LinearLayout facechoose1Layout, facechoose2Layout,facechoose3Layout;
	
	/**
	 * One adapter per grid page, in page order, so adapter i backs pager position i + 1.
	 */
	List<FaceAdapter> emojiAdapters, tataAdapters;
	List<YanFaceAdapter> yanAdapters;
	/**
	 * One dot per pager page, blank pages included; the first and last dots are hidden so only
	 * grid pages show a dot.
	 */
	ArrayList<ImageView> emojiDots, yanDots, tataDots;
	
	View imageChooserPanel;
	com.lib.core.upload.Attachment[] attachments;
	Handler handler = new Handler();

	
	private List<List<ChatEmoji>> emojiLists, tataEmojiLists, yanEmojiLists;
	/**
	 * Only saved in onSaveInstanceState and read back in onCreate.
	 */
	ArrayList<CustomGallery> selectedGalleries = new ArrayList<CustomGallery>();
	private CustomGallery galleryItem = new CustomGallery();
	private MyCustomButtonTitleWidget titleWidget;
	/**
	 * Parallel arrays of nine slot views filled in initComponents: index k in each refers to the
	 * same picture slot.
	 */
	private ImageView[] chosenImages = null,deleteButtons = null;
	private RelativeLayout[] itemLayouts = null;
	InputLetterMetionKeboard keyboard;
	/**
	 * 刷新显示的图片
	 */
    final void refreshImageSlots(){
    	// Slot k shows picture k when k is below the count, the add tile when k equals it, and is
    	// hidden otherwise. With three paths, slots 0 to 2 show pictures, slot 3 is the add tile
    	// and slots 4 to 8 are gone; with nine paths there is no add tile.
    	for(int k = 0; k<9; k++){
    		if (k<selectedPaths.size()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedPaths.get(k), options);
				// Pictures whose shorter side is under 600 are simply halved, so 500x800 decodes
				// at 250x400. Larger ones are capped near 65536 pixels: 2000x3000 gives a raw size
				// of 10, rounded to 16, so about 125x187 is decoded.
				int orginalSize=Math.min(options.outHeight, options.outWidth);
				if(orginalSize<600){
					options.inSampleSize=2;
				}else{
					options.inSampleSize = computeSampleSize(options, -1, 256*256);
				}
				options.inJustDecodeBounds = false;
				try {
					Bitmap b = BitmapFactory.decodeFile(selectedPaths.get(k), options);
					// A null result, such as for a missing or unreadable file, leaves this slot as
					// it was.
					if (b != null) {
						itemLayouts[k].setVisibility(View.VISIBLE);
						itemLayouts[k].setClickable(false);
						chosenImages[k].setImageBitmap(b);
						// The index is copied to a final local for the listener; it is fixed at
						// draw time, which is why every removal redraws all slots and rebinds
						// these listeners with the shifted indices.
						final int i = k;
						deleteButtons[i].setVisibility(View.VISIBLE);
						deleteButtons[i].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Removing the same index from both lists keeps paths and upload
								// entries aligned; the redraw then moves later pictures down one
								// slot.
								selectedPaths.remove(i);
								pendingImages.remove(i);
								refreshImageSlots();
							}
						});
					}
				} catch (OutOfMemoryError oo) {
					// 内存不足时跳过该图片
				}

			} else {
				// The first free slot becomes a clickable add tile that opens the chooser; its
				// delete button is hidden and its image is reset to the add icon.
				if (k == selectedPaths.size()) {
					itemLayouts[k].setVisibility(View.VISIBLE);
					itemLayouts[k].setClickable(true);
					itemLayouts[k].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(CreateMyNewsActivity.this,
									ImageChooserActivity.class);
							// The current paths go to the chooser; the cast holds because
							// selectedPaths is created as an ArrayList. The result comes back to
							// onActivityResult under request code 44.
							i.putExtra("imageChoosed", (ArrayList<String>) selectedPaths);
							startActivityForResult(i, 44);
							overridePendingTransition(R.anim.right_in, R.anim.right_out);
						}
					});
					deleteButtons[k].setVisibility(View.GONE);
					chosenImages[k].setImageResource(R.drawable.image_add);
				} else {
					itemLayouts[k].setVisibility(View.GONE);
				}
			}
		}
    	
    	updateImageCount(selectedPaths.size());//设置图片数字
    	
    }
    
    /**
     * Order matters: views are bound first because dots are added to the bound layouts, and for
     * each panel the pages come before the dots, whose count is taken from the page list, and
     * before the pager, which is given that list.
     */
    private void initPanels(){
    	bindViews();
    	buildEmojiPages();
		buildEmojiDots();
		setupEmojiPager();
		
		buildTataPages();
		buildTataDots();
		setupTataPager();
		
		buildYanPages();
		buildYanDots();
		setupYanPager();
    }
    
    /** 表情点击监听 */
	private OnItemClickListener emojiClickListener = new OnItemClickListener() {

		// The last cell of every grid works as a delete key: a key-down DEL event is sent to the
		// text box, which removes one character before the cursor. Any other cell inserts that
		// emoji's span at the cursor.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (arg2 == emojiAdapters.get(emojiPageIndex).getCount() - 1) {
				contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
			} else {
				String png = ((ChatEmoji) emojiAdapters.get(emojiPageIndex)
						.getItem(arg2)).getCharacter();
				
				SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(context, png);
				try {
					// Inserting at the selection start fails when the box has no cursor position
					// (-1); any exception is swallowed and the text stays unchanged.
					contentEdit.getText().insert(contentEdit.getSelectionStart(), ss);
				} catch (Exception e) {
					// 插入失败时忽略
				}
			}
		}
	};
	
	/** 塔塔表情点击监听 */
	private OnItemClickListener tataClickListener = new OnItemClickListener() {
		
		// Same behaviour as the first panel, using the tata adapters and tataPageIndex.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (arg2 == tataAdapters.get(tataPageIndex).getCount() - 1) {
				contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
			} else {
				String png = ((ChatEmoji) tataAdapters.get(tataPageIndex)
						.getItem(arg2)).getCharacter();
				
				SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(context, png);
				try {
					contentEdit.getText().insert(contentEdit.getSelectionStart(), ss);
				} catch (Exception e) {
					// 插入失败时忽略
				}
			}
		}
	};
	
	/** 颜表情点击监听 */
	private OnItemClickListener yanClickListener = new OnItemClickListener() {

		// The last cell deletes as in the other panels. Other cells take the item's id as a
		// drawable resource id and insert its decimal text covered by an ImageSpan of that
		// drawable, so the box shows the image while holding the digits, each of which counts
		// toward the 140-character limit.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (arg2 == yanAdapters.get(yanPageIndex).getCount() - 1) {
				contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
			} else {
				int png = ((ChatEmoji) yanAdapters.get(yanPageIndex)
						.getItem(arg2)).getId();
				String name = String.valueOf(png);
				ImageSpan imageSpan = new ImageSpan(CreateMyNewsActivity.this, png);
				
				SpannableString spannableString = new SpannableString(name);
				spannableString.setSpan(imageSpan,0,spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				try {
					contentEdit.getText().insert(contentEdit.getSelectionStart(), spannableString);
				} catch (Exception e) {
					// 插入失败时忽略
				}

			}
		}
	};
	
	/**
	 * Looks up the three panels' pagers, dot rows and face layouts, and wires the radio group that
	 * shows exactly one face layout. The first radio button is checked before the listener is
	 * attached, so that initial check triggers no callback and the layouts keep their layout-file
	 * visibility.
	 */
	private void bindViews(){
		emojiPager = (ViewPager) findViewById(R.id.vp_contains_dis);
		tataPager = (ViewPager) findViewById(R.id.tata_contains_dis);
		yanPager = (ViewPager) findViewById(R.id.yan_contains_dis);
		emojiDotsLayout = (LinearLayout) findViewById(R.id.iv_image_dis);
		tataDotsLayout = (LinearLayout) findViewById(R.id.tata_image_dis);
		yanDotsLayout = (LinearLayout) findViewById(R.id.yan_image_dis);
		
		facechoose1Layout = (LinearLayout) findViewById(R.id.dis_facechoose_1);
		facechoose2Layout = (LinearLayout) findViewById(R.id.dis_facechoose_2);
		facechoose3Layout = (LinearLayout) findViewById(R.id.dis_facechoose_3);
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.dis_choose_radio);
		radioGroup.check(R.id.dis_radio_1);
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {  
                case R.id.dis_radio_1:
                	facechoose1Layout.setVisibility(View.VISIBLE);
                	facechoose2Layout.setVisibility(View.GONE);
                	facechoose3Layout.setVisibility(View.GONE);
                    break;  
                case R.id.dis_radio_2:
                	facechoose1Layout.setVisibility(View.GONE);
                	facechoose2Layout.setVisibility(View.VISIBLE);
                	facechoose3Layout.setVisibility(View.GONE);
                    break;
                case R.id.dis_radio_3:
                	facechoose1Layout.setVisibility(View.GONE);
                	facechoose2Layout.setVisibility(View.GONE);
                	facechoose3Layout.setVisibility(View.VISIBLE);
                    break;
                }  
            }  
        });
	}
	
	/**
	 * Builds a grid of seven stretched columns per emoji list, between two blank pages. A
	 * transparent selector hides the press highlight, and every grid shares emojiClickListener,
	 * which resolves the tapped grid through emojiPageIndex.
	 */
	private void buildEmojiPages(){
    	emojiPages = new ArrayList<View>();
		View gv1 = new View(context);
		gv1.setBackgroundColor(Color.TRANSPARENT);
		emojiPages.add(gv1);
		emojiAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojiLists.size(); i++) {
			GridView gView1 = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context,
					emojiLists.get(i));
			gView1.setAdapter(adapter);
			emojiAdapters.add(adapter);
			gView1.setOnItemClickListener(emojiClickListener);
			gView1.setNumColumns(7);
			gView1.setBackgroundColor(Color.TRANSPARENT);
			gView1.setHorizontalSpacing(1);
			gView1.setVerticalSpacing(1);
			gView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gView1.setCacheColorHint(0);
			gView1.setPadding(5, 0, 5, 0);
			gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gView1.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gView1.setGravity(Gravity.CENTER);
			emojiPages.add(gView1);
		}

		View gv2 = new View(context);
		gv2.setBackgroundColor(Color.TRANSPARENT);
		emojiPages.add(gv2);
    }
    
	/**
	 * Same page building as the first panel, from tataEmojiLists with tataClickListener.
	 */
	private void buildTataPages(){
		tataPages = new ArrayList<View>();
		View gv1 = new View(context);
		gv1.setBackgroundColor(Color.TRANSPARENT);
		tataPages.add(gv1);
		tataAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < tataEmojiLists.size(); i++) {
			GridView gView1 = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context,
					tataEmojiLists.get(i));
			gView1.setAdapter(adapter);
			tataAdapters.add(adapter);
			gView1.setOnItemClickListener(tataClickListener);
			gView1.setNumColumns(7);
			gView1.setBackgroundColor(Color.TRANSPARENT);
			gView1.setHorizontalSpacing(1);
			gView1.setVerticalSpacing(1);
			gView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gView1.setCacheColorHint(0);
			gView1.setPadding(5, 0, 5, 0);
			gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gView1.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gView1.setGravity(Gravity.CENTER);
			tataPages.add(gView1);
		}

		View gv2 = new View(context);
		gv2.setBackgroundColor(Color.TRANSPARENT);
		tataPages.add(gv2);
	}
	
	/**
	 * Same page layout, but with YanFaceAdapter, four columns and no spacing or padding, and
	 * yanClickListener.
	 */
	private void buildYanPages(){
		yanPages = new ArrayList<View>();
		View gv1 = new View(context);
		gv1.setBackgroundColor(Color.TRANSPARENT);
		yanPages.add(gv1);
		yanAdapters = new ArrayList<YanFaceAdapter>();
		for (int i = 0; i < yanEmojiLists.size(); i++) {
			GridView gView1 = new GridView(context);
			YanFaceAdapter adapter = new YanFaceAdapter(context,
					yanEmojiLists.get(i));
			gView1.setAdapter(adapter);
			yanAdapters.add(adapter);
			gView1.setOnItemClickListener(yanClickListener);
			gView1.setNumColumns(4);
			gView1.setBackgroundColor(Color.TRANSPARENT);
			gView1.setHorizontalSpacing(0);
			gView1.setVerticalSpacing(0);
			gView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gView1.setCacheColorHint(0);
			gView1.setPadding(0, 0, 0, 0);
			gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gView1.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gView1.setGravity(Gravity.CENTER);
			yanPages.add(gView1);
		}
		
		View gv2 = new View(context);
		gv2.setBackgroundColor(Color.TRANSPARENT);
		yanPages.add(gv2);
	}
	
	/**
	 * Adds one 8x8 dot per page with 10-pixel side margins, hides the dots of the two blank pages,
	 * and highlights dot 1 to match the pager starting at position 1.
	 */
	private void buildEmojiDots(){
		emojiDots = new ArrayList<ImageView>();
        for (int i = 0; i < emojiPages.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lp2.leftMargin = 10;
			lp2.rightMargin = 10;
			lp2.width = 8;
			lp2.height = 8;
			emojiDotsLayout.addView(iv, lp2);
			if (i == 0 || i == emojiPages.size() - 1) {
				iv.setVisibility(View.GONE);
			}
			if (i == 1) {
				iv.setBackgroundResource(R.drawable.d2);
			}
			emojiDots.add(iv);
		}
	}
	
	/**
	 * Same dot building as the first panel, for the tata pages.
	 */
	private void buildTataDots(){
		tataDots = new ArrayList<ImageView>();
        for (int i = 0; i < tataPages.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lp2.leftMargin = 10;
			lp2.rightMargin = 10;
			lp2.width = 8;
			lp2.height = 8;
			tataDotsLayout.addView(iv, lp2);
			if (i == 0 || i == tataPages.size() - 1) {
				iv.setVisibility(View.GONE);
			}
			if (i == 1) {
				iv.setBackgroundResource(R.drawable.d2);
			}
			tataDots.add(iv);
		}
	}
	
	/**
	 * Same dot building as the first panel, for the yan pages.
	 */
	private void buildYanDots(){
		yanDots = new ArrayList<ImageView>();
        for (int i = 0; i < yanPages.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lp2.leftMargin = 10;
			lp2.rightMargin = 10;
			lp2.width = 8;
			lp2.height = 8;
			yanDotsLayout.addView(iv, lp2);
			if (i == 0 || i == yanPages.size() - 1) {
				iv.setVisibility(View.GONE);
			}
			if (i == 1) {
				iv.setBackgroundResource(R.drawable.d2);
			}
			yanDots.add(iv);
		}
	}
	
	/**
	 * Starts on position 1, the first grid, so the grid index starts at 0. On each page change,
	 * position p maps to grid index p - 1 and dot p is highlighted.
	 */
	private void setupEmojiPager(){
		emojiPager.setAdapter(new ViewPagerAdapter(emojiPages));
		emojiPager.setCurrentItem(1);
		emojiPageIndex = 0;
		emojiPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				emojiPageIndex = arg0 - 1;
				selectEmojiDot(arg0);
			}
		});
	}
	
	/**
	 * Same pager setup as the first panel, updating tataPageIndex and the tata dots.
	 */
	private void setupTataPager(){
		tataPager.setAdapter(new ViewPagerAdapter(tataPages));
		tataPager.setCurrentItem(1);
		tataPageIndex = 0;
		tataPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				tataPageIndex = arg0 - 1;
				selectTataDot(arg0);
			}
		});
	}
	
	/**
	 * Same pager setup as the first panel, updating yanPageIndex and the yan dots.
	 */
	private void setupYanPager(){
		yanPager.setAdapter(new ViewPagerAdapter(yanPages));
		yanPager.setCurrentItem(1);
		yanPageIndex = 0;
		yanPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				yanPageIndex = arg0 - 1;
				selectYanDot(arg0);
			}
		});
	}
	
	/**
	 * Closes at once when there is no text and no picked picture; otherwise CommonUtils shows a
	 * discard dialog tied to the title widget.
	 */
	final void confirmExit(){
		if ((TextUtils.isEmpty(contentEdit.getText().toString()))
				&&(pendingImages.size()==0)) {
			finish();
		} else {
			CommonUtils.showDiscardDialog(this, titleWidget);
		}
	}
	/**
	 * Called with no minimum side (-1), so only the pixel cap applies.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeRawSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// A result of 8 or below is rounded up to a power of two. Anything larger is rounded up
		// to a multiple of 8.
		// For example, a 1200x1600 image with a 65536 pixel cap gives a raw size of 6, and 6
		// becomes 8, so 150x200 is decoded.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				// For example, a raw size of 3 doubles from 1 to 2 to 4.
				roundedSize <<= 1;
			}
		} else {
			// For example, a raw size of 10 becomes 16 and 17 becomes 24.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/*
	 * Compute the sample size as a function of minSideLength and
	 * maxNumOfPixels. minSideLength is used to specify that minimal width or
	 * height of a bitmap. maxNumOfPixels is used to specify the maximal size in
	 * pixels that is tolerable in terms of memory usage. Both size and
	 * minSideLength can be passed in as -1 which indicates no care of the
	 * corresponding constraint.
	 */
	public int computeRawSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// For 1200x1600 with a 65536 cap: sqrt(1920000 / 65536) is about 5.41, so the lower bound
		// is 6. With no minimum side the upper bound is 128, and 6 is returned.
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// This check also returns the lower bound for very large pictures whose lower bound
		// exceeds 128 when no minimum side is given.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**高亮表情当前页的指示点**/
    public void selectEmojiDot(int i) {
		// Starts at 1 because dot 0 belongs to the hidden blank page; the hidden last dot is reset
		// along with the rest.
		for (int j = 1; j < emojiDots.size(); j++) {
			if (i == j) {
				emojiDots.get(j).setBackgroundResource(R.drawable.d2);
			} else {
				emojiDots.get(j).setBackgroundResource(R.drawable.d1);
			}
		}
	}
    
    //高亮塔塔表情当前页的指示点
    public void selectTataDot(int i) {
		// Same highlighting as selectEmojiDot, for the tata dots.
		for (int j = 1; j < tataDots.size(); j++) {
			if (i == j) {
				tataDots.get(j).setBackgroundResource(R.drawable.d2);
			} else {
				tataDots.get(j).setBackgroundResource(R.drawable.d1);
			}
		}
	}
    
    //高亮颜表情当前页的指示点
    public void selectYanDot(int i) {
		// Same highlighting as selectEmojiDot, for the yan dots.
		for (int j = 1; j < yanDots.size(); j++) {
			if (i == j) {
				yanDots.get(j).setBackgroundResource(R.drawable.d2);
			} else {
				yanDots.get(j).setBackgroundResource(R.drawable.d1);
			}
		}
	}
    
	/**
	 * 更新已选图片数量的显示
	 */
	public void updateImageCount(int size){
		// Below nine, the label reads "n / 9" and the small counter shows n, or is hidden when n
		// is 0. Nine or more is shown as 9.
		if(size<9){
			pictureCountLabel.setText(size+" / "+9);
			if(size==0) {
				imageCountText.setVisibility(View.INVISIBLE);
			} else {
				imageCountText.setText(size+"");
				imageCountText.setVisibility(View.VISIBLE);
			}
		}else{
			pictureCountLabel.setText("9 / 9");
			imageCountText.setText("9");
			imageCountText.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void doProgress() {
		
	}

	@Override
	public void addListeners() {
		
	}
	

	@Override
	public void initComponents() {
		
		// Saved and restored with the instance state; nothing else on this screen reads it.
		galleryItem.sdcardPath = "addpictures";
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.discussionTitle);
		titleWidget.setTitle("发布新鲜事");
		titleWidget.SetRightText("完成", new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = contentEdit.getText().toString();
				// Posting needs text or at least one picture; with neither, the tap does nothing.
				if (!TextUtils.isEmpty(content) || pendingImages.size()>0) {
					uploadImage(content);
				}
			}
		});
		titleWidget.setLeftIcon(R.drawable.head_back1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon takes the same path as the hardware back key.
				confirmExit();
			}
		});
		keyboard = (InputLetterMetionKeboard)findViewById(R.id.create_sig_news_keyboard);
		imageChooserPanel = findViewById(R.id.image_chooser_panel);
		
		contentEdit = (EditText) findViewById(R.id.news_content);
		// This limit of 140 must match the 140 used by the remaining-count text below.
		contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
		contentEdit.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// Tapping the text box hands focus to the input keyboard widget.
				keyboard.requestFocus();
			}
		});
		
		
		textNumMention = (TextView)findViewById(R.id.text_num_mention);
		selectedPaths = new ArrayList<String>();
		
		contentEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows the characters left after each edit; for example, 12 characters gives 128.
				textNumMention.setText("字数剩余："+(140 - contentEdit.getText().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
		});
		
		
		pictureCountLabel = (TextView)findViewById(R.id.picture_num_metion);
		imageCountText = (TextView)findViewById(R.id.image_choosed_cnt);
		chosenImages = new ImageView[] { (ImageView) findViewById(R.id.image_choosed_discussion1),
				(ImageView) findViewById(R.id.image_choosed_discussion2),
				(ImageView) findViewById(R.id.image_choosed_discussion3),
				(ImageView) findViewById(R.id.image_choosed_discussion4),
				(ImageView) findViewById(R.id.image_choosed_discussion5),
				(ImageView) findViewById(R.id.image_choosed_discussion6),
				(ImageView) findViewById(R.id.image_choosed_discussion7),
				(ImageView) findViewById(R.id.image_choosed_discussion8),
				(ImageView) findViewById(R.id.image_choosed_discussion9), };
		
		deleteButtons = new ImageView[] { (ImageView) findViewById(R.id.image_delete_discussion1),
				(ImageView) findViewById(R.id.image_delete_discussion2),
				(ImageView) findViewById(R.id.image_delete_discussion3),
				(ImageView) findViewById(R.id.image_delete_discussion4),
				(ImageView) findViewById(R.id.image_delete_discussion5),
				(ImageView) findViewById(R.id.image_delete_discussion6),
				(ImageView) findViewById(R.id.image_delete_discussion7),
				(ImageView) findViewById(R.id.image_delete_discussion8),
				(ImageView) findViewById(R.id.image_delete_discussion9), };
				
		itemLayouts = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.parent_layout_discussion1),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion2),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion3),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion4),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion5),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion6),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion7),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion8),
				(RelativeLayout) findViewById(R.id.parent_layout_discussion9), };
		// With the path list still empty, this shows the add tile in slot 0 and "0 / 9"; the
		// panels are built afterwards from the lists that loadContentView stored.
		refreshImageSlots();
		initPanels();
	}
	
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.create_sig_news_activity);
		// The three list sets must be in place before initComponents, because the page builders
		// iterate over them.
		emojiLists = FaceConversionUtil.getInstace().emojiLists;
		tataEmojiLists = FaceConversionUtil.getInstace().tataEmojiLists;
		yanEmojiLists = FaceConversionUtil.getInstace().yanEmojiLists;
	}
	
	
	/**
	 * Set by onActivityResult so that the next onResume skips reopening the keyboard once;
	 * onResume then clears it.
	 */
	private boolean resultReturned = false;
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		resultReturned = true;
		// Any other request, a cancelled result or missing data only sets the flag before the call
		// to super.
		if(requestCode==44&&resultCode==Activity.RESULT_OK&&data!=null){
			List<String> returnedPaths = 
					(List<String>) data.getSerializableExtra("imageChoosed");
			// The next free slot is the current count. The loop recomputes it after each item, so
			// it advances only when a picture was actually added. With seven selected and four
			// returned, slots 7 and 8 are filled and the last two are dropped.
			int startIndex=selectedPaths.size();
			if(returnedPaths!=null){
				for(int k=0;k<returnedPaths.size()&&startIndex<9;k++,startIndex=selectedPaths.size()){
					if (returnedPaths.get(k)!=null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(returnedPaths.get(k), options);
						// The longer side divided by 600, truncated and at least 1, is used as the
						// sample size; the decoder rounds it down to a power of two. A 3000x4000
						// picture gives 6, decoded at 4, which is 750x1000.
						int orginalSize=Math.max(options.outHeight, options.outWidth);
						int scale = (int) ((float) orginalSize / 600.0f);
						if (scale <= 0) {
							scale = 1;
						}
						options.inSampleSize=scale;
						options.inPurgeable = true;
						options.inInputShareable = true;
						options.inJustDecodeBounds = false;
						try {
							Bitmap b = BitmapFactory.decodeFile(returnedPaths.get(k), options);
							if (b != null) {
								chosenImages[startIndex].setImageBitmap(b);
								deleteButtons[startIndex].setImageResource(R.drawable.delete_picture);
								deleteButtons[startIndex].setVisibility(View.VISIBLE);
								// Fixed index for the delete listener, as in refreshImageSlots.
								final int i = startIndex;
								deleteButtons[i].setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View arg0) {
										selectedPaths.remove(i); 
										pendingImages.remove(i);
										refreshImageSlots();
									}
								});
								// Compressed bytes are kept for upload with the original path, the
								// current time as a name and a JPEG MIME type. The path is added
								// only after this entry, and both only on a successful decode, so
								// the two lists stay the same length.
								byte[] bitmap = BitmapCompressor.compress(b,80);
								HttpUtils.UploadImage uploadImage = new HttpUtils.UploadImage(
										returnedPaths.get(k), bitmap,
										System.currentTimeMillis()+"", "image/jpeg");
								pendingImages.add(uploadImage);
								selectedPaths.add(returnedPaths.get(k));
								itemLayouts[startIndex].setVisibility(View.VISIBLE);
								itemLayouts[startIndex].setClickable(false);
							}
						} catch (OutOfMemoryError oo) {
							// 内存不足时跳过该图片
						}
	
					} 
				}
				
				
				// After the new pictures, the next free slot becomes the add tile, unless all nine
				// slots are filled.
				if (selectedPaths.size() < 9) {
					chosenImages[selectedPaths.size()]
							.setImageResource(R.drawable.image_add);
					itemLayouts[selectedPaths.size()].setVisibility(View.VISIBLE);
					itemLayouts[selectedPaths.size()].setClickable(true);
					itemLayouts[selectedPaths.size()]
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent i = new Intent(CreateMyNewsActivity.this,
											ImageChooserActivity.class);
									i.putExtra("imageChoosed", (ArrayList<String>) selectedPaths);
									startActivityForResult(i, 44);
									overridePendingTransition(R.anim.right_in, R.anim.right_out);
									
								}
							});
					deleteButtons[selectedPaths.size()].setVisibility(View.GONE);
				}
				updateImageCount(selectedPaths.size());
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		
		confirmExit();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null){
			if(savedInstanceState.getSerializable("imagechoosed")!=null){
				// Only the paths are saved: the pictures are read and compressed again as when the
				// chooser hands them back, which also fills their slots; the keyboard still shows
				// on resume.
				onActivityResult(44, Activity.RESULT_OK, new Intent().putExtra("imageChoosed", savedInstanceState.getSerializable("imagechoosed")));
				resultReturned = false;
			}
			// The galleries and gallery item are restored as saved and are not redrawn here.
			if(savedInstanceState.getSerializable("dataTChoosed")!=null){
				selectedGalleries = (ArrayList<CustomGallery>) savedInstanceState.getSerializable("dataTChoosed");
			}
			if(savedInstanceState.getSerializable("jiaItem")!=null){
				galleryItem = (CustomGallery)savedInstanceState.getSerializable("jiaItem");
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Analytics pause reporting is paired with the resume call in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// The keyboard panel is reset and shown on every resume except the one that follows a
		// chooser result.
		if(!resultReturned){
			keyboard.resetInputPanel();
			keyboard.show();
		} else {
			resultReturned = false;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate. The lists are cast to Serializable
		// to be put into the Bundle; the pictures' compressed bytes are left out, as they would
		// overflow the saved state, and are made again from the paths.
		outState.putSerializable("imagechoosed", (Serializable)selectedPaths);
		outState.putSerializable("dataTChoosed", selectedGalleries);
		outState.putSerializable("jiaItem", galleryItem);
		super.onSaveInstanceState(outState);
	}
	
    /**
     * Shows the progress dialog, then a background task posts a message with what 0 and the text
     * as its object to handler. The handler was created with the activity, so the message is
     * delivered on that thread.
     */
    protected void uploadImage(final String content){
    	showProgressDialog();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0, content).sendToTarget();
			}
		});
    }

    
    
}
