/*
 * Pairs one CarryDetailInfo with the fields inherited from CommonInfo, and data stays null until
 * setData stores one.
 */
package com.welvoria.apps.android.delivery.model.carray;

import com.welvoria.apps.android.delivery.model.CommonInfo;

/**
 *
 * Carray对象
 */
public class CarryDetailWrapInfo extends CommonInfo {

    private CarryDetailInfo data;

    public CarryDetailInfo getData() {
        return data;
    }

    public void setData(CarryDetailInfo data) {
        this.data = data;
    }
}
