/*
 * URL-encodes text with URLEncoder, which uses form encoding, so a space becomes "+".
 */
package com.quavovel.baselibrary.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * 按 UTF-8 做 URL 编码
     */
    public static String urlEncode(String input) {
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the checked exception is only rethrown as an unchecked
            // one.
            throw new IllegalStateException(e);
        }
    }
}
