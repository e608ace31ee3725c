/*
 * Tells a single click from a double click on a view: the first click posts a delayed runnable on
 * the supplied Handler, and a second click within 300 ms cancels it and fires the double-click
 * action instead. Two flags hold the state between clicks, and reset puts them back to the ready
 * state. Each action can be changed by overriding onSingleClick or onDoubleClick, or by passing
 * callbacks.
 */
package com.talsavan.telvara.utility;

import android.os.Handler;
import android.view.View;

import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.AnalyticsLog;

/**
 * When sets this click listener on a view. A single click and a double click
 * can be distinguished. The actions for single- and double-clicking can be
 * separately set by overriding the onSingleClick() and onDoubleClick() methods.
 */
public class DblClickListener implements View.OnClickListener {
	private String TAG = "DblClickListener";

	/**
	 * When wait is true the next click is treated as a first click; when waitForSecond is true a
	 * first click is pending and the next click within the window counts as a double click.
	 */
	private boolean wait;
	private boolean waitForSecond;
	private Handler handler;
	private SimpleCallback doubleClickCallback;
	private SimpleCallback singleClickCallback;

	public DblClickListener(Handler handler, SimpleCallback onDoubleClickCallback, SimpleCallback onSingleClickCallback) {
		this.handler = handler;
		doubleClickCallback = onDoubleClickCallback;
		singleClickCallback = onSingleClickCallback;
		reset();
	}

	private void reset() {
		wait = true;
		waitForSecond = false;
	}

	public DblClickListener(Handler handler, SimpleCallback onDoubleClickCallback) {
		this(handler, onDoubleClickCallback, null);
	}

	/**
	 * Clicks that arrive while onSingleClick runs match neither branch of onClick and are dropped,
	 * because both flags are false until wait is set back to true.
	 */
	private Runnable singleClick = new Runnable() {

		@Override
		public void run() {
			waitForSecond = false;
			onSingleClick();
			wait = true;
		}
	};

	@Override
	public void onClick(View v) {
		if (wait || waitForSecond) {
			AnalyticsLog.log(TAG, "DblClickListener: wait or waitForSecond");

			if (wait) {
				AnalyticsLog.log(TAG, "DblClickListener: wait");
				wait = false;
				// The 300 ms delay is the double-click window; if no second click comes before it
				// ends, the runnable reports a single click.
				handler.postDelayed(singleClick, 300);
				waitForSecond = true;
			} else if (waitForSecond) {
				AnalyticsLog.log(TAG, "DblClickListener: waitForSecond");
				// Removing the pending runnable keeps a double click from also firing the
				// single-click action.
				handler.removeCallbacks(singleClick);
				waitForSecond = false;
				onDoubleClick();
				wait = true;
			}
		}
	}

	/**
	 * The single-click callback is null when the two-argument constructor was used, so the null
	 * check is what makes it optional.
	 */
	public void onSingleClick() {
		AnalyticsLog.log(TAG,"DblClickListener: single click");
		if(singleClickCallback != null)
			singleClickCallback.onFinished();
	}

	public void onDoubleClick() {
		AnalyticsLog.log(TAG,"DblClickListener: double click");
		if(doubleClickCallback != null)
			doubleClickCallback.onFinished();
	}
}
