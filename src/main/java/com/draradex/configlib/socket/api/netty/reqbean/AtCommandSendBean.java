package com.draradex.configlib.socket.api.netty.reqbean;

/**
 * One datagram for the logger's Wi-Fi module: where it goes, what it says, and how many seconds
 * to wait for the reply (0 leaves the wait to SubUdpManager).
 */
public class AtCommandSendBean {
    private String ip;
    private int port;
    private String command;
    private int timeout;

    public AtCommandSendBean(String ip, int port, String command) {
        this.ip = ip;
        this.port = port;
        this.command = command;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getCommand() {
        return command;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
