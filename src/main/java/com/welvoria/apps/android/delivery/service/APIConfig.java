/*
 * Keeps the public, reassignable API base address and a lazily built request header map that
 * carries the token under the "token" key.
 */
package com.welvoria.apps.android.delivery.service;

import java.util.LinkedHashMap;

public class APIConfig {
    private static final String HEADER_TOKEN = "token";
    public static String BASE_URL = "https://api.delivery-service.example";
    private static HeaderParInfo HEADER_PARINFO;
    private static LinkedHashMap<String, String> HEADER_MAP;

    static {
        if (APIConfig.BASE_URL == null) {
            try {
                APIConfig.BASE_URL = "http://api.delivery-service.example";
            } catch (Exception e) {
            }
        }
    }

    /**
     * This must be called before getHeaderPar yields anything. Passing null drops the token, and
     * either way the cached map is cleared so that the next read rebuilds it.
     */
    public static void initHeaderPar(String token) {
        if (token == null) {
            HEADER_PARINFO = null;
        } else {
            HEADER_PARINFO = new HeaderParInfo(token);
        }
        HEADER_MAP = null;
    }

    /**
     * Builds the map once after each initHeaderPar call and returns that same instance afterwards,
     * or returns null while no token is set.
     */
    public static LinkedHashMap<String, String> getHeaderPar() {
        if (HEADER_MAP == null && HEADER_PARINFO != null) {
            HEADER_MAP = new LinkedHashMap<String, String>();
            HEADER_MAP.put(HEADER_TOKEN, HEADER_PARINFO.getToken());
        }
        return HEADER_MAP;
    }
}
