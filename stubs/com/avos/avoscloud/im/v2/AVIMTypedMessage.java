// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMTypedMessage: a message with a
// reserved type number and an attribute map.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

public abstract class AVIMTypedMessage extends AVIMMessage {
    private Map<String, Object> attrs;

    public abstract int getMessageType();

    /** Never null: an unset map reads as empty. */
    public Map<String, Object> getAttrs() {
        if (attrs == null) {
            attrs = new HashMap<>();
        }
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    @Override
    protected void copyOwnState() {
        if (attrs != null) {
            attrs = new HashMap<>(attrs);
        }
    }

    @Override
    protected void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeMap(attrs);
    }

    @Override
    protected void readFields(Parcel in) {
        super.readFields(in);
        attrs = readMap(in);
    }
}
