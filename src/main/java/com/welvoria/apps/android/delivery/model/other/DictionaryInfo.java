/*
 * Id and label string pair, the element type of the list that a DictionaryWrapInfo reply carries
 * in its data field.
 */
package com.welvoria.apps.android.delivery.model.other;

public class DictionaryInfo {
    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
