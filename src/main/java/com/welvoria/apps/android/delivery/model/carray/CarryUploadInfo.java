/*
 * Flat set of text fields that a caller fills before submitting a carry entry. Nothing here checks
 * or converts values: every field is a String, each setter stores what it is given, and any field
 * whose setter is not called stays null.
 */
package com.welvoria.apps.android.delivery.model.carray;

public class CarryUploadInfo {
    private String username;
    private String shipname;
    private String shipphone;
    private String shipaddr;
    /**
     * City and area each arrive as a code and name pair. The setters do not keep a pair in step,
     * so set both from the same selection or they can disagree.
     */
    private String citycode;
    private String cityname;
    private String areacode;
    private String areaname;
    private String shippersonnum;
    /**
     * Plain text with no format enforced here, so any parsing into a date or time belongs to the
     * caller.
     */
    private String shiptime;
    /**
     * The amount and its type are separate fields with no link in code, so setting one leaves the
     * other unchanged.
     */
    private String cargovolum;
    /**
     * Price and insurance are kept as text, so no rounding or parsing happens here and any numeric
     * check is the caller's.
     */
    private String shippingprice;
    private String insurance;
    private String agreement;
    private String contactperson;
    private String cargovolumtype;
    private String remarks;

    public String getUsername() {
        return username;
    }

    /**
     * Like every setter in this class, it stores the reference as given, with no trimming, null
     * check or validation.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getShipname() {
        return shipname;
    }

    public void setShipname(String shipname) {
        this.shipname = shipname;
    }

    public String getShipphone() {
        return shipphone;
    }

    public void setShipphone(String shipphone) {
        this.shipphone = shipphone;
    }

    public String getShipaddr() {
        return shipaddr;
    }

    public void setShipaddr(String shipaddr) {
        this.shipaddr = shipaddr;
    }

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

    public String getShippersonnum() {
        return shippersonnum;
    }

    public void setShippersonnum(String shippersonnum) {
        this.shippersonnum = shippersonnum;
    }

    public String getShiptime() {
        return shiptime;
    }

    public void setShiptime(String shiptime) {
        this.shiptime = shiptime;
    }

    public String getCargovolum() {
        return cargovolum;
    }

    public void setCargovolum(String cargovolum) {
        this.cargovolum = cargovolum;
    }

    public String getShippingprice() {
        return shippingprice;
    }

    public void setShippingprice(String shippingprice) {
        this.shippingprice = shippingprice;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getContactperson() {
        return contactperson;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public String getCargovolumtype() {
        return cargovolumtype;
    }

    public void setCargovolumtype(String cargovolumtype) {
        this.cargovolumtype = cargovolumtype;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
