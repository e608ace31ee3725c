/*
 * Runs on the UI thread and gathers the results of the level screen's background jobs into the
 * activity's state. For the member message, it keeps only real members, converts them to
 * MemberInfo, sorts them with the activity's comparator and rebuilds the ranked rows. For the
 * ranking message, it stores the level table, with the current level in arg1 and the active value
 * in arg2. Each load sets its own flag, and the loading indicator stops only after both have
 * arrived, in either order.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.telvara.model.AssociationMember;
import com.remote.api.response.assoc.AssocLevelResponse.Result.LevelConfig;
import com.remote.api.response.assoc.MemberInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The level screen's handler: the members (LoadMembersTask) ranked by active value, the level
 * data (LoadRankingTask) and the answer of a member action (MemberActionTask).
 */
class AssocLevelHandler extends Handler {

    /**
     * These codes must differ from LoadMembersTask.MSG_MEMBERS, since all three share one switch.
     */
    static final int MSG_RANKING = 0x601;
    static final int MSG_ACTION = 0x602;

    final AssocLevelActivity activity;

    AssocLevelHandler(AssocLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case LoadMembersTask.MSG_MEMBERS: {
            // The flag is set even on failure, so the loading indicator can still stop.
            this.activity.membersLoaded = true;
            this.activity.memberList.onRefreshComplete();
            ArrayList<AssociationMember> loaded = (ArrayList<AssociationMember>) msg.obj;
            // A null list means the load failed, and the earlier members and rows stay as they
            // were.
            if (loaded == null) {
                Toast.makeText(this.activity, "成员加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
                for (AssociationMember m : loaded) {
                    // Applicants, refused and removed users (5-7) are not members.
                    if (m.getPermission() < 0 || m.getPermission() > 4) {
                        continue;
                    }
                    MemberInfo info = new MemberInfo();
                    info.userId = (int) m.getUserid();
                    info.name = m.getUsername();
                    info.headImage = m.getHeadUrl();
                    info.sex = m.getSex();
                    info.isNew = m.isNew();
                    info.activeValue = m.getActive();
                    members.add(info);
                }
                // showRanking gives a shared rank only to adjacent equal values, so it relies on
                // this sort.
                Collections.sort(members, this.activity.new MemberComparator());
                this.activity.members = members;
                showRanking();
                // updateMyRanking runs after the members list is replaced, so it sees the new
                // order.
                this.activity.updateMyRanking();
            }
            stopLoadingWhenDone();
            break;
        }
        case MSG_RANKING:
            this.activity.rankingLoaded = true;
            // A null level table means the load failed, and the previous levels stay.
            if (msg.obj != null) {
                this.activity.levels = (LevelConfig[]) msg.obj;
                this.activity.currentLevel = msg.arg1;
                this.activity.activeValue = msg.arg2;
                this.activity.rankingTitleView.setVisibility(View.VISIBLE);
                this.activity.updateLevelView();
            } else {
                Toast.makeText(this.activity, "等级信息加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
            stopLoadingWhenDone();
            break;
        case MSG_ACTION: {
            this.activity.closeProgressDialog();
            // arg1 of 1 means success; on failure nothing changes apart from the toast.
            if (msg.arg1 != 1) {
                Toast.makeText(this.activity, "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            AssocLevelActivity.MemberItem item = (AssocLevelActivity.MemberItem) msg.obj;
            // Only a removal changes the list; other successful actions leave the rows as they
            // are. dataChanged records the edit on the activity.
            if (msg.arg2 == MemberLongClickListener.ACTION_REMOVE && this.activity.members != null) {
                this.activity.members.remove(item.member);
                this.activity.dataChanged = true;
                showRanking();
            }
            break;
        }
        default:
            break;
        }
    }

    /** Rebuilds the ranked rows; equal active values share a rank. */
    private void showRanking() {
        ArrayList<AssocLevelActivity.MemberItem> items = new ArrayList<AssocLevelActivity.MemberItem>();
        int rank = 0;
        // A tie keeps the rank of the first member with that value, and a new value takes its
        // 1-based position. For example, values 90, 90 and 70 give ranks 1, 1 and 3.
        int lastValue = Integer.MIN_VALUE;
        for (int i = 0; i < this.activity.members.size(); i++) {
            MemberInfo member = this.activity.members.get(i);
            if (i == 0 || member.activeValue != lastValue) {
                rank = i + 1;
                lastValue = member.activeValue;
            }
            AssocLevelActivity.MemberItem item = this.activity.new MemberItem();
            item.member = member;
            item.rank = rank;
            items.add(item);
        }
        // The rows are stored on the activity and passed to the adapter together, so both hold the
        // same rows.
        this.activity.rankingItems = items;
        this.activity.adapter.updateItems(items);
    }

    /**
     * This runs after each load message and stops the indicator only once both flags are set.
     */
    private void stopLoadingWhenDone() {
        if (this.activity.membersLoaded && this.activity.rankingLoaded) {
            this.activity.titleBar.stopLoading();
        }
    }
}
