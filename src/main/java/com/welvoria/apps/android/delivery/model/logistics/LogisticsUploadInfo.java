/*
 * Holds the String values of a logistics entry: username, logisname, from/to station and address,
 * the two price fields, logisphone, takebyself, earrivedatetime and remarks, plus city and area
 * codes and names. Each field has a plain getter and setter with no parsing or checks, so unset
 * fields stay null. Compared with LogisticsInfo it has no id, dianzannum, credit, member or
 * create/update fields, and LogisticsInfo has no city or area fields.
 */
package com.welvoria.apps.android.delivery.model.logistics;

public class LogisticsUploadInfo {
    private String username;

    private String logisname;
    private String fromstation;
    private String fromaddr;
    private String tostation;
    private String toaddr;
    /**
     * The price fields are Strings here as in LogisticsInfo, so copying between the two classes
     * moves the text unchanged, and any number format is the caller's concern.
     */
    private String atonprice;
    private String avolumprice;
    private String logisphone;
    private String takebyself;
    private String earrivedatetime;

    private String remarks;
    /**
     * citycode/cityname and areacode/areaname are set through separate setters, so a code and its
     * name can disagree or one can be null, and nothing here pairs or validates them.
     */
    private String citycode;
    private String cityname;
    private String areacode;
    private String areaname;

    /**
     * The city and area accessors come first, ahead of the accessors for fields shared with
     * LogisticsInfo, and each is a plain read or assignment.
     */
    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLogisname() {
        return logisname;
    }

    public void setLogisname(String logisname) {
        this.logisname = logisname;
    }

    public String getFromstation() {
        return fromstation;
    }

    public void setFromstation(String fromstation) {
        this.fromstation = fromstation;
    }

    public String getFromaddr() {
        return fromaddr;
    }

    public void setFromaddr(String fromaddr) {
        this.fromaddr = fromaddr;
    }

    public String getTostation() {
        return tostation;
    }

    public void setTostation(String tostation) {
        this.tostation = tostation;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public String getAtonprice() {
        return atonprice;
    }

    public void setAtonprice(String atonprice) {
        this.atonprice = atonprice;
    }

    public String getAvolumprice() {
        return avolumprice;
    }

    public void setAvolumprice(String avolumprice) {
        this.avolumprice = avolumprice;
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

    public String getEarrivedatetime() {
        return earrivedatetime;
    }

    public void setEarrivedatetime(String earrivedatetime) {
        this.earrivedatetime = earrivedatetime;
    }

}
