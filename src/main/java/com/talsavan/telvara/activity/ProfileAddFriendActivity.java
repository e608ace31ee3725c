/*
 * Lets the logged-in user write and send a friend request to another user. The target user id and
 * the source type and id arrive as intent extras. A text watcher keeps requestMessage equal to the
 * trimmed input. On send, an empty message is replaced by a default built from the user's
 * university and login name, and the request goes out through RemoteRequests. AddFriendHandler
 * holds the activity weakly, dismisses the progress dialog, and then either finishes with result
 * code 10 or shows the returned text as a toast. The send click depends on onCreate having built
 * the handler and the default message.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ToastUtils;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.ref.WeakReference;

public class ProfileAddFriendActivity extends BaseActivity {

	@BindView(R.id.btn_request_to_be_friend_send)
	TextView btnSend;
	@BindView(R.id.et_request_to_be_friend_content)
    EditText etRequestContent;
    @BindView(R.id.addfriend_root_view)
    RelativeLayout rootLayout;
    @BindView(R.id.title_bar)
    ComplexTitleWidget titleBar;
    
	/**
	 * Null until the user first types. After that it holds the trimmed field text, and at send
	 * time an empty value is swapped for defaultMessage.
	 */
	private String requestMessage;
	private String defaultMessage;

	/**
	 * Both source values default to 0 when the extra is absent and are passed unchanged to the
	 * request.
	 */
	private int sourceType;
	private int sourceId;
	/**
	 * The logged-in user's own login name, not the target's; it is used only inside the default
	 * message.
	 */
	private String userName;
	private int userId;

	/**
	 * Created in onCreate, so it is null before that and the request must not be sent earlier.
	 */
	private AddFriendHandler handler = null;

	@OnClick(R.id.btn_request_to_be_friend_send)
	void setBtnSend() {
	    // isEmpty treats null and "" alike, so an untouched field and one holding only spaces
	    // (trimmed to "") both send the default text.
	    if(TextUtils.isEmpty(requestMessage)) {
	        requestMessage = defaultMessage;
	    }
		// The dialog stays up until a reply arrives; handleMessage dismisses it for every message
		// code before branching.
		showDefaultOperatingDialog();
		RemoteRequests.updateRecordDetail(activity, userId, requestMessage, sourceType, sourceId, 0, 0, handler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_to_be_friend);
		ButterKnife.bind(this);
		// Draws the button label bold through its Paint rather than through a bold typeface.
		btnSend.getPaint().setFakeBoldText(true);
		Intent intent = getIntent();
		// A missing extra gives user id 0, which is still sent as is.
		userId = intent.getIntExtra("intent_user_id", 0);
		sourceType = intent.getIntExtra("ikey_source_type", 0);
		sourceId = intent.getIntExtra("ikey_source_id", 0);
		userName = UserPrefs.getLoginName(activity);
		handler = new AddFriendHandler(this);
		
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String uniSchool = UserPrefs.getUniversity(activity);
        // With a non-empty university the template receives both the school and the name;
        // otherwise the shorter template receives only the name.
        if(EmptyChecks.isNotEmpty(uniSchool)) {
            defaultMessage = getString(R.string.string_id_apply_friend_school, uniSchool, userName);
        }else {
            defaultMessage = getString(R.string.string_id_apply_friend, userName);
        }
        
        etRequestContent.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
            
            @Override
            public void afterTextChanged(Editable arg0) {
                // Trimming makes whitespace-only input count as empty, so the default message is
                // sent instead.
                requestMessage = arg0.toString().trim();
            }
        });
       
        AppHelper.setupHideKeyboardOnTouch(this, rootLayout);
	}

	/**
	 * Static, holding only a WeakReference, so queued replies don't keep a closed activity alive.
	 */
	private static class AddFriendHandler extends Handler {
	    
	    
	    WeakReference<ProfileAddFriendActivity> activityRef;
        
        AddFriendHandler(ProfileAddFriendActivity activity) {
            activityRef = new WeakReference<ProfileAddFriendActivity>(
                    activity);
        }
		@Override
		public void handleMessage(Message msg) {
            ProfileAddFriendActivity activity = activityRef.get();
            // Once the activity has been collected, the message is dropped entirely, including the
            // dialog dismissal.
            if(activity!=null) {
                
                activity.dismissDialog();
                switch (msg.what) {
                    // Code 1055 hands result code 10 back to the caller's onActivityResult and
                    // closes the screen.
                    case 1055:
                        activity.setResult(10);
                        activity.finish();
                        break;
                    // Code 1056 shows msg.obj as a toast and leaves the screen open so the user
                    // can send again; any other code only closes the dialog.
                    case 1056:
                        if (msg.obj != null) {
                            ToastUtils.showToast(activity.activity, msg.obj.toString());
                        }
                        break;
                }
            }
		}
	}
}
