/*
 * Runs a form screen for creating an association, where the user enters a name, an introduction, a
 * category, tags and a background image. initComponents must run before addListeners, because the
 * listeners dereference the views and the category list that it assigns. submit checks the fields
 * in a fixed order (the name check flag, an introduction of at least 5 characters, then a
 * processed background image) and only then opens a confirm popup. The background image comes from
 * the camera or the gallery, is cropped to 4:3 at 400x300 into imageUri, and is then decoded in
 * onActivityResult into a preview and an UploadImage. The fields nameChecked, uploadingBg and
 * bgImageMarker carry this shared state between the listeners, the Handler and submit.
 */
package com.android.telvara;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.AssociationCategory;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.LogUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.ToastUtils;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Suppressed because startPickImage builds a SimpleDateFormat without an explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class CreateAssocActivity extends BaseActivity{

	EditText introEdit;
	Spinner categorySpinner;	                     //分类spinner
	private ArrayAdapter<String> categoryAdapter;
	private MyCustomButtonTitleWidget titleBar;
	private View addBgParent, reuploadBgView;		//背景图上传按钮;重新上传按钮（已上传背景图）
	
	EditText nameEdit;								//社团名输入框
	private ProgressBar checkNameProgress;			//检查社团名－－进度提示
	private ImageView checkNameOkIcon;				//检查社团名－－成功标志
	private View checkNameErrView;					//检查社团名－－错误标志（红叉）
	private TextView submitButton;					//提交
	private View uploadProgressView;					//上传背景图－－正在上传提示
	private FlowLayout tagsLayout;					//标签布局
	private ImageView bgPreview;					//显示背景图
	View addTagParent;
	private TextView addTagTips;					//提示添加标签
	PopupWindow popupWindow;
	private TextView checkNameErrTips;
	/**
	 * A value of -1 means no tag background has been chosen yet; addTags resets it so that each
	 * rebuild starts the background sequence over.
	 */
	private int tagBgIndex=-1;
	private int textColor;
	private float tagTextSize;
	private int tagMargin;
	Context context = this;
	ArrayList<AssociationCategory> categories;
	/**
	 * The initial spinner position read from the intent; hasUnsavedChanges treats any other
	 * selected position as a change.
	 */
	private int curCategoryIndex;
	/**
	 * submit passes validation only when this is true, and every edit of the name sets it back to
	 * false.
	 */
	boolean nameChecked = false;
	

	private Bitmap bitmap;
	com.android.tataufo.util.HttpUtils.UploadImage bgImage;
	private int lastIndex = -1;
	private String imageFileName;
	/**
	 * The full target file path, set only after startPickImage passes its SD check; the request 91
	 * branch rebuilds imageUri from it.
	 */
	String imagePath = "";
	/**
	 * Used both as the crop output target and as the source that decodeImageUri reads; it stays
	 * null until startPickImage succeeds.
	 */
	private Uri imageUri = null;
	/**
	 * Stays empty until showReupload stores a non-empty string; submit and hasUnsavedChanges only
	 * test whether it is empty.
	 */
	private String bgImageMarker="";
	/**
	 * Mirrors the last state from 0 to 3 passed to setState; any other value leaves it unchanged.
	 */
	private int uiState=0; 


	@SuppressLint("InlinedApi")
	final void startPickImage() {
		// This local shadows the field and is copied into it only after the SD check passes, so a
		// failed check leaves the previous path and URI untouched.
		String imagePath = Environment.getExternalStorageDirectory() + File.separator + "telvara" + File.separator;
	    // The file name is 14 timestamp digits plus ".png", one file per pick at second
	    // resolution.
	    imageFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
	    imagePath += imageFileName;
		if (!(com.android.tataufo.util.CommonUtils.checkSdDirectory(File.separator + "telvara"))) {
			Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
	    this.imagePath = imagePath;
	    this.imageUri = Uri.fromFile(new File(imagePath));
	    // The gallery pick returns under request code 92, and that branch crops the chosen image
	    // into imageUri.
	    startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 92);
	}
	
	/**
	 * 提交按钮点击事件处理方法
	 */
	public void submit() {
		// The trimmed text is written back so that the length check counts only real characters;
		// for example, "  abcd " becomes "abcd", which has length 4 and is rejected.
		String intro = introEdit.getText().toString().trim();
		introEdit.setText(intro);
		if(!nameChecked){
			// An unchecked name goes to checkName(true), which brings the submit button back only
			// when the name is empty.
			checkName(true);
		}else if(intro.length()<5){	//校检简介长度	
			com.telvara.tatalib.util.ToastUtils.show(context, "社团简介不能少于 5 个字哦", Toast.LENGTH_SHORT);
			introEdit.requestFocus();
			showSubmitButton();
		} else if(com.android.tataufo.util.CommonUtils.isEmpty(bgImageMarker)) {	//校检是否上传背景图
			if (uploadingBg) {
				com.telvara.tatalib.util.ToastUtils.show(context, "正在上传背景图，上传完成后才能提交哦", Toast.LENGTH_LONG);
			} else {
				com.telvara.tatalib.util.ToastUtils.show(context, "需上传一张社团背景图哦", Toast.LENGTH_SHORT);
			}
			showSubmitButton();
			return;
		} else {	//显示提交确认框
			showConfirmDialog();
		}
	}
	
	/**
	 * States 1 to 3 each show exactly one of the progress, OK and error indicators, and state 0
	 * hides all three; tips are used only in state 3, where null becomes empty text.
	 */
	public void setState(int state, String tips){
		switch(state){
		case 0:	//0:默认　　(什么也没按)
			checkNameProgress.setVisibility(View.GONE);
			checkNameOkIcon.setVisibility(View.GONE);
			checkNameErrView.setVisibility(View.GONE);
			uiState = state;
			break;
		case 1:	//1:正在检查	（基本信息右边显示一个加载中的图标）
			checkNameProgress.setVisibility(View.VISIBLE);
			checkNameOkIcon.setVisibility(View.GONE);
			checkNameErrView.setVisibility(View.GONE);
			uiState = state;
			break;
		case 2:	//2:[检查名字]成功!　	（右侧出现一个绿色的对勾）
			checkNameProgress.setVisibility(View.GONE);
			checkNameOkIcon.setVisibility(View.VISIBLE);
			checkNameErrView.setVisibility(View.GONE);
			uiState = state;
			break;
		case 3:	//3:[检查名字]检测未通过 （右侧出现一个红色的叉）
			checkNameProgress.setVisibility(View.GONE);
			checkNameOkIcon.setVisibility(View.GONE);
			checkNameErrView.setVisibility(View.VISIBLE);
			if(null!=tips){
				checkNameErrTips.setText(tips);
			}else{
				checkNameErrTips.setText("");
			}
			uiState = state;
			break;
		}
	}
	
	/**
	 * Crops to a 4:3 aspect at the given size and writes the result back into the same uri, since
	 * return-data is false and the output is read from the file. It serves the camera path under
	 * request 135.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }
	
	/**
	 * Records the index so that the next call to nextBackgroundIndex can build on it; the index
	 * must lie inside AppConfig.tagBackgrounds.
	 */
	public void setTagBackground(TextView view, int index) {
		this.tagBgIndex = index;
		view.setBackgroundResource(AppConfig.tagBackgrounds[index]);
	}
	
	/**
	 * The current tag list; it is sent to the tag editor and replaced in place from the editor's
	 * JSON result.
	 */
	ArrayList<String> tags = new ArrayList<String>();
	@SuppressWarnings("deprecation")
	public void addTags(FlowLayout layout, ArrayList<String> tags) {
		// Clears the old tag views first, so each call rebuilds the whole row from the list.
		if(layout.getChildCount()!=0){layout.removeAllViews();}
		if(tagBgIndex != -1){
			tagBgIndex = -1;
		}
		if(com.android.tataufo.util.CommonUtils.isNotEmpty(tags)) {
			TextView tv;
			LinearLayout.LayoutParams params = null;
			for(String tag:tags) {
				tv = new TextView(context);
				// Each tag's background index is derived from the one before it, through
				// tagBgIndex, which setTagBackground updates.
				setTagBackground(tv, com.android.tataufo.util.CommonUtils.nextBackgroundIndex(tagBgIndex));
				tv.setTextColor(this.textColor);
				tv.setTextSize(this.tagTextSize);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setText(tag);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the left and top margins are set, so tags are spaced from their neighbours
				// and from the row above.
				params.setMargins(tagMargin, tagMargin, 0, 0);
				tagsLayout.addView(tv, tagsLayout.getChildCount(), params);
				com.android.tataufo.util.LogUtils.debug("zhangsan", "///////// Tag added to tags /////////");
			}
		}
	}
	
	/**
	 * Greys out the button and makes it unclickable; null keeps the current label, while
	 * afterTextChanged passes "" and so clears it.
	 */
	public void setSubmitDisabled(String text){
		submitButton.setClickable(false);
		submitButton.setBackgroundResource(R.drawable.grey_line_round);	//灰色
		if(null!=text){
			submitButton.setText(text);
		}
		submitButton.setTextColor(getResources().getColor(R.color.grey_background));
		
	}
	
	/**
	 * showConfirmDialog and submit test this flag, and the Handler cases reset it to false.
	 */
	private boolean uploadingBg = false;
	/**
	 * 检查名称是否有效
	 * @param showErrorButton	true：名称为空时显示提交button 
	 */
	public void checkName(final boolean showErrorButton) {
		String name = nameEdit.getText().toString();
		// The name is written back only when trimming changes it, since setText fires
		// afterTextChanged, which resets nameChecked and greys out submit.
		if(!name.trim().equals(name)){
			name = name.trim();
			nameEdit.setText(name);
		}
		if (name.isEmpty()) {
			setState(3, "");
			com.telvara.tatalib.util.ToastUtils.show(context, "社团名称不能为空", Toast.LENGTH_SHORT);
			// The submit path passes true so that the button becomes clickable again; a focus loss
			// passes false and leaves the button as it was.
			if(showErrorButton){
				showSubmitButton();
			}
		} else if(!nameChecked){
			// The name input is locked and the progress indicator is shown while the background
			// task runs; the Handler's name cases later unlock the input.
			disableNameInput();
			setState(1, null);
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
	
	

	@Override
	public void addListeners() {
		
		
		addTagParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag editor needs a category id, so it is blocked when the intent supplied no
				// categories.
				if(categories == null || categories.isEmpty()){
					ToastUtils.show(context, "获取社团分类失败，将不能创建社团", Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent(context, com.android.tataufo.EditTagActivity.class);
				// A negative position means nothing is selected, and the first category's id is
				// used instead.
				if(categorySpinner.getSelectedItemPosition()<0){
					intent.putExtra("primaryId", categories.get(0).get_id());
				}else{
					intent.putExtra("primaryId", categories.get(categorySpinner.getSelectedItemPosition()).get_id());
				}
				// Tags are sent as a string list, which the editor hands back (as JSON) without saving.
				intent.putStringArrayListExtra("tags", tags);
				intent.putExtra("tag_should_submit", false);
				// The edited tags come back under request 93.
				startActivityForResult(intent, 93);
			}
		});
		
		/**
		 * TitleBar返回按钮点击处理
		 */
		titleBar.setLeftButton(R.drawable.head_back1, new View.OnClickListener() {
			public void onClick(View v) {
				handleBackPress();
			}
		});
		
		/**
		 * 添加背景图点击事件处理
		 */
		addBgParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBgPickerDialog();
			}
		});
		/**
		 * 重新上传点击事件处理
		 */
		reuploadBgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBgPickerDialog();
			}
		});
		
		nameEdit.setFilters(new InputFilter[] { new com.android.tataufo.util.MaxLengthFilter(nameEdit, 10) });
		
		introEdit.setFilters(new InputFilter[] { new com.android.tataufo.util.MaxLengthFilter(introEdit, 140) });
		
		
		/**
		 * nameEdit焦点发生变化时事件处理  (失去焦点：进行检查)
		 */
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus starts a check that does not bring back the submit button; gaining
				// focus clears all indicators.
				if(!hasFocus){
					checkName(false);
				}else{
					setState(0, "");
				}
				
			}
		});
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit invalidates an earlier check: the indicators are cleared, the flag is
				// reset, and submit is greyed with an empty label.
				setState(0, "");
				nameChecked=false;
				setSubmitDisabled("");
			}
		});
		
		/**
		 * 社团简介焦点变化事件处理
		 */
		introEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
		
			}
		});
				
		/**
		 * 提交按钮点击事件
		 */
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	public List<String> getTags() {
		return tags;
	}
	
	public void cropToImageUri(Uri uri, int outputX, int outputY, int requestCode){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }
	
	/**
	 * Copies the tags into a new array; a null or empty list gives a zero-length array.
	 */
	public String[] getTagsArray() {
		if (null != tags && tags.size() > 0) {
			String[] array = new String[tags.size()];
			for (int i = 0; i < tags.size(); i++) {
				array[i] = tags.get(i);
			}
			return array;
		} else {
			return new String[0];
		}
	}
    
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity.
	 * Negative codes report errors, 3, 6, 7 and 8 report name problems, and 1 reports a finished
	 * upload.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case -4: 
					setState(3, "上传背景图失败,稍后重试");
					// Queues a -1 message, which hides the upload progress when it is handled
					// later.
					handler.sendEmptyMessage(-1);
					uploadingBg = false;
					checkNameErrView.setVisibility(View.GONE);
					enableNameInput();
					break;
				case - 2:
					setState(3,"");
					enableNameInput();
					com.telvara.tatalib.util.ToastUtils.show(context,
							com.android.tataufo.util.StringConstants.serverErrorTip, 2000);
					uploadingBg = false;
					break;
				case -3:
					setState(3,"认证模板不存在，稍后重试");
					showSubmitButton();
					enableNameInput();
					break;
				case 3:
					setState(3, "名称不能为空");
					showSubmitButton();
					enableNameInput();
					nameEdit.requestFocus();
					uploadingBg = false;
					break;
				case 6:
					setState(3, "与现有社团名称重复");
					showSubmitButton();
					enableNameInput();
					uploadingBg = false;
					break;
				case 7:
					setState(3, "包含不合法字符");
					showSubmitButton();
					enableNameInput();
					nameEdit.requestFocus();
					uploadingBg = false;
					break;
				case 8:
					setState(3, "与系统定义名称重复");
					showSubmitButton();
					enableNameInput();
					uploadingBg = false;
					break;
				case -1:	//上传背景图失败
					// INVISIBLE keeps the progress view's space in the layout, whereas the success
					// case uses GONE and removes it.
					uploadProgressView.setVisibility(View.INVISIBLE);
					uploadingBg = false;
					break;
				case 1:	//上传背景图成功
					uploadProgressView.setVisibility(View.GONE);
					uploadingBg = false;
					break;
			}
		}
	};
	
	public void enableNameInput(){
		nameEdit.setEnabled(true);
		nameEdit.setTextColor(context.getResources().getColor(R.color.black));
	}
	
	/**
	 * Paired with enableNameInput: the input stays locked with grey text from the start of a check
	 * until a Handler case unlocks it.
	 */
	public void disableNameInput(){
		nameEdit.setEnabled(false);
		nameEdit.setTextColor(context.getResources().getColor(R.color.iron_grey2));
	}
	
	@Override
	public void doProgress() {
		
	}

	public int getUiState() {
		return uiState;
	}

	public void showReupload(){
		// Any non-empty value satisfies the checks in submit and hasUnsavedChanges; the add button
		// is swapped for the reupload button.
		bgImageMarker = "not null";
		addBgParent.setVisibility(View.GONE);
		reuploadBgView.setVisibility(View.VISIBLE);
	}
	
	public void showSubmitButton(){
		submitButton.setBackgroundResource(R.drawable.round_rect_blue);
		submitButton.setText("提交审核");
		submitButton.setTextColor(getResources().getColor(R.color.white));
		submitButton.setClickable(true);
	}
	
	public void showBgPickerDialog(){
		// Cancels any toast on screen before opening the popup; the current popupWindow is handed
		// back to the dialog helper, which returns the popup to keep.
		ToastUtils.cancel();
		String item1 = getString(R.string.take_photo);
		String item2 = getString(R.string.from_photo_album);
		
		android.view.View.OnClickListener itemListener1 = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera option goes through CommonUtils.takePhoto, and the gallery option
				// goes through startPickImage.
				com.android.tataufo.util.CommonUtils.takePhoto(CreateAssocActivity.this);
				popupWindow.dismiss();
			}
		};
		android.view.View.OnClickListener itemListener2 = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPickImage();
				popupWindow.dismiss();
				
			}
		};
		popupWindow = DialogUtils.showOptionsPopup(context, popupWindow, item1, item2, 0, titleBar, true, itemListener1, itemListener2);
	}
	
	@Override
	public void initComponents() {
		textColor = getResources().getColor(R.color.white);
		tagTextSize = DimenUtils.getDimension(context, R.dimen.tag_text_size);
		tagMargin = DimenUtils.getDimensionPixelSize(context, R.dimen.myhp_tag_margin);
		try{
			// This is an unchecked cast; when it fails, categories stays null, so the spinner gets
			// no adapter and the tag button refuses to open.
			categories = (ArrayList<AssociationCategory>) getIntent().getSerializableExtra("categories");
		}catch (Exception e) {
			LogUtils.error("zhangsan", "categories 解析错误（intent 数据）");
			ToastUtils.show(context, "获取社团分类失败，将不能创建社团", Toast.LENGTH_SHORT);
			e.printStackTrace();
			
		}
		curCategoryIndex = getIntent().getIntExtra("curCategory", 0);
		titleBar=(MyCustomButtonTitleWidget) findViewById(R.id.create_assoc_titlebar);
		titleBar.setTitle(R.string.create_assoc_title);
		
		
		addBgParent = findViewById(R.id.create_assoc_add_bg_parent);
		reuploadBgView = findViewById(R.id.create_assoc_reupload_bg);
		
		nameEdit = (EditText)findViewById(R.id.create_assoc_name);
		//获取输入社团名时焦点
		nameEdit.requestFocus();			//手动获取焦点，可以直接弹出软键盘
		introEdit = (EditText)findViewById(R.id.create_assoc_intro);
		
		checkNameProgress = (ProgressBar)findViewById(R.id.create_assoc_check_name_progress);
		checkNameOkIcon = (ImageView)findViewById(R.id.create_assoc_check_name_ok);
		
		checkNameErrView = findViewById(R.id.create_assoc_check_name_err);
		
		submitButton = (TextView) findViewById(R.id.create_assoc_submit);
		
		uploadProgressView = findViewById(R.id.create_assoc_upload_bg_progress);
		tagsLayout=(FlowLayout)findViewById(R.id.tags);
		
		bgPreview = (ImageView)findViewById(R.id.create_assoc_bgpreview);
		addTagParent = findViewById(R.id.add_tag_parent);	
		addTagTips = (TextView)findViewById(R.id.add_tag_tips);
		
		checkNameErrTips = (TextView)findViewById(R.id.create_assoc_check_name_err_tips);
		
		categorySpinner = (Spinner) findViewById(R.id.create_assoc_category);
		// The names are added in the same order as categories, so a spinner position indexes
		// directly into categories.
		if(categories != null){
			List<String> categoryNames = new ArrayList<String>();
			for(AssociationCategory cat : categories){
				categoryNames.add(cat.getName());
			}
			categoryAdapter = new ArrayAdapter<String>(context,
					R.layout.my_spinner_item_2, categoryNames);
			categoryAdapter
					.setDropDownViewResource(R.layout.my_spinner_item);
			categorySpinner.setAdapter(categoryAdapter);
			// Passing false selects the initial category without animation.
			categorySpinner.setSelection(curCategoryIndex, false);
		}else{
			// With a null adapter the spinner reports position -1, which sends the tag button to
			// its fallback branch.
			categorySpinner.setAdapter(null);
		}
	}


	/**
	 * 显示用户提交确认对话框
	 */
	public void showConfirmDialog(){
		CharSequence vTipMsg = com.android.tataufo.util.StringConstants.createAssocConfirmTip;
	
		
		// Both buttons close the popup, and the first one also warns when a background upload is
		// still running.
		View.OnClickListener listener1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if(uploadingBg){
					com.telvara.tatalib.util.ToastUtils.show(context, "正在上传背景图，上传完成后才能提交哦", Toast.LENGTH_SHORT);
				}
			}
		};
		
		View.OnClickListener listener2 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		popupWindow = DialogUtils.showConfirmPopup(CreateAssocActivity.this, 
				popupWindow, null, 
				vTipMsg, titleBar, true, null, listener1, listener2);
	}

	public void handleBackPress() {
		// 有未处理的修改
		if (hasUnsavedChanges()) {
			String vTipMsg = getString(R.string.exit_when_modified);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// This calls super.onBackPressed directly, because the overridden
					// onBackPressed would route back into handleBackPress and reopen the popup.
					CreateAssocActivity.super.onBackPressed();
				}
			};
			popupWindow = DialogUtils.showTipPopup(CreateAssocActivity.this, popupWindow,
					vTipMsg, titleBar, true, listener);
		} else {
			super.onBackPressed();
		}
	}

	public boolean hasUnsavedChanges() {
		// Any non-blank text, a spinner moved from its initial position, a chosen image or any tag
		// counts as a change. For example, with no categories the position is -1 while
		// curCategoryIndex is 0, so the result is always true.
		return !nameEdit.getText().toString().trim().isEmpty()
					|| !introEdit.getText().toString().trim().isEmpty()
					|| categorySpinner.getSelectedItemPosition() != curCategoryIndex
					|| CommonUtils.isNotEmpty(bgImageMarker)
					|| CommonUtils.isNotEmpty(this.getTags());
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_create_assoc);
	}

	private boolean flag = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SD storage is checked again, and the file at imagePath is then cropped in place to
		// 400x300, with the result returning under request 135.
		if(requestCode == 91 && resultCode == RESULT_OK){
			if (!(com.android.tataufo.util.CommonUtils.checkSdDirectory(File.separator + "telvara"))) {
				Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
			} else {
			imageUri = Uri.fromFile(new File(imagePath));
		    cropImage(imageUri, 400, 300, 135);
			}
		} else if (requestCode == 92) {
			if (resultCode == RESULT_OK) {
				try{
				// The chosen gallery image is cropped into the file at imageUri under request 136;
				// any exception here, such as one from a null data intent, is caught and ignored.
				cropToImageUri(data.getData(), 400, 300, 136);	
				}catch(Exception e) {
					
				}
			}
		} else if (requestCode == 93) {
			if (resultCode == RESULT_OK) {
				// The editor returns the tags as a JSON array string; the list is cleared before
				// it is refilled, and an empty array brings the add-tag tip back.
				String tagsStr = data.getExtras().getString("tags");
				try {
					JSONArray tagsArray = new JSONArray(tagsStr);
					tags.clear();
					int length = tagsArray.length();
					if(length == 0) {
						addTagTips.setVisibility(View.VISIBLE);
					} else {
						addTagTips.setVisibility(View.INVISIBLE);
						for(int i = 0; i < length; i++) {
							tags.add(tagsArray.getString(i));
						}
					}
					addTags(tagsLayout,tags);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if(requestCode == 135 && (resultCode==RESULT_OK)){
			try{
				// The cropped image is read back from imageUri rather than from the result intent,
				// since the crop wrote to that file.
				if(null != imageUri){
					Bitmap bitmap = null;
					try {
						bitmap = decodeImageUri();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					try{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if(null != bitmap){
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
						}
					}catch(Error e){
					}catch(Exception e){
					}
					this.bitmap = bitmap;
					if (null != bitmap) {
						// The upload payload is the output of BitmapCompressor at 80, labelled
						// with the pick's file name and the current time in milliseconds, while
						// the preview shows the full decoded bitmap.
						byte[] compressedBitmap = com.android.tataufo.util.BitmapCompressor.compress(bitmap, 80);
						bgImage = new com.android.tataufo.util.HttpUtils.UploadImage(imageFileName, compressedBitmap, System.currentTimeMillis()+"", "image/png");
						bgPreview.setImageBitmap(this.bitmap);
						showReupload();
					}
				}
			}catch(Exception e){}
		} else if(requestCode == 136 && resultCode==RESULT_OK){
			try{
				if(null != imageUri){
					Bitmap bitmap = null;
					try {
						bitmap = decodeImageUri();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					try{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if(null != bitmap){
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
						}
					}catch(Error e){
					}catch(Exception e){
					}
					this.bitmap = bitmap;
					if (null != bitmap) {
						byte[] compressedBitmap = com.android.tataufo.util.BitmapCompressor.compress(bitmap, 80);
						bgImage = new com.android.tataufo.util.HttpUtils.UploadImage(imageFileName, compressedBitmap, System.currentTimeMillis()+"", "image/png");
						bgPreview.setImageBitmap(this.bitmap);
						showReupload();
					}
				}
			}catch(Exception e){}
		}
	// Runs after every branch, including request codes this activity does not handle.
	super.onActivityResult(requestCode, resultCode, data);
	}
	private Bitmap decodeImageUri() throws FileNotFoundException {
		// The image is read through the ContentResolver; decodeStream returns null for data it
		// cannot decode, and the stream is closed in finally with close errors ignored.
		InputStream in = getContentResolver().openInputStream(imageUri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key shares the title bar's unsaved-changes prompt.
		handleBackPress();
	}
	
}
