/*
 * Abstract base for the title bar widgets. A subclass inflates its layout, assigns titleText and
 * subtitleText, and then calls init with its progress bar and divider line. It also supplies the
 * view that the background setters work on through getTitleBarBackView. init reads the XML title
 * and optional count styling and stores the context; the int-based setters and the progress and
 * line methods rely on it having run.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.StringUtils;

public abstract class MyCustomTitleWidget extends FrameLayout {

	private ProgressBar progressBar;
	private View titleLine;
    /**
     * Null until init runs; setTitle(int) and setTitleTextColor(int) need it.
     */
    private Context context;

    public MyCustomTitleWidget(Context context) {
        super(context);
    }

    public MyCustomTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomTitleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public abstract View getTitleBarBackView();

	public TextView titleText;
	public TextView subtitleText;
    /**
     * The last background resource applied. The first call with the default resource is skipped,
     * and -1 marks a bitmap background.
     */
    private int backgroundRes = R.color.telvara_dark_blue;

    public void init(Context context, AttributeSet attrs, ProgressBar progressBar, View titleLine) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomTitleWidget);
        // Styleable index 0 is the plain title, and a missing value leaves the text as it is.
        String title = a.getString(0);
        if (title != null) {
            titleText.setText(title);
        }
        // For count
        CharSequence countText = a.getString(3);
        // The count type defaults to 1, and with type 1 no count styling is applied. Because the
        // styled title is set after the plain title, it replaces it.
        int countType = a.getInteger(1, 1);
        if (countText != null && countType != 1) {
            setStyledTitle(countText, countType, a.getInteger(2, 1));
        }
        a.recycle();
        this.progressBar = progressBar;
        this.titleLine = titleLine;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }
    
    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name, and throws
     * IllegalArgumentException for anything else.
     */
    public void setTitleTextColor(String colorTxt){
    	titleText.setTextColor(Color.parseColor(colorTxt));
    }

    public void setTitleTextColor(int colorRes){
        titleText.setTextColor(ContextCompat.getColor(context, colorRes));
    }
    
    public void setTitle(int resid) {
        CharSequence text = context.getText(resid);
        setTitle(text);
    }

    /**
     * StringUtils builds the styled text from the count text, type and digit count, and it then
     * replaces the title.
     */
    public void setStyledTitle(CharSequence countText, int countType, int countDigits) {
        CharSequence title = StringUtils.formatCountText(countText, countType, countDigits);
        setTitle(title);
    }
    
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public interface LeftClickListener {
		public void onClick(View view);
	}
	
	public interface RightClickListener {
		public void onClick(View view);
	}

    /**
     * The visibility is written only when it actually changes.
     */
    public void setLineVisible(int visibility) {
        if (titleLine.getVisibility() != visibility) {
            titleLine.setVisibility(visibility);
        }
    }

    /**
     * A call with the cached resource is skipped. After setBackgroundBitmap sets -1, the next
     * resource, even -1 itself, is always applied.
     */
    public void setBackgroundRes(int bgRes) {
        if (bgRes != backgroundRes || backgroundRes == -1) {
            backgroundRes = bgRes;
            getTitleBarBackView().setBackgroundResource(bgRes);
        }
    }

    /**
     * The -1 marker ensures the next setBackgroundRes call takes effect.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        backgroundRes = -1;
        getTitleBarBackView().setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
    }

    /**
     * Parses the string with Color.parseColor, which throws IllegalArgumentException for a string
     * it does not recognise.
     */
    public void setBackgroundColor(String colorTxt) {
        getTitleBarBackView().setBackgroundColor(Color.parseColor(colorTxt));
    }

}
