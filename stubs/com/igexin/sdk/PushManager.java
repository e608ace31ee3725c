// Stand-in for Getui's com.igexin.sdk.PushManager: there is no push service here. It keeps the tags,
// the tag language and the unbound aliases it is given, so callers see the calls succeed; nothing
// is sent.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Tag[] tags;
    private String tagSn;
    private final List<String> unboundAliases = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Returns 0, Getui's "set tag succeeded" code.
     */
    public int setTag(Context context, Tag[] tags, String sn) {
        this.tags = tags;
        this.tagSn = sn;
        return 0;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        unboundAliases.add(alias);
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedbacks.add(taskId + ":" + messageId + ":" + actionId);
        return true;
    }
}
