package com.android.telvara;

import com.android.telvara.model.LikeUserInfo;

/**
 * The avatar of someone who liked the thread opens that person's homepage, as LikerClickListener
 * does.
 */
class LikerItemClickListener extends LikerClickListener {

    LikerItemClickListener(DiscussionDetailActivity2 activity, LikeUserInfo user) {
        super(activity, user);
    }
}
