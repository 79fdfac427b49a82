/*
 * Static wrappers over android.util.Log that write info, error, debug and warning messages under
 * the fixed tag "RestApi".
 */
package app.util.codec;

import android.util.Log;

public class RestApiLog {

	
	private static final String TAG="RestApi";
	
	public static void i(String info) {
		Log.i(TAG, info);
	}

	public static void e(String error) {
		Log.e(TAG, error);
	}

	public static void e(String status, Throwable e) {
		Log.e(TAG, status, e);
	}

	public static void d(String status) {
		Log.d(TAG, status);
	}

	public static void w(String status, Throwable e) {
		Log.w(TAG, status, e);
	}

}
