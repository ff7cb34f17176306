/*
 * Produces random four-character codes from 62 letters and digits through one lazily created
 * shared instance.
 */
package com.belrivel.chateshop.util;

import java.util.Random;

/**
 * 文字验证码：每次生成4位字母数字
 */
public class Code {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int LENGTH = 4;

	private static Code instance;

	private final Random random = new Random();

	private Code() {}

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public String createCode() {
		StringBuilder sb = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			// Each position is drawn independently, so characters may repeat; the result always
			// has length 4.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

}
