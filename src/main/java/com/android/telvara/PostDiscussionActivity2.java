/*
 * Screen for writing a forum post with a title, body text, up to nine pictures and three swipeable
 * emoji panels. Forum details arrive as protobuf bytes in the launching intent. Chosen pictures
 * come back from a picker in onActivityResult, where each is shown as a thumbnail and stored as a
 * JPEG upload payload. Text watchers and focus listeners drive the remaining-character hint. The
 * finish button leads to submitPost, which shows a progress dialog and runs PostCallback on
 * TaskExecutor. Back presses go through confirmExit, and the picture and text state is saved and
 * restored across instance-state round trips.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.telvara.database.dao.RequestDBManager;
import com.android.telvara.model.CustomGallery;
import com.android.tataufo.util.BitmapCompressor;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.android.tataufo.util.HttpUtils.UploadImage;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.InputLetterMetionKeboard;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.proto.api.bbs.model.section.SectionResponse;
import com.proto.api.common.MediaFile;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.util.ChatEmoji;
import io.rong.imkit.util.FaceAdapter;
import io.rong.imkit.util.FaceConversionUtil;
import com.android.telvara.emoji.ViewPagerAdapter;
import com.android.telvara.emoji.YanFaceAdapter;
import io.rong.imkit.widget.MyCustomInputKeyboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each of the three emoji sets (face, tata, yan) follows the same chain: emoji lists, then grid
 * pages padded with blank views, then matching dot indicators, then a ViewPager.
 */
public class PostDiscussionActivity2 extends BaseActivity
{
	ViewPager facePager;
	ViewPager tataPager;
	ViewPager yanPager;
	
	//底部小圆点图片
	ArrayList<ImageView> faceDotViews;
	ArrayList<ImageView> tataDotViews;
	ArrayList<ImageView> yanDotViews;
	
	//各表情页
	List<FaceAdapter> faceAdapters;
	List<YanFaceAdapter> yanAdapters;
	List<FaceAdapter> tataAdapters;
	
	LinearLayout faceChooseLayout1;
	LinearLayout faceChooseLayout2;
	LinearLayout faceChooseLayout3;
	ImageView emojiButton;
	
	//各表情的滑页view集合
	private ArrayList<View> faceViews;
	private ArrayList<View> tataViews;
	private ArrayList<View> yanViews;
	
	//@功能键盘
	InputLetterMetionKeboard keyboard;
	
	//表情
	private List<List<ChatEmoji>> faceEmojis;
	private List<List<ChatEmoji>> tataEmojis;
	private List<List<ChatEmoji>> yanEmojis;
	
	//底部表情点的布局
	private LinearLayout faceDotsLayout;
	private LinearLayout tataDotsLayout;
	private LinearLayout yanDotsLayout;
	
	EditText titleEdit;
	EditText contentEdit;
	private TextView sectionText;
	private TextView pictureCountText;  //已选照片数 (n / 9)
	private TextView imageCountText;   //照片数量显示
	private TextView countHintText; //字数限制显示
	/**
	 * Set to -1 when the intent carries no usable forum info.
	 */
	int forumId;
	String forumName;
	/**
	 * Read from the "userinfo" preferences under "userkey"; stays null when nothing is stored.
	 */
	String privateKey;
	String issueid;
	/**
	 * Last seven decimal digits of the current time in milliseconds, so it lies between 0 and
	 * 9999999.
	 */
	int randomSuffix;
	String draftTitle;
	private String formerImageUrl = null;
	/**
	 * Both context fields refer to this activity; the page builders use mContext.
	 */
	Context context = this;
	Context mContext = this;
	/**
	 * Grows in step with pictureList in onActivityResult; confirmExit counts these to decide
	 * whether there is unsaved work.
	 */
	List<UploadImage> uploadImages = new ArrayList<UploadImage>();
	
	/**
	 * File paths of the chosen pictures in slot order; its size is also the index of the "add"
	 * slot when fewer than nine are chosen.
	 */
	List<String> pictureList;
	long startTime;

	private MyCustomButtonTitleWidget titleWidget;

	ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
	
	/**
	 * Its sdcardPath is set to the marker "addpictures" in initComponents.
	 */
	private CustomGallery selectedGallery = new CustomGallery();
	
