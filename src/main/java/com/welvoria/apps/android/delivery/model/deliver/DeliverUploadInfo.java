/*
 * Text fields that a caller fills before submitting a deliver entry. Compared with
 * DeliverDetailInfo, it carries both a value and a display name for city, area, car type, cargo
 * type and insurance, plus uploadtime1, uploadline, downloadline and acceptempty. Nothing here
 * validates, trims or converts anything: each setter stores what it is given, and each unset field
 * stays null.
 */
package com.welvoria.apps.android.delivery.model.deliver;

public class DeliverUploadInfo {
    private String username;
    private String sendgoodstype;
    private String fromaddr;
    /**
     * City and area come as name and code pairs. The setters do not keep a pair in step, so set
     * both together from one selection or they can disagree.
     */
    private String cityname;
    private String citycode;
    private String areaname;
    private String areacode;
    private String fromperson;
    private String fromphone;
    private String toaddr;
    private String toperson;
    private String tophone;
    /**
     * cartype and cartypename are independent fields, and nothing here derives one from the other,
     * so a caller must fill both from the same choice.
     */
    private String cartype;
    private String cartypename;
    /**
     * The same pairing applies to cargotype and cargotypename: two separate strings with no link
     * in code.
     */
    private String cargotype;
    private String cargotypename;
    /**
     * Text, not a number, so a value such as "2.5" stays exactly as the characters given and is
     * never parsed here.
     */
    private String weight;
    /**
     * uploadtime1 keeps this exact spelling in its getter and setter too, so the bean property
     * name is uploadtime1.
     */
    private String uploadtime1;
    /**
     * Two more text fields kept side by side; their contents are not checked against uploadtime1
     * or against each other.
     */
    private String uploadline;
    private String downloadline;
    private String urgent;
    /**
     * Price as text; any numeric validation or rounding must happen before the setter is called.
     */
    private String price;
    /**
     * insurance and insurancename form another independent pair that must be set together.
     */
    private String insurance;
    private String insurancename;
    private String remarks;
    /**
     * Text like the rest of the fields; nothing here restricts it to a fixed set of values.
     */
    private String acceptempty;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSendgoodstype() {
        return sendgoodstype;
    }

    public void setSendgoodstype(String sendgoodstype) {
        this.sendgoodstype = sendgoodstype;
    }

    public String getFromaddr() {
        return fromaddr;
    }

    public void setFromaddr(String fromaddr) {
        this.fromaddr = fromaddr;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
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

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCartypename() {
        return cartypename;
    }

    public void setCartypename(String cartypename) {
        this.cartypename = cartypename;
    }

    public String getCargotype() {
        return cargotype;
    }

    public void setCargotype(String cargotype) {
        this.cargotype = cargotype;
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

    public String getUploadtime1() {
        return uploadtime1;
    }

    public void setUploadtime1(String uploadtime1) {
        this.uploadtime1 = uploadtime1;
    }

    public String getUploadline() {
        return uploadline;
    }

    public void setUploadline(String uploadline) {
        this.uploadline = uploadline;
    }

    public String getDownloadline() {
        return downloadline;
    }

    public void setDownloadline(String downloadline) {
        this.downloadline = downloadline;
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

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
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

    public String getAcceptempty() {
        return acceptempty;
    }

    public void setAcceptempty(String acceptempty) {
        this.acceptempty = acceptempty;
    }
}
