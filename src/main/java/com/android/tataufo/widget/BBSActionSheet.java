package com.android.tataufo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部操作菜单: a list of actions; a tap reports the action's place in the list (1 for the
 * first item) to the listener.
 */
public class BBSActionSheet {

	public static final int BBS_ACTION_ID_REPLY = 1;
	public static final int BBS_ACTION_ID_DELETE = 2;
	public static final int BBS_ACTION_ID_REPORT = 2;

	public interface OnSheetItemClickListener {
		void onItemClick(Object sender, int BBS_ActionID);
	}

	private final Context context;
	private final List<String> items = new ArrayList<String>();
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = true;
	private OnSheetItemClickListener listener;
	private AlertDialog dialog;

	public BBSActionSheet(Context context) {
		this.context = context;
	}

	public BBSActionSheet builder() {
		items.clear();
		return this;
	}

	public BBSActionSheet setCancelable(boolean cancel) {
		cancelable = cancel;
		return this;
	}

	public BBSActionSheet setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		return this;
	}

	public BBSActionSheet setOnSheetItemClickListener(OnSheetItemClickListener l) {
		listener = l;
		return this;
	}

	public BBSActionSheet addSheetItem(String title, String color) {
		items.add(title);
		return this;
	}

	public void show() {
		dialog = new AlertDialog.Builder(context)
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null)
							listener.onItemClick(BBSActionSheet.this, which + 1);
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}
}
