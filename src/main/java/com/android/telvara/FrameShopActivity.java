/*
 * Shows shop frames as a grid in a FlowLayout, three to a row, and hands the user's choices back
 * to the calling screen. loadFrames runs FrameShopLoadTask on TaskExecutor while the title bar
 * shows progress, and updateFrameState runs FrameShopUpdateTask behind a progress dialog. Clicks
 * on each tile go to listener objects that receive the frame and its index. When a request with
 * code 0 comes back with result code 1, the frame at selectedIndex has its used flag flipped,
 * chosenFrames is updated and the grid is redrawn. The current chosenFrames list is returned
 * through setResult under "choosed_frames".
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.model.ShopFrameDetail;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FrameShopActivity extends BaseActivity
{
	Context context = this;
	MyCustomButtonTitleWidget titleBar;
	TextView allFrameTab, myFrameTab;
	FlowLayout frameLayout;
	ArrayList<ShopFrame> shopFrames, chosenFrames, myFrames;
	private int itemWidth, horizontalSpacing, horizontalPadding;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Read in onActivityResult to pick the usedOnly argument for showFrames; only the value 2
	 * filters the grid.
	 */
	int requestMode=1;// 1 表示显示所有边框，2 表示只显示已使用的边框
	/**
	 * Index into shopFrames that onActivityResult flips, so it has to point at the frame the
	 * returning screen acted on.
	 */
	int selectedIndex;

	/**
	 * Receives FrameBitmap messages with what 301 from FrameImageDownloader.
	 */
	Handler handler = new FrameShopHandler(this);
	org.afinal.simplecache.ACache frameCache;

	class FrameViewHolder
	{
		ImageView thumbnail;
		TextView label;
	}
	/**
	 * The title bar spinner starts before the task is queued, so the load runs off the main thread
	 * while progress shows.
	 */
	private void loadFrames(){
		titleBar.showProgress();
		TaskExecutor.getInstance().execute(new FrameShopLoadTask(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		// Any other request or result code only falls through to super. The flip, the chosenFrames
		// update and the redraw all use the same selectedIndex.
		if(requestCode==0&&resultCode==1){
			boolean isUsed=shopFrames.get(selectedIndex).isUse();
			shopFrames.get(selectedIndex).setUse(!isUsed);
			toggleFrameChoice(shopFrames.get(selectedIndex));
			showFrames(shopFrames,requestMode==2?true:false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Frames are matched by styleId, not by reference, so a different object with the same style
	 * still counts as a match. A match is removed and anything else is appended. For example,
	 * styleIds [4, 7] become [4] after toggling 7, and [4, 7, 9] after toggling 9. Both paths
	 * reset the activity result to the whole list.
	 */
	final void toggleFrameChoice(ShopFrame frame){
		if(frame==null||chosenFrames==null){
			return;
		}
		for(int i=0;i<chosenFrames.size();i++){
			if(chosenFrames.get(i).getStyleId()==frame.getStyleId()){
				chosenFrames.remove(i);
				Intent intent=new Intent();
				intent.putExtra("choosed_frames", chosenFrames);
				setResult(RESULT_OK, intent);
				return;
			}
		}
		chosenFrames.add(frame);
		Intent intent=new Intent();
		intent.putExtra("choosed_frames", chosenFrames);
		setResult(RESULT_OK, intent);
	}

	/**
	 * A null or empty list returns before clearing, so the old tiles stay on screen. Otherwise
	 * every child is removed and rebuilt.
	 */
	final void showFrames(ArrayList<ShopFrame> frames,boolean usedOnly){
		if (CommonUtils.isEmpty(frames)){
			return;
		}
		if(frameLayout.getChildCount()!=0){
			frameLayout.removeAllViews();
		}
		for (int i = 0; i < frames.size(); i++)
		{
			ShopFrame frame=frames.get(i);
			if(usedOnly&&!frame.isUse()){
				continue;
			}
			View convertView = LayoutInflater.from(context).inflate(R.layout.item_frameshop, null);
			ImageView thumb;
			TextView label;
			thumb = (ImageView) convertView.findViewById(R.id.iv_frameshop);
			label = (TextView) convertView.findViewById(R.id.tv_frameshop);
			FrameViewHolder holder;
			holder=new FrameViewHolder();
			holder.thumbnail=thumb;
			holder.label=label;
			convertView.setTag(holder);
			// i is the index in frames, not among the tiles shown, so the listener still points
			// into frames when usedOnly skips entries.
			convertView.setOnClickListener(new FrameItemClickListener(this,frame,i));
			if(frame.isUse()){
				label.setText(getResources().getString(R.string.added));
				label.setBackground(getResources().getDrawable(R.drawable.round_rect_grey));
			}else{
				label.setText(getResources().getString(R.string.add));
				label.setBackground(getResources().getDrawable(R.drawable.round_rect_blue));
			}
			// Number of tiles added so far. This differs from i once usedOnly has skipped frames.
			int position=frameLayout.getChildCount();
			label.setOnClickListener(new FrameButtonClickListener(this, frame,i,position));
			Log.d("imageurl", frame.getCoverUrl());
			imageLoader.displayImage(AppConfig.imageServerUrl + frame.getCoverUrl(), thumb, displayOptions);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each third tile (positions 0, 3, 6 and so on) starts a row flush left, and the
			// others get horizontalSpacing before them.
			if (position % 3 == 0) {
				params.setMargins(0, 30, 0, 0);
			}else
			{
				params.setMargins(horizontalSpacing, 30, 0, 0);
			}
			frameLayout.addView(convertView, frameLayout.getChildCount(), params);

		}
	}
	/**
	 * Counts the frames in shopFrames that are in use; an empty list gives 0.
	 */
	final int countUsedFrames(){
		int count=0;
		for(int i=0;i<shopFrames.size();i++){
			if(shopFrames.get(i).isUse()){
				count++;
			}
		}
		return count;
	}

	public void updateFrameState(int frameId,boolean toBuy,int price,int index){
		showProgressDialog();
		// The task gets the frame id, the buy flag, the price and the index.
		TaskExecutor.getInstance().execute(new FrameShopUpdateTask(this, frameId, toBuy, price, index));
	}
	/**
	 * Fetches each detail image and then the cover image in turn, and posts every decoded bitmap
	 * to handler. A failed image is logged and the loop moves on to the next one.
	 */
	class FrameImageDownloader extends Thread{
		private ShopFrame frame;
		public FrameImageDownloader(ShopFrame frame){
			this.frame=frame;
		}
		/**
		 * Uses a 5-second connect timeout. For any status other than 200 it disconnects and
		 * returns null.
		 */
		public InputStream openStream(String imageUrl)throws Exception{
			InputStream inputStream = null;
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				inputStream = conn.getInputStream();
			}
			else
			{
				conn.disconnect();
			}
			return inputStream;
		}
		@Override
		public void run()
		{
			ArrayList<ShopFrameDetail> details=frame.getFrameDetails();
			for(int i=0;i<details.size();i++){
				String imageUrl=AppConfig.imageServerUrl+details.get(i).getUrl();
				InputStream in=null;
				try
				{
					in=openStream(imageUrl);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					// The suffix "fdetail" or "fcover" keeps detail ids and cover style ids apart
					// in the same key space.
					FrameBitmap frameBitmap=new FrameBitmap(bitmap,details.get(i).getId()+"fdetail");
					Message msg = Message.obtain();
					msg.what = 301;
					msg.obj = frameBitmap;
					handler.sendMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(in!=null){
						try{in.close();}catch(Exception ce){}
					}
				}
			}
			InputStream coverIn=null;
			try
			{
				coverIn=openStream(AppConfig.imageServerUrl+frame.getCoverUrl());
				Bitmap bitmap = BitmapFactory.decodeStream(coverIn);
				FrameBitmap frameBitmap=new FrameBitmap(bitmap,frame.getStyleId()+"fcover");
				Message msg = Message.obtain();
				msg.what = 301;
				msg.obj = frameBitmap;
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(coverIn!=null){
					try{coverIn.close();}catch(Exception ce){}
				}
			}
			super.run();
		}
	}
	class FrameBitmap implements Serializable{
		Bitmap bitmap;
		String key;
		public FrameBitmap(Bitmap bitmap,String key){
			this.bitmap=bitmap;
			this.key=key;
		}
	}
	@Override
	public void addListeners()
	{
		allFrameTab.setOnClickListener(new AllFrameTabListener(this));
		myFrameTab.setOnClickListener(new MyFrameTabListener(this));
	}

	@Override
	public void doProgress()
	{
		// Draws whatever shopFrames already holds before loading; with an empty list nothing is
		// drawn.
		showFrames(shopFrames,false);
		loadFrames();
	}

	@Override
	public void initComponents()
	{
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.frameshop_title);
		allFrameTab = (TextView) findViewById(R.id.tv_allframe);
		myFrameTab = (TextView) findViewById(R.id.tv_myframe);
		frameLayout = (FlowLayout) findViewById(R.id.fl_frameshop);

		titleBar.setTitle("边框商店");
		titleBar.setLeftButton(R.drawable.head_back1, new FrameShopBackListener(this));
		// chosenFrames starts empty here, so toggles build the returned list from nothing.
		shopFrames = new ArrayList<ShopFrame>();
		chosenFrames=new ArrayList<ShopFrame>();
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadContentView()
	{
		setContentView(R.layout.activity_frame_shop);
		// Frames passed in under "mFrames". If the extra is missing, an empty list is used so the
		// field is never null.
		myFrames=(ArrayList<ShopFrame>)getIntent().getSerializableExtra("mFrames");
		if(myFrames==null){
			myFrames=new ArrayList<ShopFrame>();
		}
		// Cache named "frame_my".
		frameCache=org.afinal.simplecache.ACache.get(context, "frame_my");
		
		itemWidth=DimenUtils.getDimenPixels(context, R.dimen.frame_shop_item_width);
		horizontalPadding=DimenUtils.getDimenPixels(context, R.dimen.frame_shop_layout_padding_hor);
		// The width left after padding on both sides and three tiles, split over the two gaps
		// between them. For example, a 1080 screen with padding 30 and tiles 320 wide gives (1080
		// − 60 − 960) / 2 = 30. Integer division drops any odd pixel.
		horizontalSpacing = (DimenUtils.getScreenWidth(context) - horizontalPadding * 2 - itemWidth * 3) / 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
}
