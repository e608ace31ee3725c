package com.talsavan.telvara.view;

import com.talsavan.telvara.activity.ProfileCommentLikeActivity;

/**
 * 参与过的广播（评论过或赞过的）。由“我的”页和资料页经 ActivityLauncher.openAttendedPosts 打开，
 * extra 为 intent_user_id；列表、分页、点赞、分享都沿用 ProfileCommentLikeActivity
 * （ButterKnife 找不到本类的 _ViewBinding 时用父类的绑定）。
 */
public class AttendedPostsActivity extends ProfileCommentLikeActivity {
}
