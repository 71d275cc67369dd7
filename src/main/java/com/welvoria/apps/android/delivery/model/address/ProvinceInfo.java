/*
 * Top of the address tree. Unlike CityInfo and DistrictInfo it keeps only a name and no code
 * field, and it lists its cities as children.
 */
package com.welvoria.apps.android.delivery.model.address;

import java.io.Serializable;
import java.util.List;

public class ProvinceInfo implements Serializable {
    private String name;
    private List<CityInfo> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityInfo> getChildren() {
        return children;
    }

    public void setChildren(List<CityInfo> children) {
        this.children = children;
    }
}
