/*
 * Reply carrying a list of RescureInfo entries with the shared status fields; the list is null
 * until set.
 */
package com.welvoria.apps.android.delivery.model.me;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class RescureListInfo extends CommonInfo {
    private List<RescureInfo> data;

    public List<RescureInfo> getData() {
        return data;
    }

    public void setData(List<RescureInfo> data) {
        this.data = data;
    }
}
