/*
 * Reply extending CommonInfo whose data is a list of DictionaryInfo entries; the list stays null
 * until something sets it.
 */
package com.welvoria.apps.android.delivery.model.other;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class DictionaryWrapInfo extends CommonInfo {
    private List<DictionaryInfo> data;

    public List<DictionaryInfo> getData() {
        return data;
    }

    public void setData(List<DictionaryInfo> data) {
        this.data = data;
    }
}
