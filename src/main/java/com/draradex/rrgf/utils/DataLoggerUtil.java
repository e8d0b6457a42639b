/*
 * Pulls a data logger serial number, and optionally a password, out of scanned QR text. It strips
 * leading non-digits and CJK ideographs anywhere, then drops one leading zero.
 */
package com.draradex.rrgf.utils;

/**
 * DataloggerUtil
 */
public class DataLoggerUtil {

    /**
     * 根据扫码结果获取snCode
     */
    public static String getDataLoggerSnFromScanResult(String qrResult) {
        String snCode = "";
        if (qrResult == null) return snCode;
        // E.g. "SN:0123AB" gives "0123AB" here and "123AB" at the end; only one zero goes, so
        // "0045" yields "045".
        snCode = qrResult.replaceAll("^[^0-9]*", "");
        snCode = snCode.replaceAll("[\\u4e00-\\u9fa5]", "");
        // 去掉开头的一个0
        if (snCode != null && snCode.length() > 0 && snCode.charAt(0) == '0') {
            snCode = snCode.substring(1, snCode.length());
        }
        return snCode;
    }

    /**
     * Text before the first comma feeds the serial and the part after it is the password, so
     * "SN:01,ab" gives {"1", "ab"}; a trailing comma leaves the password empty because split drops
     * trailing empty strings.
     */
    public static String[] getDataLoggerAndPwdSnFromScanResult(String qrResult) {
        String snCode = "";
        String pwdSnCode = "";
        String rst = qrResult;
        if (rst.contains(",")) {
            String[] data = rst.split(",");
            rst = data[0];
            if (data.length > 1) {
                pwdSnCode = data[1];
            }
        }
        snCode = rst.replaceAll("^[^0-9]*", "");
        snCode = snCode.replaceAll("[\\u4e00-\\u9fa5]", "");

        // 去掉开头的一个0
        if (snCode != null && snCode.length() > 0 && snCode.charAt(0) == '0') {
            snCode = snCode.substring(1, snCode.length());
        }
        return new String[]{snCode, pwdSnCode};
    }

}
