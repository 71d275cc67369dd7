/*
 * Holds an id and a type string, both settable and readable as given, with no validation or
 * defaults beyond null.
 */
package com.welvoria.apps.android.delivery.model.other;

public class CarTypeInfo {
    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
