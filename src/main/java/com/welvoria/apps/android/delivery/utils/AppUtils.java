/*
 * Reads the installed versionName and compares dotted version strings; CustomUpdateParser combines
 * the two to decide whether an update exists.
 */
package com.welvoria.apps.android.delivery.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 当前安装的版本名（versionName），读不到时为 null
     */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 比较两个以点分隔的版本号，逐段按数字比较，缺的段当 0：
     * 大于 0 表示 version1 较新，小于 0 表示 version2 较新，等于 0 表示相同。如 "1.10" 比 "1.9" 新，"1.0" 与 "1" 相同。
     */
    public static int compareVersion(String version1, String version2) {
        // split drops trailing empty pieces, so "1.2." gives two segments.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // Each segment must be digits after trimming; "1.0-beta" or an empty string makes
            // parseInt throw NumberFormatException. For "2.0.1" against "2.0", the third round
            // compares 1 with 0 and returns 1.
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (part1 != part2) {
                return part1 > part2 ? 1 : -1;
            }
        }
        return 0;
    }
}
