/*
 * Holds one record as thirty-four String fields, each with a plain getter and setter and no other
 * logic. Every field starts as null and stays null until its setter runs. Nothing parses, trims or
 * checks the values, so callers must interpret the text themselves. Its field names are a superset
 * of FindInfo's: the same twenty-seven plus creditscore, conterusertype, conterusertypename,
 * cityname, citycode, areacode and areaname. It shares no supertype with FindInfo or
 * FindUploadInfo, so moving data between them means copying field by field.
 */
package com.welvoria.apps.android.delivery.model.find;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every instance
 * begins with all fields null.
 */
public class FindDetailInfo {
    /**
     * Held as a String like every other field, and equals and hashCode are not overridden, so two
     * instances with the same id are still distinct objects in sets and maps.
     */
    private String id;
    private String cargovolum;
    /**
     * The three downloadaddr slots are separate fields rather than a list, so a caller wanting all
     * of them reads each getter and handles nulls itself.
     */
    private String downloadaddr1;
    private String downloadaddr2;
    private String downloadaddr3;
    private String cargotype;
    private String update_by;
    /**
     * Stored apart from cargotype, and setting one never changes the other, so code that changes
     * cargotype must also set this to keep the two in step.
     */
    private String cargotypename;
    private String fromperson;
    /**
     * FindInfo and FindUploadInfo have no field of this name, so a FindDetailInfo filled by
     * copying from either of them keeps this null.
     */
    private String creditscore;
    private String cargoweight;
    private String create_by;
    private String create_date;
    private String needcartype;
    private String uploadtime;
    private String toaddr;
    private String fromaddr;
    private String remarks;
    /**
     * Among the three record classes, only this one has conterusertype and conterusertypename, and
     * no code links the two.
     */
    private String conterusertype;
    private String transprice;
    private String update_date;
    /**
     * A String, not a boolean, so any test on it must compare text and allow for null.
     */
    private String del_flag;
    /**
     * Along with citycode, areacode and areaname, this field exists only in this class, and
     * nothing keeps each name matched to its code.
     */
    private String cityname;
    private String dianzannum;
    private String tophone;
    private String isurgent;
    private String transinsurance;
    private String fromphone;
    private String citycode;
    private String areacode;
    private String areaname;
    /**
     * Set independently of conterusertype, so the two can disagree if only one is updated.
     */
    private String conterusertypename;
    /**
     * Independent of needcartype, so updating one without the other leaves them inconsistent.
     */
    private String needcartypename;
    private String toperson;

    /**
     * Returns the stored reference unchanged: null if setDianzannum was never called or was given
     * null.
     */
    public String getDianzannum() {
        return dianzannum;
    }

    /**
     * Like every setter in this class, stores the argument exactly as given, including null or an
     * empty string, and touches no other field.
     */
    public void setDianzannum(String dianzannum) {
        this.dianzannum = dianzannum;
    }

    public String getDownloadaddr1() {
        return downloadaddr1;
    }

    public void setDownloadaddr1(String downloadaddr1) {
        this.downloadaddr1 = downloadaddr1;
    }

    public String getDownloadaddr2() {
        return downloadaddr2;
    }

    public void setDownloadaddr2(String downloadaddr2) {
        this.downloadaddr2 = downloadaddr2;
    }

    public String getDownloadaddr3() {
        return downloadaddr3;
    }

    public void setDownloadaddr3(String downloadaddr3) {
        this.downloadaddr3 = downloadaddr3;
    }

    public String getFromphone() {
        return fromphone;
    }

    public void setFromphone(String fromphone) {
        this.fromphone = fromphone;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getNeedcartype() {
        return needcartype;
    }

    public void setNeedcartype(String needcartype) {
        this.needcartype = needcartype;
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

    public String getCargotype() {
        return cargotype;
    }

    public void setCargotype(String cargotype) {
        this.cargotype = cargotype;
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

    public String getFromperson() {
        return fromperson;
    }

    public void setFromperson(String fromperson) {
        this.fromperson = fromperson;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getIsurgent() {
        return isurgent;
    }

    public void setIsurgent(String isurgent) {
        this.isurgent = isurgent;
    }

    public String getCargoweight() {
        return cargoweight;
    }

    public void setCargoweight(String cargoweight) {
        this.cargoweight = cargoweight;
    }

    public String getTophone() {
        return tophone;
    }

    public void setTophone(String tophone) {
        this.tophone = tophone;
    }

    public String getNeedcartypename() {
        return needcartypename;
    }

    public void setNeedcartypename(String needcartypename) {
        this.needcartypename = needcartypename;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public String getFromaddr() {
        return fromaddr;
    }

    public void setFromaddr(String fromaddr) {
        this.fromaddr = fromaddr;
    }

    public String getCargotypename() {
        return cargotypename;
    }

    public void setCargotypename(String cargotypename) {
        this.cargotypename = cargotypename;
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

    public String getToperson() {
        return toperson;
    }

    public void setToperson(String toperson) {
        this.toperson = toperson;
    }

    public String getTransinsurance() {
        return transinsurance;
    }

    public void setTransinsurance(String transinsurance) {
        this.transinsurance = transinsurance;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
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

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getTransprice() {
        return transprice;
    }

    public void setTransprice(String transprice) {
        this.transprice = transprice;
    }
}
