/*
 * Extends CommonInfo with one LogisticsDetailInfo payload held in data, which the getter returns
 * and the setter replaces as given.
 */
package com.welvoria.apps.android.delivery.model.logistics;

import com.welvoria.apps.android.delivery.model.CommonInfo;

public class LogisticsDetailWrapInfo extends CommonInfo {
    private LogisticsDetailInfo data;

    public LogisticsDetailInfo getData() {
        return data;
    }

    public void setData(LogisticsDetailInfo data) {
        this.data = data;
    }
}
