package com.draradex.configlib.socket.api.netty.codec;

import com.draradex.rxnetty.responselistener.NettyResponseListener;

import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * Base of the reply decoders: hands exactly one bean or one error to the listener, then closes the
 * exchange's channel. Errors reaching the pipeline (a failed send, SubUdpManager's timeout) count
 * as the answer too.
 */
public abstract class AtReplyDecoder<T> extends MessageToMessageDecoder<DatagramPacket> {
    private final NettyResponseListener<T> listener;
    private boolean answered;

    protected AtReplyDecoder(NettyResponseListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Turns the reply's text, trimmed, into the bean for the listener.
     */
    protected abstract T decodeReply(String reply) throws Exception;

    /**
     * The value of a "+ok=<value>" reply; a reply of another form is a ProtocolException.
     */
    protected static String okValue(String reply) throws ProtocolException {
        if (!reply.startsWith("+ok=")) {
            throw new ProtocolException("unexpected reply: " + reply);
        }
        return reply.substring(4).trim();
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, DatagramPacket packet, List<Object> out) {
        String reply = packet.content().toString(StandardCharsets.US_ASCII).trim();
        try {
            answer(ctx, decodeReply(reply), null);
        } catch (Exception e) {
            answer(ctx, null, e);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        answer(ctx, null, cause);
    }

    private void answer(ChannelHandlerContext ctx, T bean, Throwable error) {
        if (answered) {
            return;
        }
        answered = true;
        ctx.close();
        if (error == null) {
            listener.onSuccessNettyThread(bean);
        } else {
            listener.onExceptionNettyThread(error);
        }
    }
}
