/*
 * Reply for one deliver entry: the shared status fields plus a single DeliverDetailInfo, which
 * stays null unless set.
 */
package com.welvoria.apps.android.delivery.model.deliver;

import com.welvoria.apps.android.delivery.model.CommonInfo;

public class DeliverDetailWrapInfo extends CommonInfo {
    private DeliverDetailInfo data;

    public DeliverDetailInfo getData() {
        return data;
    }

    public void setData(DeliverDetailInfo data) {
        this.data = data;
    }
}
