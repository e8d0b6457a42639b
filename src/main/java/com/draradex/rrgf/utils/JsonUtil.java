/*
 * Wraps non-object JSON text under a "common" key so it parses as an object: "[1,2]" becomes
 * {"common":[1,2]}, abc becomes {"common":"abc"}, and null passes through.
 */
package com.draradex.rrgf.utils;

public class JsonUtil {

    public static String formatJsonObject(String jsonObject) {
        String rt = jsonObject;

        if (rt != null && rt.startsWith("[") && rt.endsWith("]")) {
            rt = "{\"common\":" + rt + "}";
        }

        // Wrapping needs both braces missing, so text like {abc is left as is, and an array
        // wrapped above already starts with a brace and is skipped.
        if (rt != null && !rt.startsWith("{") && !rt.endsWith("}")) {
            if (rt.startsWith("\"") && rt.endsWith("\"")) {
                rt = "{\"common\":" + rt + "}";
            } else {
                rt = "{\"common\":\"" + rt + "\"}";
            }
        }
        return rt;
    }
}
