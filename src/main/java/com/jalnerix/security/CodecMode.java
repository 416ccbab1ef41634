/*
 * Chooses whether StringCipher's shared transform encodes or decodes its input.
 */
package com.jalnerix.security;

/**
 * 编解码模式
 *
 */
public enum CodecMode{
	Encode,
	Decode
}
