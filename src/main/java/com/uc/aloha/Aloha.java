/*
 * Reports the SDK version and build sequence as fixed strings.
 */
package com.uc.aloha;

public class Aloha {
	public static String getVersion() {
		return "4.0.0.0";
	}

	public static String getBuildSeq() {
		final String BUILD_SEQ = "190601152131";
		return BUILD_SEQ;
	}
}
