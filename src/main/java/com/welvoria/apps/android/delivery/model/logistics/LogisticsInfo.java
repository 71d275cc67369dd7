/*
 * Holds one logistics record as plain String fields, each with a getter and setter and no other
 * logic. Nothing is parsed, trimmed or checked, so every field is null until set and keeps
 * whatever text it is given. It shares the username, logisname, from/to station and address,
 * atonprice, avolumprice, logisphone, takebyself, earrivedatetime and remarks fields with
 * LogisticsUploadInfo. It adds id, dianzannum, the credit and member fields and a snake_case set
 * of create, update and del_flag fields.
 */
package com.welvoria.apps.android.delivery.model.logistics;

public class LogisticsInfo {
    /**
     * dianzannum and id exist only in this class and not in LogisticsUploadInfo, so a record
     * filled from an upload object has no value for them until they are set separately.
     */
    private String dianzannum;
    private String id;
    private String logisname;

    private String username;
    private String fromstation;
    private String fromaddr;
    private String tostation;
    private String toaddr;
    /**
     * atonprice and avolumprice stay Strings, so a caller that computes or compares with them must
     * parse the text itself and cope with null or malformed values.
     */
    private String atonprice;
    private String avolumprice;
    private String logisphone;
    private String takebyself;
    private String earrivedatetime;

    /**
     * creditscore, conterusertype, memberportrait and conterusertypename are set independently, so
     * nothing here keeps conterusertype and conterusertypename consistent with each other.
     */
    private String creditscore;
    private String conterusertype;
    private String memberportrait;
    private String conterusertypename;

    /**
     * These use snake_case names, unlike createBy, createDate and delFlag in RescureInfo, so code
     * that moves values between the two classes has to map each name by hand.
     */
    private String create_by;
    private String create_date;
    private String update_by;
    private String update_date;
    private String remarks;
    private String del_flag;

    /**
     * Each accessor below only reads or replaces its field, with no copying, default or null
     * check, and the accessors do not follow field order.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDianzannum() {
        return dianzannum;
    }

    public void setDianzannum(String dianzannum) {
        this.dianzannum = dianzannum;
    }

    public String getFromaddr() {
        return fromaddr;
    }

    public void setFromaddr(String fromaddr) {
        this.fromaddr = fromaddr;
    }

    public String getFromstation() {
        return fromstation;
    }

    public void setFromstation(String fromstation) {
        this.fromstation = fromstation;
    }

    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public String getLogisname() {
        return logisname;
    }

    public void setLogisname(String logisname) {
        this.logisname = logisname;
    }

    public String getAtonprice() {
        return atonprice;
    }

    public void setAtonprice(String atonprice) {
        this.atonprice = atonprice;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getTostation() {
        return tostation;
    }

    public void setTostation(String tostation) {
        this.tostation = tostation;
    }

    public String getUpdate_by() {
        return update_by;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getAvolumprice() {
        return avolumprice;
    }

    public void setAvolumprice(String avolumprice) {
        this.avolumprice = avolumprice;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getLogisphone() {
        return logisphone;
    }

    public void setLogisphone(String logisphone) {
        this.logisphone = logisphone;
    }

    public String getTakebyself() {
        return takebyself;
    }

    public void setTakebyself(String takebyself) {
        this.takebyself = takebyself;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public String getCreditscore() {
        return creditscore;
    }

    public void setCreditscore(String creditscore) {
        this.creditscore = creditscore;
    }

    public String getConterusertype() {
        return conterusertype;
    }

    public void setConterusertype(String conterusertype) {
        this.conterusertype = conterusertype;
    }

    public String getConterusertypename() {
        return conterusertypename;
    }

    public void setConterusertypename(String conterusertypename) {
        this.conterusertypename = conterusertypename;
    }

    public String getEarrivedatetime() {
        return earrivedatetime;
    }

    public void setEarrivedatetime(String earrivedatetime) {
        this.earrivedatetime = earrivedatetime;
    }

    public String getMemberportrait() {
        return memberportrait;
    }

    public void setMemberportrait(String memberportrait) {
        this.memberportrait = memberportrait;
    }

}
