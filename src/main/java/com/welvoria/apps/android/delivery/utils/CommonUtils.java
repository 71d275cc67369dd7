/*
 * Checks phone numbers against a fixed pattern and opens navigation to a coordinate in one map
 * app, falling back to a generic geo view.
 */
package com.welvoria.apps.android.delivery.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 大陆手机号：11 位数字，以 1 开头，第二位 3-9
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobilePhone(String mobile) {
        // Null gives false; matches() needs the whole string, so surrounding spaces fail.
        return mobile != null && MOBILE_PHONE.matcher(mobile).matches();
    }

    /**
     * 导航到指定位置：先交给高德地图的导航，没有能打开它的应用时，改用 geo: 交给任意地图应用显示该点
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public static void gotoMapNavigation(Context context, String lat, String lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + Uri.encode(context.getPackageName()) + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Restricting the intent to one package makes resolveActivity return null when that app is
        // absent.
        intent.setPackage("com.autonavi.minimap");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // lat and lng go in unencoded, so "22.54" and "113.93" give
            // geo:22.54,113.93?q=22.54,113.93 with a pin on the point.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        }
        context.startActivity(intent);
    }
}
