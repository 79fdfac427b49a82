/*
 * Decides whether an auth code grants use of a network business code. The code is decrypted with
 * AES using a key taken from the MD5 hex of the app's package name joined with a fixed constant.
 * The result is parsed as JSON, and its "aiCode" field is compared with the requested code or
 * codes. Both checks return true early for three whitelisted package prefixes. A decryption
 * failure, a null map or an empty aiCode yields false.
 */
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.alinnkit.core.AliNNNet;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AuthHelper {

    private final static String TAG = "AliNNJava";

    /**
     * Appended to the package name before hashing, so the derived AES key differs for each app
     * package.
     */
    private final static String MagicCode = "MAGIC_CODE_PLACEHOLDER";

    /**
     * Accepts only when every entry of nets equals the decrypted aiCode, so passing two different
     * codes always fails. A null or empty nets array fails, but only after the whitelist check.
     */
    public static Boolean authCodeWithNetBizCodes(Context context, String authCode,String... nets) {
        String pkg = context.getPackageName();
        if (pkg.startsWith("com.taobao.alinnkit.test") || pkg.startsWith("com.taobao.android.alinn.benchmark") || pkg.startsWith("com.taobao.etestlite.android")) {
            KLog.d(TAG, "package is in white list: " + pkg);
            return true;
        }
        if(nets == null || nets.length == 0){
            return false;
        }
        Map encodeInfo;
        try {
            encodeInfo = decryptCode(context,authCode);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        if(encodeInfo == null){
            return false;
        }

        String fAiCode = (String)encodeInfo.get("aiCode");
        if(fAiCode == null || fAiCode.length()==0){
            return false;
        }
        for(String net:nets){
            if(!fAiCode.equals(net)){
                return false;
            }
        }

        return true;
    }

    /**
     * Delegates with the network's own business code.
     */
    public static boolean authNetCode(Context context, AliNNNet aliNNNet, String authCode) {
        return authNetCode(context, aliNNNet.netBizCode(), authCode);
    }

    public static boolean authNetCode(Context context, String netBizCode, String authCode) {
        String pkg = context.getPackageName();
        if (pkg.startsWith("com.taobao.alinnkit.test") || pkg.startsWith("com.taobao.android.alinn.benchmark") || pkg.startsWith("com.taobao.etestlite.android")) {
            Log.d(TAG, "package is in white list: " + pkg);
            return true;
        }
        if (netBizCode == null || netBizCode.length() == 0) {
            return false;
        }

        // This business code is accepted without decrypting authCode at all.
        if (netBizCode.equals("00003")) {
            //指匹配linveness  放开
            return true;
        }
        Map authInfo = null;
        try {
            // Only the checked exceptions declared by decryptCode are caught below, and each one
            // maps to false.
            authInfo = decryptCode(context, authCode);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return false;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return false;
        }catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return false;
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return false;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }

        if (authInfo == null) {
            Log.d(TAG, "authInfo: null");
            return false;
        }

        KLog.d(TAG, "authInfo: %s, model bizCode: %s", authInfo.toString(), netBizCode);

        String fAiCode = (String) authInfo.get("aiCode");
        if (fAiCode == null || fAiCode.length() == 0) {
            return false;
        }

        return netBizCode.equals(fAiCode);
    }


    public static Map decryptCode(Context context, String authCode) throws NoSuchPaddingException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidKeyException {
        // md5 returns an empty string on empty input or a missing algorithm. That fails the
        // 32-character check below, and the method yields null.
        String codeKey = md5(context.getPackageName() + MagicCode);
        if (codeKey.length() != 32) {
            return null;
        }
        // The AES key is the 16 middle hex characters of the digest, indices 8 through 23 of the
        // 32.
        String key = codeKey.substring(8, 24);
        String encodedJSON = AESCipher.aesDecryptString(authCode,key);

        Map map = (Map) JSONObject.parseObject(encodedJSON);
        return map;
    }


    /**
     * Lower-case hex of the MD5 of the string's bytes in the platform default charset.
     */
    private static String md5(String paramString) {
        String returnStr;
        if (TextUtils.isEmpty(paramString))
            return "";
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(paramString.getBytes());
            returnStr = "";
            for (byte b2 : b) {
                int v = 255 & b2;
                String s = Integer.toHexString(v);
                // Pads single-digit bytes so each byte gives two characters: byte 0x0A becomes
                // "0a", not "a". This keeps the result at 32 characters.
                if (s.length() == 1) {
                    returnStr = returnStr + "0";
                }
                returnStr = returnStr + s;
            }
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            localNoSuchAlgorithmException.printStackTrace();
            returnStr = "";
        }
        return returnStr;
    }
}
