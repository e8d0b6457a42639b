/*
 * Maps one row of the ORMLite table "logger". Each row has a generated integer id and string
 * columns for the event, the user, the device, the phone, the app and the Wi-Fi at that moment.
 * Every column is a String, so times, signal values and codes are stored as text. The class has
 * only setters. ORMLite reads and fills the private fields by reflection, which also needs a
 * no-argument constructor; here that is the implicit default one.
 */
package com.draradex.configlib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One configuration event. The field names are the keys JS reads (WifiLogModule maps the fields).
 */
@DatabaseTable(tableName = "logger")
public class LoggerBean {
    /**
     * generatedId lets the database assign the key on insert. A new bean keeps 0 here until an
     * ORMLite create writes the assigned value back into this field.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * None of the columns sets a columnName, so each column takes its Java field name. Renaming a
     * field therefore renames both the column and the key that JS reads.
     */
    @DatabaseField
    private String eventCode;
    /**
     * The time is kept as text, so it sorts by characters and not by number; for example "9" sorts
     * after "10". Ordering only works when every value has the same format and length.
     */
    @DatabaseField
    private String occurTimeStamp;
    @DatabaseField
    private String occurCountry;
    @DatabaseField
    private String occurTimeZone;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String deviceType;
    @DatabaseField
    private String deviceModel;
    @DatabaseField
    private String deviceHardwareVersion;
    @DatabaseField
    private String deviceSn;
    @DatabaseField
    private String firmwareVersion;
    @DatabaseField
    private String systemUniqueCode;
    @DatabaseField
    private String phoneUniqueCode;
    @DatabaseField
    private String phoneManufactor;
    @DatabaseField
    private String phoneBrand;
    @DatabaseField
    private String phoneModel;
    @DatabaseField
    private String phoneSystem;
    @DatabaseField
    private String appPlatform;
    @DatabaseField
    private String appChannel;
    @DatabaseField
    private String appVersion;
    @DatabaseField
    private String phoneSystemVersion;
    @DatabaseField
    private String appMarket;
    @DatabaseField
    private String macAddress;
    @DatabaseField
    private String ssid;
    /**
     * The signal value is stored as text, so a caller must turn a numeric level into a String
     * before setting it.
     */
    @DatabaseField
    private String wifiIntensityVal;
    @DatabaseField
    private String wifiStatus;
    /**
     * This column is stored and keyed under the name var, like every other field.
     */
    @DatabaseField
    private String var;

    /**
     * Each setter stores its argument as given, null included, with no trimming or checks. A
     * column that is never set is saved as null.
     */
    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setOccurTimeStamp(String occurTimeStamp) {
        this.occurTimeStamp = occurTimeStamp;
    }

    public void setOccurCountry(String occurCountry) {
        this.occurCountry = occurCountry;
    }

    public void setOccurTimeZone(String occurTimeZone) {
        this.occurTimeZone = occurTimeZone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceHardwareVersion(String deviceHardwareVersion) {
        this.deviceHardwareVersion = deviceHardwareVersion;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setSystemUniqueCode(String systemUniqueCode) {
        this.systemUniqueCode = systemUniqueCode;
    }

    public void setPhoneUniqueCode(String phoneUniqueCode) {
        this.phoneUniqueCode = phoneUniqueCode;
    }

    public void setPhoneManufactor(String phoneManufactor) {
        this.phoneManufactor = phoneManufactor;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPhoneSystem(String phoneSystem) {
        this.phoneSystem = phoneSystem;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public void setAppMarket(String appMarket) {
        this.appMarket = appMarket;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWifiIntensityVal(String wifiIntensityVal) {
        this.wifiIntensityVal = wifiIntensityVal;
    }

    public void setWifiStatus(String wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public void setVar(String var) {
        this.var = var;
    }
}
