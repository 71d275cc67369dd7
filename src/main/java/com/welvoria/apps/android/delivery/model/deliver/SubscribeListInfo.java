/*
 * Reply listing SubscribeInfo records with the shared status fields. data stays null until set, so
 * check it before iterating.
 */
package com.welvoria.apps.android.delivery.model.deliver;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class SubscribeListInfo extends CommonInfo {
    private List<SubscribeInfo> data;

    public List<SubscribeInfo> getData() {
        return data;
    }

    public void setData(List<SubscribeInfo> data) {
        this.data = data;
    }
}
