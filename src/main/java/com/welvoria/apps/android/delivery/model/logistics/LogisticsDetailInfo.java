/*
 * Detail of one logistics entry: a name and a picture, from and to stations with addresses, a
 * phone, two price texts, a takebyself value and an arrival time. Each is kept as a String that
 * stays null until set.
 */
package com.welvoria.apps.android.delivery.model.logistics;

public class LogisticsDetailInfo {
    private String id;
    private String logisname;
    /**
     * Picture reference as text; nothing here loads or checks it.
     */
    private String shoppic;
    /**
     * Each side has both a station field and an address field, stored separately, and they can
     * hold different values.
     */
    private String fromstation;
    private String fromaddr;
    private String tostation;
    private String toaddr;
    private String logisphone;
    /**
     * Two separate price texts. Parse each before arithmetic, and treat null as absent rather than
     * as zero.
     */
    private String atonprice;
    private String avolumprice;
    /**
     * Text, not a boolean, so test it by string comparison.
     */
    private String takebyself;
    /**
     * Arrival time as text, with no format enforced here.
     */
    private String earrivedatetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogisname() {
        return logisname;
    }

    public void setLogisname(String logisname) {
        this.logisname = logisname;
    }

    public String getShoppic() {
        return shoppic;
    }

    public void setShoppic(String shoppic) {
        this.shoppic = shoppic;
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

    public String getLogisphone() {
        return logisphone;
    }

    public void setLogisphone(String logisphone) {
        this.logisphone = logisphone;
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
