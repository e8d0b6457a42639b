/*
 * Judges a reply only by a substring test against the text given at construction. The base class
 * trims the reply and hands the resulting bean to the listener.
 */
package com.draradex.configlib.socket.api.netty.codec;

import com.draradex.configlib.socket.api.netty.retbean.BaseRetBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

/**
 * Status 1 when the reply holds the expected text, -1 otherwise.
 */
public class AtCommandRetDecoder extends AtReplyDecoder<BaseRetBean> {
    private final String expectedRet;

    public AtCommandRetDecoder(NettyResponseListener<BaseRetBean> listener, String expectedRet) {
        super(listener);
        this.expectedRet = expectedRet;
    }

    @Override
    protected BaseRetBean decodeReply(String reply) {
        BaseRetBean bean = new BaseRetBean();
        // The test is case-sensitive: with an expected "+ok", the reply "+ok=1" gives status 1.
        bean.setStatus(reply.contains(expectedRet) ? 1 : -1);
        return bean;
    }
}
