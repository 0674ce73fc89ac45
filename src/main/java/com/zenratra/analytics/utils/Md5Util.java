/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the digest as 32 lowercase hex characters;
 * null or empty input, or a hashing failure, gives an empty string.
 */
package com.zenratra.analytics.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5( String input ) {

	    if (TextUtils.isEmpty(input))
	         return "";
	 
	    try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(input.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
			    // Mask off sign-extended hi-order bits.
			    String hex = Integer.toHexString(0x00FF & b);
			    // Pads single-digit bytes so each takes two characters: 0x0A gives "a", which is
			    // written as "0a".
			    if( hex.length() == 1 ){
			        hex = "0" + hex;
			    }
			    builder.append( hex );
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return "";        
	}
}
