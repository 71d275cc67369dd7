/*
 * Reply holding a list of DeliverInfo summary rows alongside the shared status fields. The list
 * stays null until set, so check it before iterating.
 */
package com.welvoria.apps.android.delivery.model.deliver;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class DeliverListInfo extends CommonInfo {
    private List<DeliverInfo> data;

    public List<DeliverInfo> getData() {
        return data;
    }

    public void setData(List<DeliverInfo> data) {
        this.data = data;
    }
}
