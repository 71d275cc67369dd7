/*
 * Reply carrying a list of FindInfo entries next to the shared status fields; the list is null
 * until set.
 */
package com.welvoria.apps.android.delivery.model.find;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class FindListInfo extends CommonInfo {
    private List<FindInfo> data;

    public List<FindInfo> getData() {
        return data;
    }

    public void setData(List<FindInfo> data) {
        this.data = data;
    }
}
