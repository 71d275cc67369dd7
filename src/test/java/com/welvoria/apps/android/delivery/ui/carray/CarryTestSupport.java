package com.welvoria.apps.android.delivery.ui.carray;

import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;

import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static org.junit.Assert.assertEquals;

/** Carry services posted as the 搬运 form posts them. */
final class CarryTestSupport {

    /** Posts a carry service in 深圳市南山区 as the member in SystemContext, with the fields CarryUploadActivity sends. */
    static void post(String carrier, String address) {
        UserInfo user = SystemContext.getInstance().getUserInfo();
        assertEquals("1", AppService.getInstance().addCarryInfo(map("username", user.getUsername(), "shipname", carrier,
                "shipphone", "13700000000", "shipaddr", address, "citycode", "440300", "cityname", "深圳市南山区",
                "areacode", "440305", "areaname", "南山区", "shippersonnum", "3", "shiptime", "2024-05-01 08:00:00",
                "cargovolum", "500", "shippingprice", "80", "insurance", "1", "agreement", "1", "contactperson", "张三",
                "cargovolumtype", "1", "remarks", "备注信息:备注信息")).getRet());
    }
}
