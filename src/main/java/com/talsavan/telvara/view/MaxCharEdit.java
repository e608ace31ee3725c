/*
 * Keeps a weighted length of the field's text, where an ASCII character counts 1 and any other
 * character 2, and cuts back insertions that push it past a limit. A TextWatcher updates charCount
 * incrementally: beforeTextChanged subtracts the text about to be replaced and onTextChanged adds
 * the new text, so charCount is only right if the watcher sees every edit. setMaxChars and
 * setMaxBytes set the limit, optionally with an excludedText that is not counted and whose length
 * is reserved out of the limit; a listener is told each time trimming happens.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.util.TextUtil;

public class MaxCharEdit extends AppCompatEditText {
    /**
     * Limit in weighted units; 10 applies until a setter is called.
     */
    private int maxLength = 10;
    private int charCount;
    private String excludedText;
    private int reservedLength = 0;
    private int insertEnd;


    public interface LimitListener{
        public void onLimitReached();
    }

    private LimitListener overflowListener;

    public MaxCharEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initWatcher();
    }

    public MaxCharEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWatcher();
    }

    public MaxCharEdit(Context context) {
        super(context);

        initWatcher();
    }

    /**
     * Counts text already present, such as text from XML attributes, before attaching the watcher,
     * since the watcher only sees later edits.
     */
    private void initWatcher(){
        String text = this.getText().toString();
        countChars(text,false);


        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(count!=0){
                    // Here count is the number of characters about to be replaced from start.
                    String str = s.toString().substring(start,start+count);

                    // This local shadows the field. When excludedText is present in the slice, it
                    // is removed from the slice, so it is never counted.
                    int reservedLength = 0;
                    if(StringUtil.isNotEmpty(excludedText) && str.contains(excludedText)){
                        str = TextUtil.removeSubstring(str,excludedText);
                        reservedLength = excludedText.length();
                    }

                    countChars(str,true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count!=0){
                    // Here count is the number of new characters now at start.
                    String str = s.toString().substring(start,start + count);

                    int reservedLength = 0;
                    if(StringUtil.isNotEmpty(excludedText) && str.contains(excludedText)){
                        str = TextUtil.removeSubstring(str,excludedText);
                        reservedLength = excludedText.length();
                    }

                    countChars(str, false);

                    // The effective limit is maxLength minus the reserve; for example, maxLength
                    // 10 and reserve 0 with charCount 11 after typing starts a trim.
                    if (charCount > maxLength - MaxCharEdit.this.reservedLength) {
                        //消除超出的字符
                        insertEnd = start + count;
                        trimToLimit(str);

                        if(MaxCharEdit.this.overflowListener != null){
                            MaxCharEdit.this.overflowListener.onLimitReached();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });
    }

    private void trimToLimit(String str){
        // Walks the inserted text backwards until the overflow is covered, then deletes that many
        // characters from the end of the inserted range. That delete fires beforeTextChanged, which
        // lowers charCount. For example, a limit of 10 with charCount 12 and "ab中" inserted gives
        // overflow 2, so only 中 is removed.
        int overflow = charCount - (maxLength - reservedLength);

        char[] charArray = str.toCharArray();
        int trimCount = 0;
        for(int i=charArray.length-1; i >= 0 ;i--){
            String singleChar = String.valueOf(charArray[i]);
            int step = TextUtil.isAsciiChar(singleChar)?1:2;
            overflow -= step;
            trimCount ++;

            if(overflow <= 0){
                Editable  edtable = getText();
                edtable.delete(insertEnd-trimCount,insertEnd);
                break;
            }
        }
    }

    /**
     * Adds or subtracts each character's weight: "abc中" weighs 5.
     */
    private void countChars(String str,boolean isMinus){
        char[] charArray = str.toCharArray();
        for(int i=0;i<charArray.length;i++) {
            String singleChar = String.valueOf(charArray[i]);
            int step = TextUtil.isAsciiChar(singleChar)?1:2;

            if(isMinus){
                charCount = charCount - step;
            } else {
                charCount = charCount+ step;
            }
        }
    }

    public void setMaxChars(int maxChars, LimitListener listener) {
        setMaxChars(maxChars,null,listener);
    }

    /**
     * A later call with empty text keeps the earlier excludedText and reserve. For example,
     * maxChars 20 with a 4-character text gives maxLength 20 and an effective limit of 16.
     */
    public void setMaxChars(int maxChars, String text, LimitListener listener){
        if(StringUtil.isNotEmpty(text)){
            excludedText = text;
            reservedLength = excludedText.length();
        }

        this.maxLength = maxChars;
        this.overflowListener = listener;
    }

    public void setMaxBytes(int maxBytes, LimitListener listener) {
        setMaxBytes(maxBytes,null,listener);
    }

    /**
     * maxLength is doubled and the reserve is twice the excluded text's length; for example,
     * maxBytes 10 allows 20 ASCII or 10 non-ASCII characters, and a 3-character excludedText
     * reserves 6 of those units.
     */
    public void setMaxBytes(int maxBytes, String text, LimitListener listener) {
        if(StringUtil.isNotEmpty(text)){
            excludedText = text;
            reservedLength = excludedText.length()*2;
        }
        this.maxLength = 2 * maxBytes;
        this.overflowListener = listener;
    }

    /**
     * Weighted count, not the text's character length.
     */
    public int getCurrentCharCount(){
        return charCount;
    }
}
