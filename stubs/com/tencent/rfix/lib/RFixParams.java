// Stand-in for Tencent RFix's RFixParams (no registry serves it): the values RFix is initialized
// with, kept as given.
package com.tencent.rfix.lib;

import java.util.HashMap;
import java.util.Map;

public class RFixParams {

    private final String appId;
    private final String appKey;
    private String deviceId;
    private String userId;
    private boolean initMMKVInternal = true;
    private String appVersion;
    private String deviceModel;
    private String deviceManufacturer;
    private String appChannel;
    private String customServerUrl;
    private final Map<String, String> customProperties = new HashMap<>();

    public RFixParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setInitMMKVInternal(boolean initMMKVInternal) { this.initMMKVInternal = initMMKVInternal; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public void setDeviceManufacturer(String deviceManufacturer) { this.deviceManufacturer = deviceManufacturer; }
    public void setAppChannel(String appChannel) { this.appChannel = appChannel; }
    public void setCustomServerUrl(String customServerUrl) { this.customServerUrl = customServerUrl; }
    public void setCustomProperty(String key, String value) { customProperties.put(key, value); }

    public String getAppId() { return appId; }
}
