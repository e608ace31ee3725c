/*
 * Lets the user write a comment on an event, attach up to four pictures and insert faces from
 * three emoji panels, then posts the comment and returns the created comment to the caller. Setup
 * runs through loadContentView, which loads the layout, event id, reply target, stored user key
 * and emoji lists, and initComponents, which binds the form and builds the three emoji pagers.
 * Chosen pictures live in two index-aligned lists, file paths in imagechoosed and JPEG upload
 * parts in bitmaplist, which refreshImages and onActivityResult keep in step with four thumbnail
 * slots. On submit, any pictures are uploaded first on a worker thread and their returned IDs are
 * joined and passed to submit. Both worker threads report back through mHandler, which either
 * finishes with the new comment or reports the failure.
 */
package com.android.telvara;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.util.ChatEmoji;
import io.rong.imkit.util.FaceAdapter;
import com.android.telvara.emoji.FaceConversionUtil;
import com.android.telvara.emoji.ViewPagerAdapter;
import com.android.telvara.emoji.YanFaceAdapter;
import com.android.telvara.model.ActivityComment;
import com.android.telvara.model.CustomGallery;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.HttpUtils.FormFile;
import com.android.tataufo.util.IOUtil;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.tataufo.widget.MyCustomInputKeboard.OnCorpusSelectedListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：发表活动评论
 */
@SuppressWarnings("deprecation")
public  class PostActivityComment extends BaseActivity {


	/**
	 * Message codes that the worker threads in submit and postPhoto send to mHandler; their values
	 * only need to differ from one another.
	 */
	private static final int PUB_COMPLETED=10;
	private static final int PUB_PHOTO_COMPLETED=20;
	private static final int PUB_PHOTO_FAILED=30;
	private static final int FAILED=40;
	/**
	 * Request code used to launch the multiple-picture picker; onActivityResult handles only this
	 * code.
	 */
	public static final int REQUEST_IMAGE_CHOOSER = 0x2c;

	public static final String PUBED_RESULT="PUBED_RESULT";
	
	private String formerImageUrl = null;
	String private_key;
	/**
	 * Upload parts for the chosen pictures, index-aligned with imagechoosed: entry i in both lists
	 * belongs to thumbnail slot i, so a removal must drop the same index from both.
	 */
	List<FormFile> bitmaplist = new ArrayList<FormFile>();
	/**
	 * File paths of the chosen pictures, at most four, created empty in initComponents; its size
	 * decides which slot shows the add button.
	 */
	List<String> imagechoosed;
	/**
	 * user_id comes from stored preferences, with -100 when absent. reply_to comes from the
	 * intent, with -1 meaning a top-level comment, and submit sends it only when it is not -1.
	 */
	long user_id,reply_to;
	private EditText discussion_title;
	EditText discussion_body;

	TextView text_num_metion;
	private TextView picture_num_metion;
	ArrayList<CustomGallery> dataTChoosed = new ArrayList<CustomGallery>();
	private CustomGallery jiaItem = new CustomGallery();
	/**
	 * Four-element arrays filled in initComponents, one entry per thumbnail slot: images shows the
	 * picture, imageDelete the remove button and layout the clickable slot container.
	 */
	private ImageView[] images = null, imageDelete = null;
	private RelativeLayout[] layout = null;


    
    ViewPager vp_face;
    ViewPager tatavp_face;
    ViewPager yanvp_face;
    LinearLayout bbs_facechoose_1,bbs_facechoose_2,bbs_facechoose_3;

    private LinearLayout layout_point;
    private LinearLayout tatalayout_point;
    private LinearLayout yanlayout_point;

    /**
     * Emoji pages for each panel as supplied by FaceConversionUtil; each inner list fills one grid
     * page.
     */
    private List<List<ChatEmoji>> emojis; 
    private List<List<ChatEmoji>> tataemojis; 
    private List<List<ChatEmoji>> yanemojis; 
    /**
     * Refers to the same view as discussion_body, since both are looked up by the same id; the
     * emoji click listeners insert into it and delete from it.
     */
    EditText et_sendmessage ;
    
    /**
     * For each panel the pager list holds a transparent blank page, then one grid per emoji page,
     * then another blank page, so pager position p shows emoji page p - 1.
     */
    private ArrayList<View> pageViews; 
    private ArrayList<View> tatapageViews; 
    private ArrayList<View> yanpageViews; 
    
    List<FaceAdapter> faceAdapters; 
    List<FaceAdapter> tatafaceAdapters; 
    List<YanFaceAdapter> yanfaceAdapters; 
    
    /**
     * One indicator dot per pager page, including the two blank pages, whose dots are hidden.
     */
    ArrayList<ImageView> pointViews; 
    ArrayList<ImageView> tatapointViews; 
    ArrayList<ImageView> yanpointViews; 

    OnCorpusSelectedListener mListener;
    
    
    
