/*
 * Activity for composing an event under the group whose id arrives as the "sigId" extra. It
 * collects a subject, time, place, description and participant count, and tracks which of them are
 * filled through Boolean flags. onCreate loads the stored credentials, wires each view to a
 * listener object and restores saved state. onActivityResult fills in the place, and back press
 * asks for confirmation when isModified reports changes. submitEvent sends eventDetail's fields to
 * the server through SubmitTask off the UI thread, and ScrollHandler scrolls the form when a
 * scroll is pending.
 */
package com.android.telvara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.tataufo.model.PlaceDetail;
import com.android.tataufo.model.SigEventDetail;
import com.android.tataufo.widget.DblVerScrollView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.telvara.tatalib.widget.ResizeLayout;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.LengthInputFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ClickableViewAccessibility")
public class CreateSigEventActivity extends BaseActivity {

	private Long userId;
	private String privateKey;
	/**
	 * Date and time parts are carried across recreation through the instance-state bundle under
	 * keys of the same names.
	 */
	int year,month,day ,hour,minute;
	private MyCustomButtonTitleWidget titleWidget;
	private LinearLayout timeLayout;
	private LinearLayout placeLayout;
	
	private TextView placeText;
	private DblVerScrollView descScroll;
	String cityName;
	private String sigId;
	SigEventDetail eventDetail=null;
	Context context=this;
	PopupWindow popup;
	
	ScrollView scrollView;
	TextView timeText;
	EditText descInput;
	TextView numberText;
	LinearLayout numberLayout;
	View numberLabel;
	EditText subjectInput;
	/**
	 * ScrollHandler scrolls only while this is true and resets it afterwards, so each request
	 * yields at most one scroll.
	 */
	boolean scrollPending=false;
	ScrollHandler scrollHandler=new ScrollHandler();
	
	/**
	 * subjectFilled and detailFilled are recomputed from the inputs by isModified and isValid.
	 * timeChosen and addressChosen are set elsewhere, for example addressChosen in
	 * onActivityResult.
	 */
	Boolean subjectFilled=false;
	Boolean detailFilled=false;
	Boolean timeChosen=false;
	Boolean addressChosen=false;
	private Boolean titleChosen=false;
	String description="";
	private String title="";
	/**
	 * Default participant count; isModified treats a shown value of 4 as unchanged.
	 */
	int number=4;
	
	Handler handler=new CreateSigEventHandler(this);
	
	/**
	 * Returns true if any field differs from its initial state. It refreshes the subject and
	 * detail flags first and stores the trimmed description as a side effect.
	 */
	public boolean isModified(){
		
		boolean modified=false;
		
		if(CommonUtils.isNotEmpty(this.subjectInput.getText().toString().trim()))
			subjectFilled=true;
		else
			subjectFilled=false;
		
		this.description=this.descInput.getText().toString();
		this.description=this.description.trim();
		if(CommonUtils.isNotEmpty(description))
			detailFilled=true;
		else
			detailFilled=false;
		
		// A count label that does not parse as an integer throws NumberFormatException here. For
		// example, "6" makes numberValid true, while "4" leaves it false.
		boolean numberValid=Integer.parseInt(this.numberText.getText().toString())==4?false:true;
		modified=(subjectFilled||timeChosen||addressChosen||detailFilled||numberValid);
		
		return modified;
	}
	
	/**
	 * Requires subject, time, place and description together. The participant count is not
	 * checked, since it always has a value.
	 */
	public boolean isValid(){
		boolean valid=true;
		
		if(CommonUtils.isNotEmpty(this.subjectInput.getText().toString().trim()))
			subjectFilled=true;
		else
			subjectFilled=false;
		
		this.description=this.descInput.getText().toString();
		this.description=this.description.trim();
		if(CommonUtils.isNotEmpty(description))
			detailFilled=true;
		else
			detailFilled=false;
		
		valid=(subjectFilled&&timeChosen&&addressChosen&&detailFilled);
		return valid;
	}
	
	@Override
	public void loadContentView() {
		
	}
	
	private void loadUserInfo(){
		SharedPreferences pref = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		privateKey=pref.getString("userkey", null);
		// Without a stored login, userId becomes -100 and privateKey stays null.
		userId=pref.getLong("userid", -100);
	}
	
	@Override
	public void initComponents() {
		
	}

	@Override
	public void addListeners() {
		
	}

	@Override
	public void doProgress() {
		
	}
	
	public void clearErrors(){
		this.subjectInput.setError(null);
		this.descInput.setError(null);
		
	}
	
