/*
 * Returns the string unchanged unless one of its default-charset bytes is 0 to 31, 96 or 127; then
 * the whole byte array is Base64 encoded without line breaks, and null passes through as null.
 */
package app.util.encoding;

import android.util.Base64;
import android.util.Log;

/**
 * 检查作为参数的字符串中是否含有“脏数据”，有则对整个字符串进行base64编码
 *
 * “脏数据”的特征：任一byte的值为： <br/>
 * 1、0~31 <br/>
 * 2、96 <br/>
 * 3、127 <br/>
 */
public class InvalidCharEncoder {

    /**
     * 1、判断一个String 中是否有不合法的字符
     * 2、如果有“脏数据”，就对字符串进行整体base64编码（NO_WRAP）后返回，否则原样返回
     */
    public static String encodeIfInvalid(String str) {
        if (str == null) {
            return str;
        }
        byte[] arr = str.getBytes();//按默认字符集转为字节

        boolean invalid = false;

        for (Byte aByte : arr) {
            // Java bytes are signed, so the bytes of non-ASCII characters are negative and never
            // match; for example "abc\n" holds byte 10 and becomes "YWJjCg==".
            if ((aByte >= 0 && aByte <= 31) //包含控制字符在内
                    || (aByte == 96)
                    || (aByte == 127)) {
                invalid = true;
                Log.w("gzm_wa_WaEntry", str + " cotains invalid char");
                break;
            }
        }

        if (invalid) {
            return Base64.encodeToString(arr, Base64.NO_WRAP);
        } else {
            return str;
        }
    }


}
