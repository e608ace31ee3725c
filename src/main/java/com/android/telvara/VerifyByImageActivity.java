/*
 * Lets the user photograph two documents and upload them as one image. launchCamera gives each
 * shot a timestamped path, and onActivityResult decodes, scales and turns the shot upright into
 * card1Bitmap or card2Bitmap. refreshState enables the done button and preview link only once both
 * slots are filled. mergeImages places the two side by side and keeps PNG bytes, caching the
 * result until a new photo clears the merged flag. uploadImages sends the merged bitmap from a
 * background thread, and the outcome comes back through the handler as a message code.
 */
package com.android.telvara;

import com.android.tataufo.ExitConfirmListener;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.BitmapCompressor;
import com.privaNia.common.util.BitmapUtils;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.HttpUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.TextViewUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyByImageActivity extends BaseActivity {

	Context context=this;
	private long userId;
	private MyCustomButtonTitleWidget titleBar;
	private TextView previewText;
	private View doneButton;
	View doneProgress;
	private ImageView photo1,photo2,mask1,mask2;
	private PopupWindow exitDialog;
	private String photoPath1="",photoPath2="";
	private Bitmap card1Bitmap,card2Bitmap;
	Bitmap mergedBitmap;
	byte[] mergedBytes;
	TextView doneText;
	boolean merged = false;

	/**
	 * Receives the UploadTask outcome on the UI thread, because the upload runs on a plain
	 * background thread.
	 */
	Handler handler=new ImageActivityHandler(this);

	/**
	 * Read from the "path" extra, with 1 as the default; initComponents restyles the screen only
	 * for 2 and 3.
	 */
	int path;
	boolean fromNewVerify;
	/**
	 * Stays -1 unless the activity was started with from_new_verify set.
	 */
	int verifyId=-1;
	
	/**
	 * These flags clear each mask overlay on the first photo for its slot only; later retakes
	 * leave the mask alone.
	 */
	private boolean firstPic1, firstPic2;
	{
		firstPic1 = true;
		firstPic2 = true;
	}
	


	@SuppressLint("SimpleDateFormat")
	void launchCamera(int take_pic_num) {
		StringBuilder filename = new StringBuilder();
		filename.append(Environment.getExternalStorageDirectory());
		filename.append(File.separator+"telvara"+File.separator);
		// The name is only second-precise, so two shots in the same second get the same path.
		filename.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		filename.append(".png");
		File f = null;
		// Without the storage folder no camera is started, and the user only sees a toast.
		if(CommonUtils.checkSdDirectory(File.separator+"telvara")){

			if (take_pic_num==42) {
				photoPath1 = filename.toString();
				f = new File(photoPath1);
			}else if (take_pic_num==43) {
				photoPath2 = filename.toString();
				f = new File(photoPath2);
			}
			try {
				Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(i, take_pic_num);
			} catch (ActivityNotFoundException e) {
				ToastUtils.show(context,"未找到拍照应用", 0);
			}
		}else {
			ToastUtils.show(context,"找不到SD卡存储照片", 0);
		}

	}

	/**
	 * Switches clickability, background and text colour together so the done button never looks
	 * enabled while it ignores taps.
	 */
	private void setDoneEnabled(boolean enabled) {
		if (enabled) {
			doneButton.setClickable(true);
			doneButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
			doneText.setTextColor(getResources().getColor(R.color.white));
		} else {
			doneButton.setClickable(false);
			doneButton.setBackgroundResource(R.drawable.round_rect_grey);
			doneText.setTextColor(getResources().getColor(R.color.username_content));
		}
	}

	/**
	 * Both photos are needed before submitting or previewing, so one empty slot disables both.
	 */
	private void refreshState() {
		if (card1Bitmap != null && card2Bitmap != null) {
			setDoneEnabled(true);
			previewText.setVisibility(View.VISIBLE);
		} else {
			setDoneEnabled(false);
			previewText.setVisibility(View.GONE);
		}
	}

	/**
	 * Nothing is recomputed while merged is true; onActivityResult resets it on every new photo.
	 */
	final void mergeImages() {
		if (merged)
			return;

		if(card1Bitmap != null && card2Bitmap != null){
			try{
				// Landscape inputs are turned upright here as well, so the merge works even on
				// bitmaps that were not normalised beforehand.
				if(card1Bitmap.getWidth()> card1Bitmap.getHeight()){
					card1Bitmap =rotateBitmap(card1Bitmap,90);
				}
				if(card2Bitmap.getWidth()>card2Bitmap.getHeight()) {
					card2Bitmap=rotateBitmap(card2Bitmap,90);
				}
				// rotateBitmap returns null when it fails, which ends the merge with a toast and
				// no output.
				if(card1Bitmap==null || card2Bitmap==null){
					ToastUtils.show(context, "图片处理失败，请尝试重试", Toast.LENGTH_SHORT);
					mergedBitmap=null;
					mergedBytes=null;
					return;
				}
				// The canvas is as tall as the taller photo and 4 pixels wider than both together.
				// For example, two 450x600 photos give 904x600, and the second is drawn at x =
				// 452. RGB_565 keeps no alpha channel.
				mergedBitmap = Bitmap.createBitmap(card1Bitmap.getWidth() + card2Bitmap.getWidth() + 4, 
						Math.max(card1Bitmap.getHeight(), card2Bitmap.getHeight()), Bitmap.Config.RGB_565);
				
				if(mergedBitmap!=null){
					Canvas canvas = new Canvas(mergedBitmap);
					canvas.drawBitmap(card1Bitmap, 0, 0, null);
					canvas.drawBitmap(card2Bitmap, card1Bitmap.getWidth() + 2, 0, null);
					compressMerged();//压缩处理
				}else{
					mergedBitmap=null;
					mergedBytes=null;
				}
				
				// This is set even when the bitmap could not be created, so the merge is not
				// retried until a new photo arrives.
				merged = true;
			}
			catch(Exception dd){
				mergedBitmap=null;
				mergedBytes=null;
			}
	}
}
	/**
	 * Turns the bitmap about its centre, then shifts it so its top-left corner lands at (height,
	 * 0) for 90 degrees, or at (height, width) for any other angle. The output is height x width
	 * in size: an 800x600 input gives a 600x800 bitmap, with the source origin at (600, 0). Any
	 * exception gives null.
	 */
	public  Bitmap rotateBitmap(Bitmap r,int degree){
		Bitmap b=null;
		try{
			Matrix m = new Matrix();  
	        m.setRotate(degree, (float) r.getWidth() / 2, (float) r.getHeight() / 2);  
	        float targetX, targetY;  
	        if (degree == 90) {  
	                targetX = r.getHeight();  
	                targetY = 0;  
	        } else {  
	                targetX = r.getHeight();  
	                targetY = r.getWidth();  
	        }  
	       
	        final float[] values = new float[9];  
	        m.getValues(values);  
	       
	        float x1 = values[Matrix.MTRANS_X];  
	        float y1 = values[Matrix.MTRANS_Y];  
	       
	        m.postTranslate(targetX - x1, targetY - y1);  
	       
	        
	        b = Bitmap.createBitmap(r.getHeight(), r.getWidth(), Bitmap.Config.ARGB_8888);  
	       
	        Paint paint = new Paint();  
	        Canvas canvas = new Canvas(b);  
	        canvas.drawBitmap(r, m, paint);
		}catch(Exception o){
			o.printStackTrace();
			b=null;
		} 
        
        return b;
	}


	/**
	 * Stores the merged bitmap as PNG bytes in mergedBytes, or null if compression throws. The
	 * quality of 100 has no effect because PNG is lossless.
	 */
	public void compressMerged(){
		if(mergedBitmap!=null){
			ByteArrayOutputStream bos=null;
			try{
				bos=new ByteArrayOutputStream();
				mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				mergedBytes=bos.toByteArray();
			}catch(Exception o){
				mergedBytes=null;
			}finally{
				if(bos!=null){
					try{
						bos.close();
					}catch (Exception o){}

				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed captures are ignored entirely, and then the button state is not
		// refreshed either.
		if (resultCode == RESULT_OK) {
			if ((requestCode == 42 )|| 
				(requestCode == 43)) {
				ImageView target;
				ImageView maskTarget;
				Bitmap pic = null;
				if (requestCode == 42) {
					target =photo1;
					maskTarget =mask1;
					// Decodes the file whose path launchCamera stored for this slot.
					pic = BitmapUtils.decodeFile(photoPath1, 600);
				} else {
					target =photo2;
					maskTarget =mask2;
					pic = BitmapUtils.decodeFile(photoPath2, 600);
				}
				Bitmap curPicCard=null;
				if (pic != null) {
					Log.d("huibin","curPicCard decode size: "+pic.getWidth()+" * "+pic.getHeight());
					curPicCard=BitmapUtils.scale(pic, 600);
					if(curPicCard!=null){
						int w = curPicCard.getWidth();
						int h = curPicCard.getHeight();
						Log.d("huibin","curPicCard result size: "+w+" * "+h);
						// Landscape shots are turned to portrait so both slots share the
						// orientation the merge expects.
						if (w > h) {
							curPicCard=BitmapUtils.rotate(curPicCard, 90, true);
						}
						// A new photo invalidates any earlier merge.
						merged = false;
						target.setImageBitmap(curPicCard);
						if (requestCode == 42) {
                            // The old bitmap for the slot is recycled once its replacement is
                            // ready. If decoding fails, the old one stays.
                            if (card1Bitmap != null) {
                                card1Bitmap.recycle();
                                Log.d("huibin", "pic_card1 recycled");
                            }
                            card1Bitmap = curPicCard;
                            if (firstPic1) {
                                firstPic1 = false;
                                maskTarget.setImageBitmap(null);
                            }
                        } else {
                            if (card2Bitmap != null) {
                                card2Bitmap.recycle();
                                Log.d("huibin", "pic_card2 recycled");
                            }
                            card2Bitmap = curPicCard;
                            if (firstPic2) {
                                firstPic2 = false;
                                maskTarget.setImageBitmap(null);
                            }
                        }
					}
				}
				// Runs even when decoding failed, so the button reflects whichever slots still
				// hold bitmaps.
				refreshState();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void addListeners() {
		doneButton.setOnClickListener(new DoneClickListener(this));
		mask1.setOnClickListener(new Mask1ClickListener(this));
		mask2.setOnClickListener(new Mask2ClickListener(this));
		previewText.setOnClickListener(new PreviewClickListener(this));
	}

	/**
	 * Uploads whatever mergedBitmap holds at call time, so mergeImages has to run first.
	 */
	public void uploadImages() {
		new Thread(new UploadTask(mergedBitmap)).start();
	}

	public void fetchVerifyData() {
		TaskExecutor.getInstance().execute(new VerifyDataCallback(this));
	}

	@Override
	public void onBackPressed() {
		// Leaves at once when nothing was captured. Otherwise it asks for confirmation and reuses
		// the same popup field.
		if(card1Bitmap==null && card2Bitmap==null){
			super.onBackPressed();
		}else{
			String message=getString(R.string.exit_when_modified);
			ExitConfirmListener generalListener=new ExitConfirmListener(this);
			exitDialog=DialogUtils.showConfirmDialog(context, exitDialog, message, titleBar,false,generalListener);
		}
	}

	@Override
	public void doProgress() {
		refreshState();
	}

	@Override
	public void initComponents() {
		// Reads the session user id used in the upload query.
		userId = UserSession.getUserId(context);
		path=getIntent().getIntExtra("path", 1);
		fromNewVerify=getIntent().getBooleanExtra("from_new_verify", false);
		if(fromNewVerify){
			verifyId=getIntent().getIntExtra("from_new_verify_id", -1);
		}
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.vby_img_title_bar);
		previewText = (TextView) findViewById(R.id.preview_txt);
		TextViewUtils.applyLinkStyle(previewText);

		titleBar.setLeftButton(R.drawable.head_back1, new ImageBackClickListener(this));
		TextView title=(TextView) findViewById(R.id.vby_img_title_hint);
		doneButton = findViewById(R.id.vby_img_done);
		doneProgress = findViewById(R.id.vby_img_done_pb);
		photo1 = (ImageView) findViewById(R.id.vby_img_photo_1);
		photo2 = (ImageView) findViewById(R.id.vby_img_photo_2);
		mask1 = (ImageView) findViewById(R.id.vby_img_photo_mask_1);
		mask2 = (ImageView) findViewById(R.id.vby_img_photo_mask_2);
		doneText=(TextView)findViewById(R.id.vby_img_done_txt);
		TextViewUtils.applyHintStyle(title);

		titleBar.setTitle(getString(R.string.info_verify)+"(3/3)");
		
		// Only paths 2 and 3 change the header, background and sample images; any other value
		// keeps the layout defaults.
		if(path!=1){
			TextView header=(TextView) findViewById(R.id.vby_img_title);
			View background=findViewById(R.id.vby_img_main_back);
			ImageView photo_sp1=(ImageView) findViewById(R.id.vby_img_photo_sp_1);
			ImageView photo_sp2=(ImageView) findViewById(R.id.vby_img_photo_sp_2);
			switch(path){
			case 2:
				header.setText(R.string.verify_by_card);
				background.setBackgroundResource(R.color.vpath_04_color);
				photo_sp1.setImageResource(R.drawable.vpath_04_sp1);
				photo_sp2.setImageResource(R.drawable.vpath_04_sp2);
				break;
			case 3:
				header.setText(R.string.verify_by_offer);
				background.setBackgroundResource(R.color.vpath_02_color);
				photo_sp1.setImageResource(R.drawable.vpath_02_sp1);
				photo_sp2.setImageResource(R.drawable.vpath_02_sp2);
				break;
			}
		}
	}
	/**
	 * Holds its own reference to the bitmap so a later merge does not change what is being sent.
	 */
	private class UploadTask implements Runnable {

		private Bitmap bitmap;
		
		public UploadTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			Map<String, String> query = new HashMap<String, String>();
			query.put("userid", String.valueOf(userId));
			query.put("flag","0");

			// The upload body is recompressed from the bitmap; the PNG bytes in mergedBytes are
			// not used.
			byte[] body = BitmapCompressor.compress(bitmap, 80);
			StringBuilder filename = new StringBuilder();
			filename.append(Environment.getExternalStorageDirectory());
			filename.append(File.separator+"telvara"+File.separator);
			filename.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			filename.append(".png");
			// The timestamped name only labels the multipart part; nothing is written to that path
			// here.
			HttpUtils.UploadImage img = new HttpUtils.UploadImage(filename.toString(), body, "proof", "application/octet-stream");
			String result = HttpUtils.upload(ApiUrls.VERIFY_IMAGE_UPLOAD, query, img);
			try {
				// Message 1 means the response held a data object. With org.json, a missing or
				// non-object data field throws, so that case and any unparseable response send
				// message 4.
				JSONObject obj = new JSONObject(result);
				JSONObject data = obj.getJSONObject("data");
				if (data != null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				
			} catch (Exception e) {
				handler.sendEmptyMessage(4);

			}
		}

	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_verify_by_image);
	}
}
