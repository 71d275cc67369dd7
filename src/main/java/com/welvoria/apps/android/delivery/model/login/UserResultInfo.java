/*
 * Reply wrapping one UserInfo record with the shared status fields; data is null until set.
 */
package com.welvoria.apps.android.delivery.model.login;

import com.welvoria.apps.android.delivery.model.CommonInfo;

public class UserResultInfo extends CommonInfo {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
