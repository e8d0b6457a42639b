/*
 * Turns UDP AT-command exchanges with a device into RxJava 1 Observables. Each method returns a
 * cold Observable: nothing is sent until subscription, and every subscription sends the command
 * again through the shared SubUdpManager. A per-command decoder parses the reply and reports to a
 * NettyResponseListener. Success emits one result bean and then completes, and failure calls
 * onError. Emissions happen on whatever thread invokes the listener, so callers that touch the UI
 * need their own observeOn.
 */
package com.draradex.configlib.socket.api.netty;

import com.draradex.configlib.socket.api.netty.codec.ATRetValueDecoder;
import com.draradex.configlib.socket.api.netty.codec.AtCommandRetDecoder;
import com.draradex.configlib.socket.api.netty.codec.ScanDeviceOnceDecoder;
import com.draradex.configlib.socket.api.netty.codec.VertifyScanDecoder;
import com.draradex.configlib.socket.api.netty.codec.WANNDecoder;
import com.draradex.configlib.socket.api.netty.codec.WSLKDecoder;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandSendBean;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandWithExpRetBean;
import com.draradex.configlib.socket.api.netty.retbean.AtRetBean;
import com.draradex.configlib.socket.api.netty.retbean.BaseRetBean;
import com.draradex.configlib.socket.api.netty.retbean.CollectorBean;
import com.draradex.configlib.socket.api.netty.retbean.WANNRetBean;
import com.draradex.configlib.socket.api.netty.retbean.WSLKRetBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

import rx.Observable;
import rx.Subscriber;

public class ConfigApi {

    /**
     * Obtained once in the constructor from SubUdpManager.getInstance(), so every ConfigApi shares
     * the same manager and its socket state.
     */
    private SubUdpManager udpManager;

    public ConfigApi() {
        udpManager = SubUdpManager.getInstance();
    }

