/*
 * Account record for one user, returned inside UserResultInfo and also nested in MemberInfo as
 * createBy. It carries identity, contact, status and token fields, every one a String that stays
 * null until set.
 */
package com.welvoria.apps.android.delivery.model.login;

public class UserInfo {
    private String id;
    private String username;
    private String realname;
    private String portrait;
    /**
     * password and salt travel with the rest of the record, so any code that logs, caches or
     * serializes a UserInfo carries them too.
     */
    private String password;
    private String salt;
    private String email;
    private String phone;
    /**
     * status and confirmstate are separate text fields, and userState below is a third. None of
     * them is tied to the others here.
     */
    private String status;
    private String confirmstate;
    /**
     * Token held as text; nothing in this class refreshes, expires or clears it.
     */
    private String usertoken;
    private String address;
    /**
     * userType and userState use camel case while the other fields are lower case. Since the
     * getters follow the field names, their bean properties are userType and userState.
     */
    private String userType;
    private String userState;
    /**
     * Text, not a number; parse it before any arithmetic and handle null.
     */
    private String credits;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfirmstate() {
        return confirmstate;
    }

    public void setConfirmstate(String confirmstate) {
        this.confirmstate = confirmstate;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
