// Stand-in for kobjects' Base64 (shipped with the ksoap2 client library), on the JDK's codec.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
