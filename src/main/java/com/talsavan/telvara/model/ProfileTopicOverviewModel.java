package com.talsavan.telvara.model;

import java.util.List;

/***
 * 个人资料topic
 */
public class ProfileTopicOverviewModel {

    /** 话题列表 */
    public List<String> topicList;
    /** 行为动态数 */
    public int behaviorNum;
}
