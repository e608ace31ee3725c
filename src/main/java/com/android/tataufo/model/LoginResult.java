/*
 * Holds a login reply: a result string, an error code and message, and a userinfo object, all set
 * by one constructor and changeable afterward through setters.
 */
package com.android.tataufo.model;

public class LoginResult {
    private String result;
    private int errtype;
    private String errinfo;
    private userinfo userinfo;

    /**
     * The parameter named error is stored in errinfo and read back through getErrinfo; no argument
     * is checked for null.
     */
    public LoginResult(String result, int errtype, String error,
            userinfo userinfo) {
        this.result = result;
        this.errtype = errtype;
        this.errinfo = error;
        this.userinfo = userinfo;
    }

    public String getErrinfo() {
        return errinfo;
    }

    public int getErrtype() {
        return errtype;
    }

    public String getResult() {
        return result;
    }

    public userinfo getUserinfo() {
        return userinfo;
    }

    public void setErrinfo(String error) {
        this.errinfo = error;
    }

    public void setErrtype(int errtype) {
        this.errtype = errtype;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUserinfo(userinfo userinfo) {
        this.userinfo = userinfo;
    }

}
