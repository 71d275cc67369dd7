/*
 * Reply that adds a list of CarryInfo entries and a rows value to the shared status fields.
 */
package com.welvoria.apps.android.delivery.model.carray;

import com.welvoria.apps.android.delivery.model.CommonInfo;

import java.util.List;

public class CarryListInfo extends CommonInfo {
    /**
     * Stored as text, not a number, so a caller that needs a count must parse it and handle null.
     */
    private String rows;
    private List<CarryInfo> data;

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public List<CarryInfo> getData() {
        return data;
    }

    public void setData(List<CarryInfo> data) {
        this.data = data;
    }
}
