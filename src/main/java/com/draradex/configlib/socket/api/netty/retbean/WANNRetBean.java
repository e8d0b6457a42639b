package com.draradex.configlib.socket.api.netty.retbean;

/**
 * The module's address on the router's network, from "+ok=<mode>,<ip>,<mask>,<gateway>"; all
 * three read "0.0.0.0" while it has none.
 */
public class WANNRetBean {
    private String address;
    private String mask;
    private String gateway;

    public WANNRetBean(String address, String mask, String gateway) {
        this.address = address;
        this.mask = mask;
        this.gateway = gateway;
    }

    public String getAddress() {
        return address;
    }

    public String getMask() {
        return mask;
    }

    public String getGateway() {
        return gateway;
    }
}
