package com.draradex.configlib.socket.api.netty.codec;

import com.draradex.configlib.socket.api.netty.retbean.BaseRetBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

import java.net.ProtocolException;

/**
 * Reads a scan reply "IP,MAC,MID" heard on the router's network: status 1 when its MAC is the
 * expected one, -1 otherwise.
 */
public class VertifyScanDecoder extends AtReplyDecoder<BaseRetBean> {
    private final String expectedMac;

    public VertifyScanDecoder(NettyResponseListener<BaseRetBean> listener, String expectedMac) {
        super(listener);
        this.expectedMac = expectedMac;
    }

    @Override
    protected BaseRetBean decodeReply(String reply) throws ProtocolException {
        BaseRetBean bean = new BaseRetBean();
        bean.setStatus(ScanDeviceOnceDecoder.parse(reply).getMac().equalsIgnoreCase(expectedMac) ? 1 : -1);
        return bean;
    }
}
