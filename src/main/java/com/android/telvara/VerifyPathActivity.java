/*
 * Second verification step: it shows a school and offers four verification paths. For a new
 * verification the school comes from the intent and cannot be changed, because the folder icon is
 * hidden and the spinner gets no click listener. Otherwise the session's school is shown and the
 * spinner opens a picker whose reply arrives under request code 100. When a path screen (request
 * codes 101–104) returns RESULT_OK, this screen closes with RESULT_OK too, so success flows back
 * up the chain.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

public class VerifyPathActivity extends BaseActivity {

	Context context=this;
	private TextView schoolText;
	private ImageView pathImage1,pathImage2,pathImage3,pathImage4;
	private View schoolSpinner;
	boolean fromNewVerify;
	int verifyId;



	String school;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case 100:
				// A picker that returns no data or no school leaves the current text unchanged.
				if(data!=null){
					String newSchool=data.getStringExtra("school");
					if(newSchool!=null){
						schoolText.setText(newSchool);
					}
				}
				break;
			case 101:
			case 102:
			case 103:
			case 104:
				if(resultCode==RESULT_OK){
					// The result is set before closing so the caller sees RESULT_OK.
					setResult(RESULT_OK);
					super.onBackPressed();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initComponents() {
		MyCustomButtonTitleWidget titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.vpath_title_bar);
		titleWidget.setTitle(getString(R.string.info_verify)+"(2/3)");
		titleWidget.setLeftButton(R.drawable.head_back1, new PathBackClickListener(this));
		pathImage1=(ImageView) findViewById(R.id.vpath_01_img);
		pathImage2=(ImageView) findViewById(R.id.vpath_02_img);
		pathImage3=(ImageView) findViewById(R.id.vpath_03_img);
		pathImage4=(ImageView) findViewById(R.id.vpath_04_img);


		schoolSpinner=findViewById(R.id.vpath_spinner_school);
		ImageView folder=(ImageView) findViewById(R.id.vpath_spinner_folder);
		schoolText=(TextView)findViewById(R.id.vpath_school_txt);

		fromNewVerify=getIntent().getBooleanExtra("from_new_verify", false);
		if(fromNewVerify){
			folder.setVisibility(View.GONE);
			school=getIntent().getStringExtra("from_new_verify_school");
			verifyId=getIntent().getIntExtra("from_new_verify_id", -1);
			// An empty school from the intent leaves the layout's default text.
			if(CommonUtils.isNotEmpty(school)){
				schoolText.setText(school);
			}
		}else{
			if(CommonUtils.isNotEmpty(UserSession.getSchool(context))){
				schoolText.setText(UserSession.getSchool(context));
			}
		}


	}

	@Override
	public void addListeners() {
		// For a new verification the school is fixed, so the spinner stays inert.
		if(fromNewVerify){

		}else{
			schoolSpinner.setOnClickListener(new VerifyPathSchoolClickListener(this));
		}

		pathImage1.setOnClickListener(new PathImage1ClickListener(this));
		pathImage2.setOnClickListener(new PathImage2ClickListener(this));
		pathImage3.setOnClickListener(new PathImage3ClickListener(this));
		pathImage4.setOnClickListener(new PathImage4ClickListener(this));
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_verify_path);
	}

	@Override
	public void doProgress() {

	}
}
