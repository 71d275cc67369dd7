/*
 * A user's id, name, type and phone, together with a list of CreditInfo entries.
 */
package com.welvoria.apps.android.delivery.model.me;

import java.util.List;

public class UserCreditsInfo {
    /**
     * userId and mobilePhone are camel case, unlike username and usertype, so the bean property
     * names follow these mixed spellings.
     */
    private String userId;
    private String username;
    private String usertype;
    private String mobilePhone;
    /**
     * Null until set. The setter keeps the list by reference and the getter returns that same
     * list, so changes made through getCreditList reach this object.
     */
    private List<CreditInfo> creditList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public List<CreditInfo> getCreditList() {
        return creditList;
    }

    public void setCreditList(List<CreditInfo> creditList) {
        this.creditList = creditList;
    }
}