    /**
     * Succeeds when AtCommandRetDecoder finds the reply matching reqBean.getExpectedRet(). It uses
     * the three-argument sendCommand, so unlike sendScanCommandOnce and sendVertify no timeout
     * from reqBean is passed.
     */
    public Observable<BaseRetBean> sendAtCommand(final AtCommandWithExpRetBean reqBean) {
        return Observable.create(new Observable.OnSubscribe<BaseRetBean>() {
            @Override
            public void call(final Subscriber<? super BaseRetBean> subscriber) {
                NettyResponseListener<BaseRetBean> listener = new NettyResponseListener<BaseRetBean>() {
                    @Override
                    public void onSuccessNettyThread(BaseRetBean retBean) {
                        // onNext comes before onCompleted so that downstream operators receive the
                        // bean before the stream ends.
                        subscriber.onNext(retBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onExceptionNettyThread(Throwable e) {
                        // Decoder or transport errors go straight to the subscriber; no retry is
                        // done here, so callers add retry() if they want one.
                        subscriber.onError(e);
                    }
                };
                // The request bean and its command string are passed separately, and the decoder
                // carries the listener that completes this subscription.
                udpManager.sendCommand(reqBean, reqBean.getCommand(), new AtCommandRetDecoder(listener, reqBean.getExpectedRet()));
            }
        });
    }

    /**
     * Unlike sendAtCommand, no expected reply is given to the decoder: ATRetValueDecoder is built
     * from the listener alone and turns the reply into an AtRetBean.
     */
    public Observable<AtRetBean> sendAtCommandWithValeRet(final AtCommandWithExpRetBean reqBean) {
        return Observable.create(new Observable.OnSubscribe<AtRetBean>() {
            @Override
            public void call(final Subscriber<? super AtRetBean> subscriber) {
                NettyResponseListener<AtRetBean> listener = new NettyResponseListener<AtRetBean>() {
                    @Override
                    public void onSuccessNettyThread(AtRetBean retBean) {
                        subscriber.onNext(retBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onExceptionNettyThread(Throwable e) {
                        subscriber.onError(e);
                    }
                };
                udpManager.sendCommand(reqBean, reqBean.getCommand(), new ATRetValueDecoder(listener));
            }
        });
    }

    /**
     * Sends without a decoder, so no reply is awaited. The true emitted only shows that
     * sendCommand returned, not that the device received or accepted the command.
     */
    public Observable<Boolean> sendAtCommandWithoutRet(final AtCommandSendBean reqBean) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                udpManager.sendCommand(reqBean, reqBean.getCommand(), null);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Passes reqBean.getTimeout() to sendCommand, and ScanDeviceOnceDecoder turns the reply into a
     * CollectorBean.
     */
    public Observable<CollectorBean> sendScanCommandOnce(final AtCommandSendBean reqBean) {
        return Observable.create(new Observable.OnSubscribe<CollectorBean>() {
            @Override
            public void call(final Subscriber<? super CollectorBean> subscriber) {
                NettyResponseListener<CollectorBean> listener = new NettyResponseListener<CollectorBean>() {
                    @Override
                    public void onSuccessNettyThread(CollectorBean retBean) {
                        subscriber.onNext(retBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onExceptionNettyThread(Throwable e) {
                        subscriber.onError(e);
                    }
                };
                // This four-argument overload carries the scan timeout from the request bean.
                udpManager.sendCommand(reqBean, reqBean.getCommand(), new ScanDeviceOnceDecoder(listener), reqBean.getTimeout());
            }
        });
    }

    /**
     * Same pattern as sendAtCommand, but WANNDecoder builds a WANNRetBean and no expected reply or
     * timeout is supplied.
     */
    public Observable<WANNRetBean> sendWANN(final AtCommandSendBean reqBean) {
        return Observable.create(new Observable.OnSubscribe<WANNRetBean>() {
            @Override
            public void call(final Subscriber<? super WANNRetBean> subscriber) {
                NettyResponseListener<WANNRetBean> listener = new NettyResponseListener<WANNRetBean>() {
                    @Override
                    public void onSuccessNettyThread(WANNRetBean retBean) {
                        subscriber.onNext(retBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onExceptionNettyThread(Throwable e) {
                        subscriber.onError(e);
                    }
                };
                udpManager.sendCommand(reqBean, reqBean.getCommand(), new WANNDecoder(listener));

            }
        });
    }

    /**
     * Same pattern again, with WSLKDecoder producing a WSLKRetBean and no timeout argument.
     */
    public Observable<WSLKRetBean> sendWSLK(final AtCommandSendBean reqBean) {
        return Observable.create(new Observable.OnSubscribe<WSLKRetBean>() {
            @Override
            public void call(final Subscriber<? super WSLKRetBean> subscriber) {
                NettyResponseListener<WSLKRetBean> listener = new NettyResponseListener<WSLKRetBean>() {
                    @Override
                    public void onSuccessNettyThread(WSLKRetBean retBean) {
                        subscriber.onNext(retBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onExceptionNettyThread(Throwable e) {
                        subscriber.onError(e);
                    }
                };
                udpManager.sendCommand(reqBean, reqBean.getCommand(), new WSLKDecoder(listener));
            }
        });
    }

    /**
     * Sends with the timeout from reqBean and forwards verifyCode as a separate argument to
     * sendCommand. VertifyScanDecoder checks the reply against reqBean.getExpectedRet().
     */
    public Observable<BaseRetBean> sendVertify(final AtCommandWithExpRetBean reqBean, final String verifyCode) {
        return Observable.create(new Observable.OnSubscribe<BaseRetBean>() {
            @Override
            public void call(final Subscriber<? super BaseRetBean> subscriber) {
                NettyResponseListener<BaseRetBean> listener = new NettyResponseListener<BaseRetBean>() {
                    @Override
                    public void onSuccessNettyThread(BaseRetBean retBean) {
                        subscriber.onNext(retBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onExceptionNettyThread(Throwable e) {
                        subscriber.onError(e);
                    }
                };
                // The five-argument overload is the only call here that passes verifyCode, so any
                // change to how that code is used belongs in SubUdpManager.
                udpManager.sendCommand(reqBean, reqBean.getCommand(), new VertifyScanDecoder(listener, reqBean.getExpectedRet()), reqBean.getTimeout(), verifyCode);
            }
        });
    }
}
