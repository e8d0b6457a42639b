/*
 * Wraps the okValue of a WSLK reply, unchanged, in a WSLKRetBean. Callers tell a link from
 * "Disconnected" or "RF Off" only by that text.
 */
package com.draradex.configlib.socket.api.netty.codec;

import com.draradex.configlib.socket.api.netty.retbean.WSLKRetBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

import java.net.ProtocolException;

/**
 * Reads "+ok=<ssid>(<bssid>)", "+ok=Disconnected" or "+ok=RF Off".
 */
public class WSLKDecoder extends AtReplyDecoder<WSLKRetBean> {

    public WSLKDecoder(NettyResponseListener<WSLKRetBean> listener) {
        super(listener);
    }

    @Override
    protected WSLKRetBean decodeReply(String reply) throws ProtocolException {
        return new WSLKRetBean(okValue(reply));
    }
}
