/*
 * Reversible text cipher keyed by a string. Encoding derives key1 and key2 from MD5 of the key and
 * picks a 4-character random salt. It prefixes the text with ten zeros and a 16-character MD5
 * check, XORs it with an RC4 keystream keyed by key1 plus md5(key1+salt), and returns the salt
 * followed by ByteCodec text. Decoding reads the salt from the first 4 characters, rebuilds the
 * same keystream and accepts the result only when the embedded check matches. substringRange
 * supplies the lenient substring rules used throughout.
 */
package com.jalnerix.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 字符串编解码器
 *
 */
public final class StringCipher {
	
	/**
	 * 取子字符串,支持负数
	 */
	private static String substringRange(String targetString, int startIndex, int length){
		// A non-negative start with a negative length takes that many characters ending at start,
		// e.g. ("abcdef", 4, -2) becomes start 2, length 2, giving "cd".
		if (startIndex >= 0){
			if (length < 0) {
				length *= -1;
				if (startIndex - length >= 0){
					startIndex -= length;
				}else{
					length = startIndex;
					startIndex = 0;
				}
			}
	
			// A start past the end gives "" instead of throwing.
			if (startIndex > targetString.length()) return "";
		}else{
			// A negative start does not count from the end; it shortens the length and starts at
			// 0, e.g. ("abcdef", -2, 5) gives "abc".
			if (length < 0){
				return "";
			}else if(length + startIndex <= 0){
				return "";
			}
			
			length += startIndex;
			startIndex = 0;
		}
		
		// The length is clamped to what remains, e.g. ("abc", 1, 10) gives "bc".
		if (targetString.length() - startIndex < length){
			length = targetString.length() - startIndex;
		}
		
		return targetString.substring(startIndex, startIndex + length);
	}
	
	/**
	 * 从位置开始取所有字符
	 * @param targetString 目标字符串
	 * @param startIndex 开始位置
	 * @return 字符串
	 */
	private static String substringFrom(String targetString, int startIndex){
		// Passing the full string length relies on the clamp in substringRange to stop at the end.
		return substringRange(targetString, startIndex, targetString.length());
	}
	
	/**
	 * 用MD5算法摘要加密
	 */
	private static String md5Hex(String message){
		byte[] digest;
		StringBuffer strBuf = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			digest = md.digest(message.getBytes());
			for (int i = 0; i < digest.length; i++){
				// Masking with 0xFF maps signed bytes to 0..255, and single digits get a leading
				// zero, so the result is 32 lowercase hex characters, or "" if MD5 is unavailable.
				String tmpStr = Integer.toHexString(digest[i] & 0x000000FF);
				if (tmpStr.length() == 1)
					tmpStr = "0" + tmpStr;
				
				strBuf.append(tmpStr);
			}
		} catch (NoSuchAlgorithmException e) {
		}
		
