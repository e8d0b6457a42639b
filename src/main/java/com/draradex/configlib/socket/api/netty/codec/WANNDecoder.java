/*
 * Turns a WANN reply into a WANNRetBean of address, mask and gateway. It throws ProtocolException
 * unless the value splits into four comma fields.
 */
package com.draradex.configlib.socket.api.netty.codec;

import com.draradex.configlib.socket.api.netty.retbean.WANNRetBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

import java.net.ProtocolException;

/**
 * Reads "+ok=<mode>,<ip>,<mask>,<gateway>".
 */
public class WANNDecoder extends AtReplyDecoder<WANNRetBean> {

    public WANNDecoder(NettyResponseListener<WANNRetBean> listener) {
        super(listener);
    }

    @Override
    protected WANNRetBean decodeReply(String reply) throws ProtocolException {
        String[] parts = okValue(reply).split(",");
        if (parts.length != 4) {
            throw new ProtocolException("unexpected WANN reply: " + reply);
        }
        return new WANNRetBean(parts[1].trim(), parts[2].trim(), parts[3].trim());
    }
}
