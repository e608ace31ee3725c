/*
 * Lets a signed-in user review and edit an association's cover, name, description and tags, then
 * submit only the fields that changed. initComponents reads the session and the "curAssociation"
 * intent extra, binds the views and calls fillViews. fillViews switches between an editable layout
 * for pending associations and a read-mostly layout with a manager entry for approved ones. Photos
 * come from the camera (result 91) or the gallery picker (92), are cropped to 4:3 (135/136),
 * decoded from the file at photoUri and handed to a background SavePhotoTask. Edited tags return
 * as a JSON array (93) and an edited description returns under 94.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.Association;
import com.android.tataufo.model.Request;
import com.android.tataufo.callback.JsonObjectParser;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.LogUtils;
import com.android.tataufo.util.MaxLengthFilter;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class ModifyAssociationActivity extends BaseActivity{
	private MyCustomButtonTitleWidget titleBar;
	Context context=this;
	private long userId;
	private String sessionKey;
	Association association;
	boolean sessionValid=false;
	private EditText nameEdit;
	private View reuploadBg;
	private DisplayImageOptions imageOptions;
	private LinearLayout introParent;
	private TextView introText;
	private ImageLoader imageLoader;
	ImageView coverPreview;
	/**
	 * Empty means no new cover has been uploaded; submit sends cover_url only when this holds a
	 * value.
	 */
	String coverUrl="";
	private View uploadProgressView;
	private ImageView checkNameOkIcon;
	private View addTagParent;
	private FlowLayout tagLayout;
	private float tagTextSize;
	private int textColor;
	private int tagMargin;
	/**
	 * Tag strings last rendered by showTags; submit reads the tags back from the layout's views,
	 * not from this list.
	 */
	ArrayList<String> tagList;
	private TextView tagTips;
	/**
	 * Style index of the most recently styled tag, -1 before any; each new tag's style is derived
	 * from it through CommonUtils.nextTagStyle.
	 */
	private int tagStyleIndex=-1;
	private TextView checkErrTips;
	EditText introEdit;

	private ProgressBar checkNameProgress;
	private View checkNameErrView;
	/**
	 * Mirrors the last state passed to setUploadState: 0 shows nothing, 1 the progress bar, 2 the
	 * ok icon, 3 the error view.
	 */
	private int uploadState=0;
	private TextView submitButton;

	private TextView cancelButton;
	private ImageView discriptIcon;

	private RelativeLayout managerParent;
	public void fillViews() {
		// With no association in the intent, nothing is filled in.
		if(association!=null){
			// The stored cover path is relative, so the image host is prepended before loading.
			imageLoader.displayImage(AppConfig.IMAGE_HOST+association.getCoverUrl(), coverPreview, imageOptions);
			nameEdit.setText(association.getName());
			introEdit.setText(association.getDescription());
			introText.setText(association.getDescription());
			// With no tags, only the hint is shown and the layout keeps whatever it held;
			// otherwise tagList is replaced by the association's tags and redrawn.
			if(association.getTag()==null || association.getTag().size()<=0){
				tagTips.setVisibility(View.VISIBLE);
			}else{
				tagTips.setVisibility(View.GONE);
				tagList.clear();
				tagList.addAll(association.getTag());
				showTags(tagLayout, tagList);
			}
			// Pending associations keep name and intro editable in place, with submit and cancel
			// shown. Approved ones lock the name, show the intro as text edited through
			// IntroClickListener, and show the manager entry. Any other state changes only the
			// common fields above.
			if(association.getState()==AppConfig.STATE_PENDING){
				cancelButton.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				managerParent.setVisibility(View.GONE);
				discriptIcon.setVisibility(View.GONE);
				findViewById(R.id.cacel_view).setVisibility(View.VISIBLE);
				introText.setVisibility(View.GONE);
				introEdit.setVisibility(View.VISIBLE);
				introEdit.setText(association.getDescription());
			}else if(association.getState()==AppConfig.STATE_APPROVED){
				cancelButton.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
				managerParent.setVisibility(View.VISIBLE);
				discriptIcon.setVisibility(View.VISIBLE);
				introText.setVisibility(View.VISIBLE);
				nameEdit.setEnabled(false);
				introEdit.setVisibility(View.GONE);
				introParent.setOnClickListener(new IntroClickListener(this));
			}
		}
	}
	@SuppressWarnings("deprecation")
	public void setTagBackground(TextView tagBtn,int i){
		// Recording i lets the next tag's style be chosen relative to this one; i must be a valid
		// index into AppConfig.TAG_BACKGROUNDS.
		tagStyleIndex=i;
		tagBtn.setBackgroundResource(AppConfig.TAG_BACKGROUNDS[i]);
	}
	public void showTags(FlowLayout tagLayout,ArrayList<String> tagList){
		// Clears and rebuilds rather than appending, so calling it twice with the same list does
		// not duplicate tags.
		if(tagLayout.getChildCount()!=0){
			tagLayout.removeAllViews();
		}
		// Resetting the style index makes every redraw start the style sequence from the same
		// point.
		if(tagStyleIndex!=-1){
			tagStyleIndex=-1;
		}
		if(CommonUtils.isNotEmpty(tagList)){
			for (String tag : tagList) {
				TextView tagBtn=new TextView(context);
				setTagBackground(tagBtn, CommonUtils.nextTagStyle(tagStyleIndex));
				tagBtn.setTextColor(textColor);
				tagBtn.setTextSize(tagTextSize);
				tagBtn.setGravity(Gravity.CENTER);
				tagBtn.setSingleLine(true);
				tagBtn.setEllipsize(TextUtils.TruncateAt.END);
				tagBtn.setText(tag);
				// Each tag wraps its text and gets tagMargin above and to its left; appending at
				// the end keeps view order equal to list order, which getTagList relies on.
				LinearLayout.LayoutParams	params_btn =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_btn.setMargins(tagMargin, tagMargin, 0, 0);
				this.tagLayout.addView(tagBtn, this.tagLayout.getChildCount(), params_btn);
				LogUtils.debug("assoc_dev", "///////// Tag added to tags /////////");
			}
		}
	}
	private int pendingRequest=-1;
	@Override
	public void initComponents() {
		// Every findViewById below needs the layout from loadContentView to be set already;
		// fillViews comes last because it uses these views.
		userId=UserSession.getUserId(context);
		sessionKey=UserSession.getUserKey(context);
		association=(Association) getIntent().getSerializableExtra("curAssociation");
		textColor=getResources().getColor(R.color.white);
		tagTextSize=DimenUtils.getTextSize(context, R.dimen.tag_text_size);
		tagMargin=DimenUtils.getPixelSize(context, R.dimen.myhp_tag_margin);
		imageLoader=ImageLoader.getInstance();
		// RGB_565 uses half the memory per pixel of ARGB_8888 but drops alpha; images are cached
		// in memory and on disk.
		imageOptions= new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		tagList=new ArrayList<String>();
		titleBar=(MyCustomButtonTitleWidget) findViewById(R.id.create_assoc_titlebar);
		titleBar.setTitle("社团管理");
		reuploadBg=findViewById(R.id.create_assoc_reupload_bg);
		nameEdit=(EditText) findViewById(R.id.create_assoc_name);
		introEdit=(EditText) findViewById(R.id.create_assoc_intro);
		introText=(TextView) findViewById(R.id.show_assoc_intro);
		discriptIcon=(ImageView) findViewById(R.id.discript_ico);
		introParent=(LinearLayout) findViewById(R.id.assoc_intro_parent);
		checkNameProgress=(ProgressBar) findViewById(R.id.create_assoc_check_name_progress);
		checkNameOkIcon=(ImageView) findViewById(R.id.create_assoc_check_name_ok);
		checkNameErrView=findViewById(R.id.create_assoc_check_name_err);
		submitButton=(TextView) findViewById(R.id.modify_assoc_submit);
		cancelButton=(TextView) findViewById(R.id.cacel_assoc_submit);
		uploadProgressView=findViewById(R.id.create_assoc_upload_bg_progress);
		tagLayout=(FlowLayout) findViewById(R.id.tags);
		coverPreview=(ImageView) findViewById(R.id.create_assoc_bgpreview);
		addTagParent=findViewById(R.id.add_tag_parent);
		tagTips=(TextView) findViewById(R.id.add_tag_tips);
		checkErrTips=(TextView) findViewById(R.id.create_assoc_check_name_err_tips);
		managerParent=(RelativeLayout) findViewById(R.id.set_manager_parent);
		fillViews();
	}
	
	PopupWindow popupWindow;

	@Override
	public void addListeners() {
		addTagParent.setOnClickListener(new AddTagClickListener(this));
		titleBar.setLeftButton(R.drawable.head_back1, new AssocBackClickListener(this));
		reuploadBg.setOnClickListener(new ReuploadClickListener(this));
		managerParent.setOnClickListener(new ManagerClickListener(this));
		// setFilters replaces any filters already on the field; the name is capped at 10 and the
		// intro at 140 by MaxLengthFilter.
		nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(nameEdit, 10)});
		introEdit.setFilters(new InputFilter[]{new MaxLengthFilter(introEdit, 140)});
		nameEdit.addTextChangedListener(new NameTextWatcher(this));
		introEdit.setOnFocusChangeListener(new IntroFocusListener(this));
		submitButton.setOnClickListener(new ModifySubmitClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	boolean hasChanges=false;
	private void uploadPhoto(Bitmap photoBitmap,
			String photoPath, String imageKey) {
		// Saving and uploading run on the shared TaskExecutor, off the UI thread; both callers
		// pass "photo" as the image key.
		TaskExecutor.getInstance().execute(new SavePhotoTask(this, photoBitmap, photoPath, imageKey));
	}
	
	private boolean pendingSave=false;
	private Uri photoUri=null;
	/**
	 * 选择图片：拍照或者从相册中选择
	 */
	public void showPhotoChooser() {
		// Any visible toast is cancelled before the popup appears; the current popup is passed in
		// and the returned one is kept for the next call.
		ToastUtils.cancel();
		String first=getString(R.string.take_photo);
		String second=getString(R.string.from_photo_album);
		TakePhotoListener takePhotoListener=new TakePhotoListener(this);
		AlbumListener gallyListener=new AlbumListener(this);
		popupWindow=DialogUtils.showChoicePopup(context, this.popupWindow, first, second, 0, this.titleBar, true, takePhotoListener, gallyListener);
	}
	
	/**
	 * 从相册中选择
	 */
	@SuppressLint("InlinedApi")
	final void pickPhoto() {
		// The target file is <external storage>/telvara/<14-digit timestamp>.png, where the
		// cropped picture is later written.
		StringBuilder builder = new StringBuilder();
				builder.append(Environment.getExternalStorageDirectory()).append(
						File.separator
								+ "telvara" + File.separator).append(
						new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
						.append(".png");
		// Without the telvara directory the picker is not started, and photoPath and photoUri keep
		// their old values.
		if (!com.android.tataufo.util.CommonUtils.checkSdDirectory(File.separator
				+ "telvara")) {
			Toast.makeText(context, "找不到SD卡", Toast.LENGTH_SHORT).show();
		} else {
			this.photoPath = builder.toString();
			this.photoUri = Uri.fromFile(new File(this.photoPath));
			// The pick returns to onActivityResult as request 92; photoUri then serves as the crop
			// output.
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 92);
		}
	}
	String photoPath="";
	public String tagsToJson(List<String> list){
		String tag;
		// An empty list yields "[]", the same string getTagsJson gives for an empty layout, so
		// submit's comparison agrees when neither side has tags.
		if(CommonUtils.isEmpty(list)){
			tag="[]";
		}else{
			JSONArray arr=new JSONArray(list);
			tag=arr.toString();
		}
		LogUtils.debug("assoc_dev", "标签组json value：" + tag);
		return tag;
	}
	
	public void submit(){
		// Validation checks for an empty name first, then for an intro shorter than 5 characters
		// after trimming: "abcd" is rejected and focus moves to the intro field.
		String intro=introEdit.getText().toString().trim();
		String name=nameEdit.getText().toString().trim();
		if(name != null && name.length() > 0){
			if(intro.length() < 5){
				ToastUtils.show(context, "社团简介不能少于 5 个字哦", 0);
				introEdit.requestFocus();
				return;
			}
		}else{
			ToastUtils.show(context, "社团名字不能为空哦～", 0);
			return;
		}
		// Tags are compared as JSON strings, so order matters: ["a","b"] against ["b","a"] counts
		// as a change.
		String oldtagsJson=tagsToJson(association.getTag());
		// No request is sent when name, intro and tags match the association and no new cover URL
		// exists.
		if(name.equals(association.getName()) && intro.equals(association.getDescription())
				&& getTagsJson().equals(oldtagsJson) && (coverUrl.equals("") || coverUrl ==null) ){
			Toast.makeText(context, "没有需要修改的提交~", Toast.LENGTH_SHORT).show();
		}else{
			showProgressDialog();
			// Each request carries the user id, session key, association id, a timestamp and
			// handleType "2". Each edited field is added only if it differs from the association,
			// so unchanged values are not resent. SubmitCallback handles the reply.
			StringBuffer url=new StringBuffer().append(ApiUrls.associationOperate);
			Map<String, String> param=new HashMap<String, String>();
			param.put("userid", userId+"");
			param.put("key", sessionKey);
			param.put("associationId", association.getId());
			param.put("timestamp", System.currentTimeMillis()+"");
			param.put("handleType", "2");
			if(!name.equals(association.getName())){
				param.put("name", name);
			}
			if(coverUrl != null && !coverUrl.equals("")){
				param.put("cover_url", coverUrl+"");
			}
			if(!intro.equals(association.getDescription())){
				param.put("description", intro+"");
			}
			if(!getTagsJson().equals(oldtagsJson)){
				param.put("tag", getTagsJson()+"");
			}
			JsonObjectParser call=new JsonObjectParser();
			Request request=new Request(url.toString(), param, call);
			getDataFromServer(request, new SubmitCallback(this), "");
		}
	}
	Bitmap photoBitmap;
	Handler handler=new ModifyAssocHandler(this);
	
	public void cropPhoto(Uri uri,int outputx,int outputy,int code){
		// Asks for a 4:3 frame scaled to outputx by outputy (400x300 from the callers) and written
		// back over the same uri. With return-data false, the result must be read from that file,
		// not from the returned intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
	      intent.putExtra("crop", "true");
	      intent.putExtra("aspectX", 4);
	      intent.putExtra("aspectY", 3);
	      intent.putExtra("outputX", outputx);
	      intent.putExtra("outputY", outputy);
	      intent.putExtra("scale", true);
	      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	      intent.putExtra("return-data", false);
	      intent.putExtra("outputFormat",
	              Bitmap.CompressFormat.JPEG.toString());
	      intent.putExtra("noFaceDetection", true);// no face detection
		startActivityForResult(intent, code);
	}
	
	public void cropPhotoFromPicker(Uri data, int outputx, int outputy,
			int code){
		// Same crop settings as cropPhoto, but the output goes to the photoUri set by pickPhoto,
		// so the gallery original is not overwritten.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", outputx);
		intent.putExtra("outputY", outputy);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, code);
	}
	public void fetchAssociation(){
		// The progress dialog is shown before the background FetchCallback is queued.
		showProgressDialog();
		TaskExecutor.getInstance().execute(new FetchCallback(this));
	}
	public int getTagCount(){
		// Counts the tag layout's child views, which showTags fills with one view per tag.
		return tagLayout.getChildCount();
	}
	public List<String> getTagList(){
		// Reads tags back from the displayed views in order; returns null rather than an empty
		// list when no tag is shown.
		int childCount=getTagCount();
		if(childCount!=0){
			List<String> tags=new ArrayList<String>();
			for(int i=0;i<childCount;i++){
				tags.add(((TextView)tagLayout.getChildAt(i)).getText().toString());
			}
			return tags;
		}else
			return null;
	}
	public String getTagsJson(){
		List<String> list=getTagList();
		String tag;
		if(list==null){
			tag="[]";
		}else{
			JSONArray arr=new JSONArray(list);
			tag=arr.toString();
		}
		LogUtils.debug("assoc_dev", "标签组json value：" + tag);
		return tag;
	}
	public void setUploadState(int state, String tips){
		// States outside 0 to 3 leave both the views and uploadState unchanged.
		switch (state) {
		case 0:
			checkNameProgress.setVisibility(View.GONE);
			checkNameOkIcon.setVisibility(View.GONE);
			checkNameErrView.setVisibility(View.GONE);
			uploadState=state;
			break;
		case 1:
			checkNameProgress.setVisibility(View.VISIBLE);
			checkNameOkIcon.setVisibility(View.GONE);
			checkNameErrView.setVisibility(View.GONE);
			uploadState=state;
			break;
		case 2:
			checkNameProgress.setVisibility(View.GONE);
			checkNameOkIcon.setVisibility(View.VISIBLE);
			checkNameErrView.setVisibility(View.GONE);
			uploadState=state;
			break;
		case 3:
			checkNameProgress.setVisibility(View.GONE);
			checkNameOkIcon.setVisibility(View.GONE);
			checkNameErrView.setVisibility(View.VISIBLE);
			// A null tip clears the previous error text rather than leaving it visible.
			if(tips != null){
				checkErrTips.setText(tips);
			}else{
				checkErrTips.setText("");
			}
			uploadState=state;
			break;
		}
	}
	public int getUploadState() {
		return uploadState;
	}
	public void enableNameEdit(){
		nameEdit.setEnabled(true);
		nameEdit.setTextColor(context.getResources().getColor(R.color.black));
	}
	public void showUploadProgress(){
		uploadProgressView.setVisibility(View.VISIBLE);
	}
	public void hideUploadProgress(){
		// INVISIBLE keeps the progress view's space in the layout, so hiding it does not shift
		// neighbouring views.
		uploadProgressView.setVisibility(View.INVISIBLE);
	}
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_modify_assoc);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The camera wrote its capture to photoPath, so photoUri is rebuilt from it before
		// cropping to 400x300 under result 135.
		if (requestCode == 91 && resultCode == Activity.RESULT_OK) {
			this.photoUri = Uri.fromFile(new File(this.photoPath));
			cropPhoto(this.photoUri, 400, 300, 135);
		} else if (requestCode == 92 && resultCode == Activity.RESULT_OK) {
			// A missing intent makes data.getData throw; the exception is swallowed and no crop
			// starts.
			try {
				Uri pickedUri = data.getData();
				cropPhotoFromPicker(pickedUri, 400, 300, 136);
			} catch (Exception e) {
			}
		} else if(requestCode == 93 && resultCode == Activity.RESULT_OK){
			// Tags arrive as a JSON array string; if parsing fails in the JSONArray constructor,
			// tagList and the layout stay untouched.
			String tags = data.getExtras().getString("tags");
			try {
				JSONArray arr=new JSONArray(tags);
				tagList.clear();
				int size=arr.length();
				if(size==0){
					tagTips.setVisibility(View.VISIBLE);
				}else{
					tagTips.setVisibility(View.INVISIBLE);
					for(int i=0;i<size;i++){
						tagList.add(arr.getString(i));
					}
				}
				showTags(tagLayout, tagList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 94){
			if(data != null){
				String intro = data.getStringExtra("description");
				introText.setText(intro);
				if(association != null){
					association.setDescription(intro);
				}
			}
		}else if (requestCode == 135 && resultCode == Activity.RESULT_OK
				&& this.photoUri != null) {
			// The picture is decoded from the cropped file. If opening or decoding fails, bitMap
			// is null, compress throws and is swallowed, and the finally leaves saveBit null, so
			// no upload starts; otherwise saveBit is the decoded bitmap itself.
			if (data != null) {
				Bitmap bitMap = null;
				try {
					bitMap = decodeAndClose(getContentResolver().openInputStream(this.photoUri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap saveBit=null;
	            try {
	            	ByteArrayOutputStream out = new ByteArrayOutputStream();
	            	bitMap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (Error e) { 
				} catch (Exception e) {
				} finally{
					saveBit=bitMap;
				}
				// photoBitmap is overwritten even with null, replacing any earlier picture.
				photoBitmap = saveBit;
				if (saveBit != null) {
					showUploadProgress();
					uploadPhoto(saveBit, this.photoPath,
							 "photo");
				}
			}
		} else {
			
			try {
				// A gallery crop result is handled like 135, except that a null intent is accepted
				// because the picture is read from photoUri.
				if (requestCode == 136
						&& resultCode == Activity.RESULT_OK
						&& this.photoUri != null) {

					Bitmap bitMap = null;
					try {
						bitMap=decodeAndClose(getContentResolver().openInputStream(this.photoUri));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					Bitmap saveBit=null;
		            try {
		            	ByteArrayOutputStream out = new ByteArrayOutputStream();
		            	bitMap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} catch (Error e) { 
					} catch (Exception e) {
					} finally{
						saveBit=bitMap;
					}
					photoBitmap = saveBit;
					if (saveBit != null) {
						showUploadProgress();
						uploadPhoto(saveBit, this.photoPath,
								 "photo");
					}
				}
			} catch (Exception e) {
			}
		}
		// The base class receives every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Closes the stream even if decoding throws; a null stream is skipped and a close error is
	 * ignored. BitmapFactory returns null for data it cannot decode.
	 */
	private Bitmap decodeAndClose(InputStream in) {
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	@Override
	public void doProgress() {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
