/*
 * Pairs a version string with a download URL string.
 */
package com.welvoria.apps.android.delivery.model.me;

public class VersionInfo {
    /**
     * Version as text. Comparing two versions needs parsing, because in string order "1.10" sorts
     * before "1.9".
     */
    private String version;
    private String downurl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }
}
