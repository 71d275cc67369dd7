/*
 * Holds a record as twenty-seven String fields with plain getters and setters and no other logic,
 * each null until set. Its field names are exactly FindDetailInfo's minus creditscore,
 * conterusertype, conterusertypename, cityname, citycode, areacode and areaname. A FindInfo can
 * therefore be filled from a FindDetailInfo by copying each shared field, while copying the other
 * way leaves those seven null. Compared with FindUploadInfo, it adds id, create_by, create_date,
 * update_by, update_date, del_flag and dianzannum, and it uses uploadtime where FindUploadInfo
 * uses uploadtime1.
 */
package com.welvoria.apps.android.delivery.model.find;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every field null.
 */
public class FindInfo {
    /**
     * equals and hashCode are not overridden, so instances compare by identity even when their ids
     * match.
     */
    private String id;
    private String cargovolum;
    private String downloadaddr1;
    private String downloadaddr2;
    private String downloadaddr3;
    private String cargotype;
    private String update_by;
    /**
     * Kept separately from cargotype, and neither setter updates the other.
     */
    private String cargotypename;
    private String fromperson;
    private String cargoweight;
    private String create_by;
    private String create_date;
    private String needcartype;
    /**
     * Named uploadtime here and in FindDetailInfo but uploadtime1 in FindUploadInfo, so code
     * copying between them must map this name by hand.
     */
    private String uploadtime;
    private String toaddr;
    private String fromaddr;
    private String remarks;
    private String transprice;
    private String update_date;
    /**
     * Text rather than a boolean, so a check on it compares strings and must allow for null.
     */
    private String del_flag;
    private String dianzannum;
    private String tophone;
    private String isurgent;
    private String transinsurance;
    private String fromphone;
    /**
     * Independent of needcartype, so the pair stays consistent only if callers set both.
     */
    private String needcartypename;
    private String toperson;

    /**
     * Returns the stored reference as is, which is null until setDianzannum is called with a
     * value.
     */
    public String getDianzannum() {
        return dianzannum;
    }

    /**
     * Each setter here stores its argument as given, null included, with no checks and no effect
     * on other fields.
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

    public String getFromphone() {
        return fromphone;
    }

    public void setFromphone(String fromphone) {
        this.fromphone = fromphone;
    }

    public String getDownloadaddr3() {
        return downloadaddr3;
    }

    public void setDownloadaddr3(String downloadaddr3) {
        this.downloadaddr3 = downloadaddr3;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getCargotypename() {
        return cargotypename;
    }

    public void setCargotypename(String cargotypename) {
        this.cargotypename = cargotypename;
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

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getTransprice() {
        return transprice;
    }

    public void setTransprice(String transprice) {
        this.transprice = transprice;
    }
}
