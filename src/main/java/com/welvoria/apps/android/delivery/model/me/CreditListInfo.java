/*
 * Extends CommonInfo with a list of CreditInfo entries in data, stored and returned as given,
 * including null.
 */
package com.welvoria.apps.android.delivery.model.me;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class CreditListInfo extends CommonInfo {

    private List<CreditInfo> data;

    public List<CreditInfo> getData() {
        return data;
    }

    public void setData(List<CreditInfo> data) {
        this.data = data;
    }
}
