/*
 * Holds the detail record of one carry order as plain strings, each reached through its own getter
 * and setter pair with no logic between them. Every field starts as null and keeps whatever a
 * setter last stored, with no parsing, trimming or checks, so callers must parse numeric-looking
 * values such as prices, counts and scores themselves. CarryDetailWrapInfo carries one instance as
 * its data value. It shares most field names with CarryInfo but adds cargovolume and spells the
 * total as totalPrice, so code cannot switch between the two classes by accessor name alone.
 */
package com.welvoria.apps.android.delivery.model.carray;

public class CarryDetailInfo {

    private String id;

    private String shipname;

    private String shipphone;
    private String shiptime;
    /**
     * totalPrice is camel case here, while CarryInfo's counterpart is totalprice, so the getters
     * differ as getTotalPrice and getTotalprice.
     */
    private String totalPrice;

    private String shipaddr;

    /**
     * Kept as text like every other field, so a price such as "320" needs an explicit parse before
     * arithmetic, and that parse can fail on empty or non-numeric input.
     */
    private String shippingprice;

    private String shippersonnum;

    /**
     * create_date and update_date hold whatever string was set, and no format is enforced, so they
     * must be parsed before they are ordered or compared.
     */
    private String create_date;
    /**
     * cargovolume and cargovolum are separate fields, and setting one never changes the other, so
     * readers must use whichever one the data actually filled.
     */
    private String cargovolume;

    private String insurance;

    private String conterusertype;

    /**
     * The unit of the cargo amount is stored apart from the amount, so a display needs both, for
     * example "50" from cargovolum together with the string in cargovolumtype.
     */
    private String cargovolumtype;

    private String contactperson;

    private String contactphone;

    private String cargovolum;

    private String citycode;

    private String cityname;

    private String remarks;

    private String creditscore;

    private String agreement;

    private String create_by;

    private String areacode;

    private String areaname;

    private String update_by;

    /**
     * The name text is set separately from the code in conterusertype, and nothing here keeps the
     * two in agreement.
     */
    private String conterusertypename;

    private String update_date;

    /**
     * del_flag is a string rather than a boolean, and this class gives its values no meaning.
     */
    private String del_flag;
    private String username;

    private String dianzannum;

    /**
     * Each getter returns the stored reference as is, and null for a field that was never set.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Each setter overwrites the field with any value, null and empty included, without checks.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getDianzannum() {
        return dianzannum;
    }

    public void setDianzannum(String dianzannum) {
        this.dianzannum = dianzannum;
    }

    public String getShippersonnum() {
        return shippersonnum;
    }

    public void setShippersonnum(String shippersonnum) {
        this.shippersonnum = shippersonnum;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getShipphone() {
        return shipphone;
    }

    public void setShipphone(String shipphone) {
        this.shipphone = shipphone;
    }

    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    /**
     * Reads only cargovolum, never cargovolume, so the two getters can return different values.
     */
    public String getCargovolum() {
        return cargovolum;
    }

    public void setCargovolum(String cargovolum) {
        this.cargovolum = cargovolum;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getShipname() {
        return shipname;
    }

    public void setShipname(String shipname) {
        this.shipname = shipname;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getConterusertypename() {
        return conterusertypename;
    }

    public void setConterusertypename(String conterusertypename) {
        this.conterusertypename = conterusertypename;
    }

    public String getContactperson() {
        return contactperson;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public String getUpdate_by() {
        return update_by;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreditscore() {
        return creditscore;
    }

    public void setCreditscore(String creditscore) {
        this.creditscore = creditscore;
    }

    public String getCargovolumtype() {
        return cargovolumtype;
    }

    public void setCargovolumtype(String cargovolumtype) {
        this.cargovolumtype = cargovolumtype;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getShippingprice() {
        return shippingprice;
    }

    public void setShippingprice(String shippingprice) {
        this.shippingprice = shippingprice;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getShiptime() {
        return shiptime;
    }

    public void setShiptime(String shiptime) {
        this.shiptime = shiptime;
    }

    public String getConterusertype() {
        return conterusertype;
    }

    public void setConterusertype(String conterusertype) {
        this.conterusertype = conterusertype;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getShipaddr() {
        return shipaddr;
    }

    public void setShipaddr(String shipaddr) {
        this.shipaddr = shipaddr;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Reads only cargovolume, which stays null if the data filled cargovolum instead.
     */
    public String getCargovolume() {
        return cargovolume;
    }

    public void setCargovolume(String cargovolume) {
        this.cargovolume = cargovolume;
    }
}
