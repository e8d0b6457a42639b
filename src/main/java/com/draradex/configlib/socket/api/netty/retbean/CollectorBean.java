/*
 * Holds one scan answer, set only by the constructor. ScanDeviceOnceDecoder fills it with the
 * trimmed fields in reply order, and VertifyScanDecoder reads just the MAC.
 */
package com.draradex.configlib.socket.api.netty.retbean;

/**
 * A logger's answer to the scan, "IP,MAC,MID".
 */
public class CollectorBean {
    private String ip;
    private String mac;
    private String mid;

    public CollectorBean(String ip, String mac, String mid) {
        this.ip = ip;
        this.mac = mac;
        this.mid = mid;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getMid() {
        return mid;
    }
}
