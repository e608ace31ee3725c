/*
 * A plain holder tying a chat emoji to start and end positions and to its text and image views.
 */
package com.telvara.tatalib.audio;

import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.tatalib.model.ChatEmoji;

public class EmojiItem {

    public ChatEmoji emoji;
    public int startPosition;
    public int endPosition;
    public TextView text;
    public ImageView image;

}
