/*
 * Carries a card's type, object id, view and list position as one value.
 */
package com.talsavan.telvara.model;

import android.view.View;

public class EventDontLookCard {
    public int cardType;
    public String objectId;
    public View view;
    public int itemPosition;
}