    /**
     * Looks up the three pagers, their dot rows and the panel containers, and makes the radio
     * group show exactly one panel. The first button is checked before the listener is attached,
     * so that initial check does not pass through onCheckedChanged.
     */
    private  void  Init_View(){
          vp_face=(ViewPager)findViewById(R.id.vp_contains);
          tatavp_face=(ViewPager)findViewById(R.id.tatavp_contains);
          yanvp_face=(ViewPager)findViewById(R.id.yanvp_contains);
          layout_point=(LinearLayout)findViewById(R.id.layout_point);
          tatalayout_point=(LinearLayout)findViewById(R.id.tatalayout_point);
          yanlayout_point=(LinearLayout)findViewById(R.id.yanlayout_point);
          bbs_facechoose_1=(LinearLayout)findViewById(R.id.bbs_facechoose_1);
          bbs_facechoose_2=(LinearLayout)findViewById(R.id.bbs_facechoose_2);
          bbs_facechoose_3=(LinearLayout)findViewById(R.id.bbs_facechoose_3);
          RadioGroup group=(RadioGroup)findViewById(R.id.bbs_facetype);
          group.check(R.id.bbs_facetype_1);
          group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bbs_facetype_1:
					bbs_facechoose_1.setVisibility(View.VISIBLE);
					bbs_facechoose_2.setVisibility(View.GONE);
					bbs_facechoose_3.setVisibility(View.GONE);
					break;
				case R.id.bbs_facetype_2:
					bbs_facechoose_1.setVisibility(View.GONE);
					bbs_facechoose_2.setVisibility(View.VISIBLE);
					bbs_facechoose_3.setVisibility(View.GONE);
					break;
				case R.id.bbs_facetype_3:
					bbs_facechoose_1.setVisibility(View.GONE);
					bbs_facechoose_2.setVisibility(View.GONE);
					bbs_facechoose_3.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
    }
    
    /**
     * Index of the emoji page each pager currently shows, as an index into the matching adapter
     * list (pager position minus one); the click listeners read it to find the adapter that owns a
     * tapped cell.
     */
    int current = 0;
    int tatacurrent = 0;
    int yancurrent = 0;
   
  //普通表情Adapter
    private  void  Init_viewPager(){
          // Built from emojis, which loadContentView must have loaded before this runs. With three
          // emoji pages the list holds five views: blank, grid 0, grid 1, grid 2, blank.
          pageViews=new ArrayList<View>(); 
          //左面空白页
          View nullView1 = new View(context);
          //设置空白页
          nullView1.setBackgroundColor(Color.TRANSPARENT);
          pageViews.add(nullView1);
          
          
          

          //中间添加表情页
          
          faceAdapters = new ArrayList<FaceAdapter>();
          // Each grid is a 7-column page whose adapter is also stored in faceAdapters at index i,
          // matching the page index that vpItemClickListener uses.
          for(int i = 0; i < emojis.size(); i++){
          GridView view = new GridView(context);
          FaceAdapter adapter = new FaceAdapter(context,emojis.get(i));
          view.setAdapter(adapter);
          faceAdapters.add(adapter);
          view.setOnItemClickListener(vpItemClickListener);
          view.setNumColumns(7);
          view.setBackgroundColor(Color.TRANSPARENT);
          view.setHorizontalSpacing(1);
          view.setVerticalSpacing(1);
          view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
          view.setCacheColorHint(0);
          view.setPadding(5, 0, 5, 0);
          view.setSelector(new ColorDrawable(Color.TRANSPARENT));
          view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
          view.setGravity(Gravity.CENTER);
          pageViews.add(view);
          }
          
          
          
          //右面空白页
          View nullView2 = new View(context);
          //设置空白页
          nullView2.setBackgroundColor(Color.TRANSPARENT);
          pageViews.add(nullView2);
    }
    
    //tata表情Adapter
    private  void  Init_tataviewPager(){
          // Same layout as Init_viewPager, but fed by tataemojis, with adapters kept in
          // tatafaceAdapters and taps handled by tataItemClickListener.
          tatapageViews=new ArrayList<View>(); 
          //左面空白页
          View nullView1 = new View(context);
          //设置空白页
          nullView1.setBackgroundColor(Color.TRANSPARENT);
          tatapageViews.add(nullView1);
          
          
          

          //中间添加表情页
          
          tatafaceAdapters = new ArrayList<FaceAdapter>();
          for(int i = 0; i < tataemojis.size(); i++){
          GridView view = new GridView(context);
          FaceAdapter adapter = new FaceAdapter(context,tataemojis.get(i));
          view.setAdapter(adapter);
          tatafaceAdapters.add(adapter);
          view.setOnItemClickListener(tataItemClickListener);
          view.setNumColumns(7);
          view.setBackgroundColor(Color.TRANSPARENT);
          view.setHorizontalSpacing(1);
          view.setVerticalSpacing(1);
          view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
          view.setCacheColorHint(0);
          view.setPadding(5, 0, 5, 0);
          view.setSelector(new ColorDrawable(Color.TRANSPARENT));
          view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
          view.setGravity(Gravity.CENTER);
          tatapageViews.add(view);
          }
          
          
          
          //右面空白页
          View nullView2 = new View(context);
          //设置空白页
          nullView2.setBackgroundColor(Color.TRANSPARENT);
          tatapageViews.add(nullView2);
    }

    
    //yan表情Adapter
    private  void  Init_yanviewPager(){
          // Same blank-grid-blank layout as the other panels, but using YanFaceAdapter with 4
          // columns and no spacing or padding, with taps handled by yanItemClickListener.
          yanpageViews=new ArrayList<View>(); 
          //左面空白页
          View nullView1 = new View(context);
          //设置空白页
          nullView1.setBackgroundColor(Color.TRANSPARENT);
          yanpageViews.add(nullView1);
          
          
          

          //中间添加表情页
          
          yanfaceAdapters = new ArrayList<YanFaceAdapter>();
          for(int i = 0; i < yanemojis.size(); i++){
          GridView view = new GridView(context);
          YanFaceAdapter adapter = new YanFaceAdapter(context,yanemojis.get(i));
          view.setAdapter(adapter);
          yanfaceAdapters.add(adapter);
          view.setOnItemClickListener(yanItemClickListener);
          view.setNumColumns(4);
          view.setBackgroundColor(Color.TRANSPARENT);
          view.setHorizontalSpacing(0);
          view.setVerticalSpacing(0);
          view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
          view.setCacheColorHint(0);
          view.setPadding(0, 0, 0, 0);
          view.setSelector(new ColorDrawable(Color.TRANSPARENT));
          view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
          view.setGravity(Gravity.CENTER);
          yanpageViews.add(view);
          }
          
          
          
          //右面空白页
          View nullView2 = new View(context);
          //设置空白页
          nullView2.setBackgroundColor(Color.TRANSPARENT);
          yanpageViews.add(nullView2);
    }
    
