/*
 * Hashes a package's first signing certificate, maps the short names SHA1 and SHA256 to the
 * standard algorithm names, and returns lowercase hex, or an empty string on any failure.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用信息：签名证书指纹
 */
public class AppInfoUtils {

    /**
     * 取应用签名证书的指纹
     *
     * @param pkg 包名
     * @param type "MD5"、"SHA1"、"SHA256"
     * @return 小写十六进制串（无分隔符），取不到签名返回 ""
     */
    public static String getSingInfo(Context context, String pkg, String type) {
        try {
            // GET_SIGNATURES is needed to fill the signatures array; otherwise that array is null
            // and the method returns an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] signs = info.signatures;
            if (signs == null || signs.length == 0) {
                return "";
            }
            // Any other type, such as "MD5", goes to MessageDigest unchanged; an unknown name
            // throws, ends in the catch and returns an empty string.
            String algorithm = type;
            if ("SHA1".equals(type)) {
                algorithm = "SHA-1";
            } else if ("SHA256".equals(type)) {
                algorithm = "SHA-256";
            }
            // Only the first signature is hashed; with several signers the others are ignored.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, e.g. byte 5 gives 05, so the output is always twice
                // the digest length.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return "";
    }
}
