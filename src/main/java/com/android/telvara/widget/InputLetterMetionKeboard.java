/*
 * A panel with an image chooser and an emoji chooser, each toggled by its own button. Opening
 * either one hides the soft keyboard, and each click also hides the other chooser, so after a
 * click at most one of them is visible. Child views are looked up in onFinishInflate, so the
 * layout must contain those ids, and onClick and resetInputPanel rely on that lookup having run.
 * The panel also offers direct hide and show calls for the soft keyboard.
 */
package com.android.telvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.telvara.R;

public class InputLetterMetionKeboard extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener{
    /** 上下文上下文*/
    private Context context;
    //输入法管理
    private InputMethodManager imp;
    
    /** 图片选择器**/
    private LinearLayout imageChooser;
    /** 表情选择器*/
    private LinearLayout emojiChooser;
 
    
    public InputLetterMetionKeboard(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Each constructor caches the InputMethodManager that the click handler and the keyboard
        // methods use.
        imp = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
    }

    public InputLetterMetionKeboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        imp = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputLetterMetionKeboard(Context context) {
        super(context);
        this.context = context;
        imp = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * 初始化控件事件
     */
    private void initView(){
        // Runs from onFinishInflate, after the children exist, and wires the two buttons to this
        // panel's onClick.
        setFocusable(true);
      //初始化图片选择器
        imageChooser = (LinearLayout)findViewById(R.id.imageChooser);
        //初始化表情选择器
        emojiChooser = (LinearLayout) findViewById(R.id.emojiChooser);
        
        //为"图片"按钮添加监听器
        findViewById(R.id.showImageChooser). setOnClickListener(this);
        //为"表情"按钮添加监听器
        findViewById(R.id.showEmojiChooser).setOnClickListener(this);
        
               
    }

    @Override
    public void onClick(View v) {
        // Each branch flips its own chooser, hiding the keyboard only when it opens, then hides
        // the other one; e.g. with images open, tapping emoji shows emoji and closes images.
        switch (v.getId()){
          //点击"图片"按钮
            case R.id.showImageChooser:
                //若图片选择器可见，间切换为不可见
                if(imageChooser.getVisibility()==View.VISIBLE){
                    imageChooser.setVisibility(View.GONE);
                }
                //否则设置为可见
                else{
                    imageChooser.setVisibility(View.VISIBLE);
                    //并且隐藏输入法
                    imp.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //将表情选择器设置为不可见
                emojiChooser.setVisibility(View.GONE);
                break;
            case R.id.showEmojiChooser:
                //若表情选择器可见，则切换为不可见。
                if(emojiChooser.getVisibility()==View.VISIBLE){
                    emojiChooser.setVisibility(View.GONE);
                }
                //否则设置为可见
                else{
                    emojiChooser.setVisibility(View.VISIBLE);
                    //并且隐藏输入法
                    imp.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //将图片选择器设置为不可见
                imageChooser.setVisibility(View.GONE);
                break;
                default:break;
        }
        
    }


    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The chooser lookups must wait until inflation has added the children.
        initView();
       
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
    }


    /** Closes both choosers. */
    public void resetInputPanel() {
        // Hides both choosers without changing the soft keyboard.
        imageChooser.setVisibility(View.GONE);
        emojiChooser.setVisibility(View.GONE);
    }

    /** Hides the soft keyboard. */
    public void hideSoftInput() {
        imp.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** Shows the soft keyboard for the field that has the focus in this panel's window. */
    public void show() {
        View focus = getRootView().findFocus();
        // Falls back to this panel when nothing in the window holds focus.
        imp.showSoftInput(focus != null ? focus : this, 0);
    }
}
