package com.draradex.configlib.help;

import com.draradex.basecomponent.activity.AbstractActivity;

/**
 * Growatt configuration: the phone stays on the router and sends the router's SSID, BSSID and
 * password over the LAN (see SmartLinkSender); only the answer of the logger with loggerSn counts.
 * Each startConfig ends in exactly one callback on the main thread, unless stopConfig comes first.
 */
public class GrowattConfigHelper {

    public interface GrowattConfigResultListener {
        /**
         * The logger took the settings and joined the router.
         */
        void onConfigSuccess();

        /**
         * The logger did not answer within Constant.DEFAULT_SMARTLINK_TIMEOUT.
         */
        void onConfigFailed();
    }

    private final GrowattConfigResultListener listener;
    private final String loggerSn;
    private final SmartLinkSender sender;

    /**
     * A null loggerSn accepts the answer of any logger. uid, the signed-in user, is not part of the
     * exchange with the logger.
     */
    public GrowattConfigHelper(AbstractActivity activity, GrowattConfigResultListener listener, String loggerSn, String uid) {
        this.listener = listener;
        this.loggerSn = loggerSn;
        this.sender = new SmartLinkSender(activity);
    }

    /**
     * An attempt still running is stopped first, without its callback.
     */
    public void startConfig(String ssid, String bssid, String pwd) {
        sender.start(ssid, bssid, pwd, loggerSn, new Runnable() {
            @Override
            public void run() {
                listener.onConfigSuccess();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onConfigFailed();
            }
        });
    }

    /**
     * Stops sending; no callback comes afterwards. Safe to call at any time, also twice.
     */
    public void stopConfig() {
        sender.stop();
    }
}
