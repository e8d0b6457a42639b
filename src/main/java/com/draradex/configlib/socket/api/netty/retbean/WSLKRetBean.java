package com.draradex.configlib.socket.api.netty.retbean;

/**
 * The module's link to the router: "<ssid>(<bssid>)" when linked, otherwise "Disconnected" or
 * "RF Off".
 */
public class WSLKRetBean {
    private String message;

    public WSLKRetBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
