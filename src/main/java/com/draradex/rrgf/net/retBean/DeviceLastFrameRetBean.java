package com.draradex.rrgf.net.retBean;

/**
 * The last data frame the cloud holds for a logger; lastDate is the frame's time in epoch seconds.
 */
public class DeviceLastFrameRetBean extends BaseRetBean {
    private String deviceSn;
    private String lastDate;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    @Override
    public String toString() {
        return "DeviceLastFrameRetBean{deviceSn=" + deviceSn + ", lastDate=" + lastDate + "}";
    }
}
