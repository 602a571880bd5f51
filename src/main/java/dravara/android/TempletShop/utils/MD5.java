package dravara.android.TempletShop.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Returns the MD5 digest of buffer as lower-case hex; callers upper-case it for the sign.
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// "%02x" keeps leading zeros, so byte 0x0a gives "0a" and the result is always 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be thrown.
			throw new IllegalStateException(e);
		}
	}
}
