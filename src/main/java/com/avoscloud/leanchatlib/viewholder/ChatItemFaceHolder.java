/*
 * Shows a face message as an image in a left or right bubble. initView inflates the layout for
 * that side and finds its ImageView. bindData loads the image of an AVIMImageMessage and attaches
 * click and long-click listeners. Each listener posts a FaceItemClickEvent that carries the
 * message and whether the press was long.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.event.FaceItemClickEvent;
import com.avoscloud.leanchatlib.utils.LogUtils;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.EmptyChecks;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatItemFaceHolder extends ChatItemHolder {
    protected ImageView contentView;

    public ChatItemFaceHolder(Context context, ViewGroup root, boolean isLeft, List<AVIMMessage> messageList) {
        super(context, root, isLeft,messageList);
    }

    @Override
    public void initView() {
        super.initView();
        if (isLeft) {
            conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_left_face_layout, null));
            contentView = (ImageView) itemView.findViewById(R.id.chat_item_left_image_view);
        } else {
            conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_right_face_layout, null));
            contentView = (ImageView) itemView.findViewById(R.id.chat_item_right_image_view);
        }
    }

    @Override
    public void bindData(Object o) {
        super.bindData(o);
        // Any bound object that is not an AVIMMessage throws here.
        final AVIMMessage message = (AVIMMessage) o;
        // Other message types load nothing and keep the image and listeners from the holder's
        // previous binding.
        if (message instanceof AVIMImageMessage) {
            final AVIMImageMessage imageMsg = (AVIMImageMessage) message;
            // Sources are tried in order: the local file path, then the file URL, then the
            // AVFile's URL, and finally the placeholder. Once an existing local file is found, the remote
            // sources are not considered.
            String path=((AVIMImageMessage) message).getLocalFilePath();
            // The path must be non-empty and name an existing file; a stale path falls through to
            // the remote sources.
            if(EmptyChecks.isNotEmpty(path) && new File(path).exists()){
                File file= new File(path);
                if(file.exists()) {
                    String url_str =  "file://"+((AVIMImageMessage) message).getLocalFilePath();
                    ImageLoader.loadUrlWithPlaceholder(mContext,url_str,contentView, MediaConstants.defaultPictureRes);
                    LogUtils.d("chatItemFaceHolder",url_str);
                }
            }else{
                if(EmptyChecks.isNotEmpty(imageMsg.getFileUrl())){
                    LogUtils.d("chatItemFaceHolder",imageMsg.getFileUrl());
                    ImageLoader.loadUrlWithPlaceholder(mContext,imageMsg.getFileUrl(),contentView, MediaConstants.defaultPictureRes);
                }else{
                    // Reached only when the message's own file URL is empty.
                    AVFile file = imageMsg.getAVFile();
                    if (file != null && !TextUtils.isEmpty(file.getUrl())) {
                        ImageLoader.loadUrlWithPlaceholder(mContext,file.getUrl(),contentView, MediaConstants.defaultPictureRes);
                    }else{
                        // The placeholder is set directly, not through the loader, because there
                        // is no URL to load.
                        contentView.setImageResource(MediaConstants.defaultPictureRes);
                    }
                }
            }

            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Each press creates a new event, and subscribers tell the two gestures apart
                    // by isLongClick.
                    FaceItemClickEvent event=new FaceItemClickEvent();
                    event.message=imageMsg;
                    event.isLongClick=true;
                    EventBus.getDefault().post(event);
                    // Returning true consumes the long press, so the click listener below does not
                    // fire for it as well.
                    return true;
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FaceItemClickEvent event=new FaceItemClickEvent();
                    event.message=imageMsg;
                    event.isLongClick=false;
                    EventBus.getDefault().post(event);
                }
            });

        }
    }
}
