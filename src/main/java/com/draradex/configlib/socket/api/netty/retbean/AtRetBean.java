package com.draradex.configlib.socket.api.netty.retbean;

/**
 * The whole text of a reply, e.g. "+ok=HF-A11 1.0".
 */
public class AtRetBean {
    private String value;

    public AtRetBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
