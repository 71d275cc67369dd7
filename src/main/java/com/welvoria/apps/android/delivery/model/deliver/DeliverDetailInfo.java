/*
 * Detailed view of one deliver entry, carried by DeliverDetailWrapInfo as its data. It gathers
 * sender and receiver contact fields, car and cargo type names, weight, time, price and insurance
 * name, all as Strings that stay null when unset.
 */
package com.welvoria.apps.android.delivery.model.deliver;

public class DeliverDetailInfo {
    /**
     * Identifier held as text, so compare it with equals, not ==.
     */
    private String id;
    /**
     * Sender address, person and phone form one group, mirrored by the receiver group below.
     */
    private String fromaddr;
    private String fromperson;
    private String fromphone;
    /**
     * Receiver group, paired with the sender fields above.
     */
    private String toaddr;
    private String toperson;
    private String tophone;
    /**
     * Only the display names of car and cargo type are held here, unlike DeliverUploadInfo, which
     * also holds cartype and cargotype.
     */
    private String cartypename;
    private String cargotypename;
    /**
     * Weight as text; parse it before any arithmetic and expect null or non-numeric content.
     */
    private String weight;
    private String sendgoodstype;
    /**
     * The single time field here, whereas DeliverUploadInfo sends uploadtime1, uploadline and
     * downloadline.
     */
    private String uploadtime;
    /**
     * Stored as text rather than a boolean, so any test on it is a string comparison.
     */
    private String urgent;
    private String price;
    /**
     * Only the insurance name appears here, not the separate insurance field that
     * DeliverUploadInfo holds.
     */
    private String insurancename;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromaddr() {
        return fromaddr;
    }

    public void setFromaddr(String fromaddr) {
        this.fromaddr = fromaddr;
    }

    public String getFromperson() {
        return fromperson;
    }

    public void setFromperson(String fromperson) {
        this.fromperson = fromperson;
    }

    public String getFromphone() {
        return fromphone;
    }

    public void setFromphone(String fromphone) {
        this.fromphone = fromphone;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public String getToperson() {
        return toperson;
    }

    public void setToperson(String toperson) {
        this.toperson = toperson;
    }

    public String getTophone() {
        return tophone;
    }

    public void setTophone(String tophone) {
        this.tophone = tophone;
    }

    public String getCartypename() {
        return cartypename;
    }

    public void setCartypename(String cartypename) {
        this.cartypename = cartypename;
    }

    public String getCargotypename() {
        return cargotypename;
    }

    public void setCargotypename(String cargotypename) {
        this.cargotypename = cargotypename;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSendgoodstype() {
        return sendgoodstype;
    }

    public void setSendgoodstype(String sendgoodstype) {
        this.sendgoodstype = sendgoodstype;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInsurancename() {
        return insurancename;
    }

    public void setInsurancename(String insurancename) {
        this.insurancename = insurancename;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
