/*
 * Builds signed upload URLs. buildRequestUrl appends a query string to a base URL. The query holds
 * a chk value cut from the hex MD5 of app name, uuid, version and a fixed suffix, plus optional
 * version, encoding, zip, upload type and response-protocol fields. getMD5 and toHexString supply
 * the lowercase hex digest, and encode URL-escapes the uuid.
 */
package d.x.d.upload;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestBuilder {


  public static final char[] HEX_DIGITS = {
      '0', '1', '2', '3',
      '4', '5', '6', '7',
      '8', '9', 'a', 'b',
      'c', 'd', 'e', 'f'
  };

  /**
   * Each nibble is masked after the byte is widened, so a negative byte still gives indexes 0 to
   * 15. For byte -1: 0xF0 & -1 is 240, shifted right by 4 gives 15, and 0x0F & -1 is 15, giving
   * "ff".
   */
  public static void appendHex(byte val, StringBuilder stringBuilder) {
    stringBuilder.append(HEX_DIGITS[(0xF0 & val) >> 4]);
    stringBuilder.append(HEX_DIGITS[0x0F & val]);
  }

  public static String toHexString(byte[] bytes) {
    // Output is two characters per byte, so a 16-byte MD5 digest becomes 32 hex characters.
    final StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
    final int end = 0 + bytes.length;
    for (int i = 0; i < end; ++i) {
      appendHex(bytes[i], stringBuilder);
    }
    return stringBuilder.toString();
  }

  /**
   * Returns null if MD5 or UTF-8 is unavailable. A null argument throws NullPointerException from
   * getBytes.
   */
  public static String getMD5(String data) {
    String result = null;
    try {
      byte[] raw_data = data.getBytes("utf-8");
      MessageDigest mdInst = java.security.MessageDigest.getInstance("MD5");
      mdInst.update(raw_data);
      byte[] md = mdInst.digest();
      result = toHexString(md);
    } catch (NoSuchAlgorithmException e) {
      Log.e("gzm_WaCache", "", e);
    } catch (UnsupportedEncodingException e) {
      Log.e("gzm_WaCache", "", e);
    }
    return result;
  }

  /**
   * 组织请求url
   */
  public static String buildRequestUrl(String baseUrl, String appName, String verName, String uuid, @Nullable String enc, @Nullable String zip, @Nullable String hit_vid, @Nullable String upload_type) {
    if (baseUrl == null) {
      Log.e("gzm_wa_WaNet", "[getRequestUrl] url = null");
      return null;
    }
    StringBuilder urlStringBuilder = new StringBuilder(baseUrl);

    if (uuid == null || uuid.length() == 0) {
      Log.e("gzm_wa_WaNet",
          "[getRequestUrl] get request url fail, params invalid, uuid = null");
      return null;
    }

    if (baseUrl.endsWith("?")) {
      urlStringBuilder.append("chk=");
    } else if (baseUrl.contains("?")) {
      urlStringBuilder.append("&chk=");
    } else {
      urlStringBuilder.append("?chk=");
    }

    // String concatenation turns a null appName or verName into the text "null", so a checksum is
    // still produced.
    String chkInput = appName + uuid + verName + "CHK_SALT_PLACEHOLDER";
    String chk = RequestBuilder.getMD5(chkInput);
    // Only the last 8 of the 32 hex characters are kept. A null digest from getMD5 throws
    // NullPointerException here.
    urlStringBuilder.append(chk.substring(chk.length() - 8, chk.length()));
    if (verName != null) {
      urlStringBuilder.append("&vno=");
      urlStringBuilder.append(verName);
    }
    if (enc != null) {
      urlStringBuilder.append("&enc=").append(enc);
    }
    if (zip != null && zip.length() != 0) {
      urlStringBuilder.append("&zip=").append(zip);
    }
    // Only uuid is URL-encoded; appName, verName and the other values are appended exactly as
    // given.
    urlStringBuilder.append("&uuid=").append(RequestBuilder.encode(uuid));
    urlStringBuilder.append("&app=").append(appName);
    if (upload_type != null && upload_type.length() > 0) {
      urlStringBuilder.append("&upload_type=").append(upload_type);
    }

    // When hit_vid is set, zip and enc are repeated as rsp_zip and rsp_enc. Either one appears as
    // "null" if it was null.
    if (hit_vid != null) {
      urlStringBuilder
          .append("&proto_ver=1")
          .append("&rsp_zip=").append(zip)
          .append("&rsp_enc=").append(enc)
          .append("&hit_vid=").append(hit_vid);
    }
    return urlStringBuilder.toString();
  }

  public static String encode(String s) {
    try {
      s = URLEncoder.encode(s, "UTF-8");
      return s;
    } catch (UnsupportedEncodingException e) {
      // If UTF-8 encoding is unsupported, the input is returned unescaped.
      return s;
    }
  }
}
