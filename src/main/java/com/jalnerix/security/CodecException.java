/*
 * Checked exception for codec failures, built with or without a message.
 */
package com.jalnerix.security;

/**
 * 编解码异常
 *
 */
public final class CodecException extends Exception {
	public CodecException(){
		super();
	}
	
	public CodecException(String message){
		super(message);
	}
}
