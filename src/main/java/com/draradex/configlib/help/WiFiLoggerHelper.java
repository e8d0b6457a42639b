/*
 * Builds one log record from an event code, a bit mask that selects which groups of fields to
 * fill, and a free-form value, then hands the record to LoggerDao for storage. Device, account,
 * router and market values are read from the shared WiFiLoggerDataInstance singleton, so callers
 * must fill it first or those fields are stored as empty strings. Phone and app details come from
 * SystemUtils at the moment of logging.
 */
package com.draradex.configlib.help;

import android.content.Context;

import com.draradex.configlib.bean.LoggerBean;
import com.draradex.configlib.db.LoggerDao;
import com.draradex.configlib.utils.EncryptUtils;
import com.draradex.configlib.utils.SystemUtils;

public class WiFiLoggerHelper {

    /**
     * Bit flags meant to be OR-ed into infoFlag: 0x03 fills both groups, while 0 leaves only the
     * event code and var set.
     */
    public final static byte PUBLIC_INFO_FLAG = 0x01;
    public final static byte SPECIAL_INFO_FLAG = 0x02;

    /**
     * infoFlag is tested bit by bit, so bits other than the two flags have no effect.
     */
    public static void addLog(Context context, int logCode, int infoFlag, String var) {
        LoggerBean bean = new LoggerBean();
        // The event code is stored as its decimal text, for example 42 becomes "42".
        bean.setEventCode(logCode + "");

        if ((infoFlag & PUBLIC_INFO_FLAG) != 0) {
            bean.setOccurTimeStamp(System.currentTimeMillis() + "");
            bean.setOccurCountry(SystemUtils.getCurrentCountry(context));
            bean.setOccurTimeZone(SystemUtils.getCurrentTimeZone());
            // Each null from the singleton is turned into "" so these fields are never stored as
            // null; the getter is called twice, once for the check and once for the value.
            bean.setUid(WiFiLoggerDataInstance.getInstance().getUid() == null ? "" : WiFiLoggerDataInstance.getInstance().getUid());
            bean.setDeviceType(WiFiLoggerDataInstance.getInstance().getDeviceType() == null  ? "" : WiFiLoggerDataInstance.getInstance().getDeviceType());
            bean.setDeviceModel(WiFiLoggerDataInstance.getInstance().getDeviceModel() == null ? "" : WiFiLoggerDataInstance.getInstance().getDeviceModel());
            bean.setDeviceHardwareVersion(WiFiLoggerDataInstance.getInstance().getDeviceHardwareVersion() == null ? "" : WiFiLoggerDataInstance.getInstance().getDeviceHardwareVersion());
            bean.setDeviceSn(WiFiLoggerDataInstance.getInstance().getDeviceSn() == null ? "" : WiFiLoggerDataInstance.getInstance().getDeviceSn());
            bean.setFirmwareVersion(WiFiLoggerDataInstance.getInstance().getFirmwareVersion() == null ? "" : WiFiLoggerDataInstance.getInstance().getFirmwareVersion());
            bean.setSystemUniqueCode("EXAMPLECO");
            // The phone identifier is derived from the MAC address by passing it through
            // EncryptUtils.encryptMD5ToString, not stored raw.
            bean.setPhoneUniqueCode(EncryptUtils.encryptMD5ToString(SystemUtils.getMacAddress(context)));
            bean.setPhoneManufactor(SystemUtils.getDeviceBrand());
            // Manufacturer and brand are both filled from the same getDeviceBrand call, so they
            // always hold the same value.
            bean.setPhoneBrand(SystemUtils.getDeviceBrand());
            bean.setPhoneModel(SystemUtils.getSystemModel());
            bean.setPhoneSystem("Android");
            bean.setAppPlatform("EXAMPLECO POWER Client");
            bean.setAppChannel("Android");
            bean.setAppVersion(SystemUtils.packageVersion(context));
            bean.setPhoneSystemVersion(SystemUtils.getSystemVersion());
            bean.setAppMarket(WiFiLoggerDataInstance.getInstance().getAppMarket() == null ? "" : WiFiLoggerDataInstance.getInstance().getAppMarket());
        }

        if ((infoFlag & SPECIAL_INFO_FLAG) != 0) {
            // Router fields are filled only when SPECIAL_INFO_FLAG is set; without it they keep
            // whatever default LoggerBean gives them.
            bean.setMacAddress(WiFiLoggerDataInstance.getInstance().getRouterMac() == null ? "" : WiFiLoggerDataInstance.getInstance().getRouterMac());
            bean.setSsid(WiFiLoggerDataInstance.getInstance().getRouterSSID() == null ? "" : WiFiLoggerDataInstance.getInstance().getRouterSSID());
            bean.setWifiIntensityVal(WiFiLoggerDataInstance.getInstance().getWifiSignal() == null ? "" : WiFiLoggerDataInstance.getInstance().getWifiSignal());
            bean.setWifiStatus(WiFiLoggerDataInstance.getInstance().getIsConnectedWiFi() == null ? "" : WiFiLoggerDataInstance.getInstance().getIsConnectedWiFi());

        }

        // var is set whatever the flags are, and is not checked for null here.
        bean.setVar(var);

        // Each call adds a new record; nothing here merges or skips duplicates.
        LoggerDao.getInstance(context).add(bean);
    }

}
