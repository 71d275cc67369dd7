/*
 * Wraps one FindDetailInfo in data alongside what CommonInfo carries, and data stays null until
 * setData is called.
 */
package com.welvoria.apps.android.delivery.model.find;

import com.welvoria.apps.android.delivery.model.CommonInfo;

public class FindDetailWrapInfo extends CommonInfo {

    private FindDetailInfo data;

    public FindDetailInfo getData() {
        return data;
    }

    public void setData(FindDetailInfo data) {
        this.data = data;
    }
}
