/*
 * Configures a device over Wi-Fi by sending AT-style text commands through ConfigApi to a fixed
 * host and port, and exposes each step as an RxJava 1 Observable. Most command methods share one
 * pipeline: send through ConfigApi, bound it with a 7-second Rx timeout, merge in a watcher that
 * turns a Wi-Fi disconnect into LoggerConfigWiFiChangedException, then apply CommonTf and
 * ConfigRetryTf, logging numbered entries through WiFiLoggerHelper on subscribe and on timeouts.
 * The isObservableWifiChanged flag is state shared by every stream this instance builds.
 * scanLoggerWhenWithWiFiChangedObservable arms it and sendZ clears it. sendVer stores its reply
 * for getFirmVersion, and verfyByLogger chains scan, ok, WSLK and WANN into one status.
 */
package com.draradex.configlib.socket.config;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.draradex.commonutil.netutil.NetUtils;
import com.draradex.configlib.exception.LoggerConfigUnknowException;
import com.draradex.configlib.exception.LoggerConfigWiFiChangedException;
import com.draradex.configlib.exception.LoggerConfigWslkException;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.draradex.configlib.rxjava.transformer.ConfigRetryTf;
import com.draradex.configlib.rxjava.transformer.ConfigWslkTf;
import com.draradex.configlib.socket.api.netty.ConfigApi;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandSendBean;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandWithExpRetBean;
import com.draradex.configlib.socket.api.netty.retbean.AtRetBean;
import com.draradex.configlib.socket.api.netty.retbean.BaseRetBean;
import com.draradex.configlib.socket.api.netty.retbean.CollectorBean;
import com.draradex.configlib.socket.api.netty.retbean.WANNRetBean;
import com.draradex.configlib.socket.api.netty.retbean.WSLKRetBean;
import com.draradex.configlib.utils.WiFiUtil;
import com.draradex.rxassist.transformer.CommonTf;
import com.draradex.rxnetaction.wifi.RxWifi;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ConfigService {

    /**
     * Attempt count handed to ConfigRetryTf by most command chains. sendYZNETCHECK passes 1
     * instead, and verfyByRouter passes 10.
     */
    private static final int RETRY_MAX_COUNT = 3;
    /**
     * Delay value handed to ConfigRetryTf alongside the count in every retrying chain here.
     */
    private static final int RETRY_DELAY_SEC = 1;
    /**
     * Read by the watcher's filter each time a supplicant event arrives, not when a stream is
     * built. Flipping it therefore arms or disarms every watcher already merged into a running
     * stream of this instance.
     */
    private boolean isObservableWifiChanged = false;

    private ConfigApi offlineApi;
    /**
     * Source of supplicant-state events and of the current WifiInfo used by the watcher filter.
     */
    private RxWifi rxWifi;
    /**
     * The SSID that the filter on Android O and below compares the current connection against. It
     * stays null until setLoggerSSID is called.
     */
    private String loggerSSID;

    /**
     * Used for RxWifi, for every WiFiLoggerHelper.addLog call and for the broadcast-address lookup
     * in verfyByRouter.
     */
    private Context ctx ;

    /**
     * Returns null until a sendVer chain has mapped a reply.
     */
    public String getFirmVersion() {
        return firmVersion;
    }

    /**
     * Written as a side effect inside sendVer's map, so it changes on each reply, including
     * retried ones.
     */
    private String firmVersion;

    public void setLoggerSSID(String loggerSSID) {
        this.loggerSSID = loggerSSID;
    }

    /**
     * Seconds given to timeout() in most command chains. If the wrapped observable produces no
     * item within that time, Rx raises TimeoutException, which the doOnError blocks below log.
     */
    private final int RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT = 7;

    /**
     * Each instance owns its own ConfigApi and RxWifi. The flag, firmVersion and loggerSSID are
     * therefore per instance, so all calls for one configuration run must use the same object.
     */
    public ConfigService(Context ctx) {
        this.ctx = ctx;
        offlineApi = new ConfigApi();
        rxWifi= new RxWifi(ctx);
    }

    /**
     * Emits no items: it either stays silent or fails with LoggerConfigWiFiChangedException on the
     * first matching event, so it can be merged into a stream of any type T. A DISCONNECTED state
     * counts only while the flag is set. Above Android O, any such disconnect counts. On O and
     * below, it counts only when WiFiUtil reports that the phone is not on loggerSSID.
     */
    private <T> Observable<T> getWifiStatusObservable() {
        return rxWifi.observeSupplicantStateChanged()
                .filter(new Func1<SupplicantState, Boolean>() {
                    @Override
                    public Boolean call(SupplicantState supplicantState) {
                        WifiInfo currentWifiInfo = rxWifi.getCurrentWifiInfo();
                        return supplicantState == SupplicantState.DISCONNECTED && isObservableWifiChanged
                                && (Build.VERSION.SDK_INT> Build.VERSION_CODES.O||!WiFiUtil.isConnectToSSID(currentWifiInfo,loggerSSID));
                    }
                })
                .first()
                .flatMap(new Func1<SupplicantState, Observable<T>>() {
                    @Override
                    public Observable<T> call(SupplicantState supplicantState) {
                        return Observable.error(new LoggerConfigWiFiChangedException("leave logger wifi，when configing"));
                    }
                });
    }

    /**
     * Arms the flag when this method is called, before anyone subscribes. Any later disconnect
     * then fails this scan and every other watcher-merged stream until sendZ clears the flag.
     */
    public Observable<CollectorBean> scanLoggerWhenWithWiFiChangedObservable() {
        isObservableWifiChanged = true;
        return scanLogger()
                .mergeWith(getWifiStatusObservable());
    }


    /**
     * Tries the first probe command and, if it fails for any reason, falls back to the second
     * probe against the same target, each with setTimeout(5). The whole fallback pair sits inside
     * ConfigRetryTf, so a resubscription by the retry starts again from the first probe. Unlike
     * scanLoggerWhenWithWiFiChangedObservable, no Wi-Fi watcher is merged here.
     */
    public Observable<CollectorBean> scanLogger() {
        AtCommandSendBean firstBean = new AtCommandSendBean("10.10.100.254", 48899, "WIFIKIT-214028-READ");
        firstBean.setTimeout(5);

        // 兼容老的Logger方案，目前新的是"WIFIKIT-214028-READ"
        AtCommandSendBean secondBean = new AtCommandSendBean("10.10.100.254", 48899, "HF-A11ASSISTHREAD");
        secondBean.setTimeout(5);

        // doOnSubscribe and doOnError sit before the fallback and the retry, so their entries are
        // written once per attempt rather than once per caller.
        return offlineApi.sendScanCommandOnce(firstBean)
                .compose(new CommonTf<CollectorBean>())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1030, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only timeouts are logged. TimeoutException covers Rx timeouts and
                        // SocketTimeoutException covers socket reads; other errors go on to the
                        // fallback without a log entry.
                        if (throwable instanceof TimeoutException|| throwable instanceof SocketTimeoutException){
                            WiFiLoggerHelper.addLog(ctx,1046, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                        }
                    }
                })
                .onErrorResumeNext(offlineApi.sendScanCommandOnce(secondBean)
                        .compose(new CommonTf<CollectorBean>())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                WiFiLoggerHelper.addLog(ctx,1031, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (throwable instanceof TimeoutException|| throwable instanceof SocketTimeoutException){
                                    WiFiLoggerHelper.addLog(ctx,1047, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                                }
                            }
                        }))
                .compose(new CommonTf<CollectorBean>())
                .compose(new ConfigRetryTf<CollectorBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC));
    }

    /**
     * Expects no reply value: the Boolean comes from sendAtCommandWithoutRet. Unlike most
     * commands, it has no Rx timeout. doOnSubscribe sits after the retry transformer, so it logs
     * once per subscriber rather than once per retry.
     */
    public Observable<Boolean> sendOk() {
        return offlineApi.sendAtCommandWithoutRet(new AtCommandSendBean("10.10.100.254", 48899, "+ok"))
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<Boolean>())
                .compose(new ConfigRetryTf<Boolean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1032, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                });
    }

    /**
     * Sends the version query and expects a reply containing "HF". The map records the raw value
     * in firmVersion, or a fixed placeholder when the reply is null, then returns status 1 if the
     * value contains "HF" and -1 otherwise. A reply without "HF" is still a normal item, so it is
     * not retried.
     */
    public Observable<BaseRetBean> sendVer() {

        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean("10.10.100.254", 48899, "HF", "AT+VER\n\r");
        return offlineApi.sendAtCommandWithValeRet(bean)
                .map(new Func1<AtRetBean, BaseRetBean>() {
                    @Override
                    public BaseRetBean call(AtRetBean atRetBean) {
                        BaseRetBean baseRetBean = new BaseRetBean();
                        firmVersion = atRetBean!=null?atRetBean.getValue():"no version ret";
                        if (atRetBean != null && atRetBean.getValue().contains("HF")) {
                            baseRetBean.setStatus(1);
                        } else {
                            baseRetBean.setStatus(-1);
                        }
                        return baseRetBean;
                    }
                })
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1033, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof TimeoutException|| throwable instanceof SocketTimeoutException){
                            WiFiLoggerHelper.addLog(ctx,1049, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                        }
                    }
                });
    }

    /**
     * Same reply check as sendVer but against "+ok", without recording the reply. This chain
     * merges no Wi-Fi watcher and asks ConfigRetryTf for a count of 1 instead of 3.
     */
    public Observable<BaseRetBean> sendYZNETCHECK() {
        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean("10.10.100.254", 48899, "+ok", "AT+YZNETCHECK\n\r");
        return offlineApi.sendAtCommandWithValeRet(bean)
                .map(new Func1<AtRetBean, BaseRetBean>() {
                    @Override
                    public BaseRetBean call(AtRetBean atRetBean) {
                        BaseRetBean baseRetBean = new BaseRetBean();
                        if (atRetBean != null && atRetBean.getValue().contains("+ok")) {
                            baseRetBean.setStatus(1);
                        } else {
                            baseRetBean.setStatus(-1);
                        }
                       return baseRetBean;
                    }
                })
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(1, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1069, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                });
    }

    /**
     * Inserts ssid verbatim into the command text. For example, "Home" gives "AT+WSSSID=Home\n\r".
     * Success is judged by ConfigApi.sendAtCommand against the expected "+ok", not by a map in
     * this class.
     */
    public Observable<BaseRetBean> sendWSSSID(String ssid) {
        String wsssidCommand = String.format("AT+WSSSID=%s\n\r", ssid);
        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean("10.10.100.254", 48899, "+ok", wsssidCommand);
        return offlineApi.sendAtCommand(bean)
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1037, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof TimeoutException|| throwable instanceof SocketTimeoutException){
                            WiFiLoggerHelper.addLog(ctx,1053, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                        }
                    }
                });
    }

    /**
     * Joins the three arguments with commas in the given order. For example, "a", "b", "c" give
     * "AT+WSKEY=a,b,c\n\r". No escaping is done here, so a comma inside an argument adds another
     * field to the command.
     */
    public Observable<BaseRetBean> sendWSKEY(String safetyMode,String password,String secret) {
        String wskeyCommand = String.format("AT+WSKEY=%s,%s,%s\n\r", safetyMode,password,secret);
        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean("10.10.100.254", 48899, "+ok", wskeyCommand);
        return offlineApi.sendAtCommand(bean)
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1038, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof TimeoutException|| throwable instanceof SocketTimeoutException){
                            WiFiLoggerHelper.addLog(ctx,1054, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                        }
                    }
                });
    }

    /**
     * Same pipeline as sendWSSSID with a fixed command. Only the command text and the two log
     * codes differ.
     */
    public Observable<BaseRetBean> sendFAPSTA_ON() {
        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean("10.10.100.254", 48899, "+ok", "AT+FAPSTA=on\n\r");
        return offlineApi.sendAtCommand(bean)
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1035, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof TimeoutException|| throwable instanceof SocketTimeoutException){
                            WiFiLoggerHelper.addLog(ctx,1051, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                        }
                    }
                });
    }

    /**
     * Same pipeline as sendFAPSTA_ON, with its own command text and log codes.
     */
    public Observable<BaseRetBean> sendWMODE_STA() {
        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean("10.10.100.254", 48899, "+ok", "AT+WMODE=STA\n\r");
        return offlineApi.sendAtCommand(bean)
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1036, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof TimeoutException|| throwable instanceof SocketTimeoutException){
                            WiFiLoggerHelper.addLog(ctx,1052, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                        }
                    }
                });
    }

    /**
     * The expected reply is supplied by the caller. Unlike the other AT commands here, it adds no
     * log entry.
     */
    public Observable<BaseRetBean> queryWMODEIS(String ret){
        // Whatever string the caller passes becomes the expected reply for the mode query. What
        // counts as a match is decided inside ConfigApi.
        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean("10.10.100.254", 48899,ret, "AT+WMODE\n\r");
        return offlineApi.sendAtCommand(bean)
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC));
    }

    /**
     * Sent with no Rx timeout and no retry transformer, so one failure ends the chain. The watcher
     * is still merged, so a disconnect that arrives before the first result fails this stream.
     */
    public Observable<Boolean> sendZ() {
        AtCommandSendBean bean = new AtCommandSendBean("10.10.100.254", 48899, "AT+Z\n\r");
        return offlineApi.sendAtCommandWithoutRet(bean)
                .mergeWith(getWifiStatusObservable())
                .compose(new CommonTf<Boolean>())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // 设置标记，不再监听wifi断开状态，收不到断开状态不影响流程
                        isObservableWifiChanged = false;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1039, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                });
    }

    /**
     * Queries link status. No Wi-Fi watcher is merged, so a disconnect does not fail this chain
     * through LoggerConfigWiFiChangedException; only the timeout and the retry apply.
     */
    public Observable<WSLKRetBean> sendWSLK(){
        AtCommandSendBean bean = new AtCommandSendBean("10.10.100.254", 48899, "AT+WSLK\n\r");
        return offlineApi.sendWSLK(bean)
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT, TimeUnit.SECONDS)
                .compose(new CommonTf<WSLKRetBean>())
                .compose(new ConfigRetryTf<WSLKRetBean>(RETRY_MAX_COUNT, RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1067, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                });
    }

    /**
     * Same shape as sendWSLK, returning the address, mask and gateway reply that verfyByLogger
     * inspects.
     */
    public Observable<WANNRetBean> sendWANN(){
        AtCommandSendBean bean = new AtCommandSendBean("10.10.100.254", 48899, "AT+WANN\n\r");
        return offlineApi.sendWANN(bean)
                .timeout(RX_TIMEOUT_APPEND_AFTER_NETTY_TIMEOUT,TimeUnit.SECONDS)
                .compose(new CommonTf<WANNRetBean>())
                .compose(new ConfigRetryTf<WANNRetBean>(RETRY_MAX_COUNT,RETRY_DELAY_SEC))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WiFiLoggerHelper.addLog(ctx,1068, WiFiLoggerHelper.PUBLIC_INFO_FLAG | WiFiLoggerHelper.SPECIAL_INFO_FLAG,"");
                    }
                });
    }

    /**
     * Probes the network's broadcast address instead of the fixed target, expecting loggerMac as
     * the reply. A lookup failure is returned as an error observable rather than thrown. The order
     * is the reverse of scanLogger: the second probe command goes first, and the first is the
     * fallback. Retries allow 10 attempts and pass LoggerConfigUnknowException to ConfigRetryTf.
     */
    public Observable<BaseRetBean> verfyByRouter(String loggerMac) {

        InetAddress address = null;

        try {
            address = NetUtils.getBroadcastAddress(ctx);
        }catch (UnknownHostException e){
            return Observable.error(e);
        }

        AtCommandWithExpRetBean bean = new AtCommandWithExpRetBean(address.getHostAddress(), 48899,loggerMac, "WIFIKIT-214028-READ");
        bean.setTimeout(5);
        AtCommandWithExpRetBean secondBean = new AtCommandWithExpRetBean(address.getHostAddress(), 48899,loggerMac, "HF-A11ASSISTHREAD");
        secondBean.setTimeout(5);

        // As in scanLogger, both observables are built now, but the fallback is only subscribed
        // after the first one errors.
        return offlineApi.sendVertify(secondBean,loggerMac)
                .compose(new CommonTf<BaseRetBean>())
                .onErrorResumeNext(offlineApi.sendVertify(bean,loggerMac).compose(new CommonTf<BaseRetBean>()))
                .compose(new CommonTf<BaseRetBean>())
                .compose(new ConfigRetryTf<BaseRetBean>(10, RETRY_DELAY_SEC,new LoggerConfigUnknowException("unknow")));

    }

    /**
     * Runs scanLogger, then sendOk for each scan result, waits 500 ms after each ok, then sends
     * WSLK. If the WSLK message is "Disconnected" or "RF Off", it gives status -1. Otherwise it
     * sends WANN and gives status 1 if no field is zero, or -1 if any is. Errors from the scan,
     * ok, WSLK or WANN steps propagate unchanged; only LoggerConfigWslkException becomes a -1
     * status. It does not touch the flag, so sendOk's watcher fires only if the flag is still
     * armed from an earlier scan.
     */
    public Observable<BaseRetBean> verfyByLogger(){
        return scanLogger()
                .flatMap(new Func1<CollectorBean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CollectorBean collectorBean) {
                        return sendOk();
                    }
                })
                .delay(500,TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Boolean, Observable<BaseRetBean>>() {
                    @Override
                    public Observable<BaseRetBean> call(Boolean aBoolean) {
                        return sendWSLK()
                                .flatMap(new Func1<WSLKRetBean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(WSLKRetBean wslkRetBean) {
                                        if ("Disconnected".equals(wslkRetBean.getMessage()) ||
                                                "RF Off".equals(wslkRetBean.getMessage())) {
                                            return Observable.just(false);
                                        }else {
                                            return Observable.just(true);
                                        }
                                    }
                                })
                                .compose(new CommonTf<Boolean>())
                                .flatMap(new Func1<Boolean, Observable<BaseRetBean>>() {
                                    @Override
                                    public Observable<BaseRetBean> call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            //true 执行查询WANN
                                            return sendWANN()
                                                    .flatMap(new Func1<WANNRetBean, Observable<BaseRetBean>>() {
                                                        @Override
                                                        public Observable<BaseRetBean> call(WANNRetBean wannRetBean) {
                                                            if ("0.0.0.0,0.0".equals(wannRetBean.getAddress()) ||
                                                                    "0.0.0.0".equals(wannRetBean.getMask()) ||
                                                                    "0.0.0.0".equals(wannRetBean.getGateway())) {
                                                                return Observable.error(new LoggerConfigWslkException("current logger ip: " + wannRetBean.getAddress()));
                                                            }
                                                            BaseRetBean baseRetBean = new BaseRetBean();
                                                            baseRetBean.setStatus(1);
                                                            return Observable.just(baseRetBean);
                                                        }
                                                    })
                                                    .compose(new ConfigWslkTf<BaseRetBean>())
                                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends BaseRetBean>>() {
                                                        @Override
                                                        public Observable<? extends BaseRetBean> call(Throwable throwable) {
                                                            if (throwable instanceof LoggerConfigWslkException){
                                                                BaseRetBean baseRetBean = new BaseRetBean();
                                                                baseRetBean.setStatus(-1);
                                                                return Observable.just(baseRetBean);
                                                            }else {
                                                                return Observable.error(throwable);
                                                            }
                                                        }
                                                    });
                                        }else {
                                            //false 返回失败状态
                                            BaseRetBean baseRetBean = new BaseRetBean();
                                            baseRetBean.setStatus(-1);
                                            return Observable.just(baseRetBean);
                                        }
                                    }
                                })
                                .compose(new CommonTf<BaseRetBean>());
                    }
                });
    }

}
