/*
 * Compares friends first by a rank from 0 to 2, and only on a tie by user name through a Collator
 * for Locale.CHINA.
 */
package com.android.telvara;

import com.android.tataufo.util.UserSession;
import com.android.telvara.model.FriendManageItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the friend list: the user's own row first, then the official account (16458), then
 * friends by name in Chinese collation.
 */
class FriendComparator implements Comparator<FriendManageItem> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Rank 0 when UserSession.isValidUser rejects the id, 1 for id 16458, 2 otherwise; a lower
     * rank sorts first.
     */
    private static int rank(FriendManageItem item) {
        if (!UserSession.isValidUser(item.getUserid())) {
            return 0;
        }
        if (item.getUserid() == 16458) {
            return 1;
        }
        return 2;
    }

    @Override
    public int compare(FriendManageItem a, FriendManageItem b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            // Ranks lie between 0 and 2, so the subtraction cannot overflow; for example, rank 1
            // against rank 2 gives -1.
            return ra - rb;
        }
        // A null name compares as an empty string, which puts it ahead of named friends of the
        // same rank.
        String na = a.getUsername() != null ? a.getUsername() : "";
        String nb = b.getUsername() != null ? b.getUsername() : "";
        return this.collator.compare(na, nb);
    }
}
