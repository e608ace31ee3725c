package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 活动信息: what every event kind (EventDetail and its variants) is, when handed on whole.
 */
public abstract class EventInfo implements Serializable {
}
