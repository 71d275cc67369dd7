package com.welvoria.apps.android.delivery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    // The update prompt shows when the server's version compares newer than the installed one.
    @Test
    public void compareVersionOrdersDottedVersionsPartByPart() {
        assertTrue(AppUtils.compareVersion("1.10.0", "1.9.9") > 0);
        assertTrue(AppUtils.compareVersion("1.0.0", "1.0.1") < 0);
        assertEquals(0, AppUtils.compareVersion("1.0.0", "1.0.0"));
        assertTrue(AppUtils.compareVersion("1.0.1", "1.0") > 0);
        assertEquals(0, AppUtils.compareVersion("1.0", "1.0.0"));
    }

    // Every form checks its phone fields with this rule.
    @Test
    public void isMobilePhoneTakesElevenDigitMainlandNumbersOnly() {
        assertTrue(CommonUtils.isMobilePhone("13800138000"));
        assertFalse(CommonUtils.isMobilePhone("1380013800"));
        assertFalse(CommonUtils.isMobilePhone("138001380001"));
        assertFalse(CommonUtils.isMobilePhone("23800138000"));
        assertFalse(CommonUtils.isMobilePhone("12800138000"));
    }
}
