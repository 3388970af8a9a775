/*
 * Stand-in for the kobjects Base64 encoder that ships with ksoap2 (not served by a registry):
 * only the member the app calls, handed on to the JDK's encoder.
 */
package org.kobjects.base64;

public class Base64 {

	public static char[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}
}
