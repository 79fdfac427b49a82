package com.alivc.player;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Stand-in for the Aliyun player SDK's native key helper (com.alivc.player.TBMPlayer). The native
 * library derives stream keys from its built-in secrets; the stand-in has none, so it derives no key
 * (getKey returns null, so encrypted streams stay undecryptable) and sends no encrypted rand.
 */
public class TBMPlayer {
    private static String downloadMode;
    private static String encryptFile;

    public static String getClientRand() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String getEncryptRand(String clientRand) {
        return "";
    }

    public static String getKey(String token, String rand, String plaintext) {
        return null;
    }

    /** The loop count of an unencrypted stream. */
    public static int getCircleCount(String token, String rand, String plaintext) {
        return 10;
    }

    public static void setDownloadMode(String mode) {
        downloadMode = mode;
    }

    public static void setEncryptFile(String file, Context context) {
        encryptFile = file;
    }
}
