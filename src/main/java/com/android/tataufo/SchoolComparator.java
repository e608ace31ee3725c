package com.android.tataufo;

import com.android.telvara.model.SchoolInfo;

import java.util.Comparator;

/**
 * Orders a user's schools: the one chosen to show first (is_default 1), then by the order the
 * user gave them, then the latest graduation first.
 */
class SchoolComparator implements Comparator<SchoolInfo> {

    @Override
    public int compare(SchoolInfo a, SchoolInfo b) {
        boolean aFirst = a.isIs_default() == 1;
        boolean bFirst = b.isIs_default() == 1;
        if (aFirst != bFirst) {
            return aFirst ? -1 : 1;
        }
        if (a.getOrder_index() != b.getOrder_index()) {
            return a.getOrder_index() < b.getOrder_index() ? -1 : 1;
        }
        if (a.getGraduateyear() != b.getGraduateyear()) {
            return a.getGraduateyear() > b.getGraduateyear() ? -1 : 1;
        }
        return 0;
    }
}
