/*
 * Builds a signed token string for a request. buildSignedUrl packs host, appid, packagename and a
 * seconds timestamp into JSON. It AES-encrypts that JSON with a key padded to 16 bytes and turns
 * the cipher bytes into text through ByteCodec.toText. It then appends "/" and the SHA-1 of appid,
 * also rendered by ByteCodec.toText. The private helpers exist only to serve that one public
 * method, and any exception inside it yields an empty string.
 */
package com.jalnerix.security;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 请求签名器
 *
 */
public final class RequestSigner {
	
	private static String aesEncrypt(String key, String content){
		byte[] aesEncyryptBodyBlock = null;
		try {
			Key aesKey = buildAESKey(key);
			// ECB mode with PKCS5 padding; the content is turned into bytes with the platform
			// default charset.
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, aesKey);
			aesEncyryptBodyBlock = aes.doFinal(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new String(ByteCodec.toText(aesEncyryptBodyBlock));
	}
	
	private static Key buildAESKey(String key){
		Key aesKey;
		
		try {
			aesKey = new SecretKeySpec(padKey(key), "AES");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	    
	    return aesKey;
	}
	
	/**
	 * Produces an AES-128 key: the first 16 key bytes are kept and any shortfall is filled with
	 * spaces, so "abc" becomes "abc" plus 13 spaces.
	 */
	private static byte[] padKey(String key){
		byte[] result = new byte[16];
		byte[] keyBytes = key.getBytes();
		int keyLength = Math.min(keyBytes.length, 16);
		for (int i = 0; i < keyLength; i++){
			result[i] = keyBytes[i]; 
		}
		
		for (int i = keyLength; i < 16; i++){
			result[i] = ' ';//用空格补足16字节
		}
		
		return result;
	}
	
	/**
	 * 构建签名编码数据
	 */
	public static String buildSignedUrl(String host, String appid, String packagename, String key){
		String signedUrl = "";
		
		try {
			String currentTime = String.valueOf(System.currentTimeMillis());
			String secureKey = sha1Hex(appid);
			// The first ten digits of the millisecond clock are whole seconds, e.g. 1234567890123
			// gives 1234567890.
			String tokenTime = currentTime.substring(0, 10);
			
			JSONObject params = new JSONObject();
			params.put("host", host);
			params.put("appid", appid);
			params.put("packagename", packagename);
			params.put("time", tokenTime);
			
			// currentTime is reused from here on to hold the ciphertext text, not a time.
			currentTime = aesEncrypt(key, params.toString());
			//结果格式：AES密文 + "/" + sha1(appid)
			signedUrl = currentTime + "/" + secureKey;
		} catch (Exception e) {
		}
		
		return signedUrl;
	}
	
	private static String sha1Hex(String text){
		String sha1Code = "";
		try {
			MessageDigest digest;
			
			digest = MessageDigest.getInstance("SHA-1");
			digest.update(text.getBytes());
			sha1Code = ByteCodec.toText(digest.digest());
		} catch (Exception e) {}
		
		return sha1Code;
	}
}
