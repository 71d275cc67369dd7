/*
 * Holds twenty String fields with plain getters and setters and no other logic, every one null
 * until set. Nineteen of the names also appear in FindInfo and FindDetailInfo, and the twentieth,
 * uploadtime1, stands where those classes use uploadtime. It has none of id, create_by,
 * create_date, update_by, update_date, del_flag or dianzannum, so a record copied into it loses
 * those values.
 */
package com.welvoria.apps.android.delivery.model.find;

/**
 * Only the implicit no-argument constructor exists, so callers fill an instance through the
 * setters after creating it.
 */
public class FindUploadInfo {
    private String fromaddr;
    private String fromperson;
    private String fromphone;
    private String cargoweight;
    /**
     * One of three separate downloadaddr fields, so a caller wanting all of them reads each getter
     * and skips nulls itself.
     */
    private String downloadaddr3;
    private String tophone;
    private String cargotype;
    private String toaddr;
    /**
     * The only field whose name differs from its counterpart in FindInfo and FindDetailInfo, which
     * use uploadtime, so copying code must map it explicitly.
     */
    private String uploadtime1;
    /**
     * Set independently of needcartype, so the two match only if callers update both.
     */
    private String needcartypename;
    private String cargovolum;
    /**
     * Independent of cargotype, and neither setter changes the other.
     */
    private String cargotypename;
    private String downloadaddr2;
    private String transprice;
    private String needcartype;
    private String transinsurance;
    private String downloadaddr1;
    private String toperson;
    private String remarks;
    private String isurgent;

    /**
     * Returns the stored reference, which is null if setRemarks was never called or was passed
     * null.
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Like every setter here, stores the value as given, including null, with no trimming, checks
     * or effect on other fields.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public String getNeedcartype() {
        return needcartype;
    }

    public void setNeedcartype(String needcartype) {
        this.needcartype = needcartype;
    }

    public String getNeedcartypename() {
        return needcartypename;
    }

    public void setNeedcartypename(String needcartypename) {
        this.needcartypename = needcartypename;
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

    public String getCargoweight() {
        return cargoweight;
    }

    public void setCargoweight(String cargoweight) {
        this.cargoweight = cargoweight;
    }

    public String getCargovolum() {
        return cargovolum;
    }

    public void setCargovolum(String cargovolum) {
        this.cargovolum = cargovolum;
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

    public String getUploadtime1() {
        return uploadtime1;
    }

    public void setUploadtime1(String uploadtime1) {
        this.uploadtime1 = uploadtime1;
    }

    public String getTransprice() {
        return transprice;
    }

    public void setTransprice(String transprice) {
        this.transprice = transprice;
    }

    public String getIsurgent() {
        return isurgent;
    }

    public void setIsurgent(String isurgent) {
        this.isurgent = isurgent;
    }

    public String getTransinsurance() {
        return transinsurance;
    }

    public void setTransinsurance(String transinsurance) {
        this.transinsurance = transinsurance;
    }
}
