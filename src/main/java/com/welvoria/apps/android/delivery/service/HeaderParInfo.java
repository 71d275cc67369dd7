/*
 * Holds one token string, fixed at construction since there is no setter.
 */
package com.welvoria.apps.android.delivery.service;

/**
 * 每个请求默认带上的参数 (token)
 */
public class HeaderParInfo {
    private String token;

    public HeaderParInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