    //普通表情Adapter
    private  void  Init_Data(){
          // Starts on position 1, the first real emoji page, so the leading blank page is not
          // shown at startup; current is set to 0 to match.
          vp_face.setAdapter(new ViewPagerAdapter(pageViews));
          
          vp_face.setCurrentItem(1);
          current = 0;
          vp_face.setOnPageChangeListener(new OnPageChangeListener() {
 			
 			@Override
 			public void onPageSelected(int arg0) {
 				// Maps the pager position to an adapter index and highlights its dot. Landing on a
 				// blank edge page moves the pager to the neighbouring real page: with three emoji
 				// pages at positions 0 to 4, position 0 moves to 1 and position 4 moves to 3, and
 				// that page's dot is highlighted.
 				current = arg0 - 1;
 				draw_Point(arg0);
 				if(arg0==pointViews.size()-1||arg0==0)
 				{
 					if(arg0==0)
 					{
 						vp_face.setCurrentItem(arg0+1);
 						pointViews.get(1).setBackgroundResource(R.drawable.page_indicator_focused);
 					}
 					else
 					{
 						vp_face.setCurrentItem(arg0-1);
 						pointViews.get(arg0-1).setBackgroundResource(R.drawable.page_indicator_focused);
 					}
 				}
 			}
 			
 			@Override
 			public void onPageScrolled(int arg0, float arg1, int arg2) {
 				
 			}
 			
 			@Override
 			public void onPageScrollStateChanged(int arg0) {
 				
 			}
 		});
    }
    
    //tata表情Adapter
    private  void  Init_tataData(){
          // Mirrors Init_Data for the second panel, using tatacurrent and tatapointViews.
          tatavp_face.setAdapter(new ViewPagerAdapter(tatapageViews));
          
          tatavp_face.setCurrentItem(1);
          tatacurrent = 0;
          tatavp_face.setOnPageChangeListener(new OnPageChangeListener() {
 			
 			@Override
 			public void onPageSelected(int arg0) {
 				tatacurrent = arg0 - 1;
 				draw_tataPoint(arg0);
 				if(arg0==tatapointViews.size()-1||arg0==0)
 				{
 					if(arg0==0)
 					{
 						tatavp_face.setCurrentItem(arg0+1);
 						tatapointViews.get(1).setBackgroundResource(R.drawable.page_indicator_focused);
 					}
 					else
 					{
 						tatavp_face.setCurrentItem(arg0-1);
 						tatapointViews.get(arg0-1).setBackgroundResource(R.drawable.page_indicator_focused);
 					}
 				}
 			}
 			
 			@Override
 			public void onPageScrolled(int arg0, float arg1, int arg2) {
 				
 			}
 			
 			@Override
 			public void onPageScrollStateChanged(int arg0) {
 				
 			}
 		});
    }

  //yan表情Adapter
    private  void  Init_yanData(){
          // Mirrors Init_Data for the third panel, using yancurrent and yanpointViews.
          yanvp_face.setAdapter(new ViewPagerAdapter(yanpageViews));
          
          yanvp_face.setCurrentItem(1);
          yancurrent = 0;
          yanvp_face.setOnPageChangeListener(new OnPageChangeListener() {
 			
 			@Override
 			public void onPageSelected(int arg0) {
 				yancurrent = arg0 - 1;
 				draw_yanPoint(arg0);
 				if(arg0==yanpointViews.size()-1||arg0==0)
 				{
 					if(arg0==0)
 					{
 						yanvp_face.setCurrentItem(arg0+1);
 						yanpointViews.get(1).setBackgroundResource(R.drawable.page_indicator_focused);
 					}
 					else
 					{
 						yanvp_face.setCurrentItem(arg0-1);
 						yanpointViews.get(arg0-1).setBackgroundResource(R.drawable.page_indicator_focused);
 					}
 				}
 			}
 			
 			@Override
 			public void onPageScrolled(int arg0, float arg1, int arg2) {
 				
 			}
 			
 			@Override
 			public void onPageScrollStateChanged(int arg0) {
 				
 			}
 		});
    }

  //普通表情Adapter
    private  void  Init_Point(){
          // Needs pageViews from Init_viewPager, because it creates one dot per page. The dots of
          // the two blank pages are hidden, and the dot at index 1, the starting page, begins
          // highlighted; each dot is 8 by 8 with a margin of 10 on each side.
          pointViews = new ArrayList<ImageView>();
          ImageView imageView;
          for(int i=0;i<pageViews.size();i++){
          imageView=new ImageView(context);
          imageView.setBackgroundResource(R.drawable.page_indicator);
          LayoutParams layoutParams=new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
          layoutParams.leftMargin=10;
          layoutParams.rightMargin=10;
          layoutParams.width=8;
          layoutParams.height=8;
          layout_point.addView(imageView, layoutParams);
          if (i==0||i==pageViews.size()-1) {
        	  imageView.setVisibility(View.GONE);
          }
          if (i==1) {
        	  imageView.setBackgroundResource(R.drawable.page_indicator_focused);
        	  }
          pointViews.add(imageView);
          }
    }

