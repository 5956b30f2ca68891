/*
 * An RSA helper built around one embedded X.509 public key. It encrypts UTF-8 text in chunks and
 * Base64-encodes the result, and it decrypts byte data in chunks. Both methods split their input
 * because one RSA operation handles at most one modulus-length block.
 */
package com.dravilix.gather.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA：请求用内置公钥加密，服务器用私钥加密的返回数据用公钥解密
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    // 内置公钥（X.509，Base64）
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCj+dQWY3z0VgdAO/EXfHpvdhtJOWPACdMMRQTG0boplDNnXzvoqj3tz6VdJzuG/8auusKQqv+XdVH9McewNCUs7HH/a9go50QrU9vGkjEA1w9zGo1+4r+TRK4xzFpa7mJTKGI11wAQF51SQUlFUAvxpuit6bfgvpZEW+nNa2yRMQIDAQAB";

    private static PublicKey getPublicKey() throws Exception {
        // The key is decoded and parsed on every call, and nothing is cached.
        byte[] keyBytes = Base64.decode(DEFAULT_PUBLIC_KEY, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * 公钥分段加密，返回 Base64 字符串（未做 URL 编码）
     */
    public static String encryptWithDefault(String data) {
        try {
            PublicKey key = getPublicKey();
            // PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit modulus gives 256 - 11 =
            // 245 plain bytes per chunk.
            int blockSize = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += blockSize) {
                // Each chunk encrypts to one full modulus-length block. For example, 300 bytes
                // with 245-byte chunks become two blocks, for 245 and 55 bytes, 512 bytes in all.
                out.write(cipher.doFinal(plain, offset, Math.min(blockSize, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including an unsupported key or cipher, yields an empty string instead of
        // an exception.
        return "";
    }

    /**
     * 公钥分段解密
     */
    public static byte[] decryptByPublicKey(byte[] data) throws Exception {
        PublicKey key = getPublicKey();
        // There is no padding allowance here: input is read as whole ciphertext blocks, each
        // exactly one modulus long.
        int blockSize = ((RSAPublicKey) key).getModulus().bitLength() / 8;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
