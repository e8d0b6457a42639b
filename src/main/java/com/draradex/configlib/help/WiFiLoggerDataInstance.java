/*
 * Holds one process-wide set of string values, reached through getInstance, which callers set and
 * read one field at a time. Nothing here copies, checks or locks them, so a value stays until it
 * is set again or, for the Wi-Fi values, cleared by resetWifiInfo. Device values and Wi-Fi values
 * live side by side, so one reset clears a configuration's Wi-Fi state without touching the
 * device.
 */
package com.draradex.configlib.help;

/**
 * The values of the configuration under way that each event in the log carries: the device being
 * configured (set from JS) and the phone's Wi-Fi (set by the configuration screens).
 */
public class WiFiLoggerDataInstance {
    /**
     * Created when the class is first loaded, so getInstance never returns null and needs no lock.
     */
    private static final WiFiLoggerDataInstance INSTANCE = new WiFiLoggerDataInstance();

    private String uid;
    private String deviceType;
    private String deviceModel;
    private String deviceHardwareVersion;
    private String deviceSn;
    private String firmwareVersion;
    private String appMarket;
    private String routerMac;
    private String routerSSID;
    private String wifiSignal;
    /**
     * Kept as a string, like wifiSignal, so it is stored exactly as the setter received it; it is
     * null until set and after resetWifiInfo.
     */
    private String isConnectedWiFi;
    private String loggerSSID;

    /**
     * Returns the same object on every call, so a value set from one screen is seen by every other
     * caller.
     */
    public static WiFiLoggerDataInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the Wi-Fi values of an earlier configuration; the device values stay.
     */
    public void resetWifiInfo() {
        // Each cleared field reads null afterwards, just as it did before it was first set.
        routerMac = null;
        routerSSID = null;
        wifiSignal = null;
        isConnectedWiFi = null;
        loggerSSID = null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceHardwareVersion() {
        return deviceHardwareVersion;
    }

    public void setDeviceHardwareVersion(String deviceHardwareVersion) {
        this.deviceHardwareVersion = deviceHardwareVersion;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getAppMarket() {
        return appMarket;
    }

    public void setAppMarket(String appMarket) {
        this.appMarket = appMarket;
    }

    public String getRouterMac() {
        return routerMac;
    }

    public void setRouterMac(String routerMac) {
        this.routerMac = routerMac;
    }

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getWifiSignal() {
        return wifiSignal;
    }

    public void setWifiSignal(String wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    public String getIsConnectedWiFi() {
        return isConnectedWiFi;
    }

    public void setIsConnectedWiFi(String isConnectedWiFi) {
        this.isConnectedWiFi = isConnectedWiFi;
    }

    public void setLoggerSSID(String loggerSSID) {
        this.loggerSSID = loggerSSID;
    }
}
