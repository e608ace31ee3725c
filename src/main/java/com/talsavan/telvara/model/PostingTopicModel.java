/*
 * Holds a post being composed under a topic and is saved in the posting_topic table, keyed by a
 * timestamp the caller sets. Besides plain accessors, it converts its own data into feed protocol
 * types: picture infos into MediaResource arrays, the topic id and name into a TopicEntry array,
 * and the @ user list into AtInfo records. Each conversion builds new objects on every call. The
 * picture and @ conversions return null when their source is rejected as empty.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.EmptyChecks;

import java.io.Serializable;
import java.util.ArrayList;

@Table("posting_topic")
public class PostingTopicModel implements Serializable {

    /**
     * This is the primary key; BY_MYSELF means the caller must set it before saving, and two
     * drafts with the same timestamp share one key.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long timestamp;

    //话题 id
    private int topicId;

    //话题名
    private String topicName = "";


    //话题内容
    private String bodyText = "";

    //图片url
    private String[] mediaUrls;

    //权限
    private int permit;

    //发表的语音url
    private String flashUrl = "";

    //发表的音频声波图
    private String audioWave = "";

    //音频长度
    private int audioDuration;

    //发表的图片信息
    private PhotoInfo[] photoInfos;

    //发表类型

    private int type;


    //默认为0
    @Default("0")
    private int contentId;

    //心情
    private int moodIndex;

    //发表位置
    private String publishLocation;

    //来源页面id
    private int sourcePageId;

    //@的用户
    private ArrayList<AtUserBean> atUserList;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * topicName starts as an empty string, not null, but the setter accepts null.
     */
    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }


    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String[] getMediaUrls() {
        return mediaUrls;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setMediaUrls(String[] mediaUrls) {
        this.mediaUrls = mediaUrls;
    }


    public int getPermit() {
        return permit;
    }

    public void setPermit(int permit) {
        this.permit = permit;
    }

    public String getFlashUrl() {
        return flashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.flashUrl = flashUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAudioWave() {
        return audioWave;
    }

    public void setAudioWave(String audioWave) {
        this.audioWave = audioWave;
    }
    

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }


    /**
     * getMediaInfos and setMediaInfos read and write photoInfos directly, while getPhotoInfos
     * below converts it.
     */
    public PhotoInfo[] getMediaInfos() {
        return photoInfos;
    }

    public void setMediaInfos(PhotoInfo[] photoInfos) {
        this.photoInfos = photoInfos;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getMoodIndex() {
        return moodIndex;
    }

    public void setMoodIndex(int moodIndex) {
        this.moodIndex = moodIndex;
    }

    public String getPublishLocation() {
        return publishLocation;
    }

    public void setPublishLocation(String publishLocation) {
        this.publishLocation = publishLocation;
    }

    public int getSourcePageId() {
        return sourcePageId;
    }

    public void setSourcePageId(int sourcePageId) {
        this.sourcePageId = sourcePageId;
    }

    /**
     * Builds a new MediaResource for each PhotoInfo, copying url, width and height by index.
     * Example: two infos give an array of length 2 in the same order. When EmptyChecks.isNotEmpty
     * rejects the array, null is returned rather than an empty array.
     */
    public FeedItem.Media.MediaResource[] getPhotoInfos() {
        FeedItem.Media.MediaResource[] uploadPhotos = null;
        int len;
        if (EmptyChecks.isNotEmpty(photoInfos)) {
            len = photoInfos.length;
            uploadPhotos = new FeedItem.Media.MediaResource[len];
            for (int i = 0; i < len; ++i) {
                FeedItem.Media.MediaResource p = new FeedItem.Media.MediaResource();
                p.url = photoInfos[i].url;
                p.width = photoInfos[i].width;
                p.height = photoInfos[i].height;
                uploadPhotos[i] = p;
            }
        }

        return uploadPhotos;
    }

    /**
     * Always returns a one-element array built from topicId and topicName, even when the id is 0
     * and the name is empty; the entry is new on each call.
     */
    public com.telvara.proto.feed.model.FeedProto.TopicEntry[] getTopicInfo() {
        com.telvara.proto.feed.model.FeedProto.TopicEntry topic = new com.telvara.proto.feed.model.FeedProto.TopicEntry();
        topic.id = topicId;
        topic.name = topicName;
        return new com.telvara.proto.feed.model.FeedProto.TopicEntry[]{topic};
    }

    /**
     * Returns the stored list itself, so changes the caller makes show here.
     */
    public ArrayList<AtUserBean> getAtUserList() {
        return this.atUserList;
    }

    /**
     * Copies the user id and name from each AtUserBean into a new AtInfo, keeping list order.
     * Example: a list of three users gives an AtInfo array of length 3. When
     * EmptyChecks.isNotEmpty rejects the list, null is returned.
     */
    public FeedItem.AtInfo[] getAtInfoArray() {
        if (EmptyChecks.isNotEmpty(atUserList)) {
            int len = atUserList.size();
            FeedItem.AtInfo[] arr = new FeedItem.AtInfo[atUserList.size()];
            for (int i = 0; i < len; ++i) {
                AtUserBean atUser = atUserList.get(i);
                FeedItem.AtInfo atInfo = new FeedItem.AtInfo();
                atInfo.userId = atUser.getUserid();
                atInfo.userName = atUser.getUserName();
                arr[i] = atInfo;
            }

            return arr;
        }

        return null;

    }

    /**
     * Keeps the passed list by reference, so later changes to it reach getAtInfoArray.
     */
    public void setAtUserList(ArrayList<AtUserBean> atUserList) {
        this.atUserList = atUserList;
    }

}
