package com.draradex.configlib.blelink;

/**
 * The logger as it answered on the router's network: its Wi-Fi MAC and LAN address.
 */
public class LinkedModule {
    private String mac;
    private String ip;

    public LinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