  //tata表情Adapter
    private  void  Init_tataPoint(){
          // Same dot row as Init_Point, built from tatapageViews into tatalayout_point.
          tatapointViews = new ArrayList<ImageView>();
          ImageView imageView;
          for(int i=0;i<tatapageViews.size();i++){
          imageView=new ImageView(context);
          imageView.setBackgroundResource(R.drawable.page_indicator);
          LayoutParams layoutParams=new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
          layoutParams.leftMargin=10;
          layoutParams.rightMargin=10;
          layoutParams.width=8;
          layoutParams.height=8;
          tatalayout_point.addView(imageView, layoutParams);
          if (i==0||i==tatapageViews.size()-1) {
        	  imageView.setVisibility(View.GONE);
          }
          if (i==1) {
        	  imageView.setBackgroundResource(R.drawable.page_indicator_focused);
        	  }
          tatapointViews.add(imageView);
          }
    }

    //yan表情Adapter
      private  void  Init_yanPoint(){
            // Same dot row as Init_Point, built from yanpageViews into yanlayout_point.
            yanpointViews = new ArrayList<ImageView>();
            ImageView imageView;
            for(int i=0;i<yanpageViews.size();i++){
            imageView=new ImageView(context);
            imageView.setBackgroundResource(R.drawable.page_indicator);
            LayoutParams layoutParams=new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin=10;
            layoutParams.rightMargin=10;
            layoutParams.width=8;
            layoutParams.height=8;
            yanlayout_point.addView(imageView, layoutParams);
            if (i==0||i==yanpageViews.size()-1) {
          	  imageView.setVisibility(View.GONE);
            }
            if (i==1) {
          	  imageView.setBackgroundResource(R.drawable.page_indicator_focused);
          	  }
            yanpointViews.add(imageView);
            }
      }

	/**
     * 更新页面指示点
     */
    public void draw_Point( int index){
    	// Highlights only the dot whose index equals the pager position and resets the rest; index
    	// 0 is skipped, while the hidden last dot is reset like the others.
    	for(int i=1;i<pointViews.size();i++){
    	 if(index ==i){
    	 pointViews.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
    	 }else{
    	 pointViews.get(i).setBackgroundResource(R.drawable.page_indicator);
    	 }
    	 }
    }

    /**
     * 更新页面指示点
     */
    public void draw_tataPoint( int index){
    	// Same as draw_Point, for the second panel's dots.
    	for(int i=1;i<tatapointViews.size();i++){
    	 if(index ==i){
    	 tatapointViews.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
    	 }else{
    	 tatapointViews.get(i).setBackgroundResource(R.drawable.page_indicator);
    	 }
    	 }
    }

    /**
     * 更新页面指示点
     */
    public void draw_yanPoint( int index){
    	// Same as draw_Point, for the third panel's dots.
    	for(int i=1;i<yanpointViews.size();i++){
    	 if(index ==i){
    	 yanpointViews.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
    	 }else{
    	 yanpointViews.get(i).setBackgroundResource(R.drawable.page_indicator);
    	 }
    	 }
    }

