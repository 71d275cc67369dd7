/*
 * Loads the city list through the CityListLoader singleton with the application context, then
 * checks one path through the province, city and district tree by position.
 */
package com.welvoria.apps.android.delivery.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityListLoaderTest {

    @Test
    public void loadsProvincesWithTheirCitiesAndDistrictsFromAssets() {
        CityListLoader.getInstance().loadData(RuntimeEnvironment.getApplication());

        List<ProvinceInfo> provinces = CityListLoader.getInstance().getProListData();
        assertFalse(provinces.isEmpty());
        // Index 2 is the third province, and index 1 is the second city and the second district;
        // if the data's order changes, these checks fail even when the content is the same.
        ProvinceInfo guangdong = provinces.get(2);
        assertEquals("广东省", guangdong.getName());
        CityInfo shenzhen = guangdong.getChildren().get(1);
        assertEquals("深圳市", shenzhen.getName());
        assertEquals("440300", shenzhen.getCode());
        assertEquals("南山区", shenzhen.getChildren().get(1).getName());
    }
}
