/*
 * Reply wrapping one MemberInfo, whose createBy nests a UserInfo, with the shared status fields.
 */
package com.welvoria.apps.android.delivery.model.me;

import com.welvoria.apps.android.delivery.model.CommonInfo;

public class ExUserInfo extends CommonInfo {
    private MemberInfo data;

    public MemberInfo getData() {
        return data;
    }

    public void setData(MemberInfo data) {
        this.data = data;
    }
}
