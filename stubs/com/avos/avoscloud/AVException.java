// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVException: an error with a numeric code,
// raised by the in-process replacement of the LeanCloud services (stubs/com/avos).
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;
    public static final int USERNAME_TAKEN = 202;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
