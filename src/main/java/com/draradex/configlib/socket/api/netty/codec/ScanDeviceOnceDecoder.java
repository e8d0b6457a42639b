/*
 * Turns a logger's scan reply into a CollectorBean by splitting it on commas into three trimmed
 * fields. The package-private static parse is shared, so VertifyScanDecoder reads the MAC the same
 * way.
 */
package com.draradex.configlib.socket.api.netty.codec;

import com.draradex.configlib.socket.api.netty.retbean.CollectorBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

import java.net.ProtocolException;

/**
 * Reads the scan reply "IP,MAC,MID".
 */
public class ScanDeviceOnceDecoder extends AtReplyDecoder<CollectorBean> {

    public ScanDeviceOnceDecoder(NettyResponseListener<CollectorBean> listener) {
        super(listener);
    }

    @Override
    protected CollectorBean decodeReply(String reply) throws ProtocolException {
        return parse(reply);
    }

    static CollectorBean parse(String reply) throws ProtocolException {
        String[] parts = reply.split(",");
        // A reply with any other field count is rejected. Split drops trailing empty fields, so
        // "ip,mac," gives two parts and fails too.
        if (parts.length != 3) {
            throw new ProtocolException("unexpected scan reply: " + reply);
        }
        return new CollectorBean(parts[0].trim(), parts[1].trim(), parts[2].trim());
    }
}
