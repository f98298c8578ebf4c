/*
 * Delegates Base64 encoding to the Android platform encoder, passing flags through unchanged.
 */
package synenia.util;

/**
 * Base64编码，flags同android.util.Base64（0为DEFAULT，每76个字符换行）
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
