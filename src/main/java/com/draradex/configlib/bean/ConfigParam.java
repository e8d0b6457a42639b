/*
 * Carries the settings for one logger configuration as plain mutable fields: the logger's serial,
 * Wi-Fi name, security and chip type; the router's SSID, BSSID, auth, encryption, password and
 * security type; and the config type. The setters do no checks and no copying, and each getter
 * returns exactly what its setter last stored. Any field that is never set stays null, so readers
 * must allow for null.
 */
package com.draradex.configlib.bean;

import com.draradex.configlib.constant.Type;
import com.draradex.rxnetaction.wifi.WiFiSecureType;

/**
 * What the router form found and the user entered, handed to the configuring screen through
 * ParamInstance.
 */
public class ConfigParam {
    /**
     * SmartBleLinkReloadActivity passes this value on as the loggerSn extra. It is null until
     * setLoggerSn runs.
     */
    private String loggerSn;
    private String loggerSSID;
    private WiFiSecureType loggerWifiSecureType;
    private Type.LoggerChipType loggerChipType;
    private String routerSSID;
    private String routerBSSID;
    /**
     * routerAuth and routerEncry are held as strings, apart from the WiFiSecureType in
     * routerSecureType. Setting one of them does not update the others.
     */
    private String routerAuth;
    private String routerEncry;
    private String routerPwd;
    private WiFiSecureType routerSecureType;
    /**
     * SmartBleLinkReloadActivity forwards this value as the configType extra to the AP form. There
     * it decides where a failure leads back to. SmartLinkReloadActivity sends the literal
     * "smartlink" in the same place.
     */
    private String configType;

    public String getLoggerSn() {
        return loggerSn;
    }

    public void setLoggerSn(String loggerSn) {
        this.loggerSn = loggerSn;
    }

    public String getLoggerSSID() {
        return loggerSSID;
    }

    public void setLoggerSSID(String loggerSSID) {
        this.loggerSSID = loggerSSID;
    }

    public void setLoggerWifiSecureType(WiFiSecureType loggerWifiSecureType) {
        this.loggerWifiSecureType = loggerWifiSecureType;
    }

    public void setLoggerChipType(Type.LoggerChipType loggerChipType) {
        this.loggerChipType = loggerChipType;
    }

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public void setRouterBSSID(String routerBSSID) {
        this.routerBSSID = routerBSSID;
    }

    public String getRouterAuth() {
        return routerAuth;
    }

    public void setRouterAuth(String routerAuth) {
        this.routerAuth = routerAuth;
    }

    public String getRouterEncry() {
        return routerEncry;
    }

    public void setRouterEncry(String routerEncry) {
        this.routerEncry = routerEncry;
    }

    public String getRouterPwd() {
        return routerPwd;
    }

    public void setRouterPwd(String routerPwd) {
        this.routerPwd = routerPwd;
    }

    public WiFiSecureType getRouterSecureType() {
        return routerSecureType;
    }

    public void setRouterSecureType(WiFiSecureType routerSecureType) {
        this.routerSecureType = routerSecureType;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }
}
