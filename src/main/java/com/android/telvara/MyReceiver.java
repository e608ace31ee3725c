/*
 * Routes JPush broadcasts by their action. Custom messages and opened notifications are handed to
 * services, and each service gets the push's extras string under the key "extras". For a received
 * notification only the alert is parsed as JSON, and the remaining actions are ignored.
 */
package com.android.telvara;

import com.android.telvara.service.JNotificationService;
import com.android.telvara.service.SkipToService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  自定义接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {
	
	private Map<String,String> jpushMap = new HashMap<String,String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		// Registration, unregister and rich-push callback actions are received but ignored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// a custom message: JNotificationService stores the notice its extras carry
			context.startService(new Intent(context, JNotificationService.class)
					.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA)));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			 // Reads the extras, title and alert text; the alert is parsed as JSON, and a parse
			 // failure only prints its stack trace.
			 String m_id = bundle.getString(JPushInterface.EXTRA_EXTRA);
			 String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			 String extras = bundle.getString(JPushInterface.EXTRA_ALERT);
			 try {
				JSONObject jsonObject = new JSONObject(extras);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			//打开自定义的Activity  
			// SkipToService opens the screen the push's extras name, else FirstActivity.
			Intent i = new Intent(context, SkipToService.class);  
			// The service receives every original push extra, plus the extras string again under
			// "extras", the same key that JNotificationService gets.
			i.putExtras(bundle);  
			i.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
			context.startService(i);  
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			
		} else {
		}
	}
}
