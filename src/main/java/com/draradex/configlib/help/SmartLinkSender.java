package com.draradex.configlib.help;

import android.content.Context;

import com.draradex.commonutil.netutil.NetUtils;
import com.draradex.configlib.constant.Constant;
import com.draradex.configlib.socket.api.netty.SubUdpManager;
import com.draradex.configlib.socket.api.netty.codec.AtCommandRetDecoder;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandSendBean;
import com.draradex.configlib.socket.api.netty.retbean.BaseRetBean;
import com.draradex.rxnetty.responselistener.NettyResponseListener;

import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Hands the router's settings to a logger that listens on the router's network, while the phone
 * stays on the router: the settings go out as one datagram to the LAN broadcast address, port
 * 48899, again and again until a logger answers "+ok" (holding verifyCode, when one is given) or
 * Constant.DEFAULT_SMARTLINK_TIMEOUT has passed.
 * <p>
 * The datagram is plain text, one field a line: "SMARTLINK\nSSID=ssid\nKEY=password\nBSSID=bssid"
 * (the BSSID may be empty). A logger that took them joins the router and answers
 * "+ok=serial number".
 */
final class SmartLinkSender {

    private static final int LOGGER_PORT = 48899;
    /**
     * Seconds each datagram waits for an answer; the next one goes out a second after that.
     */
    private static final int ANSWER_WAIT_SEC = 1;
    private static final int RESEND_DELAY_SEC = 1;

    private final Context context;
    private Subscription subscription;

    SmartLinkSender(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends until a logger answers, then runs onAnswered, or runs onNoAnswer when none did in time;
     * both on the main thread. An attempt still running is stopped first, without its callback.
     */
    void start(String ssid, String bssid, String pwd, String verifyCode, final Runnable onAnswered, final Runnable onNoAnswer) {
        stop();
        subscription = send(context, ssid, bssid, pwd, verifyCode)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean answered) {
                        onAnswered.run();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onNoAnswer.run();
                    }
                });
    }

    /**
     * Stops sending; no callback comes afterwards. Safe to call at any time, also twice.
     */
    void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Emits true on the main thread once a logger answered, or a TimeoutException when none did in
     * time. Nothing is sent until subscription; unsubscribing stops the sending.
     */
    private static Observable<Boolean> send(final Context context, String ssid, String bssid, String pwd, final String verifyCode) {
        final String payload = "SMARTLINK\nSSID=" + ssid + "\nKEY=" + pwd + "\nBSSID=" + (bssid == null ? "" : bssid);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        String host;
                        try {
                            host = NetUtils.getBroadcastAddress(context).getHostAddress();
                        } catch (UnknownHostException e) {
                            host = "255.255.255.255";
                        }
                        NettyResponseListener<BaseRetBean> listener = new NettyResponseListener<BaseRetBean>() {
                            @Override
                            public void onSuccessNettyThread(BaseRetBean retBean) {
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                if (retBean.getStatus() == 1) {
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new ProtocolException("the logger refused the settings"));
                                }
                            }

                            @Override
                            public void onExceptionNettyThread(Throwable e) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(e);
                                }
                            }
                        };
                        SubUdpManager.getInstance().sendCommand(new AtCommandSendBean(host, LOGGER_PORT, payload), payload,
                                new AtCommandRetDecoder(listener, "+ok"), ANSWER_WAIT_SEC, verifyCode);
                    }
                })
                .subscribeOn(Schedulers.io())
                // No answer yet (or a failed send): the next datagram goes out a second later.
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return errors.flatMap(new Func1<Throwable, Observable<Long>>() {
                            @Override
                            public Observable<Long> call(Throwable throwable) {
                                return Observable.timer(RESEND_DELAY_SEC, TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .timeout(Constant.DEFAULT_SMARTLINK_TIMEOUT, TimeUnit.MILLISECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
