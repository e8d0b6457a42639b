package com.draradex.configlib.help;

import com.draradex.basecomponent.activity.AbstractActivity;

import rx.Subscription;
import rx.functions.Action1;

/**
 * SmartLink configuration: the phone stays on the router and sends the router's SSID and password
 * over the LAN to a logger put in SmartLink mode (see SmartLinkSender). Each startConfig ends in
 * exactly one callback on the main thread, unless stopConfig comes first.
 */
public class SmartLinkHelper {

    public interface SmartLinkResultListener {
        /**
         * A logger took the settings and joined the router.
         */
        void onConfigSuccess();

        /**
         * No logger answered within Constant.DEFAULT_SMARTLINK_TIMEOUT.
         */
        void onConfigFailed();
    }

    private final AbstractActivity activity;
    private final SmartLinkResultListener listener;
    private Subscription subscription;

    public SmartLinkHelper(AbstractActivity activity, SmartLinkResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * An attempt still running is stopped first, without its callback.
     */
    public void startConfig(String ssid, String pwd) {
        stopConfig();
        subscription = SmartLinkSender.send(activity.getApplicationContext(), ssid, "", pwd, null)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean answered) {
                        listener.onConfigSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onConfigFailed();
                    }
                });
    }

    /**
     * Stops sending; no callback comes afterwards. Safe to call at any time, also twice.
     */
    public void stopConfig() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
