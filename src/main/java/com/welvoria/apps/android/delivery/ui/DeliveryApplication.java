/*
 * Runs once when the process starts: it sets up SystemContext, initialises JPush and stores its
 * registration id, then stores the device's last known coordinates. Every step writes into the
 * SystemContext singleton, which is why that is initialised first.
 */
package com.welvoria.apps.android.delivery.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.welvoria.apps.android.delivery.service.SystemContext;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用启动：初始化运行时上下文、推送，并记下推送注册 id 和设备最近一次的位置（登录上传位置、接口的 authcode 会读它们）
 */
public class DeliveryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SystemContext.getInstance().initialize(this);

        JPushInterface.init(this);
        // Whatever getRegistrationID returns at this moment is stored; nothing in this class
        // refreshes it later.
        SystemContext.getInstance().setkJPushRegistrationID(JPushInterface.getRegistrationID(this));

        saveLastKnownLocation();
    }

    /**
     * 有定位权限时，取各个可用定位源中第一个已知的位置；都没有时保留上次记下的位置
     */
    private void saveLastKnownLocation() {
        // Either fine or coarse permission is enough; with neither, no location is read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, and the loop stops at the first cached
        // fix; for example, latitude 30.59 is stored as the string "30.59".
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                SystemContext.getInstance().setLatitude(String.valueOf(location.getLatitude()));
                SystemContext.getInstance().setLongitude(String.valueOf(location.getLongitude()));
                return;
            }
        }
    }
}
