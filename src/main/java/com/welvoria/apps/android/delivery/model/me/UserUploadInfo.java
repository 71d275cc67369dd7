/*
 * Profile text fields that a caller fills before submitting user details: username, realname, tel,
 * addr and email.
 */
package com.welvoria.apps.android.delivery.model.me;

public class UserUploadInfo {
    private String username;
    private String realname;
    /**
     * Here phone and address are named tel and addr, while UserInfo uses phone and address, so
     * copying between the two must map the names by hand.
     */
    private String tel;
    private String addr;
    private String email;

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
