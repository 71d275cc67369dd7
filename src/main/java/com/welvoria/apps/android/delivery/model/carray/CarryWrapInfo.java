/*
 * Pairs one CarryInfo with the fields inherited from CommonInfo, and getData returns null until
 * setData stores one.
 */
package com.welvoria.apps.android.delivery.model.carray;

import com.welvoria.apps.android.delivery.model.CommonInfo;

/**
 *
 * Carray对象
 */
public class CarryWrapInfo extends CommonInfo {

    private CarryInfo data;

    public CarryInfo getData() {
        return data;
    }

    public void setData(CarryInfo data) {
        this.data = data;
    }
}
