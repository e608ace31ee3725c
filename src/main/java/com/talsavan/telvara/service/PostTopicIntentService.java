/*
 * Queues topic posts delivered by intents and publishes them one at a time. Each model is dropped
 * if its timestamp is already queued; otherwise it is cached, and if the queue was empty its media
 * is prepared and uploaded before the publish request is sent. The upload and publish calls answer
 * asynchronously through UploadHandler, which moves the current post on by calling postTopic or
 * finishCurrent. currentModel is the head of pendingModels, and finishCurrent removes that head
 * and starts the next one. Progress and failure for each post are posted on the default EventBus,
 * keyed by the model's timestamp.
 */
package com.talsavan.telvara.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.event.PostRequestBuilder;
import com.talsavan.telvara.model.PostingTopicModel;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PostingTopicCache;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.net.proto.model.ApiProto;
import com.telvara.tatalib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostTopicIntentService extends IntentService {
    /**
     * Intent extra key under which onHandleIntent reads the Serializable PostingTopicModel.
     */
    public static String EXTRA_TOPIC_MODEL = "post_topic_model";

    private final String tag = getClass().getSimpleName();
    private PostingTopicModel currentModel;
    /**
     * FIFO of accepted posts. Index 0 is the post being processed; the rest wait until
     * finishCurrent reaches them.
     */
    private List<PostingTopicModel> pendingModels = new ArrayList<>();

    /**
     * Upload state for the current post only. uploadMedia resets it, and the handler and postTopic
     * read it, so a single post can be in flight at a time.
     */
    private String[] uploadTokens;
    private String[] fileKeys;
    private String[] filePaths;

    /**
     * Built with the no-arg Handler constructor while the service is being instantiated, which
     * Android does on the main thread, so its callbacks run there rather than on the intent worker
     * thread.
     */
    private UploadHandler uploadHandler = new UploadHandler();

    public PostTopicIntentService(){
        super("PostTopicIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.logDebug(tag, "onHandleIntent");

        PostingTopicModel postingTopicModel = (PostingTopicModel) intent.getSerializableExtra(EXTRA_TOPIC_MODEL);
        // A model whose timestamp is already queued is ignored, so the same intent delivered twice
        // publishes only once.
        if (postingTopicModel == null || containsModel(postingTopicModel)) return;
        pendingModels.add(postingTopicModel);
        PostingTopicCache.save(postingTopicModel);
        // Processing starts only if the queue was empty before this add; later models are started
        // by finishCurrent.
        if(pendingModels.size() == 1){
            currentModel = pendingModels.get(0);
            uploadMedia();
        }
        // Posted for every accepted model, including those that only wait in the queue.
        EventBus.getDefault().post(new PostRequestBuilder(postingTopicModel));
    }

    private boolean containsModel(PostingTopicModel topicModel){
        if(topicModel != null){
            for(PostingTopicModel postingTopicModel:pendingModels){
                // Two models count as the same post when their timestamps are equal.
                if(postingTopicModel.getTimestamp() == topicModel.getTimestamp()){
                    return true;
                }
            }
        }
        return false;
    }

    private void uploadMedia(){
        //get token
        LogUtil.logDebug(tag,"get qiniu token");
        filePaths = null;
        fileKeys = null;
        uploadTokens = null;
        // The type picks which local files get uploaded. Types not listed here, such as 8, leave
        // filePaths null and go straight to postTopic.
        switch (currentModel.getType()){
            case 0:
                if(currentModel.getMediaUrls() != null){
                    filePaths = new String[currentModel.getMediaUrls().length];
                    // Scales at most the first nine images, each fitted within 720 by 1280.
                    for(int i=0;i<currentModel.getMediaUrls().length && i<9;i++){
                        filePaths[i] = ImageUtil.scaleImage(currentModel.getMediaUrls()[i],720,1280);
                    }
                    EventBus.getDefault().post(new AppHelper.TimestampedFeed(currentModel.getTimestamp(),20));
                }
                break;
            case 1:
            case 2:
                if(!TextUtils.isEmpty(currentModel.getFlashUrl())){
                    // Slot 0 holds the flash file and slot 1 the first media URL as a cover.
                    // postTopic relies on this order.
                    filePaths = new String[2];
                    filePaths[0] = currentModel.getFlashUrl();
                    if(currentModel.getMediaUrls() != null && currentModel.getMediaUrls().length > 0){
                        filePaths[1] = currentModel.getMediaUrls()[0];
                    }
                }
                break;
            case 4:
                if(!TextUtils.isEmpty(currentModel.getFlashUrl())){
                    filePaths = new String[1];
                    filePaths[0] = currentModel.getFlashUrl();
                }
                break;
        }

        // A type 0 post with a zero-length media array also ends up here and is published without
        // images.
        if(filePaths != null && filePaths.length > 0){
            // Builds one key per path, then requests upload tokens. The reply comes back to
            // uploadHandler as message 1147 or 1148.
            fileKeys = ImageUploadUtil.buildKeys(Application.appContext, 1, filePaths);
            LogUtil.logDebug("ImageUtil", "get token:" + System.currentTimeMillis() / 100 % 1000);
            RemoteRequests.submitFiles(Application.appContext, fileKeys, uploadHandler);
        }else {
            postTopic();
        }
    }

    private void postTopic(){
        LogUtil.logDebug(tag, "post topic");
        ApiProto.Publish.PublishRequest request = new ApiProto.Publish.PublishRequest();
        // A topic entry is attached only when the topic id is positive.
        if(currentModel.getTopicId() > 0) {
            ApiProto.TopicEntry[] topicEntries = new ApiProto.TopicEntry[1];
            topicEntries[0] = new ApiProto.TopicEntry();
            topicEntries[0].topicId = currentModel.getTopicId();
            topicEntries[0].topicName = currentModel.getTopicName();
            request.topics = topicEntries;
        }
        request.bodyText = currentModel.getBodyText();

        switch (currentModel.getType()){
            case 0:
                // When every key has a matching local path, image entries also carry dimensions;
                // otherwise only the bare keys are sent.
                if(fileKeys != null && fileKeys.length > 0) {
                    if (filePaths != null && filePaths.length == fileKeys.length) {
                        request.imageInfos = buildImageInfos(fileKeys, filePaths);
                    } else {
                        request.imageKeys = fileKeys;
                    }
                }
                break;
            case 1:
            case 2:
                // Both the media key and the cover key are needed here. With a single key, neither
                // mediaKey nor the image is set.
                if(fileKeys != null && fileKeys.length > 1) {
                    request.mediaKey = fileKeys[0];
                    if (filePaths != null && filePaths.length == fileKeys.length) {
                        request.imageInfos = buildImageInfos(new String[]{fileKeys[1]}, new String[]{filePaths[1]});
                    } else {
                        request.imageKeys = new String[]{fileKeys[1]};
                    }
                }
                break;
            case 4:
                if(fileKeys != null && fileKeys.length > 0){
                    request.mediaKey = fileKeys[0];
                }
                if(!TextUtils.isEmpty(currentModel.getAudioWave())){
                    request.audioWave = currentModel.getAudioWave();
                }
                request.audioDuration = currentModel.getAudioDuration();
                break;
            case 8:
                request.moodIndex = currentModel.getMoodIndex();
                break;
        }

        request.permit = currentModel.getPermit();
        request.type = currentModel.getType();
        String pubLocation = currentModel.getPublishLocation();
        // A null location is sent as an empty string.
        if(pubLocation == null){
            request.publishLocation = "";
        }else{
            request.publishLocation = pubLocation;
        }
        request.sourcePageId = currentModel.getSourcePageId();
        request.atInfos = currentModel.getAtInfoArray();
        // The outcome arrives on uploadHandler as message 1119 or 1120.
        RemoteRequests.submitLongRequest(Application.appContext,
                currentModel.getTimestamp(), request, uploadHandler);
    }

    /**
     * Builds one FileInfo per key, reading the width and height from the local file at the same
     * index.
     */
    private ApiProto.Publish.PublishRequest.FileInfo[] buildImageInfos(String[] urls, String[] files){
        int urlLen = urls.length;
        int fileLen = files.length;
        ApiProto.Publish.PublishRequest.FileInfo[] fileInfos = new ApiProto.Publish.PublishRequest.FileInfo[urlLen];
        LogUtil.logDebug(tag, "urlLen = " + urlLen + ", fileLen = " + fileLen);
        // sizes carry over to entries without a local file
        int width = 720;
        int height = 720;
        for (int i = 0; i < urlLen; i++) {
            try {

                // Example: with 3 keys and 2 files, entry 2 reuses the size of file 1. With no
                // files at all, every entry is 720 by 720.
                if (i < fileLen) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the image header is read, so no pixel memory is allocated to learn the
                    // size.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(files[i], options);
                    width = options.outWidth;
                    height = options.outHeight;
                    LogUtil.logDebug(tag, "filePath = " + files[i] + ", width = " + width + ", height = " + height);
                }
            }catch (Exception e){
                // If decoding throws, the entry keeps the size from the previous entry.
                e.printStackTrace();
            }
            ApiProto.Publish.PublishRequest.FileInfo fileInfo = new ApiProto.Publish.PublishRequest.FileInfo();
            fileInfo.url = urls[i];
            fileInfo.width = width;
            fileInfo.height = height;
            fileInfos[i] = fileInfo;
            LogUtil.logDebug(tag, "width = " + width + ", height = " + height);
        }
        return fileInfos;
    }

    /**
     * Ends the current post and starts the next queued one. Only a failure posts progress -1 for
     * the post.
     */
    private void finishCurrent(boolean isSucc){
        if(!isSucc){
            EventBus.getDefault().post(new AppHelper.TimestampedFeed(currentModel.getTimestamp(),-1));
        }
        // The size check keeps remove from throwing when the queue is already empty.
        if(pendingModels.size() > 0){
            pendingModels.remove(0);
        }
        // With nothing left, the service goes idle and currentModel still refers to the post that
        // just finished.
        if(pendingModels.size() > 0){
            currentModel = pendingModels.get(0);
            uploadMedia();
        }
    }

    class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The response's tokens are stored (left null when no response object came) and
                // all files are uploaded with them; the upload result is reported back to this
                // same handler.
                case 1147:
                    LogUtil.logDebug(tag, "tokenover:" + currentModel.getTimestamp());
                    if (msg.obj != null) {
                        ApiProto.Upload.UploadResponse tokenResult = (ApiProto.Upload.UploadResponse) msg.obj;
                        uploadTokens = tokenResult.tokens;
                    }
                    EventBus.getDefault().post(new AppHelper.TimestampedFeed(currentModel.getTimestamp(), 40));
                    ImageUploadUtil.uploadImages(filePaths, fileKeys, uploadTokens, uploadHandler);
                    break;
                case 1148:
                    LogUtil.logDebug(tag, "get token fail" + currentModel.getTimestamp());
                    // A toast is shown only when the failure carries a String message.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String)msg.obj);
                    }
                    finishCurrent(false);
                    break;
                case 102:
                    LogUtil.logDebug(tag, "post server:" + currentModel.getTimestamp());
                    EventBus.getDefault().post(new AppHelper.TimestampedFeed(currentModel.getTimestamp(), 70));
                    postTopic();
                    break;
                case 103:
                    LogUtil.logDebug(tag, "upload_file_fail" + currentModel.getTimestamp());
                    finishCurrent(false);
                    break;
                case 1119:
                    LogUtil.logDebug(tag, "post   over:" + currentModel.getTimestamp());
                    if (msg.obj instanceof ApiProto.Completion.CompletionResult) {
                    ApiProto.Completion.CompletionResult completionResult = (ApiProto.Completion.CompletionResult) msg.obj;
                    com.telvara.proto.feed.model.FeedProto.FeedItem feedItem = completionResult.feed;
                    // On success, the server's content id is saved to the model and the cache, and
                    // progress 90 is posted with the feed item. Otherwise progress 100 is posted
                    // and the cache entry is deleted. Both branches call finishCurrent(true), so
                    // neither posts -1.
                    if (completionResult.success) {
                            currentModel.setContentId(feedItem.contentId);
                        PostingTopicCache.save(currentModel);
                        EventBus.getDefault().post(new AppHelper.TimestampedFeed(currentModel.getTimestamp(), 90,feedItem));
                    }else {
                            EventBus.getDefault().post(new AppHelper.TimestampedFeed(currentModel.getTimestamp(), 100, feedItem));
                        PostingTopicCache.delete(currentModel.getTimestamp());
                    }
                    finishCurrent(true);
                    }
                    break;
                case 1120:
                    LogUtil.logDebug(tag, "post_content_fail" + currentModel.getTimestamp());
                    finishCurrent(false);
                    break;
            }
        }
    }

}
