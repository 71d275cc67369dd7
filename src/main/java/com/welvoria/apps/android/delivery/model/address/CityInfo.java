/*
 * Middle level of a province, city and district tree. Each city carries a code, a name and its
 * districts as children.
 */
package com.welvoria.apps.android.delivery.model.address;

import java.io.Serializable;
import java.util.List;

public class CityInfo implements Serializable {
    private String code;
    private String name;
    /**
     * Holds DistrictInfo, which is also Serializable, so a city and its districts serialize
     * together as long as the assigned list type is itself serializable.
     */
    private List<DistrictInfo> children;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictInfo> getChildren() {
        return children;
    }

    public void setChildren(List<DistrictInfo> children) {
        this.children = children;
    }
}
