package com.valvoza.shop.webcore.jssdk.device;

/**
 * Where the JS SDK sends its uploads: the shop API address (set by unnamed.SdkConfig, without a
 * trailing slash) and the SDK user.
 */
public class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();

    private String baseUrl = "";
    private String userId = "";

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        String url = baseUrl == null ? "" : baseUrl;
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.baseUrl = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }
}
