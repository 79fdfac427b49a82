/*
 * Computes MD5 digests of byte arrays and renders bytes as lowercase hexadecimal, two characters
 * per byte.
 */
package app.util.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	
	  public static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',  
	    '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  

	  /** 
	   * 
	   * 用于获取字节数组的MD5值，失败时返回null
	   * 
	   */  
	  public static byte[] md5(byte[] source) {  
	    try {  
		    if(source!=null){
		    	MessageDigest md = MessageDigest.getInstance("MD5");  
			    md.update(source);  
			    return md.digest();  
		    }else
		    	return null;
	    } catch (NoSuchAlgorithmException e) {  
	      e.printStackTrace();  
	    }  
	    return null;  
	  }  
	  public static String md5Hex(byte[] source){
		  // When md5 returns null, for a null source or a missing MD5 algorithm, a fixed string of
		  // '0' characters is returned instead.
		  byte[] b=md5(source);
		  if(b!=null)
			  return toHexString(b);
		  else
			  return "0000000000000000";
	  }

	  /** 
	   * 
	   * 用于转换为16进制表示的字符串 
	   * 
	   */  
	  public static String toHexString(byte[] b) {  
	    StringBuilder sb = new StringBuilder(b.length * 2);  
	    for (int i = 0; i < b.length; i++) {  
	      // Masking before the unsigned shift drops the sign bits of the promoted byte: 0xAB
	      // becomes int 0xFFFFFFAB, masked to 0xA0, shifted to 10, giving 'a'; the low nibble 0x0B
	      // gives 'b'.
	      sb.append(hexDigits[(b[i] & 0xF0) >>> 4]);  
	      sb.append(hexDigits[b[i] & 0x0F]);  
	    }  
	    return sb.toString();  
	  }
	    
	
}
