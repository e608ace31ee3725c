/*
 * Carries eight profile text fields and implements Parcelable so it can travel through an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The getters and setters are plain.
 */
package com.talsavan.telvara.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileInfoModel implements Parcelable {

    private String location;
    private String university;
    private String major;
    private String enterGraduate;
    private String hometown;
    private String bodyLength;
    private String birthday;
    private String loveState;

    public ProfileInfoModel() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method without the other shifts every later value into the wrong
     * field.
     */
    protected ProfileInfoModel(Parcel in) {
        location = in.readString();
        university = in.readString();
        major = in.readString();
        enterGraduate = in.readString();
        hometown = in.readString();
        bodyLength = in.readString();
        birthday = in.readString();
        loveState = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the order on the wire and must match the constructor above. A null
        // string is written and read back as null.
        dest.writeString(location);
        dest.writeString(university);
        dest.writeString(major);
        dest.writeString(enterGraduate);
        dest.writeString(hometown);
        dest.writeString(bodyLength);
        dest.writeString(birthday);
        dest.writeString(loveState);
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by name when it recreates the object; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<ProfileInfoModel> CREATOR = new Creator<ProfileInfoModel>() {
        @Override
        public ProfileInfoModel createFromParcel(Parcel in) {
            return new ProfileInfoModel(in);
        }

        @Override
        public ProfileInfoModel[] newArray(int size) {
            return new ProfileInfoModel[size];
        }
    };

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getEnterGraduate() {
        return enterGraduate;
    }

    public void setEnterGraduate(String enterGraduate) {
        this.enterGraduate = enterGraduate;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(String bodyLength) {
        this.bodyLength = bodyLength;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLoveState() {
        return loveState;
    }

    public void setLoveState(String loveState) {
        this.loveState = loveState;
    }
}
