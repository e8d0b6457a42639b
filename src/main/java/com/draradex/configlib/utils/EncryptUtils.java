/*
 * Hashes text with MD5 and returns it as hex, formatting each digest byte as two upper-case
 * digits.
 */
package com.draradex.configlib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 upper-case hex digits; "" for null.
     */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X treats the signed byte as unsigned and pads it, so 0x0A gives "0A" and -1
                // gives "FF"; 16 bytes make 32 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