	/**
	 * These three arrays each hold nine entries, indexed by picture slot, so pictureViews[i],
	 * deleteViews[i] and pictureLayouts[i] belong to the same slot.
	 */
	private ImageView[] pictureViews = null;
	private ImageView[] deleteViews = null;
	private RelativeLayout[] pictureLayouts = null;
	
	MyCustomInputKeyboard.OnCorpusSelectedListener corpusListener;

	MediaFile[] mediaFiles;

	Handler handler = new DiscussionHandler(this);
	
	/**
	 * Reset to 0 in each pager setup method before its page-change listener is attached.
	 */
	int facePageIndex=0;
	int tataPageIndex=0;
	int yanPageIndex=0;
	
	RequestDBManager dbManager;
	
	/**
	 * Loaded in loadContentView; enableInput and disableInput switch the two text fields between
	 * these colours.
	 */
	private int colorBlack;
	private int colorGrey;	
	
	/**
	 * One listener instance per emoji set, shared by every grid page of that set.
	 */
	private AdapterView.OnItemClickListener faceItemListener=new FaceItemClickListener(this);
	private AdapterView.OnItemClickListener tataItemListener=new TataItemClickListener(this);
	private AdapterView.OnItemClickListener yanItemListener=new YanItemClickListener(this);
	/**
	 * Stays null when the FORUM_INFO extra is absent or fails to parse.
	 */
	private SectionResponse.ForumInfo forumInfo;
    
	/**
	 * Left empty; all listeners are attached in initComponents and the pager setup methods.
	 */
	@Override
	public void addListeners()
	{
		
		
	}
	

