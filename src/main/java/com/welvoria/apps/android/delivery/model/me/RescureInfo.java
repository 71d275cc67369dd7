/*
 * Holds one record as fourteen String fields with a plain getter and setter each. Nothing is
 * parsed, trimmed or checked, so an unset value stays null. RescureResultInfo carries one of these
 * in its data field.
 */
package com.welvoria.apps.android.delivery.model.me;

public class RescureInfo {
    private String id;
    private String username;
    /**
     * createBy, createDate and delFlag use camelCase, while LogisticsInfo spells the matching
     * fields create_by, create_date and del_flag, so the two classes cannot share accessors by
     * name.
     */
    private String createBy;
    private String createDate;
    private String delFlag;
    /**
     * helptype is free text here, and no allowed values are enforced, so any check on it belongs
     * to the caller.
     */
    private String helptype;
    private String husername;
    private String hidcard;
    private String haddr;
    private String htel;
    /**
     * hpic, hpic1 and hpic2 are three separate slots, not a list. Holding a fourth value means
     * adding another field and accessor pair, and unused slots are simply null.
     */
    private String hpic;
    private String hpic1;
    private String hpic2;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getHelptype() {
        return helptype;
    }

    public void setHelptype(String helptype) {
        this.helptype = helptype;
    }

    public String getHusername() {
        return husername;
    }

    public void setHusername(String husername) {
        this.husername = husername;
    }

    public String getHaddr() {
        return haddr;
    }

    public void setHaddr(String haddr) {
        this.haddr = haddr;
    }

    public String getHidcard() {
        return hidcard;
    }

    public void setHidcard(String hidcard) {
        this.hidcard = hidcard;
    }

    public String getHtel() {
        return htel;
    }

    public void setHtel(String htel) {
        this.htel = htel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHpic() {
        return hpic;
    }

    public void setHpic(String hpic) {
        this.hpic = hpic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHpic1() {
        return hpic1;
    }

    public void setHpic1(String hpic1) {
        this.hpic1 = hpic1;
    }

    public String getHpic2() {
        return hpic2;
    }

    public void setHpic2(String hpic2) {
        this.hpic2 = hpic2;
    }
}
