/*
 * Forwards RSA public-key encryption to utilcode's EncryptUtils. The result is base64 text
 * returned as bytes, not a String, so callers build a String from it when they need one.
 */
package com.quavovel.baselibrary.utils;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * RSA 公钥加密，结果为 base64 编码，交给 utilcode 的 EncryptUtils 实现
     *
     * @param publicKey      X.509 编码的公钥
     * @param keySize        密钥长度，如 2048
     * @param transformation 如 "RSA/ECB/PKCS1Padding"
     */
    public static byte[] encryptRSA2Base64(byte[] data, byte[] publicKey, int keySize, String transformation) {
        return com.blankj.utilcode.util.EncryptUtils.encryptRSA2Base64(data, publicKey, keySize, transformation);
    }
}
