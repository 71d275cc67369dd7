/*
 * Shared app constants grouped into nested interfaces: build flags, server hosts and response
 * codes, request codes, storage folders, user types and the database file name. Fields declared in
 * an interface are implicitly public static final, so all of these are compile-time constants.
 */
package com.welvoria.apps.android.delivery.common;

/**
 * 系统信息相关信息
 */

public interface Constants {
    //正式版还是测试版
    boolean isBeta = false;
    boolean isBetaUpdate = true;
    
    /***** send to server  *********************/
    interface Server {
        //后台服务器基本地址
        String BASE_HOST = "http://203.0.113.10:8080/InstallIt/";
        //资源服务器基本地址
        String BASE_RESOURCE_HOST = "http://203.0.113.11:8001";
        //版本更新查询地址
        String CHECK_APP_VERSION = "http://203.0.113.10:8080/InstallIt/appversion/checkVersion";
        //服务器返回编码
        String LOGOUT_CODE = "-1";//退出码
        /**
         * Server status codes are held as strings, so responses have to be compared as strings,
         * not numbers.
         */
        String SUCCESS_CODE = "1";//请求成功状态码
    }

    interface RequestCode {
        int REQUEST_REGISTER = 1000;//注册结果请求码
    }

    /**
     * 客户端系统相关数据存放位置
     */
    interface Client {
        /**
         * Relative folder paths, each nested under BASE_FOLDER. The ones named with CACHE all sit
         * under CACHE_FOLDER, and the two save folders sit beside it.
         */
        String CRASH_CACHE = "Delivery/cache/crash";
        String LOG_CACHE = "Delivery/cache/log";
        String PICTURE_SAVE = "Delivery/save/image";
        String VIDEO_SAVE = "Delivery/save/video";
        String OKHTTP_CACHE = "Delivery/cache/okhttp";
        String UPDATE_CACHE = "Delivery/cache/update";
        String UPLOAD_CACHE = "Delivery/cache/upload";
        String PICTURE_CACHE = "Delivery/cache/image";
        String CACHE_FOLDER = "Delivery/cache";
        String BASE_FOLDER = "Delivery";
        String FILE_PROVIDER = "com.welvoria.apps.android.delivery.fileProvider";
    }
    
    /**
     * 用户类型
     */
    interface UserType {
        String DRIVER = "driver";//司机
        String DELIVERER = "deliverer";//货主
        String LOGISTICS = "logistics";//物流
        String CARRAY = "carray";//搬运工
    }
    
    interface UserType2 {
        String PERSONAL = "personal";//个人
        String SELF_EMP = "self-employed";//个体
        String COMPANY = "company";//公司
    }
    
    /**
     * 数据库相关
     */
    interface Database {
        String PARTICLE_DATABASE = "craftsman.db";
    }

}