	/**
	 * Keys written here must match those read back in onCreate. subjectFilled is not saved because
	 * it is recomputed from the subject text on demand.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("private_key", privateKey);
		outState.putSerializable("eventDetail", eventDetail);
		outState.putBoolean("chooseDetail", detailFilled);
		outState.putBoolean("chooseTime", timeChosen);
		outState.putBoolean("chooseAddress", addressChosen);
		outState.putBoolean("chooseTitle", titleChosen);

		
		outState.putString("description", description);
		outState.putString("title", title);
		outState.putLong("user_id", userId);
		outState.putString("cityname", cityName);
		outState.putInt("number", number);
		
		outState.putInt("year", year);
		outState.putInt("month", month);
		outState.putInt("day", day);
		outState.putInt("hour", hour);
		outState.putInt("minute", minute);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.create_sig_event_activity);
		loadUserInfo();
		
		Intent intent=this.getIntent();
		sigId=intent.getStringExtra("sigId");
		// A fresh detail object is replaced below by the serialized one when the activity is being
		// recreated.
		eventDetail=new SigEventDetail();
		cityName=intent.getStringExtra("cityname");
		
		ResizeLayout layout=(ResizeLayout)findViewById(R.id.create_sig_event_top_layout);
		layout.setOnResizeListener(new CreateSigEventResizeListener(this));
		
		titleWidget=(MyCustomButtonTitleWidget)findViewById(R.id.create_sig_event_title);
		numberLabel=findViewById(R.id.number_label);
		titleWidget.setTitle("发布活动");
		titleWidget.addImageButton(R.drawable.head_back1, new CreateSigEventBackClickListener(this));
		titleWidget.addTextButton(getResources().getString(R.string.confirm),new ConfirmClickListener(this));
		
		placeLayout=(LinearLayout)findViewById(R.id.place_layout);
		timeLayout=(LinearLayout)findViewById(R.id.time_layout);
		numberLayout=(LinearLayout)findViewById(R.id.number_layout);
		
		subjectInput=(EditText)findViewById(R.id.subject_content);
		// Subject input is capped through LengthInputFilter with 20; the description uses 140.
		InputFilter[] titleFilter={new LengthInputFilter(subjectInput,20)};
		subjectInput.setFilters(titleFilter);
		subjectInput.setOnFocusChangeListener(new SubjectFocusListener(this));
		subjectInput.setOnClickListener(new SubjectClickListener(this));
		
		placeText=(TextView)findViewById(R.id.place_content);
		timeText=(TextView)findViewById(R.id.time_content);
		// Freezing text makes these labels keep their place and time text in their own saved
		// state, so they need no bundle entries.
		placeText.setFreezesText(true);
		timeText.setFreezesText(true);
		
		descInput=(EditText)findViewById(R.id.description_content);
		descScroll=(DblVerScrollView)findViewById(R.id.description_content_scrollInput);
		scrollView=(ScrollView)findViewById(R.id.create_sig_event_scroll);
		// The description's scroll view gets a reference to the outer page scroller.
		this.descScroll.outerScrollView=this.scrollView;
		InputFilter[] descriptionFilter={new LengthInputFilter(descInput,140)};
		descInput.setFilters(descriptionFilter);
		descInput.setOnFocusChangeListener(new DescriptionFocusListener(this));
		descInput.setOnClickListener(new DescriptionClickListener(this));
		
		numberText=(TextView)findViewById(R.id.number_content);
		// The starting count is written to both the model and the label so they agree before any
		// change.
		eventDetail.setMaxParticipateNumber(number);
		numberText.setText(""+number);
		
		this.timeLayout.setOnClickListener(new TimeClickListener(this));
		
		this.placeLayout.setOnClickListener(new PlaceClickListener(this));
		
		this.numberLayout.setOnClickListener(new NumberClickListener(this));
		
		// On recreation, saved values override the defaults that were set while wiring the views.
		if(savedInstanceState!=null){
			
			if(savedInstanceState.getString("private_key")!=null)
				privateKey=savedInstanceState.getString("private_key");
			
			if(savedInstanceState.getString("description")!=null)
			description=savedInstanceState.getString("description");
			if(savedInstanceState.getString("title")!=null)
				title=savedInstanceState.getString("title");
			if(savedInstanceState.getSerializable("eventDetail")!=null)
				eventDetail=(SigEventDetail)savedInstanceState.getSerializable("eventDetail");
			
			titleChosen = savedInstanceState.getBoolean("chooseTitle");
			detailFilled=savedInstanceState.getBoolean("chooseDetail");
			timeChosen=savedInstanceState.getBoolean("chooseTime");
			addressChosen=savedInstanceState.getBoolean("chooseAddress");
			
			description=savedInstanceState.getString("description");
			title=savedInstanceState.getString("title");
			userId=savedInstanceState.getLong("user_id");
			cityName=savedInstanceState.getString("cityname");
			number=savedInstanceState.getInt("number");
			// The label is refreshed because it was set to the default count above. The model's
			// count comes back with the serialized eventDetail.
			numberText.setText(""+number);
			
			year=savedInstanceState.getInt("year");
			month=savedInstanceState.getInt("month");
			day=savedInstanceState.getInt("day");
			hour=savedInstanceState.getInt("hour");
			minute=savedInstanceState.getInt("minute");
			
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// place chosen on the map
		case 33:
			if(data!=null){			
				try{
					final PlaceDetail placeChoosed = (PlaceDetail) data
							.getSerializableExtra("placeDetailchoosed");
					// Coordinates are stored as latitude and longitude joined by one space; for
					// example, 39.9 and 116.4 give "39.9 116.4".
					eventDetail.setEventCord(placeChoosed.getLat() + " "
							+ placeChoosed.getLonti());
					eventDetail.setEventPlace(placeChoosed.getName());
					this.placeText.setText(""+placeChoosed.getName());
					
					
					addressChosen=true;
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		
		default:
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onBackPressed() {
		
		// The keyboard is hidden before the confirm popup opens or the activity closes.
		CommonUtils.hideSoftInput((Activity)context);
		if(isModified()){
			String message = getString(R.string.exit_when_modified);
			DiscardDialogListener listener = new DiscardDialogListener(this);
			// The popup reference is kept so that the next call hands the existing popup back to
			// DialogUtils.
			popup=DialogUtils.showConfirmPopup(context, popup, message, titleWidget, false, listener);	
		}
		else
			super.onBackPressed();
	}
	
	/**
	 * All event fields are read from eventDetail, not from the input views, so they must be set on
	 * it before this runs. The progress dialog is shown before the request starts.
	 */
	public void submitEvent(String key){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sigId", sigId));
		// Current time in milliseconds, sent as a decimal string.
		params.add(new BasicNameValuePair("timestamp",String.valueOf(System.currentTimeMillis())));
		params.add(new BasicNameValuePair("userId", "" + userId));
		params.add(new BasicNameValuePair("key", privateKey));
		params.add(new BasicNameValuePair("eventTitle",eventDetail.getEventTitle() ));
		params.add(new BasicNameValuePair("eventPlace",eventDetail.getEventPlace()));
		params.add(new BasicNameValuePair("eventDate",""+eventDetail.getEventDate()));
		params.add(new BasicNameValuePair("eventDesc", eventDetail.getEventDesc()));
		params.add(new BasicNameValuePair("eventMaxNumber", ""+eventDetail.getMaxParticipateNumber()));
		params.add(new BasicNameValuePair("eventCord",eventDetail.getEventCord()));
		this.showProgressDialog();
		new SubmitTask().execute(params);
	}
	
