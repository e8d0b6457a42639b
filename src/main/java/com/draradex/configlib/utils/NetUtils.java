package com.draradex.configlib.utils;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Network checks of the configuration screens.
 */
public class NetUtils {

    /**
     * Whether the host's name resolves and the host answers within 3 s.
     */
    public static boolean isNetworkOnline(String host) {
        try {
            return InetAddress.getByName(host).isReachable(3000);
        } catch (IOException e) {
            return false;
        }
    }
}
