/*
 * Lets the user edit a list of text tags and then returns or saves them. Tags are shown as
 * removable widgets in editableLayout, whose last child is not a tag, and as suggested checkboxes
 * in commonLayout. Checking a suggestion adds the matching editable tag. Closing an editable tag
 * or unchecking its suggestion removes it, and the two layouts are kept in step by tag text. Each
 * user change sets modified, which enables the title's finish button and makes back ask whether to
 * save. Intent extras set the tag limit, the length limit and the theme, and decide whether submit
 * posts the tags to the server or returns them to the caller as a JSON array.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.Association;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.RequestParams;
import com.android.tataufo.parser.SaveTagsParser;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.LengthInputFilter;
import com.android.tataufo.util.LogUtils;
import com.android.tataufo.util.MaxLengthFilter;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.widget.EditableTagWidget;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EditTagActivity extends BaseActivity {

	private FlowLayout editableLayout;
	/**
	 * Default limit of 10, replaced by the "tag_cnt" extra in initComponents; maxTagsMessage is
	 * rebuilt there because this initializer uses only the default.
	 */
	private int maxTagCount = 10;
	public String maxTagsMessage = "最多" + maxTagCount + "个标签~";
	private FlowLayout commonLayout;
	EditText tagInput;
	TextView nextBatchButton ;
	Context context = this;
	ArrayList<String> tags;
	private MyCustomButtonTitleWidget titleWidget;
	private int commonMarginTop;
	private int commonMarginRight;
	private float textSize;
	private int userSex;
	private int checkboxBackground = R.drawable.tag_checkbox_male_selector;
	/**
	 * Order given to the most recently added editable tag; the next tag's order is derived from
	 * this value.
	 */
	private int tagOrder = -1;
	/**
	 * Stays false while only the original tags are loaded, so leaving without changes skips the
	 * save prompt.
	 */
	private boolean modified = false;
	Association association;
	int permission;
	private long userId;
	private String userKey;
	private boolean shouldSubmit;
	private View commonParent;
	private TextView maxTagsTips;
	private int maxTagLength = 10;
	private boolean useChineseLength = true;

	Handler handler = new EditTagHandler(this);

	/**
	 * A null list becomes "[]". Because getEditableTags returns null when no tag is present, an
	 * empty selection is still sent or compared as a valid empty JSON array.
	 */
	public String toJsonString(List<String> obj) {

		String jsonString;
		if (obj == null) {
			jsonString = "[]";

		} else {
			JSONArray array = new JSONArray(obj);
			jsonString = array.toString();
		}
		LogUtils.debug("zhangsan", "保存的标签字符串：" + jsonString);
		return jsonString;

	}

	/**
	 * Collects every child whose text equals tagString. For the editable layout the last child is
	 * skipped because it is not a tag. With no matching child, or nothing to scan, it returns an
	 * empty list, never null.
	 */
	public List<View> findTagViews(ViewGroup root, String tagString, boolean isEditable) {
		ArrayList<View> views = new ArrayList<View>();
		int loopTime;


		if (isEditable) {
			loopTime = root.getChildCount() - 1;
		} else {
			loopTime = root.getChildCount();
		}

		if (loopTime != 0) {
			if (isEditable) {

				for (int i = 0; i < loopTime; i++) {
					EditableTagWidget tag = (EditableTagWidget) root.getChildAt(i);
					if (tag.getText().equals(tagString)) {
						views.add(tag);
					}

				}
			} else {
				for (int i = 0; i < loopTime; i++) {
					CheckBox tag = (CheckBox) root.getChildAt(i);
					if (tag.getText().equals(tagString)) {
						views.add(tag);
					}

				}
			}

		}
		return views;

	}

	PopupWindow popupWindow;

	/**
	 * With no changes it leaves at once. Otherwise it shows a two-button popup anchored to the
	 * title, whose listeners save or discard; the popup is reused through the popupWindow field.
	 */
	public void confirmExit() {
		if (!modified) {
			super.onBackPressed();
			return;
		}
		String keyString = this.getString(R.string.save_changes);
		String nokeyString = this.getString(R.string.do_not_save);

		EditTagSaveClickListener l1 = new EditTagSaveClickListener(this);

		EditTagDiscardClickListener l2 = new EditTagDiscardClickListener(this);
		popupWindow = DialogUtils
				.showPopup(context, popupWindow, keyString, nokeyString, 2, titleWidget, true, l1, l2);

	}

	public void setTagOrder(EditableTagWidget tagView, int order) {
		tagOrder = order;
		tagView.setOrder(tagOrder);
	}

	public void addCommonTag(String tagContent) {
		// The transparent button drawable hides the check mark, so the checked state shows only
		// through the background selector and the text colour set by CheckedChangeListener.
		CheckBox tagView = new CheckBox(context);
		tagView.setBackgroundResource(checkboxBackground);
		tagView.setTextColor(getResources().getColor(R.color.aluminum));

		tagView.setButtonDrawable(new ColorDrawable(0));
		tagView.setTextSize(textSize);
		tagView.setGravity(Gravity.CENTER);

		tagView.setText(tagContent);

		tagView.setOnClickListener(new CommonTagClickListener());

		tagView.setOnCheckedChangeListener(new CheckedChangeListener());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, commonMarginTop, commonMarginRight, 0);
		// Inserting at index getCommonCount() appends the checkbox after all existing suggestions.
		commonLayout.addView(tagView, getCommonCount(), params);
		LogUtils.debug("zhangsan", "///////// Tag added to common /////////");

	}

	/**
	 * A null or empty list leaves the current suggestions untouched. Otherwise the layout is
	 * rebuilt, and syncCommonCheckStates re-checks suggestions that are already editable tags.
	 */
	public void setCommonTags(ArrayList<String> datas) {
		if (CommonUtils.isNotEmpty(datas)) {
			tags = datas;

			commonLayout.removeAllViews();
			for (String tagContent : tags) {
				addCommonTag(tagContent.trim());
			}

			syncCommonCheckStates();

		}
	}

	private class CommonTagClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LogUtils.debug("zhangsan", "///////// 常用标签onClick() /////////");
			CheckBox tempTag = (CheckBox) v;

			if (tempTag.isChecked()) {
				if (addEditableTag(tempTag.getText().toString(), 1)) {
					tempTag.setChecked(true);
				} else {

					tempTag.setChecked(false);
				}
			} else {

				removeEditableTag(tempTag.getText().toString());

			}

		}

	}

	/**
	 * Only the first getEditableCount() or getCommonCount() children are compared, so the non-tag
	 * last child of editableLayout is never cast.
	 */
	public boolean containsTag(FlowLayout container, String newTag) {
		boolean isExisted = false;

		int count;
		if (container == editableLayout) {
			count = getEditableCount();

		} else {
			count = getCommonCount();

		}

		for (int i = 0; i < count; i++) {
			EditableTagWidget testTag = (EditableTagWidget) container.getChildAt(i);
			if (testTag.getText().equals(newTag)) {
				isExisted = true;
				break;
			}
		}
		return isExisted;
	}

	/**
	 * source 0 is an original tag from the intent and does not mark the screen modified; 1 is a
	 * click on a suggestion; 2 is typed input, which also checks the matching suggestion. Returns
	 * false, after a toast, when the limit is reached or the text already exists. For example,
	 * with maxTagCount 10 and 9 tags, the add succeeds and then disables the input.
	 */
	public boolean addEditableTag(String tagContent, int source) {
		if (getEditableCount() == maxTagCount) {

			ToastUtils.show(context, maxTagsMessage, Toast.LENGTH_SHORT);
			return false;
		} else {
			if (containsTag(editableLayout, tagContent)) {
				ToastUtils.show(context, "标签“" + tagContent + "”已存在~", Toast.LENGTH_SHORT);
				return false;
			}
		}

		EditableTagWidget textView = new EditableTagWidget(context);
		textView.setText(tagContent);

		setTagOrder(textView, CommonUtils.nextOrder(tagOrder));

		textView.setCloseAction(new CloseTagListener(textView));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Inserting at getEditableCount(), before the count rises, places the tag just ahead of
		// the trailing non-tag child.
		editableLayout.addView(textView, getEditableCount(), params);

		LogUtils.debug("zhangsan", "///////// Tag added to editable /////////");

		if (source == 2) {
			checkCommonTag(tagContent);

		}

		if (source != 0) {
			enableRightText();

		}

		if (getEditableCount() == maxTagCount) {

			tagInput.setHint("已达最大标签数");
			tagInput.setEnabled(false);

		}
		return true;

	}

	private class CloseTagListener implements View.OnClickListener {
		private EditableTagWidget editView;

		public CloseTagListener(EditableTagWidget view) {
			editView = view;
		}

		@Override
		public void onClick(View v) {

			// Removal also re-enables input and marks the screen modified through resetInput; the
			// suggestion with the same text is then unchecked.
			removeViewFromEditable(editView);
			uncheckCommonTag(editView.getText());

		}
	}

	private class EditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The Done action or a hardware Enter key both submit; returning true consumes the
			// event.
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

				submitInput();

				return true;
			}

			return false;
		}
	}

	@Override
	public void addListeners() {
		tagInput.setOnEditorActionListener(new EditorActionListener());

		// useChineseLength picks LengthInputFilter and otherwise MaxLengthFilter; both get the
		// same maxTagLength, and the tips text in initComponents states each rule.
		if (useChineseLength) {
			tagInput.setFilters(new InputFilter[] { new LengthInputFilter(tagInput, maxTagLength) });
		} else {
			tagInput.setFilters(new InputFilter[] { new MaxLengthFilter(tagInput, maxTagLength) });
		}

		tagInput.setOnClickListener(new EditTagInputClickListener(this));

		editableLayout.setOnClickListener(new EditTagEditableClickListener(this));

		nextBatchButton.setOnClickListener(new EditTagNextBatchClickListener(this));

	}

	/**
	 * Does nothing while input is disabled at the tag limit. The trimmed text is written back with
	 * the cursor at its end, so a rejected duplicate stays in the field, trimmed, for editing. The
	 * field is cleared only when the tag was added.
	 */
	public void submitInput() {
		if (!tagInput.isEnabled()) {
			return;
		}
		String string = tagInput.getText().toString().trim();

		if (string.length() != 0) {
			tagInput.setText(string);
			Editable etext = tagInput.getText();
			Selection.setSelection(etext, etext.length());
			if (string.length() != 0) {

				if (addEditableTag(string, 2)) {
					tagInput.setText("");
					tagInput.setError(null);

				}
				Log.v("==", string + "*");
			}

		}

	}

	/**
	 * Checking a suggestion here does not fire its click listener, so it cannot add the tag a
	 * second time.
	 */
	public void checkCommonTag(String tagContent) {
		if (commonLayout.getChildCount() == 0) {
			return;
		}
		List<View> tagViews = findTagViews(commonLayout, tagContent, false);
		for (View view : tagViews) {
			((CheckBox) view).setChecked(true);
		}
	}

	// The last child of the editable layout is not a tag.
	public int getEditableCount() {
		return editableLayout.getChildCount() - 1;

	}

	public int getCommonCount() {

		return commonLayout.getChildCount();

	}

	/**
	 * Returns early when either layout has no tags; otherwise each editable tag checks every
	 * suggestion with equal text.
	 */
	public void syncCommonCheckStates() {
		if (commonLayout.getChildCount() == 0 || editableLayout.getChildCount() - 1 == 0) {
			return;
		}
		int count = getEditableCount();

		for (int i = 0; i < count; i++) {

			EditableTagWidget tag = (EditableTagWidget) editableLayout.getChildAt(i);
			List<View> views = findTagViews(commonLayout, tag.getText(), false);
			for (View view : views) {
				((CheckBox) view).setChecked(true);
			}

		}
	}

	public void uncheckCommonTag(String tagContent) {
		if (commonLayout.getChildCount() == 0) {
			return;
		}
		List<View> tagViews = findTagViews(commonLayout, tagContent, false);
		for (View view : tagViews) {
			((CheckBox) view).setChecked(false);
		}

	}

	/**
	 * Also runs for programmatic setChecked calls, so the text colour follows check and uncheck
	 * from either layout.
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			LogUtils.debug("zhangsan", "///////// 常用标签onCheckedChanged() /////////");
			if (isChecked) {
				buttonView.setTextColor(getResources().getColor(R.color.white));

			} else
			{
				buttonView.setTextColor(getResources().getColor(
						R.color.aluminum));
			}
		}
	}

	/**
	 * Needs the layouts set up by initComponents. Original tags are added with source 0, so they
	 * are not a modification, before the default suggestions are built and synced against them.
	 */
	@Override
	public void doProgress() {

		Bundle bundle = getIntent().getExtras();

		ArrayList<String> originTags = bundle.getStringArrayList("tags");
		addEditableTags(originTags);

		tags = CommonUtils.toStringList(AppConfig.DEFAULT_COMMON_TAGS);
		setCommonTags(tags);

	}

	public void addEditableTags(List<String> tags) {
		if (CommonUtils.isNotEmpty(tags)) {
			for (String tag : tags) {
				addEditableTag(tag, 0);
			}
		}
	}

	/**
	 * Only the first call has an effect: it sets modified and enables the finish button.
	 */
	public void enableRightText() {
		if (!modified) {
			modified = true;
			titleWidget.setRightTextClickable(true);
		}

	}

	/**
	 * Returns null instead of an empty array when there are no tags.
	 */
	public String[] getEditableTagArray() {
		int count = getEditableCount();
		if (count == 0) {
			return null;
		} else {
			String[] tags = new String[count];
			for (int i = 0; i < tags.length; i++) {
				tags[i] = ((EditableTagWidget) editableLayout.getChildAt(i)).getText();
			}
			return tags;
		}

	}

	public List<String> getEditableTags() {
		int count = getEditableCount();
		if (count == 0) {
			return null;
		} else {
			ArrayList<String> list = new ArrayList<String>();

			for (int i = 0; i < count; i++) {
				list.add(((EditableTagWidget) editableLayout.getChildAt(i)).getText());
			}
			return list;
		}

	}

	/**
	 * When tag_should_submit is false, the tags go back as a JSON string under "tags" with
	 * RESULT_OK and the screen closes. Otherwise userid, key and the JSON content are posted to
	 * ApiUrls.SAVE_TAGS, and the callback receives the same string.
	 */
	public void submit() {

		if (!shouldSubmit) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			bundle.putString("tags", toJsonString(getEditableTags()));
			intent.putExtras(bundle);
			((Activity) context).setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			SaveTagsParser modify = new SaveTagsParser();

			final Map<String, String> params = new HashMap<String, String>();

			params.put("userid", String.valueOf(userId));
			params.put("key", userKey);
			String tagsString = toJsonString(getEditableTags());
			params.put("content", tagsString);

			Request re = new Request(ApiUrls.SAVE_TAGS, params, modify);

			getDataFromServer(re, new EditTagSaveCallback(this, tagsString), "正在保存...");

		}

	}

	@SuppressWarnings("unchecked")
	public void saveIfChanged() {

		// Both sides go through toJsonString, so a null current list and null stored tags both
		// compare as "[]" and count as unchanged.
		if (toJsonString(getEditableTags()).equals(toJsonString((List<String>) association.getTag()))) {

			Toast.makeText(this, "标签没有任何修改~", Toast.LENGTH_SHORT).show();
		} else {

			showProgressDialog();
			TaskExecutor.getInstance().execute(new EditTagSaveTask(this));

		}

	}

	public void dismissTagToast() {
		// Cancels the current toast only when it is the limit message, leaving other toasts alone.
		if (ToastUtils.getText().equals(maxTagsMessage)) {
			ToastUtils.cancel();
		}
	}

	/**
	 * Called after every removal: a removal is a modification, and dropping below the limit means
	 * a disabled input can take text again.
	 */
	public void resetInput() {

		enableRightText();

		if (!tagInput.isEnabled()) {

			tagInput.setHint("点击输入新标签");
			tagInput.setEnabled(true);
			dismissTagToast();

		}

	}

	/**
	 * Removes only the first match; containsTag rejects duplicates when tags are added, so text is
	 * unique among editable tags.
	 */
	public void removeEditableTag(String tagContent) {
		int count = getEditableCount();
		EditableTagWidget editView;
		for (int i = 0; i < count; i++) {
			editView = (EditableTagWidget) editableLayout.getChildAt(i);
			if (editView.getText().equals(tagContent)) {

				editableLayout.removeViewAt(i);
				resetInput();
				break;
			}
		}
	}

	public void removeViewFromEditable(View tagView) {

		editableLayout.removeView(tagView);

		resetInput();
	}

	@Override
	public void initComponents() {
		commonMarginTop = DimenUtils.getDimensionPixelSize(context, R.dimen.tag_common_margin_top);
		commonMarginRight = DimenUtils.getDimensionPixelSize(context, R.dimen.tag_common_margin_right);
		// -100 and an empty key are stored when no user info is saved.
		userId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -100);
		userKey = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userkey", "");

		association = (Association) getIntent().getSerializableExtra("curAssociation");
		permission = getIntent().getIntExtra("permision", -1);

		// Each limit falls back to its field default when the extra is absent.
		maxTagCount = getIntent().getIntExtra("tag_cnt", maxTagCount);
		maxTagsMessage = "最多" + maxTagCount + "个标签~";

		boolean hasCommon = getIntent().getBooleanExtra("tag_has_common", true);

		maxTagLength = getIntent().getIntExtra("tag_max_len", maxTagLength);
		useChineseLength = getIntent().getBooleanExtra("tag_use_chinese_len", true);

		String titleText = getIntent().getStringExtra("tag_title_text");
		shouldSubmit = getIntent().getBooleanExtra("tag_should_submit", true);
		boolean useSexTheme = getIntent().getBooleanExtra("use_sex_theme", true);
		textSize = DimenUtils.getDimension(context, R.dimen.tag_text_size);
		userSex = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("intent_user_sex", 1);
		// The female checkbox selector and the red title are used only when the sex theme is on
		// and the stored sex is 0.
		if (useSexTheme && userSex == 0) {
			checkboxBackground = R.drawable.tag_checkbox_female_selector;
		}

		editableLayout = (FlowLayout) findViewById(R.id.tag_editable);

		maxTagsTips = (TextView) findViewById(R.id.edit_tag_max_tags_tips);
		if (useChineseLength) {
			// maxTagLength * 2 letters assumes one Chinese character counts as two letters; for
			// example, a limit of 10 reads as 10 characters or 20 letters.
			maxTagsTips.setText("最多输入 " + maxTagCount + " 个标签，每个标签限 " + maxTagLength
					+ " 个汉字（ " + maxTagLength * 2 + " 个英文字母）");
		} else {
			maxTagsTips.setText("最多输入 " + maxTagCount + " 个标签，每个标签限 " + maxTagLength
					+ " 个字符");
		}

		commonLayout = (FlowLayout) findViewById(R.id.tag_common);

		tagInput = (EditText) findViewById(R.id.add_tag);
		nextBatchButton = (TextView) findViewById(R.id.edit_tag_common_next_batch);

		commonParent = findViewById(R.id.tag_common_parent);
		if (!hasCommon) {
			// INVISIBLE hides the suggestions but keeps their space in the layout.
			commonParent.setVisibility(View.INVISIBLE);
		}

		commonLayout.setLineMax(4);

		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.edit_tag_title);

		if (titleText != null) {
			titleWidget.setTitle(titleText);

		} else {
			titleWidget.setTitle(R.string.edit_tag_title_string);
		}

		titleWidget.setButton(R.drawable.head_back1, new EditTagBackClickListener(this));
		if (useSexTheme && userSex == 0) {
			titleWidget.setBackgroundRes(R.color.red_color);
		}

		titleWidget.setButton(R.string.edit_tag_finish, new EditTagFinishClickListener(this));

		// The finish button stays inactive until enableRightText runs on the first change.
		titleWidget.setRightTextClickable(false);
		titleWidget.setOnClickListener(new EditTagTitleClickListener(this));
		findViewById(R.id.edit_tag_canvas).setOnClickListener(new EditTagCanvasClickListener(this));

	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_edit_tag);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	public void loadCommonTags() {

		// The next-batch button is greyed and unclickable while suggestions are being fetched; the
		// request sends no parameters.
		nextBatchButton.setClickable(false);
		nextBatchButton.setTextColor(getResources().getColor(R.color.iron_grey2));

		ToastUtils.showMessage(context, "正在获取...");
		RequestParams tagParams = new RequestParams();

		Map<String, String> tmpParams = new HashMap<String, String>();

		getDataFromServer(new Request(ApiUrls.COMMON_TAGS, tmpParams, tagParams),
				new EditTagCommonTagsCallback(this), "");
	}

	@Override
	public void onBackPressed() {
		// Exit confirmation applies only when no association was passed in the intent; otherwise
		// back leaves directly.
		if (association == null) {
			confirmExit();
		} else {
			super.onBackPressed();
		}

	}

}
