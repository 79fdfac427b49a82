/*
 * Compresses and decompresses byte arrays in gzip format in memory, reporting failures by printing
 * the stack trace and returning null instead of throwing.
 */
package app.util.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
	
	// Returns the input unchanged when it is null or empty, and null when compression fails.
	public static byte[] compress(byte[] aData) {
		if (aData != null && aData.length != 0) {
			byte result[] = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			GZIPOutputStream gzipOutputStream = null;
			try {
				byteArrayOutputStream = new ByteArrayOutputStream();
				// The input length is used as the output buffer size, so larger inputs get larger
				// buffers.
				gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream,aData.length);
				gzipOutputStream.write(aData);
				// finish writes the remaining compressed data and the gzip trailer; reading the
				// byte array before this would give an incomplete stream.
				gzipOutputStream.finish();
				result = byteArrayOutputStream.toByteArray();
				return result;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (gzipOutputStream != null) {
					try {
						gzipOutputStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				if (byteArrayOutputStream != null) {
					try {
						byteArrayOutputStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			// Reached only after an exception, when result is still null.
			return result;
		}
		return aData;
	}
	
	// Returns null when the input cannot be decompressed.
	public static byte[] decompress(byte[] aData) {
		byte result[] = null;
		ByteArrayInputStream byteArrayInputStream = null;
		GZIPInputStream gzipInputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			// A null input makes this constructor throw, which the catch turns into a null result.
			byteArrayInputStream = new ByteArrayInputStream(aData);
			// The constructor reads the gzip header, so input that is not gzip fails here and also
			// yields null.
			gzipInputStream = new GZIPInputStream(byteArrayInputStream);
			byte[] buf = new byte[1024];
			int len = -1;
			byteArrayOutputStream = new ByteArrayOutputStream();
			// Copies in chunks of up to 1024 bytes until read returns -1; for example 2500
			// decompressed bytes might arrive as 1024, 1024 and 452.
			while ((len = gzipInputStream.read(buf, 0, buf.length)) != -1) {
				byteArrayOutputStream.write(buf, 0, len);
			}
			byteArrayOutputStream.flush();
			result = byteArrayOutputStream.toByteArray();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (gzipInputStream != null) {
				try {
					gzipInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (byteArrayInputStream != null) {
				try {
					byteArrayInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