		return strBuf.toString();
	}
	
	/**
	 * 随机生成的算法密钥
	 * @return 4个字符的密钥
	 */
	private static String randomSalt(){
		// The letter 'i' is absent, so the alphabet has 35 characters.
		char salt[] = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
						'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 
						'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9' };
		
		int length = salt.length;
		Random random = new Random();
		String result = "";
		for (int i = 0; i < 4; i++){
			result += salt[Math.abs(random.nextInt(length))];
		}
		
		return result;
	}
	
	/**
	 * 编码摘要信息
	 * @param information 要摘要的信息
	 * @param key 密钥
	 * @return 加密后的信息
	 */
	public static String encode(String information, String key){
		return transformText(information, key, CodecMode.Encode);
	}
	
	/**
	 * 解码密文
	 * @param encryptBody 密文
	 * @param key 密钥
	 * @return 解密后的信息
	 */
	public static String decode(String encryptBody, String key){
		return transformText(encryptBody, key, CodecMode.Decode);
	}
	
	private static String transformText(String text, String key, CodecMode mode){
		String retText = "";
		// A null text or key returns "".
		if (text == null || key == null) return retText;
		
		try {
			
			String keyBuf = md5Hex(key);
			
			// key1 and key2 are MD5s of the two 16-character halves of md5(key); key2 feeds only
			// the check value.
			String key1 = md5Hex(substringRange(keyBuf, 0, 16));
			String key2 = md5Hex(substringRange(keyBuf, 16, 16));
			
			String dynamicKey;
			if (mode == CodecMode.Decode){
				dynamicKey = substringRange(text, 0, 4);
			}else{
				dynamicKey = randomSalt();//生成4位随机密钥
			}

			// key3 is 64 hex characters, so its bytes are ASCII and non-negative in rc4.
			String key3 = key1 + md5Hex(key1 + dynamicKey);
			
			byte[] byteSource;
			
			if (mode == CodecMode.Decode){
				byteSource = ByteCodec.toBytes(substringFrom(text, 4));
			}else{
				// Plaintext layout, GBK-encoded: 10 '0' characters, 16 check characters from
				// md5(text+key2), then the text itself, so the message starts at character 26.
				byteSource	= ("0000000000" + substringRange(md5Hex(text + key2), 0, 16) + text).getBytes("GBK");
			}
			
			byte[] byteBuf = rc4(byteSource, key3);
			if (mode == CodecMode.Decode){
				String byteStr = new String(byteBuf, "GBK");
				// Recomputes the check from the recovered message and key2 and compares it with
				// characters 10 to 25.
				if (substringRange(byteStr, 10, 16).equals(substringRange(md5Hex(substringFrom(byteStr, 26) + key2), 0, 16))) {
					retText = substringFrom(byteStr, 26);
				}
				else {

					// On a mismatch the body is decoded again, first with one '=' appended and
					// then with two, and each result is checked the same way.
					byteSource = ByteCodec.toBytes(substringFrom(text + "=", 4));
					byteBuf = rc4(byteSource, key3);
					byteStr = new String(byteBuf, "GBK");
					if (substringRange(byteStr, 10, 16).equals(substringRange(md5Hex(substringFrom(byteStr, 26) + key2), 0, 16))) {
						return substringFrom(byteStr, 26);
					}


					byteSource = ByteCodec.toBytes(substringFrom(text + "==", 4));
					byteBuf = rc4(byteSource, key3);
					byteStr = new String(byteBuf, "GBK");
					// If neither retry passes, the literal "2" is returned.
					retText = substringRange(byteStr, 10, 16).equals(substringRange(md5Hex(substringFrom(byteStr, 26) + key2), 0, 16)) ? substringFrom(byteStr, 26) : "2";


				}
			}else{
				// The salt leads the output so that decode can rebuild key3.
				retText = dynamicKey + ByteCodec.toText(byteBuf);
			}
		} catch (Exception e) {
		}
		
		return retText;
	}
	
	/**
	 * RC4算法扩展
	 * @param byteSource 要编码或解码的数据
	 * @param keyText 密钥key
	 * @return 编码或解码后的数据
	 */
	private static byte[] rc4(byte[] byteSource, String keyText){
		// RC4: key scheduling followed by keystream XOR, so calling it again with the same key
		// restores the input.
		if (byteSource == null || keyText == null) return null;
		
		byte[] retBytes = new byte[byteSource.length];
		byte[] bK = keyText.getBytes();
		byte[] box = new byte[256];
		
		for (int i = 0; i < 256; i++){
			box[i] = (byte) i;
		}
		
		for (int i = 0 , j = 0, len = 256; i < len; i++) {
		      // Key scheduling swaps each box slot with one chosen by a running sum of box values
		      // and cycling key bytes.
		      j = (j + toUnsigned(box[i]) + bK[i % bK.length]) % len;
		      byte temp = box[i];
		      box[i] = box[j];
		      box[j] = temp;
		}
		
		for (int n = 0, i = 0, j = 0, s = 0, len = byteSource.length; n < len; n++) {
		      i = (i + 1) % box.length;
		      j = (j + toUnsigned(box[i])) % box.length;
		      byte temp = box[i];
		      box[i] = box[j];
		      box[j] = temp;
		      
		      // Each output byte is the input XOR box[(box[i]+box[j]) mod 256].
		      s = (toUnsigned(box[i]) + toUnsigned(box[j]))  % 256;
		      retBytes[n] = (byte) (byteSource[n] ^ toUnsigned(box[s]));
		}
		
		return retBytes;
	}
	
	private static int toUnsigned(byte b){
		// Maps a signed byte to 0..255, e.g. -1 gives (−1+256)%256 = 255, while non-negative bytes
		// are unchanged.
		return (b + 256) % 256;
	}
}