	/**
	 * Posts the form to the create-event URL on a background thread. Only the first parameter list
	 * is used.
	 */
	class SubmitTask extends AsyncTask<List<NameValuePair>, Void, String>{

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			String result = HttpUtils.post(ApiUrls.CREATE_SIG_EVENT, params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The result, which may be whatever HttpUtils returns on failure, is handed with this
			// task to ShowResultRunnable to run on the UI thread.
			runOnUiThread(new ShowResultRunnable(this, result));
		}
		
		
	}
	
	/**
	 * Handles what 900 requests. A message carrying arg1 901 is ignored, and a request also does
	 * nothing unless scrollPending is set.
	 */
	class ScrollHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// 900 requests a scroll; arg1 901 suppresses it
			case 900:
				if(msg.arg1!=901 && scrollPending==true){
					Log.d("huibin", "handler scroll");
					Log.d("huibin", "subject y pos: "+subjectInput.getY());
					// Target y is the scroll view height minus the number row and label heights;
					// for example, 800 - 100 - 40 gives 660. The target x is taken from the
					// description input's position.
					scrollView.smoothScrollTo((int)descInput.getX(),
							scrollView.getHeight()-numberLayout.getHeight()-numberLabel.getHeight());
					scrollPending=false;
				}
				break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
	
}
