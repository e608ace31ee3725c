/*
 * Edits an association's description, passed in as the "curAssociation" extra. loadContentView
 * reuses the apply-to-join layout, fills the input with the current text and the
 * remaining-character count, and wires the title's save button to submitDescription, which checks
 * length and change before sending the update. originalDescription is never null after
 * loadContentView, and onBackPressed compares the input against it to decide whether to offer
 * saving before leaving.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.Association;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.ResultParser;
import com.android.tataufo.util.ApiUrls;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.ThreadPoolManager;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.util.CommonUtils;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import java.util.HashMap;
import java.util.Map;

public class AssociationDescriptionActivity extends BaseActivity
{

    PopupWindow popup;
    private long userId;
    EditText descriptionInput;
    Association association;
    TextView countView;
    private MyCustomButtonTitleWidget titleWidget;
    private TextView submitView;
    private String originalDescription;
    Context context = this;
    Handler handler = new DescriptionHandler(this);

    /**
     * Caches the session user id for the userid request parameter.
     */
    public void loadUserId()
    {
        userId = UserSession.getUserId(context);
    }

    @Override
    public void addListeners()
    {
        descriptionInput.addTextChangedListener(new DescriptionTextWatcher(this));

    }

    /**
     * Rejects text shorter than 5 characters after trimming, then text equal to the association's
     * stored description, each with a toast; otherwise sends the untrimmed text. Example: "  abc
     * " trims to 3 and is rejected, while " abcde" passes and is sent with its leading space.
     */
    public void submitDescription()
    {
        final String description = descriptionInput.getText().toString();
        if (descriptionInput.getText().toString().trim().length() < 5)
        {
            Toast.makeText(context, "社团简介不能少于 5 个字哦~", Toast.LENGTH_SHORT).show();
        }
        else if (description.equals(association.getDescription()))
        {
            Toast.makeText(context, "您没有做任何修改哦～", Toast.LENGTH_SHORT).show();
        }
        else
        {
            showProgressDialog();
            ThreadPoolManager.getInstance().addTask(new UpdateDescriptionTask(this, description));
            
            StringBuffer url = new StringBuffer().append(ApiUrls.UPDATE_ASSOCIATION);
        	Map<String,String>params = new HashMap<String, String>();
        	params.put("userid", String.valueOf(userId));
        	params.put("associationId", association.getId());
        	params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        	params.put("handleType", "1");
        	params.put("description", String.valueOf(description));
        	ResultParser parser = new ResultParser();
        	Request requestData = new Request(url.toString(), params, parser);
        	
	        getDataFromServer(requestData, new DescriptionSavedCallback(this, description), "");
        }
    }

    @Override
    public void doProgress()
    {
        // Selecting all the text and focusing the field lets the first keystroke replace the
        // existing description.
        descriptionInput.selectAll();
        descriptionInput.requestFocus();  

    }

    @Override
    public void initComponents()
    {

    }

    @Override
    public void loadContentView()
    {
        setContentView(R.layout.apply_tojoin_activity);
        association = (Association) getIntent().getSerializableExtra("curAssociation");
        titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.apply_tojoin_title);
        titleWidget.setTitle("社团简介");
        titleWidget.setLeftButton(R.drawable.head_back1, new OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        titleWidget.setRightButton("保存", new OnClickListener() {
			
			public void onClick(View v) {
				submitDescription();
			}
		});
        
        loadUserId();
        countView = (TextView) findViewById(R.id.text_input_info);
        findViewById(R.id.text_input_notice).setVisibility(View.GONE);
        descriptionInput = (EditText) findViewById(R.id.why_join);
        descriptionInput.setHint(R.string.please_fill_assoc_intra);
		// A missing association leaves the input empty and originalDescription as an empty string.
		if(association!=null)
		{
			originalDescription = association.getDescription();
	        // Normalized to an empty string so onBackPressed can compare without a null check.
	        if (originalDescription == null) {
	        	originalDescription = "";
			}
	        descriptionInput.setText(originalDescription);
	        if (association.getDescription() != null && association.getDescription().length() >= 0)
	        {
	            // Remaining count against a 140-character limit, floored at 0: a 150-character
	            // description shows 0, a 40-character one shows 100.
	            int lim = 140 - association.getDescription().length();
	            if (lim < 0)
	            {
	                lim = 0;
	            }
	            countView.setText("还可输入 " + lim + " 字");
	        }
		}else {
			originalDescription = "";
		}

        // The layout's own submit button is hidden; saving goes through the title's right button.
        submitView = (TextView)findViewById(R.id.submit_button);
        submitView.setVisibility(View.GONE);
        
    }

    /**
     * With unsaved edits, hides the keyboard and shows a confirm popup: confirm calls
     * submitDescription, cancel leaves through the superclass handler and so skips this check.
     * Without edits it exits directly. The popup is kept in popup and handed back to
     * showConfirmPopup on the next call.
     */
    @Override
	public void onBackPressed()
	{
    	String cur = descriptionInput.getText().toString();
    	if (cur.length() != originalDescription.length() || !cur.equals(originalDescription))
    	{
            String content = getString(R.string.save_when_exit);
            OnClickListener onCancelListener = new OnClickListener()
            {
                public void onClick(View v)
                {
                    AssociationDescriptionActivity.super.onBackPressed();
                }
            };
            OnClickListener onConfirmListener = new OnClickListener()
            {
                public void onClick(View v)
                {
                	submitDescription();
                }
            };
            CommonUtils.hideSoftInput((Activity)context);
            popup = DialogUtils.showConfirmPopup(context, popup, content, titleWidget, false, onConfirmListener, onCancelListener); 
    	}
    	else
    	{
    		super.onBackPressed();
    	}
    }
}
