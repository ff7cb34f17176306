/*
 * Holds a default log tag and a debug-logging switch, set off.
 */
package com.belrivel.chateshop.util;

/**
 * 内用
 */
public class InnerContacts {

	public final static String DEFAULT_TAG = "KEZHUANG";// 默认TAG

	public final static boolean DEFAULT_DEBUG = false;// 默认Log打印

}
