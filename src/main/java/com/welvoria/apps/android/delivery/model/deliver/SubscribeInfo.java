/*
 * One subscription record held by SubscribeListInfo. It holds a start and an end, each with a
 * separate name, plus an expiredate, a flag, member and user ids with names, and a car type name,
 * all as Strings.
 */
package com.welvoria.apps.android.delivery.model.deliver;

public class SubscribeInfo {
    private String id;
    /**
     * start and end each come with a separate name field. The pairs are independent, so updating
     * one field does not touch its partner.
     */
    private String start;
    private String startname;
    private String end;
    private String endname;
    /**
     * Date as text. Comparing two values needs parsing, because string order matches date order
     * only for fixed-width formats.
     */
    private String expiredate;
    /**
     * Text, not a boolean, so test it by string comparison and expect null when it is absent.
     */
    private String flag;
    /**
     * Both a member id and name pair and a user id and name pair are held here, and nothing in
     * code links one pair to the other.
     */
    private String memberid;
    private String membername;
    private String userid;
    private String username;
    private String cartypename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStartname() {
        return startname;
    }

    public void setStartname(String startname) {
        this.startname = startname;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getEndname() {
        return endname;
    }

    public void setEndname(String endname) {
        this.endname = endname;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCartypename() {
        return cartypename;
    }

    public void setCartypename(String cartypename) {
        this.cartypename = cartypename;
    }
}
