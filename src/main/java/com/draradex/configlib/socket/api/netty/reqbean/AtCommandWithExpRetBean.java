package com.draradex.configlib.socket.api.netty.reqbean;

/**
 * A command together with the text its reply should hold, e.g. "+ok".
 */
public class AtCommandWithExpRetBean extends AtCommandSendBean {
    private String expectedRet;

    public AtCommandWithExpRetBean(String ip, int port, String expectedRet, String command) {
        super(ip, port, command);
        this.expectedRet = expectedRet;
    }

    public String getExpectedRet() {
        return expectedRet;
    }
}
