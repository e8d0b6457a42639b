package com.draradex.configlib.socket.api.netty.retbean;

/**
 * The outcome of a command: status 1 when the logger answered as expected, -1 when it did not.
 */
public class BaseRetBean {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
