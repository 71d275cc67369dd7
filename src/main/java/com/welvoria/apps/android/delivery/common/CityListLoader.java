/*
 * Lazily created singleton that loads the province list from the bundled address.json asset.
 * getAddressJson reads the asset into one string, and loadData parses it with Gson into a list of
 * ProvinceInfo. That list replaces the static list returned by getProListData. Until loadData
 * runs, the getters return the empty lists created when the class loads.
 */
package com.welvoria.apps.android.delivery.common;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载中国地址选择列表
 * 单例
 */

public class CityListLoader {
    
    public final static String BUNDATA = "bundata";
    
    public List<CityInfo> getCityListData() {
        return mCityListData;
    }
    
    public List<ProvinceInfo> getProListData() {
        return mProListData;
    }
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CityListLoader instance;
    private static List<CityInfo> mCityListData = new ArrayList<>();
    /**
     * Static, so every caller of getProListData sees whatever the last loadData call stored.
     */
    private static List<ProvinceInfo> mProListData = new ArrayList<>();
    
    private CityListLoader() {
    }
    
    public static CityListLoader getInstance() {
        if (instance == null) {
            synchronized (CityListLoader.class) {
                if (instance == null) {
                    instance = new CityListLoader();
                }
            }
        }
        return instance;
    }
    
    public void loadData(Context context) {
        String jsonStr = getAddressJson(context);
        
        Type type = new TypeToken<ArrayList<ProvinceInfo>>() {
        }.getType();
        // Gson returns null for an empty string, so an asset that is missing or can't be read
        // leaves getProListData returning null.
        mProListData = new Gson().fromJson(jsonStr, type);
    }
    
    public String getAddressJson(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    am.open("address.json")));
            String line = null;
            // Lines are joined without separators, which JSON parsing accepts because line breaks
            // between tokens are only whitespace.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
