package com.draradex.configlib.socket.api.netty;

import com.draradex.configlib.socket.api.netty.codec.AtReplyDecoder;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandSendBean;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.ScheduledFuture;

/**
 * Sends AT commands to the logger's Wi-Fi module over UDP. Each command gets its own channel on a
 * free local port: one datagram goes out and the replies to it go to the command's decoder, which
 * closes the channel once it has answered.
 * <p>
 * The system property configlib.logger.host, when set, replaces the address of every datagram
 * (the logger's own address or the LAN broadcast address), and configlib.logger.port, when set,
 * replaces the port.
 */
public class SubUdpManager {

    private static final int DEFAULT_TIMEOUT_SEC = 3;
    private static SubUdpManager instance;

    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("config-udp", true));

    public static synchronized SubUdpManager getInstance() {
        if (instance == null) {
            instance = new SubUdpManager();
        }
        return instance;
    }

    /**
     * Waits the default time for the reply. A null decoder sends the datagram and awaits nothing.
     */
    public void sendCommand(AtCommandSendBean bean, String command, AtReplyDecoder<?> decoder) {
        sendCommand(bean, command, decoder, DEFAULT_TIMEOUT_SEC);
    }

    public void sendCommand(AtCommandSendBean bean, String command, AtReplyDecoder<?> decoder, int timeoutSec) {
        sendCommand(bean, command, decoder, timeoutSec, null);
    }

    /**
     * With a verifyCode, as for a broadcast that every logger on the network may answer, only
     * replies holding that code reach the decoder. With no reply in timeoutSec the decoder gets a
     * SocketTimeoutException. Returns once the datagram is sent.
     */
    public void sendCommand(AtCommandSendBean bean, String command, final AtReplyDecoder<?> decoder, int timeoutSec, final String verifyCode) {
        final int waitSec = timeoutSec > 0 ? timeoutSec : DEFAULT_TIMEOUT_SEC;
        String host = System.getProperty("configlib.logger.host", bean.getIp());
        String port = System.getProperty("configlib.logger.port");
        final InetSocketAddress target = new InetSocketAddress(host, port != null ? Integer.parseInt(port) : bean.getPort());

        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_BROADCAST, true)
                .handler(new ChannelInitializer<DatagramChannel>() {
                    @Override
                    protected void initChannel(DatagramChannel ch) {
                        if (decoder == null) {
                            return;
                        }
                        if (verifyCode != null) {
                            ch.pipeline().addLast(new MessageToMessageDecoder<DatagramPacket>() {
                                @Override
                                protected void decode(ChannelHandlerContext ctx, DatagramPacket packet, List<Object> out) {
                                    if (packet.content().toString(StandardCharsets.US_ASCII).toUpperCase().contains(verifyCode.toUpperCase())) {
                                        out.add(packet.retain());
                                    }
                                }
                            });
                        }
                        ch.pipeline().addLast(decoder);
                    }
                });

        ChannelFuture bound = bootstrap.bind(0).awaitUninterruptibly();
        final Channel channel = bound.channel();
        if (!bound.isSuccess()) {
            if (decoder != null) {
                channel.pipeline().fireExceptionCaught(bound.cause());
            }
            return;
        }
        if (decoder != null) {
            final ScheduledFuture<?> timer = channel.eventLoop().schedule(new Runnable() {
                @Override
                public void run() {
                    channel.pipeline().fireExceptionCaught(new SocketTimeoutException("no reply from " + target + " in " + waitSec + " s"));
                }
            }, waitSec, TimeUnit.SECONDS);
            channel.closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    timer.cancel(false);
                }
            });
        }
        ChannelFuture sent = channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(command, StandardCharsets.US_ASCII), target))
                .awaitUninterruptibly();
        if (decoder == null) {
            channel.close();
        } else if (!sent.isSuccess()) {
            channel.pipeline().fireExceptionCaught(sent.cause());
        }
    }
}
