/*
 * Reversibly scrambles strings. The string's bytes, read as one big integer, are XOR-ed with a
 * fixed numeric key and emitted as hex. Decoding parses the hex and applies the same XOR again.
 */
package com.torlaren.minhang.Tool.util;

import java.math.BigInteger;

public class XorCipher {
	private static final String key = "0933910847463829232312312";
	
	public static final String xorEncode(String inputString) {
		if (inputString == null) return "";
		if (inputString.length() == 0) return "";
		
		BigInteger input = new BigInteger(inputString.getBytes());
		BigInteger bigKey = new BigInteger(key);
		BigInteger xorOut = bigKey.xor(input);
		
		return xorOut.toString(16);
	}
	
	public static final String xorDecode(String inputString)
	{
		if (inputString == null) return "";
		if (inputString.length() == 0) return "";
		
		BigInteger bigKey = new BigInteger(key);
		
		String decodeString = "";
		try {
			// Input that is not hex throws NumberFormatException, which is caught below so an
			// empty string is returned.
			BigInteger input = new BigInteger(inputString, 16);
			BigInteger xorOut = input.xor(bigKey);
			decodeString = new String(xorOut.toByteArray());
		}
		catch (Exception e) {
			decodeString = "";
		}
		return decodeString;
	}
}
