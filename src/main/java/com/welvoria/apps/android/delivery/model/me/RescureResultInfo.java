/*
 * Extends CommonInfo with a single RescureInfo in data, returned and replaced as given.
 */
package com.welvoria.apps.android.delivery.model.me;

import com.welvoria.apps.android.delivery.model.CommonInfo;

public class RescureResultInfo extends CommonInfo {

    private RescureInfo data;

    public RescureInfo getData() {
        return data;
    }

    public void setData(RescureInfo data) {
        this.data = data;
    }
}
