package com.draradex.configlib.help;

import com.draradex.basecomponent.activity.AbstractActivity;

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

    private final SmartLinkResultListener listener;
    private final SmartLinkSender sender;

    public SmartLinkHelper(AbstractActivity activity, SmartLinkResultListener listener) {
        this.listener = listener;
        this.sender = new SmartLinkSender(activity);
    }

    /**
     * An attempt still running is stopped first, without its callback.
     */
    public void startConfig(String ssid, String pwd) {
        sender.start(ssid, "", pwd, null, new Runnable() {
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
