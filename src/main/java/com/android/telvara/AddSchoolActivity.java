/*
 * Lets the user add a new school record or edit one passed in through the launching intent, then
 * validate and submit it. initComponents reads the intent extras into schoolInfo and fills the
 * form. It also uses the record's status to decide whether the school row is editable and how the
 * verify area looks, and addListeners then wires only the controls that state allows. Saving and
 * verifying run as tasks on TaskExecutor, while updateViewState switches either the verify area or
 * a progress dialog between idle, verifying, saving and saved. On back, the edited record and its
 * list position are returned to the caller.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.telvara.model.SchoolInfo;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.EditTextUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.ToastUtils;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

public class AddSchoolActivity extends BaseActivity {
	
	/**
	 * The activity itself, held as the Context for the utility and toast calls.
	 */
	Context context = this;
	
	/** -1表示新增 */
	private int editPosition = -1;
	
	View topLayout;
	MyCustomButtonTitleWidget titleBar;
	
	private View schoolRow;
	TextView schoolText;
	private View degreeRow;
	TextView degreeText;
	private View categoryRow;
	TextView categoryText;
	EditText majorEdit;
	EditText gradYearEdit;
	EditText admYearEdit;
	
	private View verifyButton;
	private TextView verifyText;
	private View verifyProgress;
	CheckBox  preferShowCheck;
	
    /**
     * Set to true when editing; onActivityResult clears it when the school picker returns a name
     * different from the one shown.
     */
    boolean schoolChanged = false;
    boolean editMode;
	
	int defaultDiscipline;
	int defaultDegree;
	
	String[] disciplineNames;
	String[] degreeNames;
	
	SchoolInfo schoolInfo;
	/**
	 * In edit mode this is the same object as schoolInfo, not a copy, so changes made through
	 * fillSchoolInfo or setStatus show up in the record onBackPressed returns; it stays null when
	 * adding, so no result is set then.
	 */
	SchoolInfo originalInfo;
	
	/**
	 * Records the flag last passed to submitSchoolAsDefault.
	 */
	boolean isDefault = false;
	
	/**
	 * Status of the record being edited, left at -1 when adding. Status 0 shows the verifying
	 * state and locks the school; status 1 shows the verified label and the prefer-to-show row and
	 * hides the verify button; only -1 or -2 get a verify click listener.
	 */
	private int verifyStatus = -1;
	
	/**
	 * Set only from a status of 1; it makes the school row read-only and enables the
	 * prefer-to-show check box listeners.
	 */
	private boolean preferToShow = false;
	
	/**
	 * Cleared for statuses 0 and 1; when false the school row gets no click listener and its edit
	 * indicator is hidden.
	 */
	private boolean schoolEditable = true;
	
	Handler handler = new SchoolHandler(this);
	
	/**
	 * Values passed to updateViewState, matching the numbered states in its comment.
	 */
	final private int stateIdle = 1;
    final private int stateVerifying = 2;
    final private int stateSaving = 3;
    final private int stateSaved = 4;

	/**
	 * Must run before addListeners, which reads the schoolEditable, preferToShow and verifyStatus
	 * values set here. Edit mode copies the record's fields into the form; add mode starts an
	 * empty record with status -1, which falls to the default branch of the switch below.
	 */
	@Override
	public void initComponents() {
		defaultDiscipline = CommonUtils.getDefaultDiscipline(context);
		defaultDegree     = CommonUtils.getDefaultDegree(context);
		disciplineNames = getResources().getStringArray(R.array.discipline_infos);
		degreeNames = getResources().getStringArray(R.array.degree_infos);
		
		
		topLayout = findViewById(R.id.addSchool_top_layout);
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.title_bar);
		TextView requiredTips = (TextView) findViewById(R.id.addSchool_req_field_tips);
		
		schoolRow = findViewById(R.id.addSchool_school);
		schoolText = (TextView) findViewById(R.id.addSchool_school_txt);
		degreeRow = findViewById(R.id.addSchool_degree);
		degreeText = (TextView) findViewById(R.id.addSchool_degree_txt);
		categoryRow = findViewById(R.id.addSchool_category);
		categoryText = (TextView) findViewById(R.id.addSchool_category_txt);
		majorEdit = (EditText) findViewById(R.id.addSchool_major_edit);
		gradYearEdit = (EditText) findViewById(R.id.addSchool_grad_year_edit);
		admYearEdit = (EditText) findViewById(R.id.addSchool_adm_year_edit);
		
		verifyProgress = findViewById(R.id.addSchool_verify_pb);
		verifyButton = findViewById(R.id.addSchool_verify_btn);
		verifyText = (TextView) findViewById(R.id.addSchool_verify_txt);
		
		TextView schoolVerifiedText = (TextView) findViewById(R.id.addSchool_school_verified);
		View schoolEditIndicator = findViewById(R.id.addSchool_school_edit_indicator);
		View preferToShowRow = findViewById(R.id.addSchool_prefer_to_show);
		TextView tipsText = (TextView) findViewById(R.id.addSchool_tips);
		
		preferShowCheck = (CheckBox) findViewById(R.id.addSchool_prefer_to_show_check);
		
		editMode = getIntent().getBooleanExtra("is_edit", false);
		if (editMode) {
			schoolChanged = true;
			titleBar.setTitle(R.string.title_editSchool);
			schoolInfo = (SchoolInfo) getIntent().getSerializableExtra("edit_data");
			originalInfo = schoolInfo;
			editPosition = getIntent().getIntExtra("pos", -1);
			if (schoolInfo != null) {
				verifyStatus = schoolInfo.getStatus();
				
				if (verifyStatus == 1) {
					preferToShow = true;
				}
				
				if (preferToShow || verifyStatus == 0
						) {
					/** 已经通过认证且显示的学校不可修改，正在认证中的也不可修改 */
					schoolEditable = false;
				}
				
				String universityStr = schoolInfo.getUniversity();
				int degree           = schoolInfo.getDegree();
				int discipline       = schoolInfo.getCategory();
				String major         = schoolInfo.getMajor();
				int start            = schoolInfo.getAdmyear();
				int end              = schoolInfo.getGraduateyear();
				
				if (CommonUtils.isNotEmpty((CharSequence) universityStr)) {
					schoolText.setText(universityStr);
				}
				
				degreeText.setText(CommonUtils.getDegreeDesc(context, degree));
				categoryText.setText(CommonUtils.getCategoryDesc(context, discipline));
				
				if (CommonUtils.isNotEmpty((CharSequence) major)) {
					majorEdit.setText(major);
					EditTextUtils.moveCursorToEnd(majorEdit);
				}
				
				// A year of 0 means unset, the same value fillSchoolInfo stores when a year field
				// does not parse, so such years are left blank.
				if (start != 0) {
					admYearEdit.setText(start + "");
					EditTextUtils.moveCursorToEnd(admYearEdit);
				}
				if (end != 0) {
					gradYearEdit.setText(end + "");
					EditTextUtils.moveCursorToEnd(gradYearEdit);
				}
				
			}
				
		} else {
			titleBar.setTitle(R.string.title_addSchool);
			schoolInfo = new SchoolInfo();
			schoolInfo.setStatus(-1);
		}
		
		
		// Only statuses 0 and 1 change the layout; for status 1 the verify button is hidden, so
		// later state changes go through the progress dialog instead.
		switch (verifyStatus) {
			case 0:
				requiredTips.setText(R.string.addSchool_req_field_verifing_tips);
				updateViewState(stateVerifying);
				break;
			case 1:
				requiredTips.setText(R.string.addSchool_req_field_verified_tips);
				schoolVerifiedText.setVisibility(View.VISIBLE);
				preferToShowRow.setVisibility(View.VISIBLE);
				tipsText.setText(R.string.addSchool_prefer_to_show_tips);
				verifyButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
		if (!schoolEditable ) {
			// 并且也隐藏了编辑三角标志
			schoolEditIndicator.setVisibility(View.GONE);
			
		}
	}
	
	// 页面相应视图的显示
	/** 
	 * 1：空闲
	 * 2：验证中
	 * 3：保存中
	 * 4：已保存
	 */
	public void updateViewState(int state) {
		// When the verify button is visible, the state is shown on the button and its spinner.
		// When it is hidden (status 1), saving opens the progress dialog and idle or saved closes
		// it. Verifying keeps the button grey and unclickable with the spinner hidden.
		switch (state) {
		case stateVerifying:
			verifyProgress.setVisibility(View.GONE);
			verifyButton.setClickable(false);
			verifyButton.setBackgroundResource(R.drawable.round_rect_very_light_gray);
			verifyText.setText(R.string.tata_verifying);
			
			break;
			
		case stateSaved:
			if (verifyButton.getVisibility() == View.VISIBLE) {
				verifyProgress.setVisibility(View.GONE);
				verifyButton.setClickable(false);
				verifyButton.setBackgroundResource(R.drawable.round_rect_very_light_gray);
				verifyText.setText(R.string.saved);
			} else {
				closeProgressDialog();
			}
			break;
			
		case stateIdle:
			if (verifyButton.getVisibility() == View.VISIBLE) {
				// A record already under verification stays grey as verifying even after a save
				// returns to idle, so the button cannot be pressed again.
				if (verifyStatus == 0) {
					verifyProgress.setVisibility(View.GONE);
					verifyButton.setClickable(false);
					verifyButton.setBackgroundResource(R.drawable.round_rect_very_light_gray);
					verifyText.setText(R.string.tata_verifying);
				} else {
					verifyProgress.setVisibility(View.GONE);
					verifyButton.setClickable(true);
					verifyButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
					verifyText.setText(R.string.verify_now);
				}
				
				
			} else {
				closeProgressDialog();
			}
			break;
		case stateSaving:
			if (verifyButton.getVisibility() == View.VISIBLE) {
				verifyProgress.setVisibility(View.VISIBLE);
				verifyButton.setClickable(false);
				verifyButton.setBackgroundResource(R.drawable.round_rect_very_light_gray);
				verifyText.setText(R.string.saving);
			} else {
				showProgressDialog();
			}
			
			break;
		}
		
	}
	
	/**
	 * The save button is disabled before validation and re-enabled here only if a check fails;
	 * after a pass this method leaves it disabled. checkYears runs only once checkRequiredFields
	 * passes, so at most one toast shows.
	 */
	public void submitSchool(final CommonUtils.Callback cb) {
		CommonUtils.hideSoftInput((Activity) context);
		titleBar.setRightTextClickable(false);
		
		if (checkRequiredFields() && checkYears()) {
			updateViewState(stateSaving);
			TaskExecutor.getInstance().execute(new SubmitSchoolTask(this, cb));
		} else {
			titleBar.setRightTextClickable(true);
		} 

	}
	
	/**
	 * The is_default flag is written to schoolInfo before validation, so it stays changed even
	 * when a check fails and nothing is submitted. Otherwise this follows the same disable,
	 * validate, saving-state and background-task path as submitSchool.
	 */
	public void submitSchoolAsDefault(final CommonUtils.Callback cb, boolean preferToShow) {
		
		this.isDefault = preferToShow;
		
		// 设置非默认时，必须置0。
		if (preferToShow) {
			schoolInfo.setIs_default(1);
		} else {
			schoolInfo.setIs_default(0);
		}
		
		CommonUtils.hideSoftInput((Activity) context);
		titleBar.setRightTextClickable(false);
				
		
		if (checkRequiredFields() && checkYears()) {

			updateViewState(stateSaving);
			
			TaskExecutor.getInstance().execute(new SubmitDefaultSchoolTask(this, cb));
		} else {
			titleBar.setRightTextClickable(true);
		}

	}
	
	/**
	 * Unlike the submit methods, this runs no validation and does not change the view state
	 * itself.
	 */
	public void verifySchool(final CommonUtils.Callback cb) {
		TaskExecutor.getInstance().execute(new VerifySchoolTask(this, cb));
	}
	
	/** 返回： false，则不提交
	 *        true, 可以提交
	 *  */
	public boolean checkRequiredFields() {
		
		// Only the school and degree texts are required; category, major and years may be empty.
		// On failure a toast is shown and false is returned.
		boolean ret = false;
		
		if (CommonUtils.isNotEmpty(schoolText.getText()) && CommonUtils.isNotEmpty(degreeText.getText())) {
			ret = true;
		} else {
			ToastUtils.show(context, "必须填写学校和学历哦~", 0);
		}
				
		return ret;
	}
	
	/** 返回： false， 年份有误，不可提交
	*        true, 可以提交
	*  */
	public boolean checkYears() {
		
		// 结束时间不得早于开始时间
		int startYear = 1899;
		// 1899 is a placeholder below the 1900 minimum, used when a field is empty. Each non-empty
		// year must parse as an integer and be at least 1900, otherwise a toast is shown and false
		// is returned.
		int endYear = 1899;
		
		String startYearStr = admYearEdit.getText().toString().trim();
		String endYearStr = gradYearEdit.getText().toString().trim();
		
		if (startYearStr.length() > 0) {
			
			try {
				startYear = Integer.parseInt(startYearStr);
				if (startYear < 1900) {
					ToastUtils.show(context, "请输入正确的4位入学年份", 0);
					return false;
				}
				
			} catch (Exception e) {
				ToastUtils.show(context, "请输入正确的4位入学年份", 0);
				return false;
			}
		}
		
		if (endYearStr.length() > 0) {
			
			try {
				endYear = Integer.parseInt(endYearStr);
				if (endYear < 1900) {
					ToastUtils.show(context, "请输入正确的4位毕业年份", 0);
					return false;
				}
				
			} catch (Exception e) {
				ToastUtils.show(context, "请输入正确的4位毕业年份", 0);
				return false;
			}
		}
		
		// The order is compared only when both trimmed fields have exactly four characters. For
		// example, admission 2012 with graduation 2010 is rejected, while an empty graduation
		// field skips the comparison.
		if (startYearStr.length() == 4 && endYearStr.length() == 4) {
			if (endYear < startYear) {
				
				ToastUtils.show(context, "毕业年份不能早于入学年份哦", 0);
				return false;
			}
		}
		
		return true;

	}
	
	/**
	 * Copies the form into schoolInfo, looking up the degree and category codes from the displayed
	 * description text. Major is trimmed; a year that does not parse, including an empty field, is
	 * stored as 0.
	 */
	public void fillSchoolInfo() {
		
		schoolInfo.setUniversity(schoolText.getText().toString());
		schoolInfo.setDegree(CommonUtils.getDegreeCode(context, degreeText.getText().toString()));
		schoolInfo.setDegree_desc(degreeText.getText().toString());
		schoolInfo.setCategory(CommonUtils.getCategoryCode(context, categoryText.getText().toString()));
		schoolInfo.setCategory_desc(categoryText.getText().toString());
		
		schoolInfo.setMajor(majorEdit.getText().toString().trim());
		try {
			schoolInfo.setAdmyear(Integer.parseInt(admYearEdit.getText().toString()));
		} catch (Exception e) {
			schoolInfo.setAdmyear(0);
		}
		try {
			schoolInfo.setGraduateyear(Integer.parseInt(gradYearEdit.getText().toString()));
		} catch (Exception e) {
			schoolInfo.setGraduateyear(0);
		}
	}


	/**
	 * The school row, prefer-to-show check box and verify button get listeners only when the state
	 * set by initComponents allows it, so otherwise their clicks do nothing.
	 */
	@Override
	public void addListeners() {
		titleBar.setButton(R.drawable.head_back1, new BackClickListener(this));
		titleBar.setButton(R.string.save, new SaveClickListener(this));
				
		if (schoolEditable) {
			schoolRow.setOnClickListener(new SchoolClickListener(this));
		}
		
		degreeRow.setOnClickListener(new DegreeClickListener(this));
						
		categoryRow.setOnClickListener(new CategoryClickListener(this));
		
		majorEdit.addTextChangedListener(new MajorTextWatcher(this));	
		admYearEdit.addTextChangedListener(new AdmYearTextWatcher(this));
		gradYearEdit.addTextChangedListener(new GradYearTextWatcher(this));	

		if (preferToShow) {
			preferShowCheck.setOnClickListener(new PreferShowClickListener(this));
			preferShowCheck.setOnCheckedChangeListener(new PreferShowCheckListener(this));
			
		}
		
		if (verifyStatus == -1
				|| verifyStatus == -2) {
			verifyButton.setOnClickListener(new VerifyClickListener(this));
		}
		
	}

	@Override
	public void doProgress() {
		
	}
	
	/**
	 * Request 1 takes a school name from the picker and ignores an empty one. Request 2 with
	 * RESULT_OK marks the record as status 0 and leaves the screen, returning the record; any
	 * other result puts the view back to idle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) { 
					String school = data.getStringExtra("school");
					if (CommonUtils.isNotEmpty((CharSequence) school)) {
						if (!school.equals(schoolText.getText().toString())) {
							
							schoolChanged = false;
						}

						schoolText.setText(school);
					}
				} 
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					if (originalInfo!=null) {
						originalInfo.setStatus(0);
					}
					// onBackPressed puts originalInfo, now carrying status 0, into the result
					// before finishing.
					onBackPressed();
				} else {
					updateViewState(stateIdle);
				}
		    	break;
			default: 
				
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A result is set only in edit mode: the record object and the position from the "pos" extra,
	 * which is -1 if that extra was absent.
	 */
	@Override
	public void onBackPressed() {
		if (originalInfo != null) {
			Intent intent = new Intent();
			intent.putExtra("school", originalInfo);
			intent.putExtra("pos", editPosition);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
	
	/**
	 * Sets the layout whose view ids initComponents looks up.
	 */
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_add_school);

	}

}