	/**
	 * Gives two bounds on the sample factor. lowerBound is ceil(sqrt(w*h/maxNumOfPixels)), which
	 * keeps the decoded pixel count under the budget. upperBound is the largest factor that keeps
	 * both sides at least minSideLength. Passing -1 disables a bound, and the upper bound then
	 * defaults to 128. Example: 1000x800 with a budget of 65536 gives sqrt(12.2) ≈ 3.49, so the
	 * lower bound is 4; with minSideLength -1 the result is 4.
	 */
	public int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		double w = options.outWidth, h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int roundedSize;
		// When the two ranges do not overlap, the pixel budget wins over the minimum side.
		if (upperBound < lowerBound)
		{
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		} else
		{
			// With neither constraint, no downsampling is requested.
			if ((maxNumOfPixels == -1) && (minSideLength == -1))
			{
				roundedSize = 1;
			} else if (minSideLength == -1)
			{
				roundedSize = lowerBound;
			} else
			{
				roundedSize = upperBound;
			}
		}
		return roundedSize;
	}

	/**
	 * Rounds the raw factor up to a power of two when it is at most 8, and otherwise up to the
	 * next multiple of 8. Examples: 4 stays 4, 5 becomes 8, 12 becomes 16, 17 becomes 24.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8)
		{
			roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
		} else
		{
			// Integer division does the rounding: (12 + 7) / 8 * 8 = 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Counterpart of enableInput. It greys both fields, parks focus on the title before disabling
	 * them, and makes the finish text unclickable so the post cannot be sent twice while one is in
	 * progress.
	 */
	public void disableInput() {
		titleEdit.setTextColor(colorGrey);
		contentEdit.setTextColor(colorGrey);
		titleEdit.requestFocus();
		titleEdit.setEnabled(false);
		contentEdit.setEnabled(false);
		titleWidget.setRightTextClickable(false);
	}

	@Override
	public void doProgress()
	{	
		
	}

	/**
	 * Reverses disableInput and puts focus back into the body field.
	 */
	public void enableInput() {
		titleEdit.setTextColor(colorBlack);
		contentEdit.setTextColor(colorBlack);
		titleWidget.setRightTextClickable(true);
		titleEdit.setEnabled(true);
		contentEdit.setEnabled(true);
		contentEdit.requestFocus();
	}

	@Override
	public void initComponents()
	{   
		// The empty gallery entry carries this marker path in place of a real file.
		selectedGallery.sdcardPath = "addpictures";
		byte[] forumBytes = getIntent().getByteArrayExtra("FORUM_INFO");
		if (forumBytes != null) {
			try {
				forumInfo = SectionResponse.ForumInfo.parseFrom(forumBytes);
			} catch (InvalidProtocolBufferNanoException e) {
				e.printStackTrace();
			}
			
		}
		if (forumInfo != null) {
			forumId = forumInfo.id;
			forumName = forumInfo.name;
		} else {
			forumId = -1;
			forumName = "";
		}	
		this.loadUserKey();
		 titleWidget = (MyCustomButtonTitleWidget) this.findViewById(R.id.discussionTitle);
		 sectionText=(TextView) findViewById(R.id.discussion_pub_section);
		 imageCountText=(TextView) findViewById(R.id.image_choosed_cnt);
		// The "posted in" label is shown when there is a forum name and hidden otherwise.
		if (CommonUtils.isNotEmpty((CharSequence) forumName)) {
			sectionText.setText(DateUtils.concat("发布于：", forumName, ""));
		} else {
			sectionText.setVisibility(View.GONE);
		}
		
		titleWidget.setTitle(R.string.post_a_message);
		titleWidget.SetRightText("完成",  new FinishClickListener(this));
		 titleWidget.SetLeftButton(R.drawable.head_back1, new PostDiscussionBackListener(this));
		
		keyboard = (InputLetterMetionKeboard) findViewById(R.id.post_dis_keyboard);
		
		 titleEdit = (EditText) this.findViewById(R.id.discussion_pub_title);
		titleEdit.setOnClickListener(new PostDiscussionTitleListener(this));
		
		 contentEdit = (EditText) this.findViewById(R.id.discussion_pub_content);
		contentEdit.setOnClickListener(new ContentClickListener(this));
		

		 countHintText = (TextView) this.findViewById(R.id.text_num_mention);
		
		
		// Must exist before refreshPictureSlots and the picker result read its size.
		pictureList=new ArrayList<String>();
		
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));

		// 填写说说的内容
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));

		pictureCountText = (TextView) this.findViewById(R.id.picture_num_metion);
		
		pictureViews = new ImageView[9];
		pictureViews[0] = (ImageView) findViewById(R.id.image_choosed_discussion1);
		pictureViews[1] = (ImageView) findViewById(R.id.image_choosed_discussion2);
		pictureViews[2] = (ImageView) findViewById(R.id.image_choosed_discussion3);
		pictureViews[3] = (ImageView) findViewById(R.id.image_choosed_discussion4);
		pictureViews[4] = (ImageView) findViewById(R.id.image_choosed_discussion5);
		pictureViews[5] = (ImageView) findViewById(R.id.image_choosed_discussion6);
		pictureViews[6] = (ImageView) findViewById(R.id.image_choosed_discussion7);
		pictureViews[7] = (ImageView) findViewById(R.id.image_choosed_discussion8);
		pictureViews[8] = (ImageView) findViewById(R.id.image_choosed_discussion9);

		deleteViews=new ImageView[9];
		deleteViews[0] = (ImageView) findViewById(R.id.image_delete_discussion1);
		deleteViews[1] =  (ImageView) findViewById(R.id.image_delete_discussion2);
		deleteViews[2] = (ImageView) findViewById(R.id.image_delete_discussion3);
		deleteViews[3] = (ImageView) findViewById(R.id.image_delete_discussion4);
		deleteViews[4] = (ImageView) findViewById(R.id.image_delete_discussion5);
		deleteViews[5] = (ImageView) findViewById(R.id.image_delete_discussion6);
		deleteViews[6] =  (ImageView) findViewById(R.id.image_delete_discussion7);
		deleteViews[7] =  (ImageView) findViewById(R.id.image_delete_discussion8);
		deleteViews[8] =  (ImageView) findViewById(R.id.image_delete_discussion9);
		
		pictureLayouts=new RelativeLayout[9];
		pictureLayouts[0] = (RelativeLayout) findViewById(R.id.parent_layout_discussion1);
		pictureLayouts[1] = (RelativeLayout) findViewById(R.id.parent_layout_discussion2);
		pictureLayouts[2] = (RelativeLayout) findViewById(R.id.parent_layout_discussion3);
		pictureLayouts[3] = (RelativeLayout) findViewById(R.id.parent_layout_discussion4);
		pictureLayouts[4] = (RelativeLayout) findViewById(R.id.parent_layout_discussion5);
		pictureLayouts[5] = (RelativeLayout) findViewById(R.id.parent_layout_discussion6);
		pictureLayouts[6] = (RelativeLayout) findViewById(R.id.parent_layout_discussion7);
		pictureLayouts[7] = (RelativeLayout) findViewById(R.id.parent_layout_discussion8);
		pictureLayouts[8] = (RelativeLayout) findViewById(R.id.parent_layout_discussion9);
		// Runs after pictureList and all three slot arrays are filled, because it indexes all of
		// them.
		refreshPictureSlots();

		emojiButton = (ImageView) this.findViewById(R.id.emoji_button);
		
		
		titleEdit.setOnFocusChangeListener(new TitleFocusListener(this));
		
		contentEdit.setOnFocusChangeListener(new ContentFocusListener(this));
		
		//构建表情面板
		initAll();
		        
	}

	/**
	 * Redraws all nine slots from pictureList. Slots below its size show a decoded thumbnail with
	 * a delete button. The slot at its size becomes the "add" button, and later slots are hidden.
	 * With 3 paths, slots 0–2 show pictures, slot 3 is "add" and slots 4–8 are gone. With 9 paths
	 * there is no add slot.
	 */
	final void refreshPictureSlots() {
		for (int index = 0; index < 9; index++) {
			if (index < pictureList.size()) {
				BitmapFactory.Options vb = new BitmapFactory.Options();
				// The first decode reads only the image dimensions, so no pixels are allocated.
				vb.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pictureList.get(index), vb);
				int mindimension = Math.min(vb.outHeight, vb.outWidth);
				// Small images (shorter side under 600) are halved. Larger ones use a 64K-pixel
				// budget: 2000x1500 gives 3,000,000/65536 ≈ 45.8, sqrt ≈ 6.77, raw 7, rounded to
				// 8.
				if (mindimension < 600) {
					vb.inSampleSize = 2;
				} else {
					vb.inSampleSize = computeSampleSize(vb, -1, 64 * 1024);
				}
				vb.inJustDecodeBounds = false;
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeFile(pictureList.get(index), vb);
					// A null bitmap, or an OutOfMemoryError caught below, leaves that slot's views
					// as they were.
					if (null != bitmap) {
						pictureLayouts[index].setVisibility(View.VISIBLE);
						pictureLayouts[index].setClickable(false);
						pictureViews[index].setImageBitmap(bitmap);
						deleteViews[index].setVisibility(View.VISIBLE);
						deleteViews[index].setOnClickListener(new DeleteImageListener(this, index));
					}
				} catch (OutOfMemoryError e) {}
			} else if (index == pictureList.size()) {
				pictureLayouts[index].setVisibility(View.VISIBLE);
				pictureLayouts[index].setClickable(true);
				pictureLayouts[index].setOnClickListener(new AddImageListener(this));
				deleteViews[index].setVisibility(View.GONE);
				pictureViews[index].setImageResource(R.drawable.image_add);
			} else pictureLayouts[index].setVisibility(View.GONE);
		}
		// Badge and "n / 9" text follow the list size, not the number of thumbnails actually
		// decoded.
		updatePictureCount(pictureList.size());
	}
	
	/**
	 * Page views are built before dots because each dot loop sizes itself from the page list.
	 * Pagers are set up last, once their page lists exist.
	 */
	private void initAll()
	{
		//绑定View和指示布局中的小圆点
		bindViewsAndTabs();
		
		//构建表情view
		buildFacePages();
        //构建表情指示
		buildFaceDots();
		//加载表情到表情pagerview
		setupFacePager();
		//构建tata表情view
		buildTataPages();
		//构建Tata指示
		buildTataDots();
		//加载表情到tata表情pagerview
		setupTataPager();
		
		//构建yan表情view
		buildYanPages();
		//构建yan指示
		buildYanDots();
		//加载表情到yan表情pagerview
		setupYanPager();
	}



	/**
	 * 绑定View和指示布局中的小圆点
	 */
	private void bindViewsAndTabs()
	{
		facePager = (ViewPager) this.findViewById(R.id.vp_contains_dis);
		tataPager = (ViewPager) this.findViewById(R.id.tata_contains_dis);
		yanPager = (ViewPager) this.findViewById(R.id.yan_contains_dis);
		
		 faceDotsLayout = (LinearLayout) this.findViewById(R.id.iv_image_dis);

		 tataDotsLayout = (LinearLayout) this.findViewById(R.id.tata_image_dis);

		 yanDotsLayout = (LinearLayout) this.findViewById(R.id.yan_image_dis);
		
		 faceChooseLayout1 = (LinearLayout) this.findViewById(R.id.dis_facechoose_1);
		 faceChooseLayout2 = (LinearLayout) this.findViewById(R.id.dis_facechoose_2);
		 faceChooseLayout3 = (LinearLayout) this.findViewById(R.id.dis_facechoose_3);

		RadioGroup rg = (RadioGroup) findViewById(R.id.dis_choose_radio);
		// The first emoji set is selected at start, and FaceChooseRadioListener handles switching
		// between sets.
		rg.check(R.id.dis_radio_1);
		rg.setOnCheckedChangeListener(new FaceChooseRadioListener(this));
		
	}


	/**
	 * 构建表情页
	 */
	private void buildFacePages()
	{
		// Wraps the emoji grids in a transparent blank view at each end. n emoji pages give n+2
		// views, with real pages at positions 1..n.
		faceViews = new ArrayList<View>();
		
		View emptyView=new View(mContext);
		emptyView.setBackgroundColor(Color.TRANSPARENT);
		faceViews.add(emptyView);
		
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < faceEmojis.size(); i++)
		{
			GridView view = new GridView(mContext);
			FaceAdapter adapter = new FaceAdapter(mContext,faceEmojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(faceItemListener);
			// Seven emojis per row for this set.
			view.setNumColumns(7);
			
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			faceViews.add(view);
		}
		
		View emptyView2=new View(mContext);
		emptyView2.setBackgroundColor(Color.TRANSPARENT);
		faceViews.add(emptyView2);
		
	}
	
	private void buildTataPages()
	{
		tataViews = new ArrayList<View>();
		
		View emptyView=new View(mContext);
		emptyView.setBackgroundColor(Color.TRANSPARENT);
		tataViews.add(emptyView);
		
		tataAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < tataEmojis.size(); i++)
		{
			GridView view = new GridView(mContext);
			FaceAdapter adapter = new FaceAdapter(mContext,tataEmojis.get(i));
			view.setAdapter(adapter);
			tataAdapters.add(adapter);
			view.setOnItemClickListener(tataItemListener);
			// Same grid settings as the face set, but fed with the tata emoji lists and listener.
			view.setNumColumns(7);
			
			
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			tataViews.add(view);
		}
		View emptyView2=new View(mContext);
		emptyView2.setBackgroundColor(Color.TRANSPARENT);
		tataViews.add(emptyView2);
	}
	
	private void buildYanPages()
	{
		yanViews = new ArrayList<View>();
		
		View emptyView=new View(mContext);
		emptyView.setBackgroundColor(Color.TRANSPARENT);
		yanViews.add(emptyView);
		
		this.yanAdapters = new ArrayList<YanFaceAdapter>();
		for (int i = 0; i < yanEmojis.size(); i++)
		{
			GridView view = new GridView(mContext);
			YanFaceAdapter adapter = new  YanFaceAdapter(mContext,yanEmojis.get(i));
			view.setAdapter(adapter);
			yanAdapters.add(adapter);
			view.setOnItemClickListener(yanItemListener);
			
			// The yan set uses four wider columns with no spacing or padding.
			view.setNumColumns(4);
			
			
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(0);
			view.setVerticalSpacing(0);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(0, 0, 0, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			yanViews.add(view);
		}
		
		View emptyView2=new View(mContext);
		emptyView2.setBackgroundColor(Color.TRANSPARENT);
		yanViews.add(emptyView2);
		
	}

	/**
	 * 构建表情指示小圆点(第一个和最后一个不要)
	 */
	private void buildFaceDots()
	{
		// Creates one 8x8-pixel dot per page view, blank pads included. The pad dots are hidden.
		// Dot 1 starts highlighted to match the pager starting at item 1.
		faceDotViews = new ArrayList<ImageView>();
		for (int i = 0; i < faceViews.size(); i++)
		{
			ImageView tv = new ImageView(mContext);
		
			tv.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 8;
			params.height = 8;

			faceDotsLayout.addView(tv, params);
			// First and last entries match the blank pad pages, so their dots are never shown.
			if ((i == 0) ||(i == (faceViews.size() - 1)))
				tv.setVisibility(View.GONE);
			if (i == 1)
				tv.setBackgroundResource(R.drawable.d2);

			faceDotViews.add(tv);
		}
	}
	
	private void buildTataDots()
	{
		// Same dot layout as buildFaceDots, sized from tataViews.
		tataDotViews = new ArrayList<ImageView>();
		for (int i = 0; i < tataViews.size(); i++)
		{
			ImageView tv = new ImageView(mContext);
		
			tv.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 8;
			params.height = 8;

			tataDotsLayout.addView(tv, params);
			if ((i == 0) ||(i == (tataViews.size() - 1)))
				tv.setVisibility(View.GONE);
			if (i == 1)
				tv.setBackgroundResource(R.drawable.d2);

			tataDotViews.add(tv);
		}
	}
	
	private void buildYanDots()
	{
		// Same dot layout as buildFaceDots, sized from yanViews.
		yanDotViews = new ArrayList<ImageView>();
		for (int i = 0; i < yanViews.size(); i++)
		{
			ImageView tv = new ImageView(mContext);
		
			tv.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 8;
			params.height = 8;

			yanDotsLayout.addView(tv, params);
			if ((i == 0) ||(i == (yanViews.size() - 1)))
				tv.setVisibility(View.GONE);
			if (i == 1)
				tv.setBackgroundResource(R.drawable.d2);

			yanDotViews.add(tv);
		}
	}
	
	/**
	 * 选中表情栏中的小圆点
	 * 
	 * @param position
	 */
	public void selectFaceDot(int position)
	{
		// Starts at 1 to skip the leading pad dot. It highlights the dot whose index equals the
		// pager position, so position 2 lights dot 2 and dims the rest.
		for (int i = 1; i < faceDotViews.size(); i++)
		{
			if (position == i)
			{
				faceDotViews.get(i).setBackgroundResource(R.drawable.d2);
			} else
			{
				faceDotViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	public void selectYanDot(int position)
	{
		// Same highlighting rule as selectFaceDot, applied to the yan dots.
		for (int i = 1; i < yanDotViews.size(); i++)
		{
			if (position == i)
			{
				yanDotViews.get(i).setBackgroundResource(R.drawable.d2);
			} else
			{
				yanDotViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}
	
	public void selectTataDot(int position)
	{
		// Same highlighting rule as selectFaceDot, applied to the tata dots.
		for (int i = 1; i < tataDotViews.size(); i++)
		{
			if (position == i)
			{
				tataDotViews.get(i).setBackgroundResource(R.drawable.d2);
			} else
			{
				tataDotViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}


	/**
	 * 设置表情的adapter
	 */
	private void setupFacePager()
	{
		facePager.setAdapter(new ViewPagerAdapter(faceViews));
		// Item 1 is the first real emoji page, skipping the blank pad at 0.
		facePager.setCurrentItem(1);
		
		facePageIndex=0;
		facePager.setOnPageChangeListener(new FacePageChangeListener(this));
	}
	
	private void setupTataPager()
	{
		// Same setup as the face pager: open on item 1, reset the index, then attach the listener.
		tataPager.setAdapter(new ViewPagerAdapter(tataViews));
		tataPager.setCurrentItem(1);
		
		tataPageIndex=0;
		tataPager.setOnPageChangeListener(new TataPageChangeListener(this));
	}
	
	private void setupYanPager()
	{
		// Same setup as the face pager, for the yan set.
		yanPager.setAdapter(new ViewPagerAdapter(yanViews));
		yanPager.setCurrentItem(1);
		
		yanPageIndex=0;
		yanPager.setOnPageChangeListener(new YanPageChangeListener(this));
	}
	
	
	
	/**
	 * Must run before anything reads privateKey; initComponents calls it early.
	 */
	private void loadUserKey()
	{
		SharedPreferences sp = this.getSharedPreferences("userinfo",
				MODE_PRIVATE);
		privateKey = sp.getString("userkey", null);
	}
	
	/**
	 * Text is trimmed first, so whitespace-only fields count as empty. Any non-blank title or
	 * body, or any pending upload, opens the discard dialog; otherwise the default back behaviour
	 * runs.
	 */
	final void confirmExit()
	{
		if (CommonUtils.isNotEmpty(titleEdit.getText().toString().trim()) || CommonUtils.isNotEmpty(contentEdit.getText().toString().trim()) || uploadImages.size() != 0) {
			CommonUtils.showDiscardDialog(this, titleWidget);
		} else super.onBackPressed();
	}
	
	@Override
	public void loadContentView()
	{
		setContentView(R.layout.discussion_pub);
		//初始化随机数
		
		long l = System.currentTimeMillis();
    	String s = String.valueOf(l);
    	// Takes the last seven characters of the millisecond string, so a string ending in
    	// "0123456" gives 123456.
    	randomSuffix=Integer.parseInt(s.substring(s.length()-7));
    	
		// The three emoji lists come from the FaceConversionUtil singleton; the build loops in
		// initAll read their sizes, so they must be set first.
		faceEmojis = FaceConversionUtil.getInstace()
				.emojiLists;
		
	    
		tataEmojis=FaceConversionUtil.getInstace().tataEmojiLists;
		
		yanEmojis=FaceConversionUtil.getInstace().yanEmojiLists;
		
		dbManager=new RequestDBManager();
		
		 // Resource colours used by enableInput and disableInput.
		 colorBlack=getResources().getColor(R.color.tuatara_black);
		 colorGrey=getResources().getColor(R.color.iron_grey2);
		
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data)
	{
		// Set for every result, so the onResume that follows skips resetting the keyboard panel.
		pickerReturned=true;
		  // Pictures are handled when request code 44 returns RESULT_OK with data.
		  if (arg0 == 44 && arg1 == RESULT_OK && data != null) {
			  List<String> choosedImages = (List<String>) data	.getSerializableExtra("imageChoosed");
			  int index=pictureList.size();
			  if(choosedImages!=null){
					// Filling starts at the first free slot and stops at nine. index moves forward
					// only when a thumbnail is shown, so it stays equal to pictureList.size().
					for (int i = 0; (i < choosedImages.size())&&(index < 9); i++) {
						if(choosedImages.get(i)!=null){
							 
						      BitmapFactory.Options options = new BitmapFactory.Options();
						      options.inJustDecodeBounds = true;
						      BitmapFactory.decodeFile(choosedImages.get(i), options);
						      float widthTmp = options.outWidth, heightTmp = options.outHeight;
							  int sampleSize = 1;
							  // Sample factor is the longer side divided by 640, truncated.
							  // 3000x2000 gives 4.6875, so 4; anything under 640 gives 0, which is
							  // raised to 1.
							  sampleSize = (int)(Math.max(heightTmp, widthTmp) / 640f);
							  if(sampleSize <= 0) {
								  sampleSize = 1;
							  }
							  options.inSampleSize = sampleSize;
					          // Purgeable and input-shareable decoding let the system reclaim
					          // pixel memory; both flags are long-standing BitmapFactory options.
					          options.inPurgeable = true;
					          options.inInputShareable = true;
					          options.inJustDecodeBounds = false;
					          try {
					        	  Bitmap bitmap =  BitmapFactory.decodeFile(choosedImages.get(i), options);
					    		  if(null != bitmap)
					        	  {
									  pictureViews[index].setImageBitmap(bitmap);	
									  deleteViews[index].setImageResource(R.drawable.delete_picture);
									  deleteViews[index].setVisibility(View.VISIBLE);
									  final int temp= index;
									  deleteViews[index].setOnClickListener(new DeletePictureListener(this,temp));
									  // JPEG at quality 80. The timestamp string becomes the
									  // upload's name, and the MIME type is fixed as image/jpeg.
									  byte[] uploadBitmap = BitmapCompressor.compress(bitmap, 80);
									  UploadImage uploadImage = new UploadImage(choosedImages.get(i),
			        							uploadBitmap, String.valueOf(System.currentTimeMillis()), "image/jpeg");
								      uploadImages.add(uploadImage);
								      pictureList.add(choosedImages.get(i));
								      pictureLayouts[index].setVisibility(View.VISIBLE);
								      pictureLayouts[index].setClickable(false);
								      // The slot index advances only after the picture has been
								      // shown and recorded in both lists.
								      index++;
					        	  }
					          } catch(OutOfMemoryError e) {
					          }
					    }
					    }

					int size=pictureList.size();

					// With room left, the first free slot becomes the "add" button; at nine
					// pictures no add slot is shown.
					if(size<9){
						pictureViews[pictureList.size()].setImageResource(R.drawable.image_add);
						pictureLayouts[pictureList.size()].setVisibility(View.VISIBLE);
						pictureLayouts[pictureList.size()].setClickable(true);
						pictureLayouts[pictureList.size()].setOnClickListener(new AddPictureListener(this));
						deleteViews[pictureList.size()].setVisibility(View.GONE);
					}
					updatePictureCount(size);
			  }
		  }
		super.onActivityResult(arg0, arg1, data);
	}

	/**
	 * Set in onActivityResult and cleared in onResume.
	 */
	private boolean pickerReturned = false;

	@Override
	public void onBackPressed() {
		confirmExit();
	}
	

	/**
	 * Shows the body characters left out of 2000, clamped at 0: a body of 2050 characters shows 0.
	 */
	public void updateContentCount() {
		int content = contentEdit.length();
		content = 2000 - content;
		if(content < 0) content = 0;
		countHintText.setText("还可输入 " + content + " 字 (内容)");
	}

	/**
	 * Same as updateContentCount, but against a 100-character title limit.
	 */
	public void updateTitleCount() {
		int title = titleEdit.length();
		title = 100 - title;
		if(title < 0) title = 0;
		countHintText.setText("还可输入 " + title + " 字 (标题)");
	}

	/**
	 * Both title and body must be non-blank after trimming.
	 */
	public Boolean isInputValid() {
		if(TextUtils.isEmpty(titleEdit.getText().toString().trim()) || TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			return false;
		}
		return true;
	}

	/**
	 * Counts of 9 or more are shown as "9 / 9". A count of zero makes the badge INVISIBLE, which
	 * keeps its layout space.
	 */
	public void updatePictureCount(int size) {
		if(size<9) {
			pictureCountText.setText(size + " / " + 9);
			if(size == 0) {
				imageCountText.setVisibility(View.INVISIBLE);
			} else {
				imageCountText.setText(size+"");
				imageCountText.setVisibility(View.VISIBLE);
			}
		} else {
			pictureCountText.setText("9 / 9");
			imageCountText.setText(9+"");
			imageCountText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The progress dialog is shown before the background task starts; PostCallback receives this
	 * activity to do the posting.
	 */
	final void submitPost() {
		showProgressDialog();
		TaskExecutor.getInstance().execute(new PostCallback(this));
	}
	
	
	
	// 保存数据
		@Override
		protected void onSaveInstanceState(Bundle outState)
		{
			// The keys written here must match the ones read back in onCreate.
			outState.putString("private_key", privateKey);
			outState.putString("formerImageUrl", formerImageUrl);
			outState.putString("forum_name", forumName);
			outState.putSerializable("imagechoosed", (Serializable) pictureList);
			
			outState.putSerializable("bitmaplist", (Serializable) uploadImages);
			
			outState.putSerializable("dataTChoosed", (Serializable)galleryList);
			
			outState.putSerializable("jiaItem",(Serializable) selectedGallery);
			

			super.onSaveInstanceState(outState);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			// Each saved value replaces the field's current value when it is non-null; missing
			// keys leave the field untouched.
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null)
			{
				if (savedInstanceState.getString("private_key") != null)
				{
					privateKey = savedInstanceState.getString("private_key");
				}
				if (savedInstanceState.getString("formerImageUrl") != null)
				{
					formerImageUrl = savedInstanceState.getString("formerImageUrl");
				}
				if (savedInstanceState.getString("forum_name") != null)
				{
					forumName = savedInstanceState.getString("forum_name");
				}
				if (savedInstanceState.getSerializable("imagechoosed") != null)
				{
					pictureList = (List<String>) savedInstanceState.getSerializable("imagechoosed");
				}
				
				if (savedInstanceState.getSerializable("bitmaplist") != null)
				{
					uploadImages = (List<UploadImage>) savedInstanceState.getSerializable("bitmaplist");
				}
				
				if(savedInstanceState.getSerializable("dataTChoosed")!=null){
					galleryList=(ArrayList<CustomGallery>)savedInstanceState.getSerializable("dataTChoosed");
				}
				
				if(savedInstanceState.getSerializable("jiaItem")!=null){
					selectedGallery=(CustomGallery) savedInstanceState.getSerializable("jiaItem");
				}
			}
		}


	@Override
	protected void onPause() {
		Log.d("xiaolin", "stataus onPause");
		// Pauses the analytics session; onResume resumes it.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);
		super.onResume();
		
		
		// A normal resume resets the input panel and hides the soft keyboard. Returning from the
		// picker skips this once and clears the flag, so the next resume resets again.
		if(!pickerReturned) {
			keyboard.resetInputPanel();
			keyboard.hideSoftInput();
		}  else {
			pickerReturned = false;
		}
		
		
	}
	
	@Override
	protected void onStop() {
		// Logs lifecycle progress under the "xiaolin" tag.
		Log.d("xiaolin", "stataus onStop");

		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Logs the destroy step before handing off to the base class.
		Log.d("xiaolin", "stataus onDestroy");

		super.onDestroy();
	}	
}