    private OnItemClickListener vpItemClickListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) 
		{
		    // current selects the adapter of the visible page, and position selects the cell
		    // within it. Any entry with a non-empty character is reported to mListener when one is
		    // set, then appended to the end of the text, not at the cursor, as a span built by
		    // FaceConversionUtil.
		    ChatEmoji emojiEntry =(ChatEmoji)faceAdapters.get(current).getItem(position);
	        if (emojiEntry.getId() ==(R.drawable.face_del_icon))
	        {
	            int selection = et_sendmessage.getSelectionStart();
	        String text = et_sendmessage.getText().toString();
	            if (selection > 0)
	            {
	            // When the character before the cursor is "]", the whole bracketed token is
	            // removed, back to the last "[" before the cursor. Otherwise one character
	            // before the cursor is deleted.
	            if("]".equals(text.substring(selection-1, selection)) && text.lastIndexOf("[", selection-1) >= 0)
	                {
	                int end = text.lastIndexOf("[", selection-1);
	                et_sendmessage.getText().delete(end, selection);
	                return;
	               }
	                et_sendmessage.getText().delete(selection - 1, selection);
	            }
	        }
	        if (!TextUtils.isEmpty(emojiEntry.getCharacter()))
	                {
	            if(mListener != null)
	                mListener.onCorpusSelected(emojiEntry);
	             SpannableString ss	= FaceConversionUtil.getInstace().addFace(PostActivityComment.this, emojiEntry.getId(), emojiEntry.getCharacter());
	                et_sendmessage.append(ss);
	            }

        }
    };

    private OnItemClickListener tataItemClickListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) 
    	{
    	    // Same handling as vpItemClickListener, but the entry is looked up in the second
    	    // panel's adapter for tatacurrent.
    	    ChatEmoji emojiEntry =(ChatEmoji)tatafaceAdapters.get(tatacurrent).getItem(position);
    	    if (emojiEntry.getId() ==(R.drawable.face_del_icon))
    	    {
    	        int selection = et_sendmessage.getSelectionStart();
    	    String text = et_sendmessage.getText().toString();
    	        if (selection > 0)
    	        {
    	        // Example: with text "ab[x]" and the cursor at 5, the character at index 4 is "]"
    	        // and the nearest "[" at or before index 4 is at 2, so delete(2, 5) leaves "ab". A
    	        // cursor at 0 removes nothing.
    	        if("]".equals(text.substring(selection-1, selection)) && text.lastIndexOf("[", selection-1) >= 0)
    	            {
    	            int end = text.lastIndexOf("[", selection-1);
    	            et_sendmessage.getText().delete(end, selection);
    	            return;
    	           }
    	            et_sendmessage.getText().delete(selection - 1, selection);
    	        }
    	    }
    	    if (!TextUtils.isEmpty(emojiEntry.getCharacter()))
    	            {
    	        if(mListener != null)
    	            mListener.onCorpusSelected(emojiEntry);
    	         SpannableString ss	= FaceConversionUtil.getInstace().addFace(PostActivityComment.this, emojiEntry.getId(), emojiEntry.getCharacter());
    	            et_sendmessage.append(ss);
    	        }

        }
    };

    private OnItemClickListener yanItemClickListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) 
    	{
    	    // Third-panel variant: it looks the entry up in yanfaceAdapters and appends the
    	    // entry's character as plain text rather than as an image span.
    	    ChatEmoji emojiEntry =(ChatEmoji)yanfaceAdapters.get(yancurrent).getItem(position);
    	    if (emojiEntry.getId() ==(R.drawable.face_del_icon))
    	    {
    	        int selection = et_sendmessage.getSelectionStart();
    	    String text = et_sendmessage.getText().toString();
    	        if (selection > 0)
    	        {
    	        if("]".equals(text.substring(selection-1, selection)) && text.lastIndexOf("[", selection-1) >= 0)
    	            {
    	            int end = text.lastIndexOf("[", selection-1);
    	            et_sendmessage.getText().delete(end, selection);
    	            return;
    	           }
    	            et_sendmessage.getText().delete(selection - 1, selection);
    	        }
    	    }
    	    if (!TextUtils.isEmpty(emojiEntry.getCharacter()))
    	            {
    	        if(mListener != null)
    	            mListener.onCorpusSelected(emojiEntry);
    	            et_sendmessage.append(emojiEntry.getCharacter());
    	        }

        }
    };

     /**
      * Holds a single listener that each emoji tap with a character notifies before inserting
      * text; a later call replaces the earlier one, and null turns notification off.
      */
     public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        mListener = listener;
     }
    
	private void getUserInfo() 
	{
		// Reads the stored login from the private "userinfo" preferences; private_key is null and
		// user_id is -100 when nothing was saved. Both values go into the upload and post
		// requests.
		SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		private_key= userinfo.getString("userkey", null);
		user_id= userinfo.getLong("userid", -100);
	}
	
	

	
	/**
	 * Builds the three emoji panels, each in the order pages, dots, pager: the dots need the size
	 * of the page list, and the pager's page listener reads the dot list.
	 */
	private void onCreate() {
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
		Init_tataviewPager();
		Init_tataPoint();
		Init_tataData();
		Init_yanviewPager();
		Init_yanPoint();
		Init_yanData();
	    		
	}
	
	final void refreshImages() 
	{
		// Redraws the four slots from imagechoosed. Slots below its size show the decoded picture
		// with a remove button, the slot equal to its size shows the plus button that opens the
		// picker, and later slots are hidden. Example: with two pictures, slots 0 and 1 show
		// pictures, slot 2 shows the plus and slot 3 is hidden.
		for (int i = 0; i < 4; i++) 
		{
			if (i < imagechoosed.size()) 
			{
				final int currentIndex = i;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass only reads the image bounds into options, without allocating
				// pixels, so the sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagechoosed.get(i), options); 
				int minSideLength = 600;
				int maxNumOfPixels =65536;
				
				// Pictures whose shorter side is under 600 are decoded at half size; larger ones
				// are sampled to stay near 65536 pixels. Example: 3000 by 2000 gives
				// ceil(sqrt(6,000,000 / 65536)) = 10, which computeSampleSize rounds up to 16.
				if(Math.min(options.outHeight, options.outWidth)<minSideLength)
					options.inSampleSize=2;
				else
					options.inSampleSize = computeSampleSize(options, -1,maxNumOfPixels); 
				options.inJustDecodeBounds = false; 

				try 
				{
					Bitmap bm = BitmapFactory.decodeFile(imagechoosed.get(i), options);
					if (bm != null) 
					{
						layout[i].setVisibility(View.VISIBLE);
						layout[i].setClickable(false);
						images[i].setImageBitmap(bm);
						imageDelete[i].setVisibility(View.VISIBLE);
						// The remove button captures this slot's index, drops that index from both
						// lists and redraws all slots, so any later pictures shift down one slot.
						imageDelete[i].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (currentIndex < imagechoosed.size())
									imagechoosed.remove(currentIndex);
								if (currentIndex < bitmaplist.size())
									bitmaplist.remove(currentIndex);
								refreshImages();
							}
						});
					}
				} catch (OutOfMemoryError e) {
					images[i].setImageDrawable(null);
				}

			} else if (i == imagechoosed.size()) {
				// Only this slot is clickable. It opens the picker, whose result arrives in
				// onActivityResult under REQUEST_IMAGE_CHOOSER.
				layout[i].setVisibility(View.VISIBLE);
				layout[i].setClickable(true);
				layout[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent("telvara.ACTION_MULTIPLE_PICK");
						startActivityForResult(intent, REQUEST_IMAGE_CHOOSER);
					}
				});
				imageDelete[i].setVisibility(View.GONE);
				images[i].setImageResource(R.drawable.pic_plus);
			} else {
				layout[i].setVisibility(View.GONE);
			}

		}
		// Updates the counter text with how many pictures are attached and how many more fit out
		// of four; at four or more it shows the full state.
		if(imagechoosed.size()<4)
			picture_num_metion.setText("已经添加" + imagechoosed.size()
					+ "张,还可以添加" + (4-imagechoosed.size()) + "张");
		else
			picture_num_metion.setText("已经添加4张,还可以添加0张");
	}

	/**
	 * Estimates a sample size from the image bounds in options; -1 for either limit means that
	 * limit is ignored. lowerBound is the smallest factor that keeps the pixel count at or under
	 * maxNumOfPixels, and upperBound is the largest that keeps both sides at or above
	 * minSideLength. Example: 1200 by 900 with minSideLength 300 and no pixel limit gives
	 * lowerBound 1 and upperBound min(4, 3) = 3, so 3 is returned.
	 */
	public int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
	    double w = options.outWidth;
	    double h = options.outHeight;
	    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
	    int upperBound = (minSideLength == -1) ? 128 :(int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
   
	    if (upperBound < lowerBound) {
	        // return the larger one when there is no overlapping zone.
	        return lowerBound;
	    }
	   
	    // With only a pixel limit the lower bound is returned; whenever a side limit is given, the
	    // upper bound is returned.
	    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
	        return 1;
	    } else if (minSideLength == -1) {
	        return lowerBound;
	    } else {
	        return upperBound;
	    }
	}
	
	/**
	 * Rounds the estimate up to a power of two while it is at most 8: 3 becomes 4, 5 becomes 8,
	 * and 1 stays 1.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) 
	{
	    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
	    int roundedSize;
	    if (initialSize <= 8) {
	    	roundedSize=1;
	        while (roundedSize < initialSize) {
	            roundedSize <<= 1;
	        }
	    } else {
	        // Above 8, rounds up to a multiple of 8: 9 becomes 16, and 17 becomes 24.
	        roundedSize =((initialSize + 7) / 8 ) * 8;
	    }
	    return roundedSize;
	}
	
	/**
	 * Runs the post on a new thread and reports through mHandler, with PUB_COMPLETED and the
	 * created comment or with FAILED. imgurl is the comma-separated list of uploaded picture IDs
	 * and is sent as albums only when non-empty.
	 */
	final void submit(final String body, final String imgurl) {
		new Thread() {
			public void run() {
				
				StringBuffer urlBuffer = new StringBuffer();

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("privatekey", private_key));
				params.add(new BasicNameValuePair("userid", user_id + ""));
				params.add(new BasicNameValuePair("body", body));
				if (imgurl != null && !"".equals(imgurl)) {
					//albums：图片ID列表，以逗号分隔(非必须)
					params.add(new BasicNameValuePair("albums", imgurl));
				}
				if (reply_to != -1) {
					params.add(new BasicNameValuePair("reply_to", reply_to + ""));
				}
				Message msg=Message.obtain();

				// The event id comes from the intent in loadContentView and defaults to 0.
				urlBuffer.append("https://py.appservice.example/event/" + enventid + "/post/create/");
				String json = RequestUtil.postWithMapString(urlBuffer.toString(), params);
				try {
					// The comment returned by the server gets the submitted body with img tags and
					// the "<br>", "<br >" and "<br/>" tags stripped, for the caller to display. A
					// missing response, unparsable JSON or a missing "data" object lands in the
					// catch and becomes FAILED.
					String activity_body=body.replaceAll("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"].*?>", "");
					JSONObject jsonobj = new JSONObject(json);
					ActivityComment activityComment = new Gson().fromJson(jsonobj.getJSONObject("data").toString(), ActivityComment.class);
					activityComment.setBody(activity_body.replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", ""));		
					msg.what = PUB_COMPLETED;	
					msg.obj = activityComment;
				} catch (Exception e) {
					msg.what = FAILED;	
				}
				mHandler.sendMessage(msg);	
		}
		}.start();
	}
	
	/**
	 * Created on the activity's main thread, so handleMessage runs there and can update views even
	 * though the messages come from worker threads.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			// On success the comment is handed back as the activity result and the screen closes.
			case PUB_COMPLETED:
				closeProgressDialog();
				ActivityComment activityComment=(ActivityComment) msg.obj;
				Intent intent=new Intent();
				intent.putExtra("activityComment", activityComment);
				// The caller receives the new comment under
				// "activityComment".
				setResult(RESULT_OK, intent);
				finish();
				break;
			// After an upload, the returned IDs go into submit together with the current body
			// text; when the upload failed, the text is still posted, without pictures. Both paths
			// skip submit when the body is empty.
			case PUB_PHOTO_COMPLETED:
				String body = discussion_body.getText().toString();
				if(checkContent(body)){
					String imgurl=msg.obj.toString();
					submit(body, imgurl);
				}
				break;
			case PUB_PHOTO_FAILED:
				String bodyphoto = discussion_body.getText().toString();
				if(checkContent(bodyphoto)){
					submit(bodyphoto, null);
				}
				break;
			// A failed post shows a toast and closes the screen.
			case FAILED:
				closeProgressDialog();
				Toast.makeText(PostActivityComment.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
	
	final void postDiscussion() 
	{
		// With pictures attached, they are uploaded first and the post follows from mHandler once
		// the upload reports; otherwise the progress dialog is shown here and the text is posted
		// directly.
		if (bitmaplist.size() > 0) {
			String postURL = "https://img.appservice.example/image/activity_upload/";
			postPhoto(bitmaplist, postURL);
		}else{
			final String body = discussion_body.getText().toString();
			showProgressDialog();
			submit(body, null);
		}
	}

	/**
	 * Uploads all parts in one multipart request with the user key and id, on a new thread. The
	 * "pk" of each item in the response's "data" array is joined with commas, so IDs 11 and 12
	 * give "11,12", which is sent as PUB_PHOTO_COMPLETED. Any parse failure, including an item
	 * without "pk", sends PUB_PHOTO_FAILED.
	 */
	private void postPhoto(final List<FormFile> list, final String url) {
		showProgressDialog();
		new Thread() {
			public void run() {
				Map<String, String> formFields = new HashMap<String, String>();
				formFields.put("privatekey", private_key);
				formFields.put("userid", user_id + "");
				String result = HttpUtils.multipleFileUpload(url, formFields, list);
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("data");
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						String imgurl = temp.getString("pk");						
						if (imgurl != null) {
							if (i == 0) {
								buffer.append(imgurl);
							} else {
								buffer.append("," + imgurl);
							}
						}
					}					
					String imgurl = buffer.toString();
					Message msg=Message.obtain();
					msg.what = PUB_PHOTO_COMPLETED;
					msg.obj=imgurl;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(PUB_PHOTO_FAILED);
				}
			}
		}.start();
	}
	
	/**
	 * Accepts any body that is neither null nor empty; unlike the done button it does not trim, so
	 * text made only of spaces passes here.
	 */
	public Boolean checkContent(String body){
		if(TextUtils.isEmpty(body) )
			return false;
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) 
	{
		switch (requestCode)
		{
		case REQUEST_IMAGE_CHOOSER:
		{
			// Appends picked paths until four pictures are held in total. A null path, or a
			// picture that decodes to null or runs out of memory, is skipped without using a slot.
			if (resultCode == RESULT_OK) 
			{ 
				if (arg2 != null) {
					@SuppressWarnings("unchecked")
					List<String> chosenPicPaths = (List<String>) arg2
							.getSerializableExtra("imageChoosed");
					int count = imagechoosed.size();
					if (chosenPicPaths != null) {
						for (int i = 0; i < chosenPicPaths.size()&&count<4; i++) {
							if (chosenPicPaths.get(i) != null) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true; // 避免出现OOM
								BitmapFactory.decodeFile(chosenPicPaths.get(i),
										options);
								int SHORT_LENGTH = 600;
								// 获取size
								int sampleSize = (options.outHeight > options.outWidth ? options.outHeight
										/ SHORT_LENGTH
										: options.outWidth / SHORT_LENGTH);
								if (sampleSize <= 0)
									sampleSize = 1;
								options.inSampleSize = sampleSize;// 设置缩小倍数
								options.inPurgeable = true;
								options.inInputShareable = true;
								options.inJustDecodeBounds = false;
								try {
									Bitmap bm = BitmapFactory.decodeFile(
											chosenPicPaths.get(i), options);
									if (bm != null) {
										// count is the slot this picture fills, captured so the
										// remove button drops this index from both lists.
										final int currentIndex = count;
										images[count].setImageBitmap(bm);
										imageDelete[count].setImageResource(R.drawable.warning_edit);
										imageDelete[count].setVisibility(View.VISIBLE);
										imageDelete[count].setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (currentIndex < imagechoosed.size())
													imagechoosed.remove(currentIndex);
												if (currentIndex < bitmaplist.size())
													bitmaplist.remove(currentIndex);
												refreshImages();
											}
										});
										// Each picture is stored as a JPEG at quality 80 made from
										// the already downsampled bitmap and named with the
										// current time in milliseconds; its path is added to
										// imagechoosed at the same index.
										byte[] bt = IOUtil.getBytesFromBitmap(bm, 80);
										FormFile formfile = new FormFile(
												chosenPicPaths.get(i), bt,
												(System.currentTimeMillis() + ""),
												"image/jpeg");
										bitmaplist.add(formfile);
										imagechoosed.add(chosenPicPaths.get(i));
										layout[count].setVisibility(View.VISIBLE);
										layout[count].setClickable(false);
										count++;
									}
								} catch (OutOfMemoryError e) {
								}
							}
						}
						// The first empty slot, if there is one, becomes the plus button again and
						// the counter is updated; this runs only when the picker returned a
						// non-null list.
						if (imagechoosed.size() < 4) {
							images[imagechoosed.size()].setImageResource(R.drawable.pic_plus);
							layout[imagechoosed.size()].setVisibility(View.VISIBLE);
							layout[imagechoosed.size()].setClickable(true);
							layout[imagechoosed.size()].setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											"telvara.ACTION_MULTIPLE_PICK");
									startActivityForResult(intent,REQUEST_IMAGE_CHOOSER);
								}
							});
							imageDelete[imagechoosed.size()].setVisibility(View.GONE);
							picture_num_metion.setText("已经添加"
									+ imagechoosed.size() + "张,还可以添加"
									+ (4-imagechoosed.size()) + "张");
						} else {
							picture_num_metion.setText("已经添加4张,还可以添加0张");
						}
					}
				}
			}
		}
			break;
		default:
			break;
		}
		// Called for every request code and result, after the picture handling above.
		super.onActivityResult(requestCode, resultCode, arg2);
	}
	
	/**
	 * Removes the given item from dataTChoosed when it is present; matching follows
	 * CustomGallery's equals.
	 */
	public void deletDataTChoosed(CustomGallery data){
		if(dataTChoosed.contains(data)){
			dataTChoosed.remove(data);
		}
	}

	@Override
	public void addListeners() {
		
	}
	@Override
	public void initComponents() {
		jiaItem.sdcardPath="addpictures";
		MyCustomButtonTitleWidget	titleWidget	=	(MyCustomButtonTitleWidget) findViewById(R.id.custum_title_top);
		titleWidget.SetTitleText("发表评论");
		// The done button rejects a body that is empty after trimming and otherwise starts
		// postDiscussion; the back button goes through exitWay, like the system back key.
		titleWidget.SetRightText("完成", new OnRightTextClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(discussion_body.getText().toString().trim())) {
					Toast.makeText(PostActivityComment.this, "请输入完整内容！", Toast.LENGTH_SHORT).show();
				}else {
					postDiscussion();
				}
			}
		});
		titleWidget.SetLeftButton(R.drawable.android_action_bar_btn_back,new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				exitWay();
			}
		});
		
		discussion_title=(EditText) findViewById(R.id.discussion_title);
		discussion_title.setVisibility(View.GONE);
		discussion_body=(EditText) findViewById(R.id.discussion_body);
		
		// When replying to someone, their name appears as an "@" hint in the empty body.
		String reply_to_name=getIntent().getStringExtra("reply_to_name");
		if (reply_to_name!=null&&!"".equals(reply_to_name)) {
			discussion_body.setHint("@"+reply_to_name);
		}
		text_num_metion=(TextView) findViewById(R.id.text_num_metion);
		imagechoosed = new ArrayList<String>();
		discussion_body.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many of 800 characters remain, never below 0: an 810-character body
				// shows 0.
				if (800-s.length()>=0) {
					text_num_metion.setText((800 - s.length()) + "字可输入");
				}else {
					text_num_metion.setText("0字可输入");
				}
			}
		});
		picture_num_metion=(TextView) findViewById(R.id.picture_num_metion);
		images = new ImageView[] { (ImageView) findViewById(R.id.img1),
				(ImageView) findViewById(R.id.img2),
				(ImageView) findViewById(R.id.img3),
				(ImageView) findViewById(R.id.img4) };
		imageDelete = new ImageView[] { (ImageView) findViewById(R.id.img_delete1),
				(ImageView) findViewById(R.id.img_delete2),
				(ImageView) findViewById(R.id.img_delete3),
				(ImageView) findViewById(R.id.img_delete4) };
		layout = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.img_layout1),
				(RelativeLayout) findViewById(R.id.img_layout2),
				(RelativeLayout) findViewById(R.id.img_layout3),
				(RelativeLayout) findViewById(R.id.img_layout4) };

		// Runs while imagechoosed is still empty, so slot 0 shows the plus button and the other
		// slots are hidden.
		refreshImages();
	     
	    		
	    final View view=findViewById(R.id.point);
	    final LinearLayout ll_facechoose=(LinearLayout)findViewById(R.id.ll_facechoose);
	    et_sendmessage=(EditText)findViewById(R.id.discussion_body);
	    // Focusing the body enables the view with id point; losing focus leaves it unchanged.
	    et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view.setEnabled(true);
				}
			}
		});
		// Must come after et_sendmessage is assigned, because the emoji listeners built here write
		// into it.
		onCreate();
	}

	@Override
	public void loadContentView() {
		// The emoji lists loaded below must be in place before onCreate() builds the pagers, since
		// Init_viewPager and its siblings iterate over them.
		setContentView(R.layout.post_discussion);
		enventid=getIntent().getLongExtra("enventid", 0);
		getUserInfo();
		// -1 marks a comment that replies to no one, and submit then leaves reply_to out.
		reply_to=getIntent().getLongExtra("reply_to",-1);
        emojis=FaceConversionUtil.getInstace().emojiLists; 
        tataemojis=FaceConversionUtil.getInstace().tataemojiLists; 
        yanemojis=FaceConversionUtil.getInstace().yanemojiLists; 
	}

	final void exitWay(){		
		// Leaving with text typed goes through Util.makeSureToExit; an empty body closes the
		// screen directly.
		if (!TextUtils.isEmpty(discussion_body.getText().toString())) {
			Util.makeSureToExit(PostActivityComment.this);
		} else {
			finish();
		}
	}
	
	public void onBackPressed() 
	{
		exitWay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Restores each field saved in onSaveInstanceState only when its value is present, so
		// fields without a saved value keep their defaults; the keys must match the ones written
		// there.
		if (savedInstanceState != null) {
			if (savedInstanceState.getString("private_key") != null)
				private_key = savedInstanceState.getString("private_key");
			if (savedInstanceState.getString("formerImageUrl") != null)
				formerImageUrl = savedInstanceState.getString("formerImageUrl");
			if (savedInstanceState.getSerializable("imagechoosed") != null)
				imagechoosed = (List<String>) savedInstanceState	.getSerializable("imagechoosed");
			if (savedInstanceState.getSerializable("bitmaplist") != null)
				bitmaplist = (List<FormFile>) savedInstanceState.getSerializable("bitmaplist");
			if (savedInstanceState.getSerializable("dataTChoosed") != null)
				dataTChoosed = (ArrayList<CustomGallery>) savedInstanceState.getSerializable("dataTChoosed");
			if (savedInstanceState.getSerializable("jiaItem") != null)
				jiaItem = (CustomGallery) savedInstanceState.getSerializable("jiaItem");

		}
	}
	
	@Override
	protected void onPause() {
		// Reports the pause and the resume to the analytics agent around the base class calls.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Saves the user key, the picture paths and their upload parts, and the gallery items
		// under the keys that onCreate(Bundle) reads back.
		outState.putString("private_key", private_key);
		outState.putString("formerImageUrl", formerImageUrl);
		outState.putSerializable("imagechoosed", (Serializable) imagechoosed);
		outState.putSerializable("bitmaplist", (Serializable) bitmaplist);
		outState.putSerializable("dataTChoosed", dataTChoosed);
		outState.putSerializable("jiaItem", jiaItem);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void doProgress() {
		
	}

	/**
	 * Event the comment is posted to; set from the intent in loadContentView and read when submit
	 * builds its request URL.
	 */
	long enventid=0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
