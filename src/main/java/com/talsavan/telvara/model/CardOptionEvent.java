/*
 * Holder for one action on a card. actionType takes one of the constants below, which fall in
 * three bands (1xx, 2xx, 3xx), and it travels with the card type, the view involved, and an
 * optional puk item or user.
 */
package com.talsavan.telvara.model;

import android.view.View;

import com.telvara.protocol.card.messages.CardProto;

public class CardOptionEvent {
    public static final int AUTH_SEARCH = 201;
    public static final int PUK_VIEW_PROFILE = 101;
    public static final int PUK_REQ_FRIEND = 102;
    public static final int PUK_SHOW_ALL = 103;
    public static final int PUK_VIEW_CLOSE = 104;
    public static final int OPERATION_DISMISS = 301;

    /**
     * Compared against the constants above, so a new action needs a value not already used in any
     * band.
     */
    public int actionType; // 卡片操作类型
    public int cardType; // 卡片类型
    public View contentView;
    public CardProto.PukCard.Content.PukItem puk; // puk元素
    public com.telvara.proto.user.UserProtocol.UserInfo user;
}
