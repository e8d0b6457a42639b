package com.draradex.configlib.socket.api.netty.codec;

import com.draradex.configlib.socket.api.netty.retbean.AtRetBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

/**
 * Hands on the reply as it came, for the caller to judge.
 */
public class ATRetValueDecoder extends AtReplyDecoder<AtRetBean> {

    public ATRetValueDecoder(NettyResponseListener<AtRetBean> listener) {
        super(listener);
    }

    @Override
    protected AtRetBean decodeReply(String reply) {
        return new AtRetBean(reply);
    }
}
