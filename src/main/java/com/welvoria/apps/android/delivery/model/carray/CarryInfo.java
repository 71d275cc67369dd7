/*
 * Holds one carry order entry as plain strings, with a getter and setter pair per field and no
 * logic beyond storing and returning values. The fields follow the key names listed in the class
 * comment, plus extra ones such as shipjingdu, shipweidu, memberportrait, username, insurance and
 * dianzannum. CarryWrapInfo carries one instance as its data value. Compared with CarryDetailInfo,
 * it adds singleweight, shipjingdu, shipweidu and memberportrait, lacks cargovolume, and names the
 * total totalprice in lower case.
 */
package com.welvoria.apps.android.delivery.model.carray;

/**
 * "id" : "4d81cb5751b74a23a84ed6dd5e0d7d21",
 * "shipname" : "发货人姓名",
 * "shipphone" : "发货人电话",
 * "shippingprice" : "320",
 * "shippersonnum" : "1",
 * "cargovolum" : "50",
 * "cargovolumtype" : "公斤",
 * "contactperson" : "联系人",
 * "conterusertype" : "接单人身份（是劳务还是货车）",
 * "conterusertypename" : "接单人身份（是劳务还是货车 中文）",
 * "remarks" : "备注",
 * "create_by": "创建者"
 * "create_date": "创建时间"
 * "update_by": "更新者"
 * "update_date": "更新时间"
 * "singleweight": "单件重量",
 * "totalprice": "接货人总共获得的报酬（合计获得的钱）"
 */
public class CarryInfo {
    /**
     * Every field is a String and starts as null, and nothing here parses, trims or validates, so
     * callers must parse numbers such as shippingprice "320" or shippersonnum "1", handling empty
     * or malformed text.
     */
    private String id;
    private String shipname;
    private String shipphone;
    private String shiptime;
    private String shipaddr;
    private String shippingprice;
    private String shippersonnum;
    /**
     * Holds only the amount, while its unit sits in cargovolumtype, so the sample pair "50" and
     * its unit string must be read together.
     */
    private String cargovolum;
    private String cargovolumtype;
    private String contactperson;
    private String contactphone;
    /**
     * conterusertype and conterusertypename are set independently, and nothing keeps the name
     * matching the code.
     */
    private String conterusertype;
    private String conterusertypename;
    private String remarks;
    private String creditscore;
    private String agreement;
    private String create_by;
    /**
     * Stored as the raw string received, so comparing or sorting entries by creation time needs a
     * parse first.
     */
    private String create_date;
    private String update_by;
    private String update_date;
    private String del_flag;
    private String areacode;
    private String areaname;
    private String citycode;
    private String cityname;
    /**
     * singleweight is not derived from cargovolum or shippersonnum, and each is set on its own, so
     * consistency between them depends entirely on whoever filled the object.
     */
    private String singleweight;
    /**
     * Stored as given and never computed from shippingprice or any other field here.
     */
    private String totalprice;
    /**
     * shipjingdu and shipweidu are strings, so any numeric use needs a parse that fails on empty
     * or malformed text.
     */
    private String shipjingdu;
    private String shipweidu;
    private String memberportrait;
    private String username;
    private String insurance;

    private String dianzannum;

    /**
     * Each getter returns the stored value directly, and null if that field was never set.
     */
    public String getDianzannum() {
        return dianzannum;
    }

    /**
     * Each setter replaces the field with any value, null included, with no check.
     */
    public void setDianzannum(String dianzannum) {
        this.dianzannum = dianzannum;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCargovolum() {
        return cargovolum;
    }

    public void setCargovolum(String cargovolum) {
        this.cargovolum = cargovolum;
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

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCreditscore() {
        return creditscore;
    }

    public void setCreditscore(String creditscore) {
        this.creditscore = creditscore;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getShiptime() {
        return shiptime;
    }

    public void setShiptime(String shiptime) {
        this.shiptime = shiptime;
    }

    public String getShipaddr() {
        return shipaddr;
    }

    public void setShipaddr(String shipaddr) {
        this.shipaddr = shipaddr;
    }

    public String getShippersonnum() {
        return shippersonnum;
    }

    public void setShippersonnum(String shippersonnum) {
        this.shippersonnum = shippersonnum;
    }

    /**
     * The lower-case name means code written against getTotalPrice on CarryDetailInfo will not
     * compile against this class.
     */
    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getShipphone() {
        return shipphone;
    }

    public void setShipphone(String shipphone) {
        this.shipphone = shipphone;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getShipweidu() {
        return shipweidu;
    }

    public void setShipweidu(String shipweidu) {
        this.shipweidu = shipweidu;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getShipname() {
        return shipname;
    }

    public void setShipname(String shipname) {
        this.shipname = shipname;
    }

    /**
     * Returns the raw string, with no numeric conversion or range check.
     */
    public String getShipjingdu() {
        return shipjingdu;
    }

    public void setShipjingdu(String shipjingdu) {
        this.shipjingdu = shipjingdu;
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

    public String getCargovolumtype() {
        return cargovolumtype;
    }

    public void setCargovolumtype(String cargovolumtype) {
        this.cargovolumtype = cargovolumtype;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getConterusertype() {
        return conterusertype;
    }

    public void setConterusertype(String conterusertype) {
        this.conterusertype = conterusertype;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * Returns the per-piece value as set, unrelated to the total in cargovolum unless the source
     * made it so.
     */
    public String getSingleweight() {
        return singleweight;
    }

    public void setSingleweight(String singleweight) {
        this.singleweight = singleweight;
    }

    /**
     * Returns whatever string was stored, null until setMemberportrait is called.
     */
    public String getMemberportrait() {
        return memberportrait;
    }

    public void setMemberportrait(String memberportrait) {
        this.memberportrait = memberportrait;
    }
}
