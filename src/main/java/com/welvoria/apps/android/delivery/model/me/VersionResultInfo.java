/*
 * Reply wrapper whose data holds one VersionInfo; CustomUpdateParser fills it from the
 * update-check JSON through Gson.
 */
package com.welvoria.apps.android.delivery.model.me;

import com.welvoria.apps.android.delivery.model.CommonInfo;

public class VersionResultInfo extends CommonInfo {
    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }

    public void setData(VersionInfo data) {
        this.data = data;
    }
}
