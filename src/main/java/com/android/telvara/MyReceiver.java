package com.android.telvara;

import com.android.tataufo.FirstActivity;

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
		
		// Registration, unregister, custom message and rich-push callback actions are received but
		// ignored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			 String m_id = bundle.getString(JPushInterface.EXTRA_EXTRA);
			 String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			 String extras = bundle.getString(JPushInterface.EXTRA_ALERT);
			 try {
				// The alert text is parsed as JSON. A non-JSON alert only logs the exception.
				JSONObject jsonObject = new JSONObject(extras);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			//打开自定义的Activity  
			Intent i = new Intent(context, FirstActivity.class);  
			// All push extras are forwarded to FirstActivity unchanged.
			i.putExtras(bundle);  
			// A receiver has no activity task, so starting an activity from here requires
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			context.startActivity(i);  
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			
		} else {
		}
	}
}
