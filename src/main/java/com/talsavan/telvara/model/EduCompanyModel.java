/*
 * One education or work entry that can be parceled, cloned and sorted. writeToParcel and the
 * Parcel constructor handle the same eleven fields in the same order; any added field must go into
 * both at the same position, or the fields after it are read into the wrong places. compareTo
 * orders entries newest first, with ongoing entries ahead of finished ones.
 */
package com.talsavan.telvara.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.telvara.tatalib.util.LogUtil;

public class EduCompanyModel implements Parcelable, Cloneable, Comparable<EduCompanyModel> {
    public int type;        //0 学业 1 工作
    public String schoolCompany;
    public String majorPost;
    public int startYear;
    public int startMonth;
    public int endYear;
    public int endMonth;
    public int state;    //0 待提交 1 正式数据
    public int uacId = 0;
    public int degreeId;
    public String iconUrl;

    public EduCompanyModel() {
    }

    protected EduCompanyModel(Parcel in) {
        type = in.readInt();
        schoolCompany = in.readString();
        majorPost = in.readString();
        startYear = in.readInt();
        startMonth = in.readInt();
        endYear = in.readInt();
        endMonth = in.readInt();
        state = in.readInt();
        uacId = in.readInt();
        degreeId = in.readInt();
        iconUrl = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor, and builds typed arrays on request.
     */
    public static final Creator<EduCompanyModel> CREATOR = new Creator<EduCompanyModel>() {
        @Override
        public EduCompanyModel createFromParcel(Parcel in) {
            return new EduCompanyModel(in);
        }

        @Override
        public EduCompanyModel[] newArray(int size) {
            return new EduCompanyModel[size];
        }
    };

    /*
     * 排序规则：结束年为-1（至今）的经历排在前面，
     * 其余按结束年、结束月从晚到早，相同时按开始年、开始月从晚到早
     */
    @Override
    public int compareTo(@NonNull EduCompanyModel o) {
        // The starting -1 is always overwritten by one of the branches below. A negative result
        // means this entry sorts first. For example, with equal end years, endMonth 9 against
        // endMonth 3 returns -1, so the month-9 entry comes first.
        int result = -1;
        if (endYear == -1 && o.endYear != -1) {
            result = -1;
        } else if (endYear != -1 && o.endYear == -1) {
            result = 1;
        } else {
            // Two ongoing entries are ordered by their start dates alone.
            if (endYear == -1 && o.endYear == -1) {
                result = compareStart(o);
            } else if (endYear > o.endYear) {
                result = -1;
            } else if (endYear < o.endYear) {
                result = 1;
            } else if (endMonth > o.endMonth) {
                result = -1;
            } else if (endMonth < o.endMonth) {
                result = 1;
            } else {
                result = compareStart(o);
            }
        }
        return result;
    }

    /**
     * The later start comes first; equal start year and month return 0, so such entries compare as
     * equal.
     */
    private int compareStart(EduCompanyModel o) {
        int result = 0;
        if (startYear > o.startYear) {
            result = -1;
        } else if (startYear < o.startYear) {
            result = 1;
        } else if (startMonth > o.startMonth) {
            result = -1;
        } else if (startMonth < o.startMonth) {
            result = 1;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(schoolCompany);
        dest.writeString(majorPost);
        dest.writeInt(startYear);
        dest.writeInt(startMonth);
        dest.writeInt(endYear);
        dest.writeInt(endMonth);
        dest.writeInt(state);
        dest.writeInt(uacId);
        dest.writeInt(degreeId);
        dest.writeString(iconUrl);
    }

    @Override
    public EduCompanyModel clone() {
        EduCompanyModel eduCompanyModel = null;
        try {
            eduCompanyModel = (EduCompanyModel) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.logError("educompanyModel", e.getMessage());
        }
        return eduCompanyModel;
    }
}
