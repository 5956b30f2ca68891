/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex, or an empty string if the
 * algorithm or charset is unavailable.
 */
package com.dravilix.sdk.net.utilss;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，32 位小写十六进制
 */
public class MD5 {

    public static String getMD5String(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending into ffffffxx; e.g.
                // byte -1 becomes 255, which is hex ff.
                String hex = Integer.toHexString(b & 0xff);
                // Pads single-digit values, so 10 gives a, written as 0a. Every byte then takes
                // two characters, 32 in all.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
