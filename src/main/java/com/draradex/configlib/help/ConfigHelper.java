package com.draradex.configlib.help;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.configlib.rxjava.transformer.ConfigingShowStatusTf;
import com.draradex.configlib.socket.api.netty.retbean.BaseRetBean;
import com.draradex.configlib.socket.api.netty.retbean.CollectorBean;
import com.draradex.configlib.socket.config.ConfigService;
import com.draradex.rxnetaction.wifi.WiFiSecureType;

import rx.Observable;
import rx.functions.Func1;

/**
 * Runs the AP-mode configuration of a logger for a configuration screen: hands the router's
 * settings to the logger's Wi-Fi module, then checks whether the logger joined the router.
 */
public class ConfigHelper {

    private final AbstractActivity activity;
    private final ConfigService configService;
    /**
     * The logger's MAC from the last scan, which the check through the router looks for.
     */
    private String loggerMac;

    public ConfigHelper(AbstractActivity activity) {
        this.activity = activity;
        configService = new ConfigService(activity.getApplicationContext());
    }

    /**
     * Scans for the logger, sends the router's SSID and key, switches the module to STA mode and
     * restarts it. Emits true once the module took the settings and was told to restart, false
     * when the module refused one of them; errors (timeouts, leaving the logger's Wi-Fi) go on.
     */
    public Observable<Boolean> configObservable(final String routerSsid, String routerBssid, final String auth, final String encry, final String pwd, final WiFiSecureType secureType, String loggerSSID, ConfigingShowStatusTf.ConfigProgressListener listener) {
        configService.setLoggerSSID(loggerSSID);
        return configService.scanLoggerWhenWithWiFiChangedObservable()
                .flatMap(new Func1<CollectorBean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CollectorBean collectorBean) {
                        loggerMac = collectorBean.getMac();
                        return configService.sendOk();
                    }
                })
                .flatMap(new Func1<Boolean, Observable<BaseRetBean>>() {
                    @Override
                    public Observable<BaseRetBean> call(Boolean aBoolean) {
                        return configService.sendVer();
                    }
                })
                .flatMap(new Step() {
                    @Override
                    Observable<BaseRetBean> next() {
                        return configService.sendYZNETCHECK();
                    }
                })
                .flatMap(new Step() {
                    @Override
                    Observable<BaseRetBean> next() {
                        return configService.sendWSSSID(routerSsid);
                    }
                })
                .flatMap(new Step() {
                    @Override
                    Observable<BaseRetBean> next() {
                        // An open network has no key to send.
                        if (secureType == WiFiSecureType.OPEN) {
                            return configService.sendWSKEY("OPEN", "NONE", "");
                        }
                        return configService.sendWSKEY(auth, encry, pwd);
                    }
                })
                .flatMap(new Step() {
                    @Override
                    Observable<BaseRetBean> next() {
                        return configService.sendFAPSTA_ON();
                    }
                })
                .flatMap(new Step() {
                    @Override
                    Observable<BaseRetBean> next() {
                        return configService.sendWMODE_STA();
                    }
                })
                .flatMap(new Step() {
                    @Override
                    Observable<BaseRetBean> next() {
                        return configService.queryWMODEIS("+ok=STA");
                    }
                })
                .flatMap(new Func1<BaseRetBean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(BaseRetBean baseRetBean) {
                        if (baseRetBean.getStatus() != 1) {
                            return Observable.just(false);
                        }
                        return configService.sendZ();
                    }
                })
                // The merged Wi-Fi watchers never complete; the first result ends the steps.
                .take(1)
                .compose(new ConfigingShowStatusTf<Boolean>(activity, listener, "Sending the router settings to the logger"));
    }

    /**
     * Asks the logger, over its own Wi-Fi, whether it is linked to the router and has an address
     * there.
     */
    public Observable<Boolean> verfyByLoggerObservable(ConfigingShowStatusTf.ConfigProgressListener listener) {
        return toBoolean(configService.verfyByLogger())
                .compose(new ConfigingShowStatusTf<Boolean>(activity, listener, "Checking the logger through its Wi-Fi"));
    }

    /**
     * Looks for the logger, by the MAC of the last scan, on the router's network.
     */
    public Observable<Boolean> verfyByRouterObservable(ConfigingShowStatusTf.ConfigProgressListener listener) {
        return toBoolean(configService.verfyByRouter(loggerMac))
                .compose(new ConfigingShowStatusTf<Boolean>(activity, listener, "Looking for the logger on the router's network"));
    }

    private static Observable<Boolean> toBoolean(Observable<BaseRetBean> source) {
        return source
                .map(new Func1<BaseRetBean, Boolean>() {
                    @Override
                    public Boolean call(BaseRetBean baseRetBean) {
                        return baseRetBean.getStatus() == 1;
                    }
                })
                .take(1);
    }

    /**
     * Goes on to the next command only when the module accepted the last one.
     */
    private abstract static class Step implements Func1<BaseRetBean, Observable<BaseRetBean>> {

        abstract Observable<BaseRetBean> next();

        @Override
        public Observable<BaseRetBean> call(BaseRetBean baseRetBean) {
            if (baseRetBean.getStatus() != 1) {
                return Observable.just(baseRetBean);
            }
            return next();
        }
    }
}
