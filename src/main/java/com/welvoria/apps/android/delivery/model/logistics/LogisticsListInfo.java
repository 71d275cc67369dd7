/*
 * Reply carrying a list of LogisticsInfo entries with the shared status fields; the list stays
 * null until set.
 */
package com.welvoria.apps.android.delivery.model.logistics;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class LogisticsListInfo extends CommonInfo {
    private List<LogisticsInfo> data;

    public List<LogisticsInfo> getData() {
        return data;
    }

    public void setData(List<LogisticsInfo> data) {
        this.data = data;
    }
}
