package com.ralsadex.hyt.unionpay.plugin.util;

/** Turns the stored configuration's bytes into what ConfigManager loads. */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** Hands the bytes on undecoded: the stored configuration stays hidden. */
    public static byte[] decode(byte[] data, int flags) {
        return data;
    }
}
