/*
 * A clickable text span that passes each click to the wrapped listener and draws in the paint's
 * link colour with no underline. Because it is also a View.OnClickListener, it can be set on a
 * view directly.
 */
package com.telvara.tatalib.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TataClickable extends ClickableSpan implements View.OnClickListener {
	  private final View.OnClickListener mListener;

	  public TataClickable(View.OnClickListener listener) {
	    mListener = listener;
	  }

	  @Override 
	  public void onClick(View widget) {
	    mListener.onClick(widget);
	  }

	  @Override
	  public void updateDrawState(TextPaint ds) 
	  {
	    ds.setColor(ds.linkColor); 
	    ds.setUnderlineText(false); 
	  }
	}
