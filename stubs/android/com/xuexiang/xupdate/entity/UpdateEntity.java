package com.xuexiang.xupdate.entity;

/**
 * Stand-in for the XUpdate library (com.xuexiang.xupdate, not served by any registry here): what
 * the update parser read from the update check.
 */
public class UpdateEntity {

    private boolean mHasUpdate;
    private String mVersionName;
    private String mDownloadUrl;

    public boolean isHasUpdate() {
        return mHasUpdate;
    }

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        mHasUpdate = hasUpdate;
        return this;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public UpdateEntity setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }
}
